/*
 * Shows a list of recruitment positions (MyPubPositionB items) for the user whose uid is passed in
 * as a fragment argument. The presenter is registered as a lifecycle observer before the view
 * attaches. In onViewCreated, a RecyclerDelegate is built over the multi-state view, refresh
 * layout and recycler view and handed to the presenter as listAction, and then page 1 is
 * requested. A header refresh requests page 1 again. setCount passes a count up to the hosting
 * CompanyIndexActivity.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.activity.CompanyIndexActivity
import com.elnorio.app.ui.adapter.recruitment.IndexRecruitmentInfoAdapter
import com.elnorio.app.ui.fragment.presenter.IndexRecruitmentInfoPresenter
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import kotlinx.android.synthetic.main.fragment_home_list.*
import splitties.fragmentargs.arg

class IndexRecruitmentInfoFragment : MVPBaseFragment<IndexRecruitmentInfoFragment, IndexRecruitmentInfoPresenter>() {

    /**
     * Assigned only in initList, so reading it before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, MyPubPositionB>

    /**
     * Taken from the fragment arguments, so it must be set before the view is created: both
     * initList and requestFistPage read it.
     */
    var uid: String by arg()

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Done before the view attaches, so the presenter observes this fragment's lifecycle from
        // the start.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
        requestFistPage()
    }

    private fun initList() {
        // the logged-in user's own page uses adapter type 2
        val adapter = when (uid) {
            // Compares the logged-in user's id as a string; with no logged-in user this branch
            // value is null, which never equals the non-null uid, so else is used.
            UserCenter.getUserInfo()?.uid?.toString() -> {
                IndexRecruitmentInfoAdapter(context, 2)
            }
            else -> {
                IndexRecruitmentInfoAdapter(context)
            }
        }

        // The adapter is cast unchecked to the generic footer adapter type the delegate requires.
        listDelegate = RecyclerDelegate<Any, MyPubPositionB>(
                context,
                mMultiStateView,
                PullRefreshLayoutImpl(mRefreshLayout),
                mRecyclerView,
                adapter as BaseRecyclerWithFooterAdapter<Any, MyPubPositionB>
        )
        // Set before the first getData call, so the presenter already holds the delegate when data
        // is requested.
        mPresenter.listAction = listDelegate
        /**
         * 监听HeaderRefresh、LoadNextPage事件处理，分别加载首页数据和下一页数据
         */
        listDelegate.onRecyclerDelegateActionListener = object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        }
    }

    private fun requestFistPage() {
        // The page number is the literal 1, not the delegate's defaultPage.
        mPresenter.getData(uid, 1)
    }

    private fun requestNextPage() {

    }

    override fun onViewPagerLazyLoad() {
    }

    override fun getLayoutResID(): Int = R.layout.fragment_home_list

    /**
     * requireActivity throws if the fragment is detached; if the host is not a
     * CompanyIndexActivity, the as? cast yields null and the count is dropped.
     */
    fun setCount(count: Int) {
        (requireActivity() as? CompanyIndexActivity)?.setRecruitmentCount(count)
    }
}
