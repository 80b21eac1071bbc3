/*
 * Builds a bottom-up filter sheet for recruitment positions. Each flow layout is filled with
 * options from the local misc repository or a fixed array, and then preselected from defFilter.
 * Done reads every layout back into a new PositionFilter and passes it to onDone. In that filter,
 * gender and remote work become "0" or "1" strings, and multi-select fields become comma-joined
 * lists. Clear passes a freshly constructed PositionFilter instead, and both paths then dismiss
 * the dialog.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater

import com.elnorio.app.R
import com.elnorio.app.ui.fragment.presenter.HomeRecruitmentPresenter.PositionFilter
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import kotlinx.android.synthetic.main.dialog_position_filter.view.*

class PositionFilterDialog: BottomUpDialog() {
    // onCreateDialog reads this without a check, so it must be assigned before the dialog is
    // created; its fields decide which items start selected.
    lateinit var defFilter: PositionFilter
    // Receives the filter built by done, or a new empty one from clear; if it is null the choice
    // is dropped.
    var onDone:((PositionFilter) -> Unit)? = null
    override fun getTagName(): String {
        return "PositionFilterDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_position_filter, null)

        view.cat1Flow.setItemWidthByCount(4, 16f)
        val filters = RepositoryFactory.local().localMiscRepository()
        // Salary gets no 不限 item, so leaving it unselected yields an empty salary through
        // getSelectItem.
        filters.getZPFilters(5).forEach { view.cat1Flow.addItem(it) }

        view.cat2Flow.setItemWidthByCount(4, 16f)
        view.cat2Flow.addItem("不限")
        filters.getZPFilters(1).forEach { view.cat2Flow.addItem(it) }

        view.cat3Flow.setItemWidthByCount(4, 16f)
        view.cat3Flow.addItem("不限")
        filters.getZPFilters(2).forEach { view.cat3Flow.addItem(it) }

        view.cat5Flow.setItemWidthByCount(4, 16f)
        val cat5Flow = arrayOf("不限","男","女")
        cat5Flow.forEach { view.cat5Flow.addItem(it) }

        view.cat7Flow.setItemWidthByCount(4, 16f)
        // Multi-select layouts come back as all selected items joined by commas, which matches the
        // comma split used when restoring welfare and req_country.
        view.cat7Flow.isMultiSelect = true
        filters.getZPFilters(6).forEach { view.cat7Flow.addItem(it) }

        view.cat9Flow.setItemWidthByCount(4, 16f)
        view.cat9Flow.isMultiSelect = true
        view.cat9Flow.addItem("不限")
        filters.getZPFilters(4).forEach { view.cat9Flow.addItem(it) }

        view.cat10Flow.setItemWidthByCount(4, 16f)
        val cat10Flow = arrayOf("不限","可远程办公","不可远程办公")
        cat10Flow.forEach { view.cat10Flow.addItem(it) }

        view.closeButton.setOnClickListener { dismiss() }

        // Preselection comes after every addItem call so the stored values have items to match
        // against.
        if (!TextUtils.isEmpty(defFilter.salary)) {
            view.cat1Flow.selectItemByValue(defFilter.salary)
        }
        if (!TextUtils.isEmpty(defFilter.experience)) {
            view.cat2Flow.selectItemByValue(defFilter.experience)
        }
        if (!TextUtils.isEmpty(defFilter.education)) {
            view.cat3Flow.selectItemByValue(defFilter.education)
        }
        if (!TextUtils.isEmpty(defFilter.gender)) {
            // gender "0" is male, anything else female
            val genderStr = if (defFilter.gender != "0") "女" else "男"
            view.cat5Flow.selectItemByValue(genderStr)
        }
        if (!TextUtils.isEmpty(defFilter.welfare)) {
            // welfare is stored comma-joined; for example, "A,B" selects A and then B. The !!
            // holds because TextUtils.isEmpty already returned false, which excludes null.
            defFilter.welfare!!.split(",").forEach {
                view.cat7Flow.selectItemByValue(it)
            }
        }
        if (!TextUtils.isEmpty(defFilter.req_country)) {
            defFilter.req_country!!.split(",").forEach {
                view.cat9Flow.selectItemByValue(it)
            }
        }
        if (!TextUtils.isEmpty(defFilter.workHome)) {
            // workHome "0" means no remote work
            val workHomeStr = if (defFilter.workHome != "0") "可远程办公" else "不可远程办公"
            view.cat10Flow.selectItemByValue(workHomeStr)
        }

        view.doneButton.setOnClickListener {
            val filter = PositionFilter()
            filter.salary = view.cat1Flow.getSelectItem()
            filter.experience = view.cat2Flow.getSelectItem()
            filter.education = view.cat3Flow.getSelectItem()
            // Starts as "" so 不限 or no choice leaves gender unset. 男 maps to "0" and 女 to "1", the
            // inverse of the restore mapping above.
            filter.gender = ""
            if (!TextUtils.isEmpty(view.cat5Flow.getSelectItem())) {
                filter.gender = if (view.cat5Flow.getSelectItem() != "男") "1" else "0"
            }
            filter.req_country = view.cat9Flow.getSelectItem()
            filter.welfare = view.cat7Flow.getSelectItem()
            // Same scheme as gender: 不可远程办公 gives "0", 可远程办公 gives "1", and 不限 or nothing gives
            // "".
            filter.workHome = ""
            if (!TextUtils.isEmpty(view.cat10Flow.getSelectItem())) {
                filter.workHome = if (view.cat10Flow.getSelectItem() != "不可远程办公") "1" else "0"
            }

            onDone?.invoke(filter)
            dismiss()
        }
        view.clearButton.setOnClickListener {
            // Clear does not reset the layouts; it reports a new PositionFilter directly and
            // closes.
            onDone?.invoke(PositionFilter())
            dismiss()
        }
        builder.setView(view)
        val dialog = builder.create()

        return dialog
    }

    // multi-select items are joined with commas; "不限" counts as no selection
    private fun PositionFilterFlowLayout.getSelectItem(): String {
        // For example, a multi-select with A and B selected returns "A,B", and with nothing
        // selected returns "". A single-select returns its first item, or "" for 不限 or no
        // selection.
        if (isMultiSelect) {
            return selectItem.joinToString(",")
        } else {
            val item =  selectItem.firstOrNull() ?: ""
            return if ("不限" != item) item else ""
        }
    }

}
