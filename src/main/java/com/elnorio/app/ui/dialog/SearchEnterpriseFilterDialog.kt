/*
 * Shows a bottom sheet with two single-pick chip groups filled from the local misc repository,
 * preselects them from address and scale, and reports the chosen pair through onDone before
 * dismissing. The fields are read only inside onCreateDialog, so a caller sets them before the
 * dialog is shown; changing them later does not update the chips.
 */
package com.elnorio.app.ui.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import com.elnorio.app.R
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import kotlinx.android.synthetic.main.dialog_searchenterprise_filter.view.*

class SearchEnterpriseFilterDialog : BottomUpDialog() {

    // Read once when the dialog is built, to preselect an item in the first group; scale does the
    // same for the second group.
    var address = ""
    var scale = ""
    var onDone: ((address: String, scale: String) -> Unit)? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_searchenterprise_filter, null)

        val dataBase = RepositoryFactory.local().localMiscRepository()
        contentView.cat1Flow.setItemWidthByCount(4, 16f)
        // Keys 3 and 7 choose which stored filter list fills the first and the second group.
        dataBase.getZPFilters(3).forEach {
            contentView.cat1Flow.addItem(it)
        }
        contentView.cat1Flow.selectItemByValue(address)

        contentView.cat2Flow.setItemWidthByCount(4, 16f)
        dataBase.getZPFilters(7).forEach {
            contentView.cat2Flow.addItem(it)
        }
        contentView.cat2Flow.selectItemByValue(scale)

        contentView.closeButton.setOnClickListener {
            dismiss()
        }
        contentView.doneButton.setOnClickListener {
            // A group with no selection passes the fixed fallback label instead, so onDone never
            // receives null for either argument.
            onDone?.invoke(
                contentView.cat1Flow.selectItem.firstOrNull() ?: "不限",
                contentView.cat2Flow.selectItem.firstOrNull() ?: "不限"
            )
            dismiss()
        }
        builder.setView(contentView)
        return builder.create()
    }

    override fun getTagName(): String
        = "SearchEnterpriseFilterDialog"

}
