/*
 * Shows a paged list of posts for one local area, plus that area's plates in the list header, for
 * a CurrentLocalB passed in as a serialized argument. beforeViewAttach restores the area into
 * localData, afterViewAttach builds the RecyclerDelegate and hands it to the presenter as
 * listAction, and onViewPagerLazyLoad asks the presenter for the plates and the first page. Both
 * requests key on localData.pid and read listDelegate, so initList must already have run.
 */
package com.elnorio.app.ui.fragment

import android.app.Activity
import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.viewholder.DiscoverLocalAdapter
import com.elnorio.app.ui.fragment.presenter.DiscoverLocalPresenter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.CurrentLocalB
import com.pelvovel.repository.bean.response.PlateItemB
import kotlinx.android.synthetic.main.fragment_discover_local.*

class DiscoverLocalFragment : MVPBaseFragment<DiscoverLocalFragment, DiscoverLocalPresenter>() {

    private lateinit var adapter: DiscoverLocalAdapter
    private lateinit var listDelegate: RecyclerDelegate<Any, PostListItemB>
    private lateinit var localData: CurrentLocalB

    override fun getLayoutResID(): Int {
        return R.layout.fragment_discover_local
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        val bundle = requireArguments()
        // The key must match the one written by newInstance and setNewLocal; the non-null cast
        // throws if the argument is missing.
        localData = bundle.getSerializable("currentLocal") as CurrentLocalB
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initList()
    }

    override fun onViewPagerLazyLoad() {
        super.onViewPagerLazyLoad()
        mPresenter.getLocalPlates(localData.pid)
        requestFirstPage()
    }

    fun onPublishClicked() {
        UIHelper.gotoPublishArticleActivity(context as Activity, 1)
    }

    private fun initList() {
        adapter = DiscoverLocalAdapter(context)
        adapter.showTopTag = false
        listDelegate = RecyclerDelegate(
            context,
            mMultiStateView,
            PullRefreshLayoutImpl(mRefreshLayout),
            mRecyclerView,
            adapter
        )
        // The presenter pushes loaded pages and load states into the list through this delegate.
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
        // mPage is the page counter the delegate advances, so paging continues from where the last
        // load stopped.
        mPresenter.getPostList(listDelegate.mPage, listDelegate.mPageSize, localData.pid)
    }

    private fun requestFirstPage() {
        // A refresh restarts from defaultPage instead of the current page.
        mPresenter.getPostList(listDelegate.defaultPage, listDelegate.mPageSize, localData.pid)
    }

    fun setLocalPlates(plates: ArrayList<PlateItemB>) {
        // Every header update is skipped when the adapter has no header view yet; the plate list
        // is replaced rather than appended to.
        adapter.headerView?.currentLocal?.value = localData
        adapter.headerView?.plateList?.clear()
        adapter.headerView?.plateList?.addAll(plates)
    }

    fun setNewLocal(newLocal: CurrentLocalB) {
        val bundle = Bundle()
        bundle.putSerializable("currentLocal", newLocal)
        // Replacing the arguments means a recreated fragment reads the new area in
        // beforeViewAttach rather than the original one.
        arguments = bundle
        this.localData = newLocal
        adapter.headerView?.currentLocal?.value = this.localData
        mPresenter.getLocalPlates(localData.pid)
        requestFirstPage()
    }

    companion object {
        /**
         * Stores the area under the same key that beforeViewAttach reads back.
         */
        fun newInstance(currentLocal: CurrentLocalB): DiscoverLocalFragment {
            val fragment = DiscoverLocalFragment()
            val bundle = Bundle()
            bundle.putSerializable("currentLocal", currentLocal)
            fragment.arguments = bundle
            return fragment
        }
    }

}
