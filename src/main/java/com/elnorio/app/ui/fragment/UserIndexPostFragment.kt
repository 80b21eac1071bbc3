/*
 * Shows one user's posts in a paged, pull-to-refresh list. newInstance stores the uid in the
 * arguments. beforeViewAttach reads it and registers the presenter as a lifecycle observer.
 * onViewPagerLazyLoad then builds the RecyclerDelegate, gives it to the presenter as listAction
 * and requests the first page. The delegate's refresh and load-more callbacks route to getPostList
 * with defaultPage or mPage.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.fragment.presenter.UserIndexPostPresenter
import com.pelvovel.repository.bean.base.PostListItemB

class UserIndexPostFragment : MVPBaseFragment<UserIndexPostFragment, UserIndexPostPresenter>() {

    /**
     * Stays -1 when the argument is missing and is passed to getPostList as is.
     */
    private var uid = -1
    private lateinit var listDelegate: RecyclerDelegate<Any, PostListItemB>

    companion object {
        fun newInstance(uid: Int): UserIndexPostFragment {
            val f = UserIndexPostFragment()
            val b = Bundle()
            b.putInt("uid", uid)
            f.arguments = b
            return f
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Throws if no arguments Bundle was set.
        uid = arguments!!.getInt("uid", -1)
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

    }

    /**
     * initList must come first because requestFistPage reads the lateinit listDelegate.
     */
    override fun onViewPagerLazyLoad() {
        initList()
        requestFistPage()
    }

    private fun initList() {
        var postListAdapter = PostListAdapter(context)
        // mPageSize is not overridden here, so requests use the page size the delegate starts
        // with.
        listDelegate = RecyclerDelegate(context,
                requireView().findViewById(R.id.mMultiStateView),
                PullRefreshLayoutImpl(requireView().findViewById(R.id.mRefreshLayout)),
                requireView().findViewById(R.id.mRecyclerView),
                postListAdapter
        )

        mPresenter.listAction = listDelegate

        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_user_index_post
    }

    private fun requestFistPage() {
        mPresenter.getPostList(listDelegate.defaultPage, listDelegate.mPageSize, uid)
    }

    private fun requestNextPage() {
        // mPage is read at the moment the delegate asks for more, so the page number comes from
        // the delegate's own counter.
        mPresenter.getPostList(listDelegate.mPage, listDelegate.mPageSize, uid)
    }
}
