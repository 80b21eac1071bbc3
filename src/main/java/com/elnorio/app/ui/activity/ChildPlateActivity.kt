/*
 * Shows one plate's header and its paged post list, with sort tabs, collapse-aware toolbar
 * styling, collect and publish buttons. beforeViewAttach reads pid and plateType from the intent,
 * then afterViewAttach builds the toolbar, the sort tabs and the list, and only then fetches the
 * plate detail. When the detail arrives, the header is filled and the first sort tab is clicked in
 * code, which sets sortType and requests the first page. plateDetail is shared by the collapsed
 * title, the post requests (through bbsFid) and the collect toggle, and collectPlateSuccess
 * requires it to be loaded.
 */
package com.elnorio.app.ui.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.ChildPlatePresenter
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.utils.UIHelper
import com.google.android.material.appbar.AppBarLayout
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PlateDetailB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.ToolBarManager

class ChildPlateActivity : MVPBaseActivity<ChildPlateActivity, ChildPlatePresenter>() {

    /**
     * Assigned in initList; both request methods read it, so they may only run after initList,
     * which the order in afterViewAttach ensures.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, PostListItemB>

    /**
     * Defaults to 0 when the extra is missing; sent with the detail request and the collect call,
     * and as the plate argument of post requests only when plateType is 4.
     */
    private var pid: Int = 0
    private var plateType: Int = 0
    /**
     * Starts at 1, the same code the recommend tab carries, and is replaced on every tab click.
     */
    private var sortType: Int = 1

    /**
     * Stays null until getPlateDetail succeeds; until then post requests send bbsFid 0 and the
     * collapsed title is empty.
     */
    var plateDetail: PlateDetailB? = null


    override fun getLayoutResID(): Int {

        return R.layout.activity_child_plate
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        pid = intent.getIntExtra("pid", 0)
        plateType = intent.getIntExtra("plateType", 0)
    }


    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initSortView()
        initList()
        // Runs last because its success handler clicks a sort tab, whose listener from
        // initSortView requests a page through the delegate created in initList.
        getPlateDetail()
    }


    private fun initToolBar() {
        StatusBarCenter.transparent(this)
        val manager = ToolBarManager.with(getCurrentActivity(), getContentView())
            .setTitle("")
            .setBackground(R.color.colorTransparent)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_white)
            .setRightMenuIconRes(R.drawable.ic_search_white)
            .setRightMenuIconClickListener {
                UIHelper.gotoHomeSearchActivity(this)
            }

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        // The listener keeps its own state so the toolbar is restyled only when crossing between
        // collapsed and expanded, not on every offset callback.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            val STATE_EXPANDED = 1 //展开状态
            val STATE_COLLAPSED = 2 //折叠状态

            var currentState = STATE_EXPANDED

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val totalScrollRange = appBarLayout.totalScrollRange

                if (currentState == STATE_EXPANDED) {
                    // The offset runs from 0 down to -totalScrollRange, and only the exact end
                    // counts as collapsed: with a range of 300, -300 collapses while -299 counts
                    // as expanded.
                    if (verticalOffset == -totalScrollRange) {
                        //折叠状态
                        manager.setTitle(this@ChildPlateActivity.plateDetail?.name ?: "")
                        manager.setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                        manager.setRightMenuIconRes(R.drawable.ic_discover_search)
                        currentState = STATE_COLLAPSED
                        StatusBarCenter.setColor(this@ChildPlateActivity, R.color.white)
                    }
                } else {
                    if (verticalOffset != -totalScrollRange) {
                        //展开状态
                        manager.setTitle("")
                        manager.setNavigationIcon(R.drawable.toolbar_arrow_back_white)
                        manager.setRightMenuIconRes(R.drawable.ic_search_white)
                        currentState = STATE_EXPANDED
                        StatusBarCenter.transparent(this@ChildPlateActivity)
                    }
                }
            }
        })

    }

    private fun initList() {
        val adapter = PostListAdapter(this)
        adapter.showTopTag = false
        listDelegate = RecyclerDelegate<Any, PostListItemB>(
            this,
            findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(findViewById<PullRefreshLayout>(R.id.mRefreshLayout)),
            findViewById(R.id.mRecyclerView),
            adapter
        )
        mPresenter.run {
            // Hands the same delegate to the presenter as its listAction.
            listAction = listDelegate
        }

        listDelegate.run {
            // Pull-to-refresh restarts from the first page and load-more continues from the
            // delegate's page counter; both reuse the current sortType and plate arguments.
            setOnRecyclerDelegateActionListener(object :
                RecyclerDelegate.OnRecyclerDelegateActionListener {
                override fun beginHeaderRefreshing() {
                    requestFirstPage()
                }

                override fun beginLoadNextPage() {
                    requestNextPage()
                }

            })
        }
    }

    private fun initSortView() {
        // Pairs each tab with the code sent as sortType, from 1 to 4.
        val list: ArrayList<Pair<TextView, Int>> = arrayListOf(
            Pair(findViewById<TextView>(R.id.tv_sort_recommend), 1),
            Pair(findViewById<TextView>(R.id.tv_sort_new), 2),
            Pair(findViewById<TextView>(R.id.tv_sort_48h), 3),
            Pair(findViewById<TextView>(R.id.tv_sort_hot), 4)
        )

        for (item in list) {
            item.first.setOnClickListener {
                // Clears every tab before styling the clicked one, so exactly one tab is
                // highlighted at a time.
                for (pair in list) {
                    pair.first.background = null
                    pair.first.setTextColor(0xFFA4A9AE.toInt())
                }
                item.first.setTextColor(0xFF333333.toInt())
                item.first.background = GradientDrawable().apply {
                    setColor(0xFFF3F3F3.toInt())
                    // A 13dp corner radius, converted to pixels for the current screen.
                    cornerRadius = this@ChildPlateActivity.dip2px(13f).toFloat()
                }

                sortType = item.second
                // A sort change reloads from the first page rather than continuing the current
                // paging.
                requestFirstPage()
            }

        }
    }


    private fun getPlateDetail() {
        RepositoryFactory.remote().post().getPlateDetail(pid, plateType)
            .subscribe(object : OnRequestObserver<PlateDetailB>() {
                override fun onSucceed(result: PlateDetailB?): Boolean {
                    // The !! throws if a success is delivered with a null result.
                    setPlateDetailData(result!!)
                    // Running the recommend tab's listener highlights it, sets sortType to 1 and
                    // issues the first list request; this is the only automatic initial load here.
                    findViewById<TextView>(R.id.tv_sort_recommend).performClick()
                    return true
                }

            })
    }


    private fun setPlateDetailData(result: PlateDetailB) {
        this.plateDetail = result
        val nameView = findViewById<TextView>(R.id.tv_name)
        nameView.text = result.name

        val bgView = findViewById<ImageView>(R.id.view_bg)
        bgView.loadUrl(result.url)

        val logoView = findViewById<ImageView>(R.id.iv_image)
        // A null logoUrl is replaced by an empty string before loading with corner radius 6.
        logoView.loadUrlByRound(result.logoUrl ?: "", 6)
        initMasterAvatar(result.plateHostUrl)

        setCollectView(result.status)
        findViewById<TextView>(R.id.tv_collect).setOnClickListener {
            // The click only asks the presenter; the button's look changes later, in
            // collectPlateSuccess.
            mPresenter.collectPlate(pid)
        }


        // The publish button is shown and wired only when canPublish is true, and hidden
        // otherwise.
        if (!result.canPublish) {
            findViewById<ImageView>(R.id.iv_publish).gone()
        } else {
            findViewById<ImageView>(R.id.iv_publish).visible()
            findViewById<ImageView>(R.id.iv_publish).setOnClickListener {
                UIHelper.gotoPublishArticleActivity(this, 1, pid, result.shortName, true)
            }
        }


    }


    /**
     * Draws overlapping 17dp circular avatars 13dp apart, so the one at index 2 gets a 26dp left
     * margin and covers 4dp of the one before it.
     */
    private fun initMasterAvatar(avatarList: ArrayList<String>) {
        for ((index, value) in avatarList.withIndex()) {
            val fl = findViewById<FrameLayout>(R.id.fl_master)
            val imageView = ImageView(this)
            val layoutParams = FrameLayout.LayoutParams(dip2px(17f), dip2px(17f))
            layoutParams.leftMargin = index * dip2px(13f)
            imageView.layoutParams = layoutParams
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.loadUrlByCircle(value)
            fl.addView(imageView)
        }
    }

    private fun requestNextPage() {
        // For plateType 4 the pid is sent and the forum id is null; for other types the pid is
        // null and bbsFid is sent, or 0 while the detail is not loaded.
        if (plateType == 4) {
            // mPage is the delegate's current page counter, used here to continue paging.
            mPresenter.getPostList(listDelegate.mPage, listDelegate.mPageSize, pid, null, plateType, sortType)
        } else {
            mPresenter.getPostList(
                listDelegate.mPage,
                listDelegate.mPageSize,
                null,
                plateDetail?.bbsFid ?: 0,
                plateType,
                sortType
            )
        }
    }

    private fun requestFirstPage() {
        if (plateType == 4) {
            // defaultPage is used instead of mPage, so refresh and sort changes start over.
            mPresenter.getPostList(listDelegate.defaultPage, listDelegate.mPageSize, pid, null, plateType, sortType)
        } else {
            mPresenter.getPostList(
                listDelegate.defaultPage,
                listDelegate.mPageSize,
                null,
                plateDetail?.bbsFid ?: 0,
                plateType,
                sortType
            )
        }
    }


    fun collectPlateSuccess() {
        // Flips the status locally instead of reloading: 1 becomes 0 and any other value becomes
        // 1. The !! throws if the detail never loaded.
        plateDetail!!.status = if (plateDetail!!.status == 1) 0 else 1
        setCollectView(plateDetail!!.status)
    }

    private fun setCollectView(status: Int) {
        // Status 1 gets the collected style; any other value gets the uncollected style.
        if (status == 1) {
            findViewById<TextView>(R.id.tv_collect).run {
                setTextColor(0xFFFFFFFF.toInt())
                text = "已收藏"
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // This literal fits in an Int, so unlike the other colors it needs no toInt
                    // conversion.
                    setColor(0x4CFFFFFF)
                    cornerRadius = this@ChildPlateActivity.dip2px(13f).toFloat()
                }

            }
        } else {
            findViewById<TextView>(R.id.tv_collect).run {
                setTextColor(0xFF385FFF.toInt())
                text = "收藏"
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(0xFFFFFFFF.toInt())
                    cornerRadius = this@ChildPlateActivity.dip2px(13f).toFloat()
                }
            }

        }


    }


}
