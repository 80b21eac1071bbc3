/*
 * Shows a paged, pull-to-refresh list of posts for one channel. beforeViewAttach reads the
 * arguments set by newInstance. afterViewAttach then builds the RecyclerDelegate and gives it to
 * the presenter as its list action. Loading starts right away when forceLoad is set, and otherwise
 * waits for the pager's lazy-load callback. The delegate's refresh and load-more actions become
 * first-page and next-page requests.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.backend.event.ScrollToTopEventB
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPEventFragment
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.fragment.presenter.DiscoverCommunityDetailPresenter
import com.pelvovel.repository.bean.base.PostListItemB
import kotlinx.android.synthetic.main.fragment_discover_community_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoverCommunityDetailFragment :
    MVPEventFragment<DiscoverCommunityDetailFragment, DiscoverCommunityDetailPresenter>() {

    companion object {
        fun newInstance(channelId: Int, forceLoad: Boolean = false) =
            DiscoverCommunityDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("channelId", channelId)
                    putBoolean("forceLoad", forceLoad)
                }
            }
    }

    private var channelId: Int = 0
    private var forceLoad: Boolean = false
    private lateinit var listDelegate: RecyclerDelegate<Any, PostListItemB>

    override fun getLayoutResID() = R.layout.fragment_discover_community_detail

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // This throws if arguments is null, so the fragment has to be created through newInstance.
        channelId = arguments!!.getInt("channelId", 0)
        forceLoad = arguments!!.getBoolean("forceLoad", false)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initList()
        // When forceLoad is false, the first page is only requested by onViewPagerLazyLoad.
        if (forceLoad) {
            requestFirstPage()
        }
    }

    /**
     * This reads the lateinit listDelegate, so it relies on initList having already run in
     * afterViewAttach.
     */
    override fun onViewPagerLazyLoad() {
        requestFirstPage()
    }

    private fun initList() {
        val adapter = PostListAdapter(context)
        // Channel -1 turns off the adapter's top tag. Every other id keeps the adapter's default.
        if (channelId == -1) {
            adapter.showTopTag = false
        }
        listDelegate = RecyclerDelegate(
            context,
            mMultiStateView,
            PullRefreshLayoutImpl(mRefreshLayout),
            mRecyclerView,
            adapter
        )
        // The presenter gets the delegate here before any request goes out.
        mPresenter.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun requestNextPage() {
        // The next page comes from the delegate's current mPage, while a first-page request uses
        // defaultPage. Both use the same mPageSize.
        mPresenter.getPostList(listDelegate.mPage, listDelegate.mPageSize, channelId)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(listDelegate.defaultPage, listDelegate.mPageSize, channelId)
    }

    // 在主线程处理滚动到顶部事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: ScrollToTopEventB) {
        listDelegate.moveToTop(true)
    }
}
