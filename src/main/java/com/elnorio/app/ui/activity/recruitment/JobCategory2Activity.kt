/*
 * Lets the user pick a capped number of job types from a list grouped by category, then posts the
 * picks as an event and closes. After the view attaches, all job types are fetched and each
 * category becomes one ItemsAdapter row and a matching tab, linked to the list by
 * TabbedListMediator. The selectItems list is shared by the adapter callbacks, the chip strip
 * rebuilt by refSelectJobs, and the done button. If requested, the user's saved job types are
 * fetched after the categories load and preselected, which needs adapter.dataSet to be filled
 * first.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.event.JobCategorySelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.utils.TabbedListMediator
import com.flyco.tablayout.listener.CustomTabEntity
import com.google.android.material.tabs.TabLayout
import com.nex3z.flowlayout.FlowLayout
import com.pelvovel.repository.bean.request.UserJobtypeRequestB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.EventBusPro

class JobCategory2Activity :BaseViewActivity() {

    companion object {
        /**
         * The extras are read back in afterViewAttach. "max" sets maxSelect, "tag" is echoed in
         * the result event, and "isUserTabselect" turns on preselection of saved jobs.
         */
        fun start(context: Context,tag:String,maxSelect: Int,showTips:Boolean = false,isUserTabselect:Boolean = false) {
            val intent = Intent(context,JobCategory2Activity::class.java)
            intent.putExtra("max",maxSelect)
            intent.putExtra("tag",tag)
            intent.putExtra("showTips",showTips)
            intent.putExtra("isUserTabselect",isUserTabselect)
            context.startActivity(intent)
        }
    }

    /**
     * Holds 7 only until afterViewAttach replaces it with the "max" extra, which also falls back
     * to 7.
     */
    var maxSelect = 7

    /**
     * These callbacks use selectItems, which is declared below. That works because they only run
     * on bind or click, after construction.
     */
    val adapter = ItemsAdapter(
        onItemSelected = { item ->
            if (selectItems.size < maxSelect) {
                // The cap is checked here so a toast can be shown. addSelectItem checks it again
                // so the preselection path is capped too.
                addSelectItem(item)
            } else {
                toast(this, "最多只能选择${maxSelect}个")
            }
        },
        isItemSelected = { item->
            //是否已经被选择
            selectItems.map { it.id }.contains(item.id)
        }
    )
    val selectItems = mutableListOf<JobTypeItemB>()


    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity,R.color.white)
        ToolBarManager
            .with(this,contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("想找什么工作？(可多选)")

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        initToolBar()
        // Must be read before any data arrives, because the click callback and the count label
        // both use maxSelect.
        maxSelect = intent.getIntExtra("max",7)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        RepositoryFactory.remote().recruitment().getAllJobs().subscribe(
            object : OnRequestObserver<Map<String, List<JobTypeItemB>>>() {
                override fun onSucceed(result: Map<String, List<JobTypeItemB>>?): Boolean {
                    // A null result leaves the list and the tabs empty.
                    result?.also { map ->
                        adapter.dataSet = map.entries
                            .map {
                                // Tabs are added in the same order as dataSet, so tab i matches
                                // adapter row i. For example, three categories give tabPositions
                                // [0, 1, 2].
                                findViewById<TabLayout>(R.id.tabLayout).addTab(
                                    findViewById<TabLayout>(R.id.tabLayout).newTab().setText(it.key)
                                )
                                ItemData(typeName = it.key, it.value)
                            }
                        TabbedListMediator(findViewById<RecyclerView>(R.id.recyclerView),
                            findViewById<TabLayout>(R.id.tabLayout),
                            tabPositions = adapter.dataSet.indices.toList()
                        ).attach()

                        //加载用户选择了的职位
                        if (intent.getBooleanExtra("isUserTabselect",false)) {
                            // Runs only after dataSet is set, because laodDefUserJobtab looks up
                            // items in adapter.dataSet.
                            laodDefUserJobtab()
                        }
                    }
                    return super.onSucceed(result)
                }
            }
        )

        //点击确定
        findViewById<TextView>(R.id.doneButton).setOnClickListener {
            // A missing tag becomes an empty string. The event carries selectItems as held at tap
            // time.
            EventBusPro.post(JobCategorySelectEventB(tag = intent.getStringExtra("tag")?:"",selectItems))
            finish()
        }

    }

    //添加选择项
    fun addSelectItem(item:JobTypeItemB){
        // An item already picked, matched by id, is ignored. An item over the cap is dropped
        // silently, without the toast the click path shows.
        if (selectItems.size < maxSelect) {
            val selectItem = selectItems.filter { it.id == item.id }
            if (selectItem.isEmpty()) {
                selectItems.add(item)
                refSelectJobs()
            }
        }
    }
    //加载用户选择的工作
    fun laodDefUserJobtab(){
        RepositoryFactory.remote().recruitment().getUserJobTypeItems(RepositoryFactory.local().accountRepository().getUser()?.id).subscribe(
            object : OnRequestObserver<UserJobtypeRequestB>() {
                override fun onSucceed(result: UserJobtypeRequestB?): Boolean {

                    result?.list?.also { ujotypes ->
                        val sjIds = ujotypes.mapNotNull { t-> t.pid.toLongOrNull() }.distinct()
                        // Searches every category. If the saved ids exceed maxSelect, the ones
                        // found later in category order are dropped by addSelectItem.
                        val notifyItems = adapter.dataSet.map { it.items }.flatten().filter { it.id in sjIds }   //职位集合

                        notifyItems.forEach {
                            addSelectItem(it)
                        }
                        // Also refreshes the label when nothing new was added. The notify call
                        // redraws the list so preselected chips show as highlighted.
                        refSelectJobs()
                        adapter.notifyDataSetChanged()
                    }

                    return super.onSucceed(result)
                }
            }
        )
    }

    //刷新选择项
    fun refSelectJobs(){
        // The whole strip is rebuilt from selectItems each time. The label then reads, for
        // example, "(3/7)" with three picks and a cap of 7.
        findViewById<FlowLayout>(R.id.selectFlowLayout).removeAllViews()
        selectItems.forEach { j->
            findViewById<FlowLayout>(R.id.selectFlowLayout).addView(createSelectItem(j))
        }
        findViewById<TextView>(R.id.selectLab).text = "我的求职标签  (${selectItems.size}/$maxSelect)"
    }
    //选择项创建
    fun createSelectItem(data: JobTypeItemB):View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_jobcat_select2,null,false)
        view.findViewById<TextView>(R.id.nameText).text = data.positionName
        view.setOnClickListener {
            // data is the instance held in selectItems, so remove finds it. The notify call then
            // clears its highlight in the list.
            selectItems.remove(data)
            refSelectJobs()
            adapter.notifyDataSetChanged()
        }

        return view
    }

    class ItemsAdapter(val onItemSelected: (JobTypeItemB) -> Unit, val isItemSelected: (JobTypeItemB) -> Boolean) : RecyclerView.Adapter<AllItemsVH>() {

        /**
         * Assigning a new list redraws every row.
         */
        var dataSet: List<ItemData> = listOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }


        override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllItemsVH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_jobcat_allitem,parent,false)
            return AllItemsVH(view)
        }


        override  fun onBindViewHolder(holder: AllItemsVH, position: Int) {
            val data = dataSet[position]
            holder.nameText.text = data.typeName
            // Holders are recycled, so old chips are cleared before this category's chips are
            // rebuilt on each bind.
            holder.flowLayout.removeAllViews()
            data.items.forEach {
                holder.flowLayout.addView(createItemView(holder.flowLayout.context,it))
            }
        }

        override  fun getItemCount(): Int {
            return dataSet.size
        }
        fun createItemView(context: Context, data: JobTypeItemB):View{
            val view = LayoutInflater.from(context).inflate(R.layout.item_jobcat_item2,null,false)
            view.findViewById<TextView>(R.id.nameText).text = data.positionName
            view.findViewById<TextView>(R.id.nameText).setOnClickListener {
                // The activity callback adds the item and refreshes the strip. Rebinding every row
                // then updates this chip's selected colors.
                onItemSelected(data)
                notifyDataSetChanged()
            }

            //设置选择状态
            if (isItemSelected(data)) {
                view.findViewById<TextView>(R.id.nameText).setBackgroundResource(R.drawable.shape17)
                view.findViewById<TextView>(R.id.nameText).setTextColor(0xFF2850FF.toInt())
            } else {
                view.findViewById<TextView>(R.id.nameText).setBackgroundResource(R.drawable.shape15)
                view.findViewById<TextView>(R.id.nameText).setTextColor(0xFF333333.toInt())
            }

            return view
        }
    }
    class AllItemsVH(view: View) : RecyclerView.ViewHolder(view) {
        val nameText = view.findViewById<TextView>(R.id.nameText)
        val flowLayout = view.findViewById<FlowLayout>(R.id.flowLayout)
    }
    data class ItemData(val typeName: String, val items: List<JobTypeItemB>)

    class TabEntity(val name:String):CustomTabEntity{
        override fun getTabTitle(): String {
            return name
        }

        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }
    }

    /**
     * This layout must provide recyclerView, tabLayout, doneButton, selectFlowLayout and
     * selectLab, all looked up by id above.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_jobcategory2
    }
}
