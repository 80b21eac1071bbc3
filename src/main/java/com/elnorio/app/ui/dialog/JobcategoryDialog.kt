/*
 * Lets the user pick up to seven job categories from the full category list. The list is loaded
 * from the server into an ItemsAdapter, the picks are kept in selectItems and shown as chips in a
 * flow layout, and tapping a chip removes it. setLocalSelected has to be called before the dialog
 * view is created, or the existing choices are not drawn. The done button saves the choices
 * through UniversalLogicHelper, posts them with EventBusPro and closes the dialog.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.event.JobCategorySelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ui.activity.recruitment.JobCategory2Activity
import com.elnorio.app.utils.UniversalLogicHelper
import com.nex3z.flowlayout.FlowLayout
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.pelvovel.universalib.utils.EventBusPro

/**
 * 首页招聘栏的职位类别多选弹窗：确定后通过JobCategorySelectEventB（tag为HomeRecruitmentAdapter）通知首页
 */
class JobcategoryDialog : BottomUpDialog() {

    /**
     * This cap is used both by the add check and by the counter label, which reads for example
     * 3/7.
     */
    private val maxSelect = 7

    private val selectItems = mutableListOf<JobTypeItemB>()

    private var contentView: View? = null

    /**
     * The adapter reports taps through onItemSelected and asks isItemSelected when binding, so
     * both read selectItems and compare items by id.
     */
    private val itemsAdapter = JobCategory2Activity.ItemsAdapter(
        onItemSelected = { item ->
            if (selectItems.size < maxSelect) {
                // A tap on an id that is already picked adds nothing.
                if (selectItems.none { it.id == item.id }) {
                    selectItems.add(item)
                    refSelectJobs()
                }
            } else {
                toast(context, "最多只能选择${maxSelect}个")
            }
        },
        isItemSelected = { item -> selectItems.any { it.id == item.id } }
    )

    /**
     * 打开前传入已选择的类别
     */
    fun setLocalSelected(list: List<JobTypeItemB>?) {
        selectItems.clear()
        // The existing selection is replaced, not merged, and a null list leaves it empty.
        list?.let { selectItems.addAll(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_jobcategory, null)
        // The view is kept so refSelectJobs can find the chip area; before this point
        // refSelectJobs returns without doing anything.
        contentView = view
        initContentView(view)
        builder.setView(view)
        return builder.create()
    }

    private fun initContentView(view: View) {
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = itemsAdapter
        }
        refSelectJobs()
        // The adapter starts empty and fills when the category map arrives, with one ItemData per
        // map entry in the map's order; a null result leaves it empty.
        RepositoryFactory.remote().recruitment().getAllJobs()
            .subscribe(object : OnRequestObserver<Map<String, List<JobTypeItemB>>>() {
                override fun onSucceed(result: Map<String, List<JobTypeItemB>>?): Boolean {
                    result?.let { map ->
                        itemsAdapter.dataSet = map.entries.map { JobCategory2Activity.ItemData(it.key, it.value) }
                    }
                    return true
                }
            })
        view.findViewById<TextView>(R.id.doneButton).setOnClickListener {
            UniversalLogicHelper.saveHomeSelectedJobCategories(selectItems)
            // Saving happens first, then a copy of the list is posted, so later edits to
            // selectItems leave the event's list unchanged.
            EventBusPro.post(JobCategorySelectEventB("HomeRecruitmentAdapter", ArrayList(selectItems)))
            dismiss()
        }
    }

    /**
     * 刷新已选择的类别，点击已选项即取消选择
     */
    private fun refSelectJobs() {
        val view = contentView ?: return
        val flowLayout = view.findViewById<FlowLayout>(R.id.selectFlowLayout)
        // Chips are rebuilt from scratch on every change.
        flowLayout.removeAllViews()
        selectItems.forEach { item ->
            val itemView = LayoutInflater.from(view.context).inflate(R.layout.item_jobcat_select2, null, false)
            itemView.findViewById<TextView>(R.id.nameText).text = item.positionName
            itemView.setOnClickListener {
                selectItems.remove(item)
                refSelectJobs()
                // The adapter is redrawn so the removed item stops showing as selected in the
                // list.
                itemsAdapter.notifyDataSetChanged()
            }
            flowLayout.addView(itemView)
        }
        // With 2 picks the label ends in (2/7).
        view.findViewById<TextView>(R.id.selectLab).text = "我的求职标签  (${selectItems.size}/$maxSelect)"
    }

    override fun getTagName(): String {
        return "JobcategoryDialog"
    }
}
