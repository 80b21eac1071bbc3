/*
 * Shows received resumes for the current account as a paged, pull-to-refresh list, using the home
 * list layout. The RecyclerDelegate is built in onViewCreated and given to the presenter as
 * listAction, so results flow back into the list. onStart then requests the first page, so the
 * list reloads each time the fragment starts. Every request sends the account id, the type
 * argument, a page and the delegate's page size to getPage.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.recruitment.ReceiveResumeAdapter
import com.elnorio.app.ui.fragment.presenter.ReceiveResumePresenter
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.repository.core.RepositoryFactory
import kotlinx.android.synthetic.main.fragment_home_list.*
import splitties.fragmentargs.arg

class ReceiveResumeFragment : MVPBaseFragment<ReceiveResumeFragment, ReceiveResumePresenter>() {

    private lateinit var listDelegate: RecyclerDelegate<Any, EmployeeB>
    /**
     * Read once at construction. If the repository has no user, or the user has no id, the
     * non-null assertion throws, so the fragment cannot be created without one.
     */
    val uid: String = RepositoryFactory.local().accountRepository().user?.id!!

    /**
     * Kept in the fragment's arguments by the splitties delegate. It must be set before onStart
     * sends the first request.
     */
    var type: String by arg()

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_list
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onStart, so listDelegate is initialized by the time requestFistPage reads
        // it.
        initList()
    }

    override fun onStart() {
        super.onStart()
        requestFistPage()
    }

    private fun initList() {
        //初始化列表
        val adapter = ReceiveResumeAdapter(context)
        val pullRefreshLayout = mRefreshLayout
        val refreshLayout = PullRefreshLayoutImpl(pullRefreshLayout)

        listDelegate = RecyclerDelegate(context,
            mMultiStateView,
            refreshLayout,
            mRecyclerView,
            adapter)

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
        val defaultPage = listDelegate.defaultPage
        mPresenter.getPage(uid, type, defaultPage, listDelegate.mPageSize)
    }

    private fun requestNextPage() {
        val page = listDelegate.mPage
        mPresenter.getPage(uid, type, page, listDelegate.mPageSize)
    }

    override fun onViewPagerLazyLoad() {

    }
}
