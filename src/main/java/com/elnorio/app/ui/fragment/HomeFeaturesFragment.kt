/*
 * Shows a paged, pull-to-refresh list of FeatureItemB entries whose data comes from
 * HomeFeaturesPresenter. The presenter is registered as a lifecycle observer before the view
 * attaches. After attach, a RecyclerDelegate is built around the multi-state view, refresh layout,
 * recycler view and adapter. Loading waits for the pager's lazy-load callback, which wires the
 * delegate's refresh and next-page actions to presenter requests, gives the delegate to the
 * presenter as its listAction, and asks for the first page. An event bus subscription scrolls the
 * list to the top on HomeScrollToTopEventB.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.backend.event.HomeScrollToTopEventB
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.ui.adapter.HomeFeatureAdapter
import com.elnorio.app.ui.fragment.presenter.HomeFeaturesPresenter
import com.pelvovel.repository.bean.response.FeatureItemB
import kotlinx.android.synthetic.main.fragment_home_features.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFeaturesFragment : BaseHomeListFragment<HomeFeaturesFragment, HomeFeaturesPresenter>() {
    private var listDelegate: RecyclerDelegate<Any, FeatureItemB>? = null

    companion object {
        /**
         * Sets an empty arguments bundle, so arguments is non-null for code that reads it later.
         */
        fun newInstance(): HomeFeaturesFragment {
            val args = Bundle()
            val fragment = HomeFeaturesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_features
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        val adapter = HomeFeatureAdapter(context)
        // listDelegate is null until this runs, and initList and the request methods force-unwrap
        // it, so they depend on this having run first.
        listDelegate = RecyclerDelegate<Any, FeatureItemB>(
            context,
            mMultiStateView, PullRefreshLayoutImpl(mRefreshLayout), mRecyclerView, adapter
        )
        setupHomeIcon(mRecyclerView)
    }

    override fun onViewPagerLazyLoad() {
        super.onViewPagerLazyLoad()
        // initList runs first so that the listener and the presenter's listAction are in place
        // before the first page is requested.
        initList()
        requestFirstPage()
    }

    private fun initList() {
        listDelegate!!.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {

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
        // The page number comes from the delegate's mPage, so the delegate, not this fragment,
        // tracks the paging position.
        mPresenter.getFeatureList(listDelegate!!.mPage, listDelegate!!.mPageSize)
    }

    private fun requestFirstPage() {
        // getDefaultPage restarts paging, and the same call serves both the first load and
        // pull-to-refresh.
        mPresenter.getFeatureList(listDelegate!!.getDefaultPage(), listDelegate!!.mPageSize)
    }

    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        // The null checks cover calls that arrive before afterViewAttach creates the delegate; in
        // that case the layout is neither stored nor initialised.
        if (listDelegate != null) {
            listDelegate!!.setRefreshLayout(refreshLayout)
        }
        if (listDelegate != null) {
            listDelegate!!.initRefreshLayout()
        }
    }

    override fun clearRefreshLayout() {
        if (listDelegate != null) {
            // Passing null detaches the current refresh layout from the delegate.
            listDelegate!!.setRefreshLayout(null)
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the delegate can scroll the view
     * directly; before the delegate exists, the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: HomeScrollToTopEventB) {
        listDelegate?.moveToTop(true)
    }
}
