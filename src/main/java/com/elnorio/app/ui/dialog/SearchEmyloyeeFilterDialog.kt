/*
 * Builds a bottom-up filter sheet for employee search that edits a SearchEmployeePresenter.Filter
 * in place. The filter comes from filterSource, and four flow layouts are filled from the local
 * misc repository or a fixed array, then preselected from its fields. Reset only clears the layout
 * selections. Done writes each selection back into that same filter object, storing 不限 or no
 * choice as null, then calls onDone and dismisses. onDone takes no argument, so callers read the
 * updated filter themselves.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import com.elnorio.app.R
import com.elnorio.app.ui.activity.presenter.SearchEmployeePresenter
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import kotlinx.android.synthetic.main.dialog_searchemployee_filter.view.*

class SearchEmyloyeeFilterDialog: BottomUpDialog() {
    // Must be set before onCreateDialog runs, because it is invoked there with !!.
    var filterSource: (() -> SearchEmployeePresenter.Filter)? = null
    var onDone: (() -> Unit)? = null

    override fun getTagName(): String {
        return "PositionFilterDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_searchemployee_filter, null)
        // Done writes into this returned object rather than a copy.
        val filter = filterSource!!.invoke()
        val repo = RepositoryFactory.local().localMiscRepository()

        view.salaryFlow.addItem("不限")
        repo.getZPFilters(5).forEach { view.salaryFlow.addItem(it) }
        view.salaryFlow.selectItemByValue(filter.hopeSalary)

        view.educationFlow.addItem("不限")
        repo.getZPFilters(2).forEach { view.educationFlow.addItem(it) }
        view.educationFlow.selectItemByValue(filter.education)

        arrayOf("不限", "男", "女").forEach { view.genderFlow.addItem(it) }
        view.genderFlow.selectItemByValue(filter.gender)

        view.countryFlow.addItem("不限")
        repo.getZPFilters(4).forEach { view.countryFlow.addItem(it) }
        view.countryFlow.selectItemByValue(filter.country)

        view.closeButton.setOnClickListener { dismiss() }
        // Reset leaves the filter untouched; if the sheet is closed afterwards, the earlier values
        // remain.
        view.resetButton.setOnClickListener {
            view.salaryFlow.clearSelect()
            view.educationFlow.clearSelect()
            view.genderFlow.clearSelect()
            view.countryFlow.clearSelect()
        }
        view.doneButton.setOnClickListener {
            filter.hopeSalary = view.salaryFlow.getSelectStr()
            filter.education = view.educationFlow.getSelectStr()
            filter.gender = view.genderFlow.getSelectStr()
            filter.country = view.countryFlow.getSelectStr()
            onDone?.invoke()

            dismiss()
        }
        builder.setView(view)
        val dialog = builder.create()

        return dialog
    }

    // "不限" counts as no selection
    private fun PositionFilterFlowLayout.getSelectStr(): String? {
        // Only the first selected item counts; for example, 男 gives "男", while 不限 or nothing
        // selected gives null.
        val item = selectItem.firstOrNull()
        return if ("不限" != item) item else null
    }
}
