/*
 * Shows one paged list of posts for the sort type it was created with, and hands all loading to
 * HomeListPresenter. newInstance stores the sort type and hot topic as arguments, beforeViewAttach
 * and afterViewAttach read them, and afterViewAttach also builds the RecyclerDelegate that wraps
 * the refresh layout, state view and adapter. Nothing is requested until onViewPagerLazyLoad runs.
 * Pull-to-refresh and load-more from the delegate then call back into this fragment, which
 * forwards page numbers to the presenter. The presenter draws its results through the same
 * delegate.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.ui.adapter.HomeListAdapter
import com.elnorio.app.ui.fragment.presenter.HomeListPresenter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.bean.HotTopicB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_home_list.*

class HomeListFragment : BaseHomeListFragment<HomeListFragment, HomeListPresenter>() {
    private var sortType = 0
    private var listDelegate: RecyclerDelegate<Any, PostListItemB>? = null
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Throws if the fragment was not created with arguments, as newInstance does.
        sortType = arguments!!.getInt("sortType", 0)
        // Registering the presenter lets its ON_DESTROY handler dispose of any request still
        // running.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        val homeListAdapter = HomeListAdapter(context)
        listDelegate = RecyclerDelegate(context,
            mMultiStateView,
            PullRefreshLayoutImpl(mRefreshLayout),
            mRecyclerView,
            homeListAdapter)
        //设置分割线
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, RecyclerView.VERTICAL,
            0.5f, false, false).apply {
            setPaddingLeft(dip2px(context, 16f))
            setPaddingRight(dip2px(context, 16f))
        })
        // The cast throws if no "hotTopic" argument is present. The presenter needs this value to
        // insert the hot topic into the first page.
        mPresenter.hotTopicB = arguments!!.getSerializable("hotTopic") as HotTopicB
    }

    override fun onViewPagerLazyLoad() {
        super.onViewPagerLazyLoad()
        // initList must run before the first request. Until listAction is set, the presenter's
        // null-safe calls skip every view update.
        initList()
        // 首次请求
        requestFirstPage()
    }

    private fun initList() {
        listDelegate!!.setOnRecyclerDelegateActionListener(
            object : RecyclerDelegate.OnRecyclerDelegateActionListener {

                override fun beginHeaderRefreshing() {
                    requestFirstPage()
                }

                override fun beginLoadNextPage() {
                    requestNextPage()
                }
            }
        )
        // The delegate acts as the presenter's UniversalListAction, so results, footers and
        // animations reach the list through it.
        mPresenter.listAction = listDelegate
    }

    private fun requestNextPage() {
        mPresenter.getPostList(listDelegate!!.mPage, listDelegate!!.mPageSize, sortType)
    }

    private fun requestFirstPage() {
        // The presenter treats only index 1 as the first page, so its paging reset and hot-topic
        // insertion depend on defaultPage being 1.
        mPresenter.getPostList(listDelegate!!.defaultPage, listDelegate!!.mPageSize, sortType)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_list
    }

    /**
     * 设置刷新控件
     */
    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        // Null-safe because this can run before afterViewAttach has created the delegate. In that
        // case the call is skipped.
        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()
    }

    override fun clearRefreshLayout() {
        listDelegate?.setRefreshLayout(null)
    }

    companion object {
        const val TYPE_SORT_NEW = 1
        const val TYPE_SORT_HOT = 2
        /**
         * sortType is passed unchanged to the post-list request, and TYPE_SORT_NEW and
         * TYPE_SORT_HOT are the named values for it.
         */
        fun newInstance(sortType: Int, hotTopic: HotTopicB): HomeListFragment {
            val instance = HomeListFragment()
            val bundle = Bundle()
            bundle.putInt("sortType", sortType)
            bundle.putSerializable("hotTopic", hotTopic)
            instance.arguments = bundle
            return instance
        }
    }
}
