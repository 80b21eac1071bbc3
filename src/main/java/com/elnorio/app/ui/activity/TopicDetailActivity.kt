/*
 * Shows one plate or topic: a collapsing header with its details, and two tabbed post lists below.
 * beforeViewAttach reads pid and plateType from the intent, and then afterViewAttach sets up the
 * toolbar and requests the detail with them. The success callback stores the detail in
 * topicDetail, fills the header, and builds the ViewPager of two HomePlateFragment pages. An
 * AppBarLayout offset listener swaps the toolbar and status bar between a transparent expanded
 * style and a white collapsed style, reading topicDetail for the title. After a publish screen
 * returns RESULT_OK, the visible page is refreshed.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.loadUrlWithBlur
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.pager.BaseFragmentPagerAdapter

class TopicDetailActivity : BaseViewActivity() {

    /**
     * Both values default to 0 when the intent lacks the extras. They are sent as-is with the
     * detail request and to each fragment.
     */
    private var pid:Int = 0
    private var plateType:Int = 0
    private var topicDetail: PlateDetailB? = null

    val fragmentList = ArrayList<HomePlateFragment>()

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        pid = intent.getIntExtra("pid",0)
        plateType = intent.getIntExtra("plateType",0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getPlateDetail()
    }

    private fun initToolBar(){
        StatusBarCenter.transparent(this)
        val toolbarManager = ToolBarManager.with(currentActivity, contentView)
            .setTitle("")
            .setBackground(R.color.colorTransparent)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_white)

        val appbarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        appbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            // A two-state flag, so the toolbar and status bar change only on a transition, not on
            // every scroll callback.
            val STATE_EXPANDED = 1
            val STATE_COLLAPSED = 2

            var currentState = STATE_EXPANDED

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val totalScrollRange = appBarLayout.totalScrollRange
                if(currentState==STATE_EXPANDED){
                    // verticalOffset runs from 0 down to -totalScrollRange. With a range of 300,
                    // only an offset of -300 counts as fully collapsed.
                    if(verticalOffset==-totalScrollRange){
                        // 完全折叠状态
                        toolbarManager.setTitle(if(topicDetail!=null) "#${topicDetail!!.name}#" else "")
                        toolbarManager.setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                        currentState = STATE_COLLAPSED
                        // 设置状态栏颜色为白色
                        StatusBarCenter.setColor(this@TopicDetailActivity,R.color.white)
                    }
                }else{
                    // Any offset other than full collapse, for example -299 of 300, switches back
                    // to the expanded style.
                    if(verticalOffset!=-totalScrollRange){
                        // 离开折叠状态
                        toolbarManager.setTitle("")
                        toolbarManager.setNavigationIcon(R.drawable.toolbar_arrow_back_white)
                        currentState = STATE_EXPANDED
                        // 设置状态栏颜色为无色透明
                        StatusBarCenter.transparent(this@TopicDetailActivity)
                    }
                }
            }

        })
    }

    private fun getPlateDetail(){
        RepositoryFactory.remote()
            .post()
            .getPlateDetail(pid, plateType)
            .subscribe(object :OnRequestObserver<PlateDetailB>(){
                override fun onSucceed(result: PlateDetailB?): Boolean {
                    setPlateDetailData(result!!)
                    return true
                }

            })
    }

    private fun setPlateDetailData(result: PlateDetailB){
        // Kept so the offset listener can show the topic name once the header collapses.
        topicDetail = result

        // One logoUrl feeds both the blurred header background and the avatar, which is rounded
        // with radius 10.
        findViewById<ImageView>(R.id.view_bg).loadUrlWithBlur(result.logoUrl)
        findViewById<ImageView>(R.id.iv_avatar).loadUrlByRound(result.logoUrl, 10)
        findViewById<TextView>(R.id.tv_name).text = "#${result.name}#"
        findViewById<TextView>(R.id.tv_member_cnt).text = "${result.joinCnt.toString()}已参与"
        findViewById<TextView>(R.id.tv_to_publish).setOnClickListener {
            // The fragment refresh in onActivityResult happens only when a result comes back with
            // Const.INTENT_TO_PUBLISH and RESULT_OK.
            UIHelper.gotoPublishPostActivity(this,pid,result.shortName)
        }
        // 设置数据的fragmentList中
        initViewpager(result)

    }

    private fun initViewpager(result: PlateDetailB){
        // The two pages differ only in the third argument. Their order in fragmentList is the
        // order of the tab titles passed at the setViewPager call.
        fragmentList.add(HomePlateFragment.newInstance(pid,plateType,1,4,result.leadIntro))
        fragmentList.add(HomePlateFragment.newInstance(pid,plateType,2,4,result.leadIntro))
        findViewById<ViewPager>(R.id.view_pager).adapter =
            BaseFragmentPagerAdapter(supportFragmentManager,fragmentList)
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2

        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager), arrayOf("最新", "最热"))

    }



    override fun getLayoutResID(): Int {
        return R.layout.activity_topic_detail
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?){
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode== Const.INTENT_TO_PUBLISH&& resultCode== Activity.RESULT_OK){
            // 刷新发帖提交部分的fragment
            val currentFragment = fragmentList[findViewById<ViewPager>(R.id.view_pager).currentItem]
            currentFragment.refreshList()
        }
    }

}
