/*
 * Shows a paged list of posts and hands each page request to HomeNewsHotPresenter. The presenter
 * observes this fragment's lifecycle and receives the RecyclerDelegate as listAction. The delegate
 * is created without a refresh control. A refresh control is attached later, either as the wrapper
 * the parent injects into refreshLayout or as one passed to setupRefreshLayout. Pull-to-refresh
 * requests the default page, and reaching the end requests the delegate's current page. A
 * HomeScrollToTopEventB delivered on the main thread scrolls the list back to the top.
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
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.fragment.presenter.HomeNewsHotPresenter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import com.pelvovel.universalib.view.widget.MultiplyStateView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeNewsHotFragment :
    BaseHomeListFragment<HomeNewsHotFragment, HomeNewsHotPresenter>() {

    /**
     * Must be assigned before initRefreshLayout runs, otherwise reading it throws;
     * HomeNewsFragment sets it right after constructing this fragment.
     */
    lateinit var refreshLayout: PullRefreshLayoutImpl

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_list
    }

    protected override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // Registered before the view exists, so the presenter is already observing when the first
        // page is requested.
        lifecycle.addObserver(mPresenter)
    }

    /**
     * Stays null until afterViewAttach. Calls through ?. are then silent no-ops, while initList
     * and the request methods use !! and would throw.
     */
    private var listDelegate: RecyclerDelegate<Any, PostListItemB>? = null

    protected override fun afterViewAttach(savedInstanceState: Bundle?) {
        val multiStateView = requireView().findViewById<MultiplyStateView>(R.id.mMultiStateView)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)

        // A null refresh layout is passed here because the pull-to-refresh control belongs to the
        // parent and is bound later by initRefreshLayout or setupRefreshLayout.
        listDelegate =
            RecyclerDelegate(
                context,
                multiStateView, null, recyclerView, PostListAdapter(context,7)
            )
        // Adds a 0.5f divider inset by 16dp on each side, converted to pixels with dip2px.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(CustomItemDecoration(context, RecyclerView.VERTICAL, 0.5f, false, false).apply {
            setPaddingLeft(dip2px(context, 16f))
            setPaddingRight(dip2px(context, 16f))
        })
        setupHomeIcon(requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        // initList runs before the first request, so the presenter already holds the delegate as
        // listAction when page data comes back.
        initList()
        requestFirstPage()
    }
    override fun onShow() {
        initRefreshLayout()
    }
    private fun initList() {
        // A header pull restarts from getDefaultPage, while a load-more uses whatever page number
        // the delegate currently reports.
        listDelegate!!.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener{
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
        mPresenter.getPostList(
            listDelegate!!.getMPage(),
            listDelegate!!.getMPageSize()
        )
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(
            listDelegate!!.getDefaultPage(),
            listDelegate!!.getMPageSize()
        )
    }

    /**
     * 重新加载页面
     */
    fun reload() {
        requestFirstPage()
    }

    /**
     * Accepts any RefreshLayout. initRefreshLayout below always binds the injected
     * PullRefreshLayoutImpl instead.
     */
    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()

    }

    /**
     * Detaching sets the control to null, so a shared control stops acting on this list until it
     * is bound again.
     */
    override fun clearRefreshLayout() {
        listDelegate?.setRefreshLayout(null)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: HomeScrollToTopEventB) {
        listDelegate?.moveToTop(true)
    }
    fun initRefreshLayout(){

        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()
    }


}
