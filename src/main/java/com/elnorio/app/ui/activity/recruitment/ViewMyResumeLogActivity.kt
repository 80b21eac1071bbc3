/*
 * Lists the resume-view log for the locally stored account in a pull-to-refresh RecyclerDelegate
 * fed by ViewMyResumeLogPresenter. All setup runs once in afterViewAttach: the presenter starts
 * observing the lifecycle, the toolbar and list are built, and the first page is requested. Header
 * refresh and load-more both call getData with the account id and the delegate's page size,
 * differing only in the page number.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.ViewMyResumeLogPresenter
import com.elnorio.app.ui.adapter.recruitment.ViewMyResumeLogAdapter
import com.pelvovel.repository.bean.response.recruitment.ViewMyResumeLogB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager

class ViewMyResumeLogActivity : MVPBaseActivity<ViewMyResumeLogActivity, ViewMyResumeLogPresenter>() {

    private lateinit var listDelegate: RecyclerDelegate<Any, ViewMyResumeLogB>

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        lifecycle.addObserver(mPresenter!!)
        initToolBar()
        initList()
        // Must follow initList, because requestFistPage reads the lateinit listDelegate; the data
        // is fetched once per view attach, not on every start.
        requestFistPage()
    }

    private fun initList() {
        val adapter = ViewMyResumeLogAdapter(this)
        listDelegate = RecyclerDelegate(
            this,
            findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(
                findViewById(R.id.mRefreshLayout)
            ),
            findViewById<RecyclerView>(R.id.mRecyclerView),
            adapter
        )
        // Handing the delegate to the presenter before the first request gives the loaded pages
        // somewhere to go.
        mPresenter!!.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun requestFistPage() {
        // The id comes from the local account repository; if no user is stored, the !! throws.
        mPresenter!!.getData(
            RepositoryFactory.local().accountRepository().user?.id!!,
            listDelegate.defaultPage, listDelegate.mPageSize
        )
    }

    private fun requestNextPage() {
        // Uses the delegate's current mPage instead of defaultPage, so the delegate's own page
        // counter picks the page to fetch.
        mPresenter!!.getData(
            RepositoryFactory.local().accountRepository().user?.id!!,
            listDelegate.mPage, listDelegate.mPageSize
        )
    }


    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        val toolBarManager = ToolBarManager.with(currentActivity,
            contentView!!
        )
        toolBarManager.setTitle("谁看了我").setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)

    }

    override fun getLayoutResID(): Int
        = R.layout.activity_viewmyresume_log
}
