/*
 * Builds the discover screen's pager once the current location has been fetched. There is always a
 * community tab, plus a location tab titled with the location's name when a location comes back.
 * The pager, tab titles, search and publish buttons, and page listener are only set up inside that
 * callback. Selecting a page restyles the tab titles and switches the header background. A
 * refresh-local bus event fetches the location again and passes it to the existing location tab.
 */
package com.elnorio.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import com.elnorio.app.R
import com.elnorio.app.backend.event.RefreshDiscoverLocalEventB
import com.elnorio.app.backend.event.ScrollToTopEventB
import com.elnorio.app.origin.view.BaseEventFragment
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CurrentLocalB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.interfaces.MyViewPagerChangeListener
import com.pelvovel.universalib.origin.pager.BaseFragmentPagerAdapter
import com.pelvovel.universalib.origin.view.BaseFragment
import com.pelvovel.universalib.utils.EventBusPro
import kotlinx.android.synthetic.main.fragment_discover.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 发现
 */
class DiscoverFragment : BaseEventFragment() {

    companion object {
        fun newInstance() = DiscoverFragment()
    }

    private val fragmentList = arrayListOf<BaseFragment>()

    override fun getLayoutResID() = R.layout.fragment_discover

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // Until the location request returns, the pager has no adapter and the buttons have no
        // listeners.
        getCurrentLocalData { initViewPager(it) }
    }

    /**
     * 请求发现页顶部数据（获取当前定位地址）
     */
    private fun getCurrentLocalData(onResult: (CurrentLocalB?) -> Unit) {
        RepositoryFactory.remote().post().getCurrentLocal()
            .subscribe(CurrentLocalObserver(onResult))
    }

    /**
     * 滚动子页面的list到顶部（通过eventbus）
     */
    private fun scrollDetailToTop() {
        EventBusPro.post(ScrollToTopEventB())
    }


    private fun initViewPager(currentLocal: CurrentLocalB?) {
        // The list is cleared so a repeated call starts empty instead of adding a second set of
        // pages.
        fragmentList.clear()
        fragmentList.add(DiscoverCommunityFragment.newInstance())
        currentLocal?.let {
            fragmentList.add(DiscoverLocalFragment.newInstance(it))
        }
        view_pager.adapter = BaseFragmentPagerAdapter(childFragmentManager, fragmentList)
        // With at most two pages, a limit of 2 keeps every page alive.
        view_pager.offscreenPageLimit = 2
        // The titles have to match fragmentList in order and count. With a location, the titles
        // are the community title and then the location name, matching the community and local
        // fragments.
        val tabArr = if (currentLocal != null) arrayOf("社区", currentLocal.name) else arrayOf("社区")
        tab_layout.setViewPager(view_pager, tabArr)

        iv_search.setOnClickListener {
            UIHelper.gotoHomeSearchActivity(context)
        }

        iv_publish.setOnClickListener {
            // getOrNull returns null for an index outside the list, and the click does nothing in
            // that case.
            fragmentList.getOrNull(view_pager.currentItem)?.let {
                when (it) {
                    is DiscoverCommunityFragment -> it.onPublishClicked()
                    is DiscoverTopicFragment -> it.onPublishClicked()
                    is DiscoverLocalFragment -> it.onPublishClicked()
                }
            }
        }

        view_pager.addOnPageChangeListener(object : MyViewPagerChangeListener() {
            override fun onPageSelected(position: Int) {
                // The local page gets a white header and the community page a transparent one.
                refTabStyle(position)
                val fragment = fragmentList[position]
                when (fragment) {
                    is DiscoverCommunityFragment -> setHeaderColor(false)
                    is DiscoverTopicFragment -> setHeaderColor(true)
                    is DiscoverLocalFragment -> setHeaderColor(true)
                }
            }
        })

        // No page-selected callback fires for the starting page, so the titles are styled once
        // here.
        refTabStyle()
    }

    private fun refTabStyle(position: Int? = null) {
        // When no position is given, the tab layout's current tab is used.
        val mCurrentTab = position ?: tab_layout.currentTab

        if (tab_layout.tabCount <= 0) return
        for (i in 0 until tab_layout.tabCount) {
            val tv = tab_layout.getTitleView(i)
            // The selected title is dark at 20sp, and the others are grey at 14sp.
            if (i == mCurrentTab) {
                tv.setTextColor(0xFF333333.toInt())
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            } else {
                tv.setTextColor(0xFFA3A9AF.toInt())
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
        }
    }

    fun setHeaderColor(isWhite: Boolean) {
        if (isWhite) {
            fl_header.setBackgroundColor(Color.WHITE)
        } else {
            fl_header.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * 切换本地定位后刷新数据（通过eventbus）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshLocal(event: RefreshDiscoverLocalEventB) {
        getCurrentLocalData { res ->
            res?.let {
                // If no location tab exists, for example because the first fetch returned null,
                // nothing is updated, since refreshing never creates the tab.
                val localFragment = fragmentList.filterIsInstance<DiscoverLocalFragment>().firstOrNull() ?: return@let
                // Resetting the titles with the new name keeps the tab count at two.
                tab_layout.setViewPager(view_pager, arrayOf("社区", it.name))
                localFragment.setNewLocal(it)
            }
        }
    }
}
