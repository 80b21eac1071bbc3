/*
 * Shows a paged post list for one board, configured entirely by fragment arguments.
 * beforeViewAttach copies pid, type, sortType and uiType into fields. The list itself is built
 * only on the ViewPager lazy load, which picks an adapter, wires pull-to-refresh and load-more,
 * and gives the presenter the delegate and leadIntro. Every request sends all four values along
 * with the page number and page size, so the presenter can build the query for this board.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.adapter.TopicDetailAdapter
import com.elnorio.app.ui.fragment.presenter.HomePlatePresenter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.universalib.view.widget.MultiplyStateView

/**
 * 首页板块 投资 资讯 新帖
 * @QueryParam pid 板块父级ID
 * @QueryParam sortType 排序类型 1：new 2：hot
 * @QueryParam type 1:资讯 2:投资 3:新帖 4:话题
 */
class HomePlateFragment : MVPBaseFragment<HomePlateFragment, HomePlatePresenter>() {

    /**
     * The TYPE_PLATE_* values are meant for the type argument and the TYPE_SORT_* values for
     * sortType.
     */
    companion object {
        const val TYPE_PLATE_NEWS = 1
        const val TYPE_PLATE_BUSINESS = 2
        const val TYPE_PLATE_POST = 3
        const val TYPE_PLATE_TOPIC = 4

        const val TYPE_SORT_NEW = 1
        const val TYPE_SORT_HOT = 2

        /**
         * uiType defaults to 0 and leadIntro to null. leadIntro is not copied into a field;
         * initList reads it straight from the arguments.
         */
        fun newInstance(
            pid: Int,
            type: Int,
            sortType: Int,
            uiType: Int = 0,
            leadIntro: String? = null
        ): HomePlateFragment {
            return HomePlateFragment().apply {
                arguments = Bundle().apply {
                    putInt("pid", pid)
                    putInt("type", type)
                    putInt("sortType", sortType)
                    putInt("uiType", uiType)
                    putString("leadIntro",leadIntro)
                }
            }
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_plate
    }


    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A key that was never put reads back as 0, the same as the field defaults.
        pid = requireArguments().getInt("pid")
        type = requireArguments().getInt("type")
        sortType = requireArguments().getInt("sortType")
        uiType = requireArguments().getInt("uiType")

        lifecycle.addObserver(mPresenter)
    }

    /**
     * Left empty because the list setup is deferred to onViewPagerLazyLoad.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {

    }

    /**
     * initList must come first, because requestFirstPage reads the lateinit listDelegate and would
     * throw before it is assigned.
     */
    override fun onViewPagerLazyLoad() {
        initList()
        requestFirstPage()
    }

    private var pid = 0
    private var type = 0
    private var sortType = 0
    private var uiType = 0

    private lateinit var listDelegate: RecyclerDelegate<*, PostListItemB>
    private fun initList() {
        // uiType 4 selects TopicDetailAdapter, whose callback reloads the first page. Otherwise
        // PostListAdapter gets 7 for news or business and 6 for anything else. For example, type 3
        // with uiType 0 gives PostListAdapter(context, 6).
        val adapter: BaseRecyclerWithFooterAdapter<*, PostListItemB> =
            if (uiType == 4) {
                TopicDetailAdapter(context) { requestFirstPage() }
            } else {
                PostListAdapter(context, when (type) {
                    TYPE_PLATE_NEWS,TYPE_PLATE_BUSINESS -> 7
                    else -> 6
                })
            }
        // Unlike the hot list, this delegate gets its own refresh control from this fragment's
        // layout.
        listDelegate = RecyclerDelegate(
                context, requireView().findViewById<MultiplyStateView>(R.id.mMultiStateView), PullRefreshLayoutImpl(requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout)), requireView().findViewById<RecyclerView>(R.id.mRecyclerView),adapter
        )

        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
        // getString returns null when leadIntro was not given, and the presenter receives that
        // null as is.
        mPresenter.leadIntro = requireArguments().getString("leadIntro")
        mPresenter.listAction = listDelegate

    }

    private fun requestNextPage() {
        mPresenter.getPostList(
                listDelegate.getMPage(),
                listDelegate.getMPageSize(),
                pid,
                type,
                sortType,
                uiType
        )
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(
                listDelegate.getDefaultPage(),
                listDelegate.getMPageSize(),
                pid,
                type,
                sortType,
                uiType
        )
    }

    /**
     * Can be called from outside, but only after the lazy load has run initList; before that,
     * listDelegate is uninitialized.
     */
    fun refreshList() {
        requestFirstPage()
    }
}
