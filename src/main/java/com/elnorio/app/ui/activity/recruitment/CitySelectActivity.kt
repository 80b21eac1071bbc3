/*
 * Lets the user pick a location from two linked lists and reports the choice through EventBusPro
 * as a LocationSelectEventB carrying a title. The top-level list loads first; its first entry
 * becomes selectCountry, and that entry's id drives the request for the second list. Tapping a
 * top-level row replaces selectCountry, clears selectCity and reloads the second list, while
 * tapping a second-level row sets selectCity. Both adapters read these two fields on every bind to
 * decide highlighting, and the done button reads them to choose which title to post.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.event.LocationSelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.response.recruitment.ZPLocationItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.utils.EventBusPro

class CitySelectActivity : BaseViewActivity() {

    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var itemAdapter: ItemAdapter

    /**
     * Null until a second-level row is tapped, and set back to null whenever a top-level row is
     * tapped; while null, the done button posts an empty title.
     */
    private var selectCity: ZPLocationItemB? = null

    /**
     * Holds the first loaded top-level entry at first, then whichever top-level row was tapped
     * last; the done button posts its title when the id-0 row is selected.
     */
    private var selectCountry: ZPLocationItemB? = null

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initList()
        getCountryList()

        // Example: with a selected city of id 12, that city's own title is posted; with the id-0
        // row, selectCountry's title is posted; with no selection, an empty title is posted. The
        // screen closes in every case.
        findViewById<TextView>(R.id.doneButton).setOnClickListener {
            // A city id of 0 is the "all" entry, which selects the whole country
            if (selectCity?.id ?: 0L != 0L) {
                EventBusPro.post(LocationSelectEventB(selectCity!!.title))
            } else if (selectCity != null && selectCity?.id == 0L) {
                EventBusPro.post(LocationSelectEventB(selectCountry!!.title))
            } else {
                EventBusPro.post(LocationSelectEventB(""))
            }
            finish()
        }
        // Posts the same empty title as the done button does with no selection, whatever the two
        // fields hold.
        findViewById<TextView>(R.id.clearButton).setOnClickListener {
            EventBusPro.post(LocationSelectEventB(""))
            finish()
        }

    }

    /**
     * Must run before getCountryList, because the request callbacks write into both lateinit
     * adapters.
     */
    private fun initList(){
        categoryAdapter = CategoryAdapter(this)
        itemAdapter = ItemAdapter(this)
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_category).adapter = categoryAdapter
        findViewById<RecyclerView>(R.id.rv_item).adapter = itemAdapter
    }

    private fun getCountryList(){
        RepositoryFactory.remote().recruitment().getZPLocationItems()
            .subscribe(object : OnRequestObserver<List<ZPLocationItemB>>(){
                override fun onSucceed(result: List<ZPLocationItemB>?): Boolean {
                    (result as? ArrayList<ZPLocationItemB>)?.add(0, ZPLocationItemB().apply {
                        title = "不限"
                        id = -1
                    })
                    selectCountry = result?.first()
                    categoryAdapter.setDataToAdapter(result)
                    // The initial second-level load uses the id of whichever entry ended up first,
                    // so the starting selectCountry and the shown children always match.
                    getLocations(result!!.first().id)
                    return true
                }
            })
    }




    /**
     * Requests the children of pid and shows them with an extra id-0 entry on top, the row that
     * the done button maps to the whole parent.
     */
    private fun getLocations(pid: Long){
        RepositoryFactory.remote().recruitment().getZPLocationItems(pid = pid)
            .subscribe(object : OnRequestObserver<List<ZPLocationItemB>>() {

                override fun onSucceed(result: List<ZPLocationItemB>?): Boolean {
                    itemAdapter.setDataToAdapter(result?.toMutableList()?.apply {
                        add(0, ZPLocationItemB().apply {
                            id = 0
                            title = "全部"
                        })
                    })
                    // Rebinds every row so that highlighting follows the current selectCity, which
                    // a top-level tap has just cleared, leaving no row marked.
                    itemAdapter.notifyDataSetChanged()
                    return true
                }

            })
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("选择地点")
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_city_select
    }

    inner class CategoryAdapter(context: Context) : BaseRecyclerAdapter<Any, ZPLocationItemB>(context) {
        override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
            val item = getItem(position)
            val tv_root: TextView = holder.itemView.findViewById(R.id.tv_root)
            tv_root.text = item.title
            holder.itemView.findViewById<View>(R.id.tagView).apply {
                // A row is marked when its id equals selectCountry's id, so at start the first
                // entry is marked.
                visibility = if (item.id == selectCountry?.id) View.VISIBLE else View.GONE
            }

            tv_root.setTextColor(if (item.id == selectCountry?.id) 0xff2347ff.toInt() else 0xff878787.toInt())
            tv_root.setOnClickListener {
                // selectCity is reset here, so a city from another country is never posted.
                // Highlighting in the reloaded list follows id equality.
                selectCountry = item
                selectCity = null
                getLocations(item.id)
                notifyDataSetChanged()
            }
        }

        override fun getItemLayoutRes(): Int {
            return R.layout.item_zplocation_category
        }
    }

    inner class ItemAdapter(context: Context) : BaseRecyclerAdapter<Any, ZPLocationItemB>(context) {
        override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
            val item = getItem(position)
            holder.itemView.findViewById<TextView>(R.id.tv_text).text = item.title
            holder.itemView.findViewById<TextView>(R.id.tv_text).apply {
                setTextColor(if (item.id == selectCity?.id) 0xff2347ff.toInt() else 0xff878787.toInt())
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_image).apply {
                visibility = if (item.id == selectCity?.id) View.VISIBLE else View.GONE
            }
            // Only the tapped item is stored; rebinding all rows moves the color and icon onto
            // every row whose id matches it.
            holder.itemView.setOnClickListener {
                selectCity = item
                notifyDataSetChanged()
            }
        }

        override fun getItemLayoutRes(): Int {
            return R.layout.item_zplocation_item
        }
    }
}
