/*
 * Lets the user pick job items from several categories, up to a limit, and then posts the picks
 * through an event bus. On start it fetches the category list and selects the first category; each
 * category selection fetches that category's items into the item list. The picks live only in
 * selItemAdapter.dataSet. itemAdapter asks it whether each item is picked, and each add or remove
 * goes through onSelectChange to restyle the items and update the counter. Tapping done posts the
 * launch tag with the picked list and closes the screen.
 */
package com.elnorio.app.ui.activity.recruitment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.elnorio.app.R
import com.elnorio.app.backend.event.JobCategorySelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.request.UserJobtypeRequestB
import com.pelvovel.repository.bean.response.recruitment.JobTypeB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.bean.response.recruitment.JobTypeResponseB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.EventBusPro
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

class JobCategoryActivity : BaseViewActivity() {

    /**
     * Upper bound on picks. afterViewAttach replaces it with the "max" extra, which also falls
     * back to 7.
     */
    var maxSelect: Int = 7

    val typeAdapter = TypeAdapter(
        onTypeSelected = { type ->
            loadItems(type)
        })

    /**
     * The isItemSelected lambda reads selItemAdapter only when it is called at bind time, so it
     * does not matter that selItemAdapter is declared below this field.
     */
    val itemAdapter = ItemAdapter(onItemSelected = {
        onSelectItem(it)
    }, isItemSelected = {
        selItemAdapter.isItemSelected(it)
    })

    /**
     * The list passed to this callback is ignored, and onSelectChange reads selItemAdapter
     * directly. The callback fires only on removal, so onSelectItem calls onSelectChange itself
     * after an add.
     */
    val selItemAdapter = SelItemAdapter {
        onSelectChange()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("职位分类")
    }

    override fun getLayoutResID(): Int = R.layout.activity_jobcategory

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        if (!intent.getBooleanExtra("showTips", false)) {
            findViewById<FrameLayout>(R.id.tipsLayout).visibility = View.GONE
        }
        val itemRecyclerView = findViewById<RecyclerView>(R.id.itemRecyclerView)
        // Only the item list gets a layout manager in code here, and auto-measure lets it size
        // itself to its content.
        val layoutManager = FlowLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        itemRecyclerView.setLayoutManager(layoutManager)
        maxSelect = intent.getIntExtra("max", 7)
        findViewById<RecyclerView>(R.id.typeRecyclerView).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = itemAdapter
        findViewById<RecyclerView>(R.id.selectRecyclerView).adapter = selItemAdapter
        // A null response leaves every list empty. Selecting the first category triggers loadItems
        // through typeAdapter's callback. An empty category list selects nothing, so the item list
        // stays empty.
        RepositoryFactory.remote().recruitment().getJobTypes().subscribe(object : OnRequestObserver<JobTypeResponseB?>() {
            override fun onSucceed(result: JobTypeResponseB?): Boolean {
                if (result != null) {
                    typeAdapter.dataSet = result.list
                    result.list.firstOrNull()?.let { typeAdapter.selectType(it) }
                }
                return super.onSucceed(result)
            }
        })
        findViewById<FrameLayout>(R.id.doneButton).setOnClickListener {
            val tag = intent.getStringExtra("tag") ?: ""
            EventBusPro.post(JobCategorySelectEventB(tag, selItemAdapter.dataSet))
            finish()
        }

        // Saved picks are restored only when the launcher set isUserTabselect.
        if (intent.getBooleanExtra("isUserTabselect", false)) {
            laodDefUserJobtab()
        }
    }

    /**
     * A reply can arrive after the user has tapped another category. The selectedType check drops
     * such stale results, so the list shows items of the highlighted category. Each kept item gets
     * its parent category set before display.
     */
    fun loadItems(type: JobTypeB) {
        RepositoryFactory.remote().recruitment().getJobTypeItems(type.id)
            .subscribe(object : OnRequestObserver<List<JobTypeItemB>>() {
                override fun onSucceed(result: List<JobTypeItemB>?): Boolean {
                    if (result != null && typeAdapter.selectedType == type) {
                        result.forEach { it.parent = type }
                        itemAdapter.dataSet = result
                    }
                    return super.onSucceed(result)
                }
            })
    }

    // Pre-selects the job categories already saved for the current user.
    fun laodDefUserJobtab() {
        // id is null when no user is stored, and it is passed to the request as is.
        var user = RepositoryFactory.local().accountRepository().user
        var id = user?.id;
        RepositoryFactory.remote().recruitment().getUserJobTypeItems(id)
            .subscribe(object : OnRequestObserver<UserJobtypeRequestB>() {
                override fun onSucceed(result: UserJobtypeRequestB?): Boolean {
                    if (result != null) {
                        result.list.forEach {
                            // Each saved entry becomes a bare item with only a name and an id
                            // parsed from pid. A non-numeric pid becomes id 0, so several such
                            // entries collapse into one pick because addItem de-duplicates by id.
                            // Entries go through onSelectItem, so the limit applies, and entries
                            // past it only show the toast.
                            var resJobType = JobTypeItemB()
                            resJobType.positionName = it.jobName
                            resJobType.id = it.pid.toLongOrNull() ?: 0
                            onSelectItem(resJobType)
                        }
                    }
                    return super.onSucceed(result)
                }
            })
    }

    /**
     * Rebinding every item restyles the picked ones. The counter reads picks over limit; for
     * example, 3 picks with a limit of 7 shows "3/7".
     */
    fun onSelectChange() {
        itemAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.selCountText).text = "${selItemAdapter.dataSet.size}/$maxSelect"
    }

    /**
     * The limit is checked before the duplicate check. At the limit, tapping an item that is
     * already picked also shows the toast. Below the limit, addItem rejects a duplicate but the
     * refresh still runs.
     */
    fun onSelectItem(item: JobTypeItemB) {
        if (selItemAdapter.dataSet.size < maxSelect) {
            selItemAdapter.addItem(item)
            onSelectChange()
        } else {
            toast(this, "最多只能选择${maxSelect}个")
        }
    }

    /**
     * Category list. selectedType is the one highlighted category, and each bound row is compared
     * with it using equals.
     */
    class TypeAdapter(val onTypeSelected: (JobTypeB) -> Unit) : RecyclerView.Adapter<TypeVH>() {

        var selectedType: JobTypeB? = null

        var dataSet: List<JobTypeB> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeVH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_jobcat_type, parent, false)
            return TypeVH(view)
        }

        override fun onBindViewHolder(holder: TypeVH, @SuppressLint("RecyclerView") position: Int) {
            val item = dataSet[position]
            holder.nameText.text = item.jobName
            if (item == selectedType) {
                holder.nameText.setTextColor(0xFF2850FF.toInt())
                holder.lineView.visibility = View.VISIBLE
                holder.itemView.setBackgroundColor(0xFFFFFFFF.toInt())
            } else {
                holder.nameText.setTextColor(0xFF666666.toInt())
                holder.lineView.visibility = View.GONE
                holder.itemView.setBackgroundColor(0xFFF7F7F7.toInt())
            }
            // The listener captures the bound item rather than the position, so a tap selects the
            // category shown in this row.
            holder.itemView.setOnClickListener {
                selectType(item)
            }
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        /**
         * selectedType is set before notifying and calling back. That way the rebind highlights
         * the new row, and loadItems compares its reply against this type.
         */
        fun selectType(type: JobTypeB) {
            selectedType = type
            notifyDataSetChanged()
            onTypeSelected(type)
        }

    }

    class TypeVH(view: View) : ViewHolder(view) {
        val nameText = view.findViewById<TextView>(R.id.nameText)
        val lineView = view.findViewById<View>(R.id.lineView)
    }

    /**
     * Item list. It keeps no selection state of its own and asks isItemSelected, which is backed
     * by selItemAdapter, about each row at bind time.
     */
    class ItemAdapter(
        val onItemSelected: (JobTypeItemB) -> Unit,
        val isItemSelected: (JobTypeItemB) -> Boolean
    ) : RecyclerView.Adapter<ItemVH>() {

        var dataSet: List<JobTypeItemB> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_jobcat_item, parent, false)
            return ItemVH(view)
        }

        override fun onBindViewHolder(holder: ItemVH, @SuppressLint("RecyclerView") position: Int) {
            val item = dataSet[position]
            holder.nameText.text = item.positionName
            holder.nameText.setOnClickListener {
                onItemSelected(item)
            }
            // A style change shows only after a rebind, which onSelectChange triggers through
            // notifyDataSetChanged.
            if (isItemSelected(item)) {
                holder.nameText.setBackgroundResource(R.drawable.shape17)
                holder.nameText.setTextColor(0xFF2850FF.toInt())
            } else {
                holder.nameText.setBackgroundResource(R.drawable.shape15)
                holder.nameText.setTextColor(0xFF999999.toInt())
            }

        }

        override fun getItemCount(): Int {
            return dataSet.size
        }
    }

    class ItemVH(view: View) : ViewHolder(view) {
        val nameText = view.findViewById<TextView>(R.id.nameText)
    }

    /**
     * Holds the picks. A pick is identified by its id, so two objects with the same id count as
     * one pick.
     */
    class SelItemAdapter(val onSelectChange: (List<JobTypeItemB>) -> Unit) : RecyclerView.Adapter<SelItemVH>() {

        val dataSet: MutableList<JobTypeItemB> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelItemVH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_jobcat_select, parent, false)
            return SelItemVH(view)
        }

        override fun onBindViewHolder(holder: SelItemVH, @SuppressLint("RecyclerView") position: Int) {
            val item = dataSet[position]
            holder.nameText.text = item.positionName
            // Tapping a picked chip removes it, and removeItem then tells the activity through
            // onSelectChange.
            holder.itemView.setOnClickListener {
                removeItem(item)
            }
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        fun addItem(dat: JobTypeItemB): Boolean {
            // Adds only when no existing pick shares the id. On a duplicate it returns false and
            // does not notify.
            return if (dataSet.filter { it.id == dat.id }.isEmpty()) {
                dataSet.add(dat)
                notifyDataSetChanged()
                true
            } else {
                false
            }
        }

        fun removeItem(dat: JobTypeItemB): Boolean {
            // Removes every pick with a matching id, rebinds, and reports the remaining list.
            // Returns false and changes nothing when no pick matches.
            val filtered = dataSet.filter { it.id == dat.id }
            return if (filtered.isEmpty()) {
                false
            } else {
                dataSet.removeAll(filtered)
                notifyDataSetChanged()
                onSelectChange(dataSet)
                true
            }
        }

        fun isItemSelected(dat: JobTypeItemB): Boolean {
            return dataSet.any { it.id == dat.id }
        }

    }

    class SelItemVH(view: View) : ViewHolder(view) {
        val nameText = view.findViewById<TextView>(R.id.nameText)
    }

    companion object {

        /**
         * These extra keys must match the ones read in afterViewAttach. max sets the pick limit,
         * and tag is sent back in the posted event.
         */
        fun start(context: Context, tag: String, maxSelect: Int, showTips: Boolean = false, isUserTabselect: Boolean = false) {
            val intent = Intent(context, JobCategoryActivity::class.java);
            intent.putExtra("max", maxSelect)
            intent.putExtra("tag", tag)
            intent.putExtra("showTips", showTips)
            intent.putExtra("isUserTabselect", isUserTabselect)
            context.startActivity(intent)
        }

    }

}
