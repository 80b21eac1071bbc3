/*
 * Shows the signed-in user's resume application log as a paged, pull-to-refresh list.
 * onViewCreated builds a RecyclerDelegate over the layout's state view, refresh layout, recycler
 * and an ApplyLogAdapter, then hands it to the presenter as listAction so fetched pages flow back
 * into it. Refresh and load-more callbacks, and every onStart, call the presenter's getData with
 * the user id and the delegate's paging values.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.recruitment.ApplyLogAdapter
import com.elnorio.app.ui.fragment.presenter.ApplyLogPresenter
import com.pelvovel.repository.bean.response.recruitment.ResumeApplyLogB
import com.pelvovel.repository.core.RepositoryFactory

class ApplyLogFragment : MVPBaseFragment<ApplyLogFragment, ApplyLogPresenter>() {
    /**
     * Assigned in initList, so reading it before onViewCreated throws.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, ResumeApplyLogB>
    /**
     * Resolved when the fragment is constructed; the !! requires a logged-in user with an id at
     * that moment.
     */
    val uid: String = RepositoryFactory.local().accountRepository().getUser()?.id!!
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mPresenter)
    }

    override fun getLayoutResID(): Int = R.layout.fragment_home_list

    override fun afterViewAttach(savedInstanceState: Bundle?) {
    }

    override fun onViewPagerLazyLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onViewCreated, so listDelegate is already set, and each restart reloads
        // from the first page.
        requestFistPage()
    }


    private fun initList() {
        val adapter =
            ApplyLogAdapter(context)

        listDelegate = RecyclerDelegate(
            context,
            requireView().findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(requireView().findViewById(R.id.mRefreshLayout)),
            requireView().findViewById(R.id.mRecyclerView),
            adapter
        )

        // Gives the presenter the delegate so results and load states can be pushed into the list.
        mPresenter.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun requestFistPage() {
        // Starts from the delegate's defaultPage, while requestNextPage uses its mPage.
        mPresenter.getData(uid, listDelegate.defaultPage, listDelegate.mPageSize)
    }

    private fun requestNextPage() {
        mPresenter.getData(uid, listDelegate.mPage, listDelegate.mPageSize)
    }
}
