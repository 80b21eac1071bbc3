/*
 * Shows one plate's header image and name above a paged, pull-to-refresh post list that the user
 * can sort two ways. afterViewAttach builds the collapsing toolbar, the sort buttons and the list,
 * then fetches the plate detail. When that fetch succeeds, the header is filled in and the "hot"
 * sort view is clicked from code, which sets sortType and loads the first page. Refresh and
 * load-more callbacks from RecyclerDelegate call requestFirstPage or requestNextPage, and both
 * send pid, plateType and sortType to the presenter. The presenter reports back through
 * listAction, which is the same delegate.
 */
package com.elnorio.app.ui.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.NewsPlatePresenter
import com.elnorio.app.ui.adapter.PostListAdapter
import com.google.android.material.appbar.AppBarLayout
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PlateDetailB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.ToolBarManager

class NewsPlateActivity : MVPBaseActivity<NewsPlateActivity, NewsPlatePresenter>() {

    private lateinit var listDelegate: RecyclerDelegate<Any, PostListItemB>

    /**
     * pid and plateType come from the intent extras and default to 0. Both are sent with the
     * detail request and with every list request.
     */
    private var pid = 0
    private var plateType = 0
    /**
     * Any request made before a sort view is clicked carries 1. The first click normally comes
     * from getPlateDetail's success handler, which selects the second pair's value.
     */
    private var sortType = 1
    /**
     * Stays null until the detail request succeeds, so a collapse before then shows an empty
     * title.
     */
    var plateDetail: PlateDetailB? = null

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        pid = intent.getIntExtra("pid", 0)
        plateType = intent.getIntExtra("plateType", 0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initSortView()
        initList()
        // This runs last because its success handler clicks a sort view whose listener
        // initSortView installs, and that listener's request reads the lateinit listDelegate that
        // initList sets.
        getPlateDetail()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_news_plate
    }

    private fun initToolBar() {
        StatusBarCenter.transparent(this)
        val toolBarManager = ToolBarManager
                .with(getCurrentActivity(), getContentView())
                .setTitle("")
                .setBackground(R.color.colorTransparent)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_white)
        val mAppBarLayout: AppBarLayout = findViewById(R.id.app_bar_layout)
        // Switch toolbar appearance when the app bar is fully collapsed or expanded again
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            val STATE_EXPANDED = 1
            val STATE_COLLAPSED = 2
            var currentState = STATE_EXPANDED

            // verticalOffset is 0 when fully expanded and -totalScrollRange when fully collapsed.
            // The state flag makes the toolbar change only on a transition, not on every scroll
            // frame. With a range of 300, an offset of -300 collapses it, and any later offset
            // such as -299 expands it again.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val totalScrollRange = appBarLayout.totalScrollRange
                if (currentState == STATE_EXPANDED) {
                    if (verticalOffset == -totalScrollRange) {
                        // The name is read at the moment of collapse, so a detail that arrives
                        // later shows up on the next collapse.
                        toolBarManager.setTitle(plateDetail?.name ?: "")
                        toolBarManager.setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                        toolBarManager.setRightMenuIconRes(R.drawable.ic_discover_search)
                        currentState = STATE_COLLAPSED
                        StatusBarCenter.setColor(this@NewsPlateActivity, R.color.white)
                    }
                } else {
                    if (verticalOffset != -totalScrollRange) {
                        toolBarManager.setTitle("")
                        toolBarManager.setNavigationIcon(R.drawable.toolbar_arrow_back_white)
                        toolBarManager.setRightMenuIconRes(R.drawable.ic_search_white)
                        currentState = STATE_EXPANDED
                        StatusBarCenter.transparent(this@NewsPlateActivity)
                    }
                }
            }
        })
    }

    private fun initList() {
        val context = this@NewsPlateActivity
        val mAdapter = PostListAdapter(context, 7)
        mAdapter.showTopTag = false
        listDelegate = RecyclerDelegate(
                context,
                findViewById(R.id.mMultiStateView),
                PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout)),
                findViewById(R.id.mRecyclerView),
                mAdapter)
        // The presenter writes its results into this delegate. Every request comes later, from a
        // listener or a sort click, so this is set before any of them.
        mPresenter.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun initSortView() {
        val mSortViews = arrayListOf(
                Pair(findViewById<TextView>(R.id.tv_sort_new), 2),
                Pair(findViewById<TextView>(R.id.tv_sort_hot), 4)
        )
        for (pair in mSortViews) {
            pair.first.setOnClickListener {
                // Every sort view goes back to the unselected style before the clicked one is
                // highlighted. Clicking the already-selected view still reloads the list.
                for (pair in mSortViews) {
                    pair.first.background = null
                    pair.first.setTextColor(-0x5b5652)
                }
                pair.first.setTextColor(-0xcccccd)
                // Each click builds a new rounded background, converting 13dp to pixels for the
                // corner radius.
                pair.first.background = GradientDrawable().apply {
                    setColor(-0xc0c0d)
                    cornerRadius = this@NewsPlateActivity.dip2px(13F).toFloat()
                }
                sortType = pair.second
                // Changing the sort restarts from the delegate's first page, not from the current
                // page.
                requestFirstPage()
            }
        }
    }

    private fun getPlateDetail() {
        RepositoryFactory.remote().post()
                .getPlateDetail(pid, plateType)
                .subscribe(object : OnRequestObserver<PlateDetailB>() {
                    override fun onSucceed(result: PlateDetailB?): Boolean {
                        setPlateDetailData(result!!)
                        // This runs the sort click listener, which highlights the view and
                        // triggers the first list load. Without a successful detail response, no
                        // list is loaded unless the user pulls to refresh.
                        findViewById<TextView>(R.id.tv_sort_hot).performClick()
                        return true
                    }
                })
    }

    private fun setPlateDetailData(result: PlateDetailB) {
        plateDetail = result
        findViewById<TextView>(R.id.tv_name).text = result.name
        findViewById<ImageView>(R.id.view_bg).loadUrl(result.url)
    }

    private fun requestNextPage() {
        // Load-more uses the delegate's current mPage, while requestFirstPage uses defaultPage.
        // Both pass null as the fourth argument.
        mPresenter.getPostList(listDelegate.mPage, listDelegate.mPageSize, pid, null, plateType, sortType)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(listDelegate.defaultPage, listDelegate.mPageSize, pid, null, plateType, sortType)
    }
}
