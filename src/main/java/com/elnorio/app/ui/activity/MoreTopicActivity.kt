/*
 * Shows a paged, pull-to-refresh topic list through a RecyclerDelegate that wraps the multi-state
 * view, the refresh layout and the RecyclerView. The presenter is registered as a lifecycle
 * observer and receives the delegate as listAction. Both the first load and later pages go through
 * its getTopicList, with a page number and a page size.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.MoreTopicPresenter
import com.elnorio.app.ui.adapter.MoreTopicAdapter
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_more_topic.*

class MoreTopicActivity : MVPBaseActivity<MoreTopicActivity, MoreTopicPresenter>() {

    private lateinit var listDelegate: RecyclerDelegate<Any, PlateItemB>

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initList()
        // Must follow initList, because requestFistPage reads the lateinit listDelegate.
        requestFistPage()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("更多话题")
    }

    private fun initList() {
        val mListAdapter = MoreTopicAdapter(this)
        listDelegate = RecyclerDelegate(this,
            mMultiStateView, PullRefreshLayoutImpl(mRefreshLayout),
            mRecyclerView, mListAdapter)
        mPresenter.listAction = listDelegate

        mRecyclerView.addItemDecoration(CustomItemDecoration(this,
            1, 0.5F,
            isWithoutDivider = false, topDividerShow = false))

        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                // Pull-to-refresh restarts from the delegate's defaultPage.
                requestFistPage()
            }
            override fun beginLoadNextPage() {
                // Load-more asks for the delegate's current mPage, since the activity keeps no
                // page counter of its own.
                requestNextPage()
            }
        })
    }

    private fun requestFistPage() {
        mPresenter.getTopicList(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    private fun requestNextPage() {
        mPresenter.getTopicList(listDelegate.mPage, listDelegate.mPageSize)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_more_topic
    }
}
