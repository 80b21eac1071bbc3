/*
 * Shows the posts of one feature under a collapsible header with a blurred picture, a title and an
 * intro. The feature arrives as a serialized FeatureItemB in the "featureData" extra, and
 * beforeViewAttach must read it first because every later step uses featureData. afterViewAttach
 * then sets up the toolbar, the header views and a RecyclerDelegate that is shared with
 * FeatureDetailPresenter through listAction, and asks for the first page. Pull-to-refresh and
 * load-more from the delegate come back as page requests, which pass the delegate's page, its page
 * size and the feature's sid to the presenter.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.FeatureDetailPresenter
import com.elnorio.app.ui.adapter.PostListAdapter
import com.google.android.material.appbar.AppBarLayout
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.FeatureItemB
import com.pelvovel.universalib.ktx.loadUrlWithBlur
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.MultiplyStateView

class FeatureDetailActivity : MVPBaseActivity<FeatureDetailActivity, FeatureDetailPresenter>() {

    //列表代理
    private lateinit var listDelegate : RecyclerDelegate<Any, PostListItemB>

    //传入的数据
    lateinit var featureData: FeatureItemB

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // The cast throws if the extra is missing or has another type, so this screen cannot open
        // without a FeatureItemB.
        featureData = intent.getSerializableExtra("featureData") as FeatureItemB
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
        initList()
        // This runs after initList because requestFistPage reads the lateinit listDelegate, which
        // would throw if it were read before being assigned.
        requestFistPage()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_feature_detail
    }

    private fun initView() {
        findViewById<ImageView>(R.id.view_bg).loadUrlWithBlur(featureData.picPath)
        findViewById<TextView>(R.id.tv_title).text = featureData.title
        findViewById<TextView>(R.id.tv_intro).text = featureData.intro
    }

    private fun initToolBar() {
        findViewById<TextView>(R.id.tv_title).text = featureData.title
        findViewById<TextView>(R.id.tv_intro).text = featureData.intro
        //初始化沉浸式状态栏
        StatusBarCenter.transparent(this)
        //初始化 Toolbar
        val manager = ToolBarManager.with(getCurrentActivity(), getContentView())
            .setTitle("")
            .setBackground(R.color.colorTransparent)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_white)

        // Switches the toolbar between two looks as the app bar collapses. While any part of the
        // header shows, the toolbar is transparent, has no title and uses a white arrow. Once the
        // bar is fully collapsed, it shows the title with a black arrow and a white status bar.
        findViewById<AppBarLayout>(R.id.app_bar_layout)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

                val STATE_EXPANDED = 1
                val STATE_COLLAPSED = 2

                // Starts as expanded to match the toolbar set up above. The toolbar and status bar
                // are changed only when the state flips, not on every offset callback.
                var currentState = STATE_EXPANDED

                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // 获取折叠滑动的范围（0 ... -t）
                    val t = appBarLayout.totalScrollRange
                    // Example: with totalScrollRange 300, offsets run from 0 down to -300. Only
                    // -300 counts as collapsed, so an offset of -299 brings back the expanded
                    // look.
                    if (currentState == STATE_EXPANDED) {
                        // 偏移到 -t 表示已完全折叠
                        if (verticalOffset == -t) {
                            manager.setTitle(featureData.title)
                            manager.setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                            currentState = STATE_COLLAPSED
                            StatusBarCenter.setColor(this@FeatureDetailActivity, R.color.white)
                        }
                    } else {
                        if (verticalOffset != -t) {
                            manager.setTitle("")
                            manager.setNavigationIcon(R.drawable.toolbar_arrow_back_white)
                            currentState = STATE_EXPANDED
                            StatusBarCenter.transparent(this@FeatureDetailActivity)
                        }
                    }
                }
            })
    }

    /**
     * 初始化帖子列表
     */
    private fun initList() {
        // The delegate built below owns this adapter, the multi-state view and the refresh layout.
        // The presenter receives it as listAction so it can deliver results into the list.
        val mAdapter = PostListAdapter(this, 7)
        val mMultiStateView: MultiplyStateView = findViewById(R.id.mMultiStateView)
        val pullRefreshLayout: PullRefreshLayout = findViewById(R.id.mRefreshLayout)
        val mRefreshLayout: RefreshLayout = PullRefreshLayoutImpl(pullRefreshLayout)
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        //获取 listDelegate
        listDelegate = RecyclerDelegate(this, mMultiStateView, mRefreshLayout, mRecyclerView, mAdapter)
        //获取 presenter 并将 listDelegate 传入
        mPresenter.listAction = listDelegate
        //回调相应的下拉刷新操作
        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            // Both actions call the same presenter method and differ only in the page number:
            // getDefaultPage() for a refresh and the delegate's current mPage for load-more.
            override fun beginHeaderRefreshing() = requestFistPage()
            override fun beginLoadNextPage() = requestNextPage()
        })
    }

    /**
     * 请求第一页
     */
    private fun requestFistPage() {
        // Passing the feature's sid limits the request to this feature's posts.
        mPresenter.getPostList(
            listDelegate.getDefaultPage(),
            listDelegate.mPageSize,
            featureData.sid)
    }

    /**
     * 请求下一页
     */
    private fun requestNextPage() {
        mPresenter.getPostList(
            listDelegate.mPage,
            listDelegate.mPageSize,
            featureData.sid)
    }
}
