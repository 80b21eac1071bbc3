/*
 * Shows a paged news list whose loading is driven by a presenter. A RecyclerDelegate wraps the
 * multi-state view, recycler and adapter, and it tracks the page numbers. The fragment passes
 * those numbers to the presenter and hands the delegate over as the presenter's listAction. A
 * pull-to-refresh layout can be attached or detached later. A scroll-to-top event moves the list
 * back to its start.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.backend.event.HomeScrollToTopEventB
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.ui.adapter.HomeNewsAdapter
import com.elnorio.app.ui.fragment.presenter.HomeNewsPresenter
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_home_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeNewsChildFragment : BaseHomeListFragment<HomeNewsChildFragment, HomeNewsPresenter>() {


    /**
     * Stays null until afterViewAttach. initList and both request methods use !! on it, so they
     * must not run before that point.
     */
    private var listDelegate: RecyclerDelegate<Any, Any>? = null


    /**
     * Never assigned in this class. It must be set from outside before onShow, or
     * initRefreshLayout throws.
     */
    lateinit var refreshLayout: PullRefreshLayoutImpl

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_list
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)

        // Lets the presenter follow this fragment's lifecycle events.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

        val adapter = HomeNewsAdapter(context);
        listDelegate = RecyclerDelegate<Any, Any>(
            context,
            mMultiStateView,
            null,
            mRecyclerView,
            adapter
        )
        mRecyclerView.addItemDecoration(
            CustomItemDecoration(
                context,
                1,
                0.5f,
                false,
                false
            ).apply {
                // The divider is inset by 16dp on each side, converted to pixels for the current
                // screen density.
                paddingLeft = context.dip2px(16f)
                paddingRight = context.dip2px(16f)
            }
        )
        setupHomeIcon(mRecyclerView)

        // The listener and the presenter's listAction are wired before the first request, so the
        // delegate is in place when the response arrives.
        initList()
        requestFirstPage()
    }

    override fun onShow() {
        initRefreshLayout()
    }

    private fun initList() {
        listDelegate!!.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
        mPresenter.listAction = listDelegate
    }


    /**
     * Uses the delegate's current page; the first-page request uses defaultPage instead.
     */
    private fun requestNextPage() {
        mPresenter.getPostList(listDelegate!!.mPage, listDelegate!!.mPageSize)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(listDelegate!!.defaultPage, listDelegate!!.mPageSize)
    }

    fun reload() {
        requestFirstPage()
    }

    /**
     * 刷新组件
     */
    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        // Attaches the given layout and lets the delegate configure it. clearRefreshLayout
        // detaches it again by passing null.
        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()
    }

    /**
     * 清除刷新组件
     */
    override fun clearRefreshLayout() {
        listDelegate?.setRefreshLayout(null)
    }


    /**
     * Runs on the main thread because moving the list touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: HomeScrollToTopEventB) {
        listDelegate?.moveToTop(true)
    }

    fun initRefreshLayout() {
        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()
    }


}
