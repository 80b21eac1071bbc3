/*
 * Shows one page of the local tab: a paged list of posts for plateType in a RecyclerView driven by
 * RecyclerDelegate. The delegate holds the paging state and is also handed to the presenter as
 * listAction. View setup builds the delegate, then initList wires refresh and load-more to
 * presenter requests, and only then is the first page requested. A parent can swap in its own
 * refresh layout through setupRefreshLayout and clearRefreshLayout. A HomeScrollToTopEventB
 * scrolls the list back to the top.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import com.elnorio.app.R
import com.elnorio.app.backend.event.HomeScrollToTopEventB
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.ui.adapter.HomeListAdapter
import com.elnorio.app.ui.fragment.presenter.HomeLocalPresenter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_home_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import splitties.fragmentargs.arg

class HomeLocalChildFragment : BaseHomeListFragment<HomeLocalChildFragment, HomeLocalPresenter>() {

    /**
     * Stored in the fragment's arguments through splitties arg, so it must be set before the
     * fragment reads it.
     */
    var plateType: Int by arg()

    private var listDelegate: RecyclerDelegate<Any, PostListItemB>? = null

    override fun getLayoutResID(): Int = R.layout.fragment_home_list

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        lifecycle.addObserver(mPresenter)
    }

    /**
     * Null whenever the parent fragment is not a HomeLocalFragment.
     */
    val pid: Long?
        get() = (parentFragment as? HomeLocalFragment)?.pid

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // plateType 1 gives the adapter card type 7; any other value gives 6.
        val localCardType = if (plateType == 1) 7 else 6
        val localAdapter = HomeListAdapter(context, localCardType)

        listDelegate = RecyclerDelegate<Any, PostListItemB>(
            context,
            mMultiStateView,
            PullRefreshLayoutImpl(mRefreshLayout),
            mRecyclerView,
            localAdapter
        )
        // The divider decoration is inset by 16dp on both the left and the right.
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, 1, 0.5f, false, false).apply {
            paddingLeft = context.dip2px(16f)
            paddingRight = context.dip2px(16f)
        })
        setupHomeIcon(mRecyclerView)
        // 悬浮广告距底部为屏幕高度的1/5
        floatAdLayout.run {
            (layoutParams as FrameLayout.LayoutParams).bottomMargin = resources.displayMetrics.heightPixels / 5
            // Reassigning the same params object makes the view apply the changed margin; for a
            // 2000px-tall screen the margin is 400px.
            layoutParams = layoutParams
        }

        // initList runs first so that the refresh callbacks and mPresenter.listAction are set
        // before any request goes out.
        initList()
        requestFirstPage()
    }

    override fun onViewPageVisible() {
        Log.e("kagamilog", "show")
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

    private fun requestNextPage() {
        // Next pages use the delegate's current mPage, while requestFirstPage uses defaultPage;
        // both send mPageSize and plateType.
        mPresenter.getPostList(listDelegate!!.mPage, listDelegate!!.mPageSize, plateType)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(listDelegate!!.defaultPage, listDelegate!!.mPageSize, plateType)
    }

    fun reload() {
        requestFirstPage()
    }

    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        // Does nothing before afterViewAttach has created listDelegate; the new layout is set
        // before initRefreshLayout runs on it.
        listDelegate?.run {
            setRefreshLayout(refreshLayout)
            initRefreshLayout()
        }
    }

    override fun clearRefreshLayout() {
        listDelegate?.run {
            setRefreshLayout(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: HomeScrollToTopEventB) {
        listDelegate?.run {
            // Passes true to the delegate's moveToTop.
            moveToTop(true)
        }
    }

}
