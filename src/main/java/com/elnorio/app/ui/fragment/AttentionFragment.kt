/*
 * Shows a paged home feed whose source is chosen by the type argument: type 2 loads posts, any
 * other value loads news through an adapter built with type = 7. afterViewAttach builds the
 * RecyclerDelegate, adds a divider, wires refresh and load-more callbacks and requests the first
 * page immediately. Each first-page request also reloads recommended users. A refresh layout owned
 * by the host can be attached or detached later, and a HomeScrollToTopEventB scrolls the list back
 * up.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.event.HomeScrollToTopEventB
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.ui.adapter.HomeListAdapter
import com.elnorio.app.ui.fragment.presenter.AttentionPresenter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import splitties.fragmentargs.arg

class AttentionFragment : BaseHomeListFragment<AttentionFragment, AttentionPresenter>() {

    /**
     * Nullable because the base class may call setupRefreshLayout or clearRefreshLayout before
     * afterViewAttach assigns it; those calls then do nothing.
     */
    private var listDelegate: RecyclerDelegate<Any, PostListItemB>? = null

    /**
     * Read from the fragment arguments; it picks both the adapter variant and which presenter
     * method loads pages.
     */
    var type: Int by arg()

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        lifecycle.addObserver(mPresenter)
    }

    override fun getLayoutResID(): Int = R.layout.fragment_home_list

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // Only type 2 uses the default adapter; every other value, for example 1, gets type = 7.
        val basicAdapter = if (type == 2) HomeListAdapter(context) else HomeListAdapter(
            context,
            type = 7
        )
        // Lets the adapter ask for the recommended users again without touching the feed pages.
        basicAdapter.onReloadAttentionRecommendUser = {
            mPresenter.getRecommendUser()
        }
        listDelegate = RecyclerDelegate(
            context,
            requireView().findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(requireView().findViewById(R.id.mRefreshLayout)),
            requireView().findViewById(R.id.mRecyclerView),
            basicAdapter
        )
        // Draws a divider between items, inset 16dp on both sides.
        val topicDecoration =
            CustomItemDecoration(context, 1, 0.5f, false, false)
        topicDecoration.setPaddingLeft(dip2px(context, 16f))
        topicDecoration.setPaddingRight(dip2px(context, 16f))
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.addItemDecoration(topicDecoration)
        setupHomeIcon(mRecyclerView)
        initList()
        // Loads on view attach rather than on lazy load, so data is fetched as soon as the view
        // exists.
        requestFirstPage()
    }

    override fun onViewPagerLazyLoad() {
        super.onViewPagerLazyLoad()

    }

    private fun initList() {
        // Relies on listDelegate having been assigned just before in afterViewAttach.
        listDelegate!!.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })

        // The presenter writes results into the list through this delegate.
        mPresenter.listAction = listDelegate!!

    }


    private fun requestNextPage() {
        if (type == 2) {
            mPresenter.getPostList(listDelegate!!.mPage, listDelegate!!.mPageSize)
        } else {
            mPresenter.getNewsList(listDelegate!!.mPage, listDelegate!!.mPageSize)
        }
    }


    private fun requestFirstPage() {
        // Runs on every first-page request, so pull-to-refresh reloads recommended users along
        // with the feed.
        mPresenter.getRecommendUser()
        if (type == 2) {
            mPresenter.getPostList(listDelegate!!.defaultPage, listDelegate!!.mPageSize)
        } else {
            mPresenter.getNewsList(listDelegate!!.defaultPage, listDelegate!!.mPageSize)
        }
    }

    /**
     * Moves pull-to-refresh onto a layout supplied by the host, then lets the delegate set up its
     * listeners on it.
     */
    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()
    }

    override fun clearRefreshLayout() {

        // Detaches the shared refresh layout so this list no longer reacts to it.
        listDelegate?.setRefreshLayout(null)
    }

    fun userUpdate() {
        // Redraws every visible row from data already loaded, with no new request.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.notifyDataSetChanged()
    }


    /**
     * Delivered on the main thread by EventBus; animates the list back to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: HomeScrollToTopEventB) {
        listDelegate?.moveToTop(true)
    }

}
