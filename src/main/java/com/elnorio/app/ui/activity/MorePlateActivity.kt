/*
 * Loads the plate list once from the remote repository and shows it as rows of up to ten plates
 * each. getData subscribes with an OnRequestObserver tied to this activity. On success, initData
 * splits the list into chunks, and initPlateList hands those chunks to a MorePlateAdapter inside a
 * vertical LinearLayoutManager.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.adapter.MorePlateAdapter
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import kotlinx.android.synthetic.main.activity_more_plate.*

class MorePlateActivity : BaseViewActivity() {

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getData()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("更多板块").setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private fun getData() {
        RepositoryFactory.remote().post()
            .getPlateList(3, null
                , null, null)
            .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(this@MorePlateActivity) {
                override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                    initData(result!!)
                    return true
                }
            })
    }

    /** 按每组10个把板块分组 */
    fun initData(result: ArrayList<PlateItemB>) {
        val totalList = result
        val finalList = ArrayList<ArrayList<PlateItemB>>()
        val groupCount = 10
        var i=0
        // Walks the list in steps of groupCount. For 23 plates, i takes the values 0, 10 and 20,
        // which gives groups of 10, 10 and 3. An empty result skips the loop, so the adapter
        // receives an empty list.
        while (i < totalList.size) {
            val units = ArrayList<PlateItemB>()
            for (j in 0 until groupCount) {
                // Ends the last group at the end of the list instead of indexing past it.
                if (i+j >= totalList.size) {
                    break
                }
                units.add(totalList[i+j])
            }
            finalList.add(units)
            i += groupCount
        }
        initPlateList(finalList)
    }

    private fun initPlateList(finalList: ArrayList<ArrayList<PlateItemB>>) {
        val mAdapter = MorePlateAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        // Each outer item passed to the adapter is a whole group rather than a single plate.
        mAdapter.setDataToAdapter(finalList)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_more_plate
    }
}
