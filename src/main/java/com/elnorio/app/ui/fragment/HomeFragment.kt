/*
 * Hosts the home screen's tab pager: once the view is attached it calls mPresenter.getHomeTabs,
 * and initViewpager turns the supported tabs into child fragments. It wires those fragments to a
 * ViewPager and SlidingTabLayout and opens the recommend tab first. Title styling is reapplied on
 * every page change through refTabStyle. A red dot on the tab at tabDotPosition follows a locally
 * stored flag; it is refreshed when the pager is built, when that page is entered and when a
 * HomeNewsMessageB event arrives. Main-thread EventBus events also swap the message button icon by
 * unread count and jump to the recruitment tab.
 */
package com.elnorio.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.elnorio.app.R
import com.elnorio.app.backend.event.GotoRecruitmentEventB
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.MVPEventFragment
import com.elnorio.app.ui.activity.UserMsgActivity
import com.elnorio.app.ui.fragment.presenter.HomePresenter
import com.elnorio.app.utils.UIHelper
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pelvovel.repository.bean.response.HomeNewsMessageB
import com.pelvovel.repository.bean.response.HomeTabB
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.interfaces.MyViewPagerChangeListener
import com.pelvovel.universalib.origin.pager.BaseFragmentPagerAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : MVPEventFragment<HomeFragment, HomePresenter>() {

    /**
     * Page index of the recruitment tab; it stays null until initViewpager meets a type 7 tab, and
     * while null onGotoRecruitment does nothing.
     */
    var recruitmentTabIndex: Int? = null

    // reddot 所在Tab位置
    var tabDotPosition: Int = 2

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registered before the view exists, so the presenter receives this fragment's lifecycle
        // callbacks from the start.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            UIHelper.gotoHomeSearchActivity(context)
        }
        initView()
        // Tabs are requested once per view attach; the pager itself is built only when
        // initViewpager is called with the result.
        refreshHomeData()
    }

    private fun refreshHomeData() {
        mPresenter.getHomeTabs()
    }

    override fun getLayoutResID(): Int = R.layout.fragment_home

    private fun initView() {
        view!!.findViewById<ImageView>(R.id.msgButton).setOnClickListener {
            // The message screen is started from the callback passed to UserCenter.checkLogin, not
            // directly by the click.
            UserCenter.checkLogin(requireContext()) {
                requireContext().startActivity(Intent(requireContext(), UserMsgActivity::class.java))
            }
        }
    }

    fun initViewpager(tabs: List<HomeTabB>) {
        // 过滤掉不支持的类型（type > 8）
        val validTabs = tabs.filter { it.type <= 8 }

        // fragments and fragmentTitles grow in step, so index n of each refers to the same tab and
        // page.
        val fragments = ArrayList<Fragment>()
        val fragmentTitles = ArrayList<String>()
        // Ends as the index of the last type 1 tab, or 0 if there is none, and becomes the first
        // page shown; for tab types [0, 1, 2] it is 1.
        var i = 0
        validTabs.forEach {
            fragmentTitles.add(it.name)
            val fragment: Fragment = when (it.type) {
                0//首页关注
                -> {
                    HomeAttentionFragment()
               }
                1//首页推荐
                -> {
                    i = validTabs.indexOf(it)
                    HomeRecommendFragment()
                }
                2//首页咨询
                -> {
                    // reddot
                    tabDotPosition = validTabs.indexOf(it)
                    HomeNewsFragment.newInstance()
                }
                3//首页订阅
                -> {
                    HomeFeaturesFragment.newInstance()
                }
                4// 运营位 -- webView
                -> {
                    HomeWebFragment().apply {
                        // The tab's extra is passed to the web page under the "url" argument.
                        arguments = Bundle().apply { putString("url", it.extra) }
                    }
                }
                // Type 5 has no branch, so it passes the type filter and gets a plain empty
                // Fragment from the else case.
                6// 商家
                -> {
                    HomeBusinessServiceFrgment()
                }
                // fragments.size is read before this tab's fragment is added, so it equals the
                // tab's page index.
                7// 招聘
                -> {
                    // 保存本地招聘栏位置
                    recruitmentTabIndex = fragments.size
                    HomeRecruitmentFragment()
                }
                8// 当地
                -> {
                    HomeLocalFragment()
                }
                else -> {
                    // 未知类型使用空白页
                    Fragment()
                }
            }
            fragments.add(fragment)
        }
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = BaseFragmentPagerAdapter(childFragmentManager, fragments)
        // A limit equal to the page count keeps every created page alive instead of recreating it
        // when swiping away.
        view!!.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragments.size

        view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(view!!.findViewById<ViewPager>(R.id.view_pager), fragmentTitles.toTypedArray())
        view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
                // change nothing when reselect the same tab
            }
        })
        // 初始状态刷新Tab
        updateReddotUI()
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : MyViewPagerChangeListener() {
            override fun onPageSelected(position: Int) {
                // 供刷新tab样式
                if (position == tabDotPosition) {
                    // Entering the dot tab's page records the click time; updateReddotUI then rereads
                    // isShowReddot to show or hide the dot.
                    RepositoryFactory.local().localMiscRepository().saveReddotClickTime(System.currentTimeMillis())
                    updateReddotUI()
                }
                // The new position is passed explicitly rather than letting refTabStyle read the
                // tab layout's current tab.
                refTabStyle(position)
            }
        })
        // 初始化tab样式
        refTabStyle()
        // 默认展示推荐栏
        view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = i
    }

    /**
     * 刷新SlidingTab
     */
    fun refTabStyle(position: Int? = null) {
        // Without an argument the tab layout's current tab is used, as in the first call from
        // initViewpager.
        var currentTab = position ?: view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).currentTab
        for (i in 0 until view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).tabCount) {
            val tv_strip_tab_title = view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(i)
            // The selected title is dark at 21sp; every other title is grey at 14sp.
            if (i == currentTab) {
                tv_strip_tab_title.setTextColor(0xFF333333.toInt())
                tv_strip_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f)
            } else {
                tv_strip_tab_title.setTextColor(0xFFA3A9AF.toInt())
                tv_strip_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
            }
        }
    }

    /**
     * 页面显示时获取首页资讯消息
     */
    override fun onShow() {
        super.onShow()
        // The news message is fetched on every show, not only when the view is first attached.
        mPresenter.getHomeNewsMessage()
    }

    fun updateReddotUI() {
        // With two or fewer tabs the dot is neither shown nor hidden. tabDotPosition keeps its
        // last value (initially 2) when no type 2 tab exists, so the dot then goes to that index.
        if (view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).tabCount > 2) {
            // reddot
            if (RepositoryFactory.local().localMiscRepository().isShowReddot()) {
                view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).showDot(tabDotPosition)
            } else {
                view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).hideMsg(tabDotPosition)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: HomeNewsMessageB) {
        updateReddotUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMsgCnt(result: MessageCntB) {
        // Any count above zero selects the dotted icon; zero or below selects the plain one.
        if (result.totalCnt > 0) {
            view!!.findViewById<ImageView>(R.id.msgButton).setImageResource(R.drawable.msgicong_dot)
        } else {
            view!!.findViewById<ImageView>(R.id.msgButton).setImageResource(R.drawable.msgicong)
        }
    }

    /**
     * 响应快速跳转到招聘页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoRecruitment(event: GotoRecruitmentEventB) {
        // Switches pages only after a recruitment tab has been built.
        recruitmentTabIndex?.let { view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = it }
    }

    fun setupRefreshLayout(fragment: BaseHomeListFragment<*, *>) {
    }
}
