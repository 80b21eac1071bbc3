/*
 * Hosts two fragment pages, MyPublishFragment and MyReplyFragment, under a fixed title, with a
 * CommonTabLayout whose tabs are labelled to match. Two listeners keep the tabs and the ViewPager
 * in step: a swipe moves the selected tab, and a tab tap moves the page. The presenter is attached
 * only as a lifecycle observer.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.MinePostPresenter
import com.elnorio.app.ui.fragment.MyPublishFragment
import com.elnorio.app.ui.fragment.MyReplyFragment
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pelvovel.repository.bean.TabEntity
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.pager.BaseFragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_mine_post.*

class MinePostActivity : MVPBaseActivity<MinePostActivity, MinePostPresenter>() {

    private var listDelegate: RecyclerDelegate<Any, PostListItemB>? = null

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initViewPager()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("我的发布")
    }

    /** 初始化~ViewPager */
    private fun initViewPager() {
        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(MyPublishFragment.newInstance())
        fragments.add(MyReplyFragment.newInstance())
        view_pager.adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragments)
        // Setting the limit to the page count, 2, keeps both pages attached while off screen
        // instead of dropping the one not shown.
        view_pager.offscreenPageLimit = fragments.size
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            override fun onPageSelected(position: Int) {
                // Keeps the tab indicator in step when the user swipes between pages.
                tabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })

        val mTabEntities = ArrayList<CustomTabEntity>()
        // The tab order must match the fragments list, publish at index 0 and reply at index 1,
        // because positions are passed unchanged between the two widgets.
        mTabEntities.add(TabEntity("帖子"))
        mTabEntities.add(TabEntity("回帖"))
        (tabLayout as CommonTabLayout).setTabData(mTabEntities)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The tab position is used directly as the page index.
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) { }

        })
        // Starts on the first tab, which matches the pager's initial page 0.
        tabLayout.currentTab = 0
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_mine_post
    }
}
