/*
 * Shows a bottom-up dialog that fetches job categories from the remote recruitment repository and
 * lets the user pick one position inside them. Tapping a category header expands that row alone,
 * and the first tap loads its positions as chips in a flow layout. The Adapter owns the expanded
 * flags, the loaded children and the current selection. Each VH reports chip taps back through
 * onJobSelect. The done button passes the chosen position to onSelectListener and dismisses, or
 * shows a toast and stays open if nothing is chosen.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.repository.bean.response.recruitment.JobTypeB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.bean.response.recruitment.JobTypeResponseB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class JobtypeSelectListDialog : BottomUpDialog() {

    /**
     * Set through show(context, listener); it is invoked only from the done button, and only with
     * a non-null selection.
     */
    var onSelectListener: ((JobTypeItemB) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_jobtypeselect_list, null)
        initContentView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    private fun initContentView(contentView: View) {
        contentView.findViewById<ImageView>(R.id.closeButton).apply {
            setOnClickListener {
                dismiss()
            }
        }

        // The adapter is attached only when a non-null result arrives, so until then the
        // RecyclerView stays empty.
        RepositoryFactory.remote().recruitment().getJobTypes().subscribe(object : OnRequestObserver<JobTypeResponseB>() {
            override fun onSucceed(result: JobTypeResponseB?): Boolean {
                result?.let {
                    contentView.findViewById<RecyclerView>(R.id.recyclerView).apply {
                        adapter = Adapter(it.list)
                    }
                }
                return super.onSucceed(result)
            }
        })

        contentView.findViewById<TextView>(R.id.doneButton).apply {
            setOnClickListener {
                // The safe cast gives null before the category list has loaded, so done-button
                // taps before that do nothing.
                val adpater = (contentView.findViewById<RecyclerView>(R.id.recyclerView).adapter as? Adapter)
                adpater?.let {
                    val select = it.selectJob
                    if (select == null) {
                        toastSuccess(this@JobtypeSelectListDialog.context, "请选择从事行业")
                    } else {
                        onSelectListener?.invoke(select)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * The listener is stored before show so it is already in place when the done button runs.
     */
    fun show(context: Context, onSelectListener: (JobTypeItemB) -> Unit) {
        this.onSelectListener = onSelectListener
        show(context)
    }


    override fun getTagName(): String {
        return "JobtypeSelectListDialog"
    }

    class Adapter(val list: List<JobTypeB>) : RecyclerView.Adapter<VH>() {

        /**
         * Wraps each category in the same order, adding a per-row expanded flag and children that
         * are loaded later.
         */
        val dataSet = list.map { ListItem(it) }

        /**
         * Shared by every row and kept when another row is expanded; it becomes null when a chip
         * change leaves no matching item.
         */
        var selectJob : JobTypeItemB? = null

        data class ListItem(val jobType: JobTypeB, var isExp: Boolean = false, var children: List<JobTypeItemB> = listOf())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_jobtypeselect_dialog, parent, false)
            return VH(view).apply {
                // Every holder writes into the same adapter-level selection, so choosing a chip in
                // one row replaces a choice made in another.
                onJobSelect = {
                    selectJob = it
                }
            }
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val data = dataSet[position]
            holder.nameText.text = data.jobType.jobName
            holder.imageView.setImageResource(if (data.isExp) R.drawable.edit_jobtype_selected else R.drawable.edit_jobtype_unselected)
            if (data.isExp) {
                holder.catFlow.visibility = View.VISIBLE
                holder.setItems(data.children, selectJob)
            } else {
                holder.catFlow.visibility = View.GONE
            }
            holder.headerView.setOnClickListener {
                // Keeps at most one row expanded: all rows are collapsed, then the tapped one is
                // set.
                dataSet.forEach { it.isExp = false }
                data.isExp = true
                // Children are fetched only while the list is empty, so a category whose result
                // was empty is requested again on the next tap.
                if (data.children.isEmpty()) {
                    loadJobItems(data)
                }
                // The row shows as expanded at once, before its children arrive.
                notifyDataSetChanged()
            }
        }

        /**
         * Sets each item's parent to this row's category so the chosen item carries its category.
         * The list is then refreshed so the expanded row rebinds with its chips.
         */
        fun loadJobItems(data: ListItem) {
            RepositoryFactory.remote().recruitment().getJobTypeItems(data.jobType.id)
                .subscribe(object : OnRequestObserver<List<JobTypeItemB>>() {
                    override fun onSucceed(result: List<JobTypeItemB>?): Boolean {
                        result?.let {
                            data.children = it
                            data.children.forEach {
                                it.parent = data.jobType
                            }
                            notifyDataSetChanged()
                        }
                        return super.onSucceed(result)
                    }
                })
        }

    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText = itemView.findViewById<TextView>(R.id.nameTextView)
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        val headerView = itemView.findViewById<View>(R.id.headerLayout)
        val catFlow = itemView.findViewById<PositionFilterFlowLayout>(R.id.catFlowLayout)
        /**
         * The items currently drawn in the flow, compared on each bind to decide whether the chips
         * must be rebuilt.
         */
        private var jobs = listOf<JobTypeItemB>()
        var onJobSelect: ((JobTypeItemB?) -> Unit)? = null

        fun setItems(items: List<JobTypeItemB>, def: JobTypeItemB?= null) {
            // The flow is filled again only when the holder is bound to another type's items
            if (jobs != items && items.isNotEmpty()) {
                catFlow.clearItems()
                jobs = items
                items.forEach {
                    catFlow.addItem(it.positionName)
                }
                // Maps the selected chip text back to an item by positionName. If two items share
                // a name, the first is reported; if no chip is selected, null is reported.
                catFlow.onItemSelectChange = {
                    val selectStr = catFlow.selectItem.firstOrNull()
                    val seletjob = jobs.firstOrNull { it.positionName == selectStr }
                    onJobSelect?.invoke(seletjob)
                }
            }
            // The highlight is cleared on every bind and restored only when the default is among
            // this row's items. For example, a position chosen under category A is not highlighted
            // in B's chips.
            catFlow.clearSelect()
            if (def != null && jobs.contains(def)) {
                catFlow.selectItemByValue(def.positionName)
            }
        }
    }

}
