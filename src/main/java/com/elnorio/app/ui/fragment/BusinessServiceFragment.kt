/*
 * Shows a paged list of posts filtered by the pid passed to newInstance. The delegate is built at
 * view attach with no refresh layout of its own; paging callbacks and the first request wait until
 * onViewPagerLazyLoad. At that point the fragment offers itself to a BusinessServiceActivity host
 * or a HomeBusinessServiceFrgment parent, which can then attach its shared refresh layout through
 * setupRefreshLayout. That is why afterViewAttach must run before lazy load or any host call,
 * since those use listDelegate!!.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.activity.BusinessServiceActivity
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.fragment.presenter.BusinessServicePresenter
import com.pelvovel.repository.bean.base.PostListItemB

class BusinessServiceFragment :
    MVPBaseFragment<BusinessServiceFragment, BusinessServicePresenter>() {

    private var listDelegate: RecyclerDelegate<Any, PostListItemB>? = null
    private  var pid =0
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Needs arguments to be set, as newInstance does; a missing "pid" key gives 0.
        pid = arguments!!.getInt("pid", 0)
        lifecycle.addObserver(mPresenter)
    }

    override fun getLayoutResID(): Int = R.layout.fragment_business_service

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        val mainAdapter = PostListAdapter(context, type = 7)
        listDelegate = RecyclerDelegate(
            context,
            requireView().findViewById(R.id.mMultiStateView),
            null,
            requireView().findViewById<View>(R.id.mRecyclerView) as RecyclerView,
            mainAdapter
        )
    }

    override fun onViewPagerLazyLoad() {
        // Both checks can match; each host may attach its refresh layout to this fragment.
        val activity = context
        if (activity is BusinessServiceActivity) {
            activity.setupRefreshLayout(this@BusinessServiceFragment)
        }
        if (parentFragment is HomeBusinessServiceFrgment) {
            (parentFragment as HomeBusinessServiceFrgment).setupRefreshLayout(this@BusinessServiceFragment)
        }
        // Paging callbacks are wired only now, so nothing loads before the page is first shown.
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

        mPresenter.listAction = listDelegate!!
    }


    private fun requestNextPage() {
        // Every request carries pid, so pages stay filtered to the same id.
        mPresenter.getPostList(listDelegate!!.mPage, listDelegate!!.mPageSize,pid)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(listDelegate!!.defaultPage, listDelegate!!.mPageSize,pid)
    }


    /**
     * Lets the host reload from the first page, for example after its own refresh.
     */
    fun refreshList() {
        requestFirstPage()
    }

    fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        listDelegate!!.setRefreshLayout(refreshLayout)
        listDelegate!!.initRefreshLayout()
    }

    fun clearRefreshLayout() {
        listDelegate?.setRefreshLayout(null)
    }

    companion object {

        /**
         * Stores pid under the "pid" key that beforeViewAttach reads back.
         */
        fun newInstance(pid:Int): BusinessServiceFragment {
            val fragment = BusinessServiceFragment()
            val bundle = Bundle()
            bundle.putInt("pid",pid)
            fragment.arguments  = bundle
            return fragment
        }
    }
}
