/*
 * Drives a home feed screen of posts plus banner, recommended article, recommended user, hot topic
 * and ad modules. Once the view exists, afterViewAttach wraps the state view, pull-to-refresh
 * layout, RecyclerView and HomeListAdapter in one RecyclerDelegate. The first lazy load connects
 * the delegate's refresh and paging callbacks to the presenter and starts every request. The
 * presenter's results come back through bannerUpdate, moduleUpdate and setFloatAd. The presenter
 * must observe the lifecycle before the view attaches, and afterViewAttach must run before the
 * lazy load.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.backend.event.HomeScrollToTopEventB
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.ui.adapter.HomeListAdapter
import com.elnorio.app.ui.fragment.presenter.HomeRecommendPresenter
import com.elnorio.app.utils.AppLinkHelper
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.HomeAdB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import com.pelvovel.universalib.view.widget.MultiplyStateView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <pre>
 *     desc   : HomeRecommendFragment 首页推荐列表
 * </pre>
 */
class HomeRecommendFragment : BaseHomeListFragment<HomeRecommendFragment, HomeRecommendPresenter>() {

    companion object {
        const val TYPE_SORT_NEW = 1
        const val TYPE_SORT_HOT = 2
    }

    /**
     * 展示内容： 1.最新， 2.最热
     */
    private var sortType = TYPE_SORT_NEW

    /**
     * Stays null until afterViewAttach. Before then, the safe calls below do nothing, while
     * initList's non-null assertion would throw.
     */
    private var listDelegate: RecyclerDelegate<Any, PostListItemB>? = null

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // Added before the view attaches, so the presenter receives this fragment's lifecycle
        // events from the start.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        val adapter = HomeListAdapter(context, 6)
        adapter.showTopTag = false
        // These callbacks let one adapter row re-request only its own module, without reloading
        // the whole list.
        adapter.onReloadRecommendArticle = {
            mPresenter.getRecommendArticle()
        }
        adapter.onReloadRecommendUser = {
            mPresenter.getRecommendUser()
        }


        val multiStateView: MultiplyStateView = requireView().findViewById(R.id.mMultiStateView)
        val refreshLayoutView: PullRefreshLayout = requireView().findViewById(R.id.mRefreshLayout)
        val refreshLayout = PullRefreshLayoutImpl(refreshLayoutView)

        listDelegate = RecyclerDelegate(
            context,
            multiStateView,
            refreshLayout,
            requireView().findViewById(R.id.mRecyclerView),
            adapter
        )

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            CustomItemDecoration(context, 1, 0.5f, false, false).apply {
                paddingLeft = context.dip2px(16f)
                paddingRight = context.dip2px(16f)
            }
        )

        setupHomeIcon(requireView().findViewById(R.id.mRecyclerView))

        // The bottom margin is one fifth of the screen height, using integer division. For
        // example, 2000px gives 400px and 1999px gives 399px.
        requireView().findViewById<FrameLayout>(R.id.floatAdLayout).apply {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                //5分之一高度
                bottomMargin = resources.displayMetrics.heightPixels/5
            }
        }
    }

    override fun onViewPageVisible() {
        Log.e("kagamilog", "show")
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_list
    }

    override fun onViewPagerLazyLoad() {
        super.onViewPagerLazyLoad()
        // Runs before the first request so that the listener and the presenter's list action are
        // in place when results arrive.
        initList()
        requestFirstPage()
        mPresenter.getBanner()
        mPresenter.getRecommendArticle()
        mPresenter.getRecommendUser()
        mPresenter.getHotTopic()
        mPresenter.getAd()
        mPresenter.getFloatAd()
    }

    private fun initList() {
        // A pull-to-refresh reloads the first page (true). Reaching the list end loads the next
        // page (false).
        listDelegate!!.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })

        // Hands the delegate to the presenter so that post list results and list states flow back
        // into it.
        mPresenter.setListAction(listDelegate)
    }

    private fun requestNextPage() {
        mPresenter.getPostList(false)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(true)
    }

    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        // Swaps in an outside refresh layout and re-initialises it. clearRefreshLayout detaches it
        // by setting null.
        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()
    }

    override fun clearRefreshLayout() {
        listDelegate?.setRefreshLayout(null)
    }

    /**
     * banner update
     */
    fun bannerUpdate() {
        // Rebinds only adapter position 0, so the rest of the list is left untouched.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.notifyItemChanged(0)
    }

    /**
     * module update
     */
    fun moduleUpdate() {
        // Rebinds every row, because a module change may affect several positions.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.notifyDataSetChanged()
    }


    fun setFloatAd(ad: HomeAdB) {
        // TextUtils.isEmpty is true for null or "", so an ad without an image changes nothing
        // here.
        if (!TextUtils.isEmpty(ad.img)) {
            requireView().findViewById<FrameLayout>(R.id.floatAdLayout).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.floatAdImage).loadUrl(ad.img)
            requireView().findViewById<ImageView>(R.id.floatAdClose).setOnClickListener {
                // Close only hides the layout. A later setFloatAd call shows it again and re-binds
                // both listeners.
                requireView().findViewById<FrameLayout>(R.id.floatAdLayout).visibility = View.GONE
            }
            requireView().findViewById<ImageView>(R.id.floatAdImage).setOnClickListener {
                // Tapping the image passes the ad's extra field to AppLinkHelper.
                AppLinkHelper.instance.receiveAppLink(context, ad.extra)
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, so the list can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: HomeScrollToTopEventB) {
        listDelegate?.moveToTop(true)
    }

}
