/*
 * Lets the user pick a plate from a two-level list: parent plates fill the left list and the
 * children of the selected parent fill the right list. On start, the parent list is loaded and the
 * entry whose pid matches the incoming "pid" extra is highlighted, or the first entry if none
 * matches. That parent's children are then requested. Tapping a parent moves the highlight to it
 * and reloads the children. Tapping a child returns its name and pid to the caller and closes the
 * screen. initList must run before any request, because both response callbacks use the lateinit
 * adapters.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class PublishSelectPlateActivity: BaseViewActivity(){

    /**
     * Parent pid passed in by the caller; it defaults to 0 when the extra is absent and is only
     * used to choose which parent starts highlighted.
     */
    private var pid = 0
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var itemAdapter: ItemAdapter
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        pid = intent!!.getIntExtra("pid",0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        // Runs before the parent request so categoryAdapter and itemAdapter are initialised by the
        // time onSucceed touches them.
        initList()
        getParentPlateList()
    }

    private fun getParentPlateList(){
        RepositoryFactory.remote().post().getEditPlateList(3)
                .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(this){
                    override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                        var choosePosition = 0
                        // An empty response stops here, before result[0] is read, so both lists
                        // stay blank and no child request is made.
                        if (result!!.isEmpty()) return true
                        // The last matching index wins; with no match choosePosition stays 0, so
                        // for pid 7 absent from the list the first parent is selected.
                        result.forEachIndexed { index, plateItemB ->
                            if (plateItemB.pid == pid )choosePosition = index
                        }
                        // The flag is set before the list reaches the adapter, so the first bind
                        // already shows the highlight.
                        result[choosePosition].isSelect = true
                        categoryAdapter.setDataToAdapter(result)
                        getChildPlateList(result[choosePosition].pid)
                        return true
                    }
                })
    }
    /**
     * Replaces the right-hand list with the children of the given parent; it serves both the
     * initial load and every category tap, and the old children stay visible until the response
     * arrives.
     */
    fun getChildPlateList(pid:Int){
        RepositoryFactory.remote().post().getPlateList(3, 1, pid, 0).
                subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(this@PublishSelectPlateActivity){
                    override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                        itemAdapter.setDataList(result!!)
                        itemAdapter.notifyDataSetChanged()
                        return true
                    }
                })
    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
                .setBackgroundColor(R.color.colorPrimary)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                .setTitle("选择分类")
    }

    private fun initList(){
        categoryAdapter = CategoryAdapter(this@PublishSelectPlateActivity)
        itemAdapter = ItemAdapter(this@PublishSelectPlateActivity)
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = LinearLayoutManager(this@PublishSelectPlateActivity)
        findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(this@PublishSelectPlateActivity)
        findViewById<RecyclerView>(R.id.rv_category).adapter = categoryAdapter
        findViewById<RecyclerView>(R.id.rv_item).adapter = itemAdapter
    }

    inner class CategoryAdapter(context: Context): BaseRecyclerAdapter<Any, PlateItemB>(context){
        override fun getItemLayoutRes(): Int {
            return R.layout.list_publish_select_plate_category
        }

        override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
            val data = getItem(position)
            holder.itemView.findViewById<TextView>(R.id.tv_root).apply {
                // A selected row is drawn with a white background and blue text; every other row
                // gets a grey background and dark text.
                this.setBackgroundColor(if (data.isSelect) 0xFFFFFFFF.toInt() else 0xFFEEF0F2.toInt())
                this.setTextColor(if (data.isSelect) 0xFF0189DB.toInt() else 0xFF333333.toInt())
                this.text = data.shortName
                setOnClickListener {
                    // Every row except the tapped one has its flag cleared, so only one parent is
                    // highlighted after the redraw.
                    getDataList().forEachIndexed { index, plateItemB ->
                        if (index == position){
                            plateItemB.isSelect = true
                            notifyDataSetChanged()
                        }else plateItemB.isSelect = false
                    }
                    // Uses the tapped row's own pid, not the pid field passed in through the
                    // intent.
                    getChildPlateList(data.pid)
                }
            }
        }
    }

    inner class ItemAdapter(context: Context): BaseRecyclerAdapter<Any, PlateItemB>(context){
        override fun getItemLayoutRes(): Int {
            return R.layout.list_publish_select_plate_item
        }

        override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
            val data = getItem(position)
            holder.itemView.findViewById<ImageView>(R.id.iv_image).loadUrlByRound(data.logoUrl, 4)
            holder.itemView.findViewById<TextView>(R.id.tv_text).text = data.shortName
            holder.itemView.setOnClickListener {
                // The caller reads the chosen child's name from "selectCategory" and its id from
                // "pid".
                Intent().let {
                    it.putExtra("selectCategory",data.shortName)
                    it.putExtra("pid",data.pid)
                    setResult(Activity.RESULT_OK,it)
                    finish()
                }
            }
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_publish_select_plate
    }
}
