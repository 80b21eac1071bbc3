/*
 * Shows a plate screen built from the pid and plateType extras of the launching intent.
 * afterViewAttach first sets up the collapsing toolbar, then requests the plate details. When the
 * request succeeds, it fills the header, the notification link and the publish button, and builds
 * a two-tab pager of HomePlateFragment lists. The toolbar switches style only when the app bar
 * becomes fully collapsed or leaves that state. When a publish screen returns OK, the list on the
 * visible tab reloads.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.fragment.HomePlateFragment
import com.elnorio.app.utils.UIHelper
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.pelvovel.repository.bean.response.PlateDetailB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.pager.BaseFragmentPagerAdapter

/**
 * @title 分区
 */
class HomePlateActivity : BaseViewActivity() {

    /**
     * Defaults to 0 when the intent has no pid extra. It is passed unchanged to the detail request
     * and to every fragment.
     */
    private var pid: Int = 0
    /**
     * Stays null until the detail request succeeds, so the collapsed title falls back to an empty
     * string before then.
     */
    private var plateDetail: PlateDetailB? = null

    private var plateType = 0
    /**
     * Filled only in initViewpager. Index i matches pager position i, which onActivityResult
     * relies on.
     */
    val fragmentList = ArrayList<HomePlateFragment>()

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        pid = intent.getIntExtra("pid", 0)
        plateType = intent.getIntExtra("plateType", 0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

        initToolBar()
        getPlateDetail()
    }


    private fun initToolBar() {
        StatusBarCenter.transparent(this)
        val manager: ToolBarManager = ToolBarManager.with(currentActivity, contentView)
            .setTitle("")
            .setBackground(R.color.colorTransparent)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_white)

        val appBarLayout: AppBarLayout = findViewById(R.id.app_bar_layout)

        // currentState makes the toolbar update only on transitions. For example, with
        // totalScrollRange 300, an offset of -300 collapses it, and any later offset such as -299
        // expands it again.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            val STATE_EXPANDED = 1
            val STATE_COLLAPSED = 2

            // 初始状态
            var currentState = STATE_EXPANDED

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val totalScrollRange = appBarLayout.totalScrollRange
                if (currentState == STATE_EXPANDED) {
                    if (verticalOffset == -totalScrollRange) {
                        manager.setTitle(plateDetail?.name ?: "")
                        manager.setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                        currentState = STATE_COLLAPSED
                        StatusBarCenter.setColor(this@HomePlateActivity, R.color.white)
                    }
                } else {
                    if (verticalOffset != -totalScrollRange) {
                        manager.setTitle("")
                        manager.setNavigationIcon(R.drawable.toolbar_arrow_back_white)
                        currentState = STATE_EXPANDED
                        StatusBarCenter.transparent(this@HomePlateActivity)
                    }
                }
            }
        })
    }

    private fun getPlateDetail() {
        // Only the success callback is handled here, and the UI is filled only after it arrives.
        RepositoryFactory.remote().post().getPlateDetail(pid, plateType)
            .subscribe(object : OnRequestObserver<PlateDetailB>() {
                override fun onSucceed(result: PlateDetailB?): Boolean {
                    setPlateDetailData(result!!)
                    return true
                }
            })
    }

    private fun setPlateDetailData(result: PlateDetailB) {

        this.plateDetail = result

        findViewById<ImageView>(R.id.view_bg).loadUrl(result.url)
        findViewById<TextView>(R.id.tv_title).text = result.name
        findViewById<TextView>(R.id.tv_intro).text = result.intro

        // Opens the plate's rule content as a post detail, using the same plateType.
        findViewById<TextView>(R.id.tv_notification).setOnClickListener { v: View? ->
            UIHelper.gotoPostDetailActivity(this,result.ruleContentId,plateType,true)
        }

        // The publish button is shown and clickable only when the plate allows publishing,
        // otherwise it is removed from layout.
        if (!result.canPublish) {
            findViewById<ImageView>(R.id.iv_publish).gone()
        } else {
            findViewById<ImageView>(R.id.iv_publish).visible()
            findViewById<ImageView>(R.id.iv_publish).setOnClickListener { v: View? ->
                UIHelper.gotoPublishArticleActivity(this,1,pid, result.shortName,false)
            }
        }


        initViewpager(result)
    }

    private fun initViewpager(result: PlateDetailB) {
        // Type 1 is the first tab ("latest") and type 2 the second ("hottest"), matching the order
        // of the titles array below.
        fragmentList.add(HomePlateFragment.newInstance(pid, plateType, 1))
        fragmentList.add(HomePlateFragment.newInstance(pid, plateType, 2))
        findViewById<ViewPager>(R.id.view_pager).adapter =
            BaseFragmentPagerAdapter(supportFragmentManager, fragmentList)

        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either list.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(
            findViewById(R.id.view_pager),
            arrayOf("最新", "最热")
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Const.INTENT_TO_PUBLISH && resultCode == Activity.RESULT_OK) {
            // Uses the pager's current position directly as the fragmentList index to refresh only
            // the visible tab.
            fragmentList.get(findViewById<ViewPager>(R.id.view_pager).currentItem).refreshList()
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_home_plate
    }
}
