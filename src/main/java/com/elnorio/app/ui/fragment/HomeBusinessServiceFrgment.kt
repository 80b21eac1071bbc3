/*
 * Builds the business tab of the home page. It loads the business plates from the server and
 * creates one BusinessServiceFragment per plate in a ViewPager with a sliding tab strip. One
 * pull-to-refresh layout is shared among the children. When a page is selected, the layout is
 * handed to that child if its view exists.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.flyco.tablayout.SlidingTabLayout
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.interfaces.MyViewPagerChangeListener
import com.pelvovel.universalib.origin.pager.BaseFragmentPagerAdapter
import com.pelvovel.universalib.view.base.BaseViewFragment

/**
 * 首页 商家：每个商家板块一个tab，共用一个下拉刷新
 */
class HomeBusinessServiceFrgment : BaseViewFragment() {

    private var refreshLayout: RefreshLayout? = null

    private val fragments = arrayListOf<BusinessServiceFragment>()

    override fun getLayoutResID(): Int = R.layout.fragment_home_business_service

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // The wrapper is created before the plate request, so a child that asks for it through
        // setupRefreshLayout finds it set.
        refreshLayout = PullRefreshLayoutImpl(requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout))
        RepositoryFactory.remote().post().getBusinessPlate(2)
            .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>() {
                override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                    result?.let { initViewPager(it) }
                    return true
                }
            })
    }

    private fun initViewPager(plates: List<PlateItemB>) {
        // The result is dropped if the view is already gone or there are no plates, which leaves
        // the pager without pages.
        if (view == null || plates.isEmpty()) return
        fragments.clear()
        plates.forEach { fragments.add(BusinessServiceFragment.newInstance(it.pid)) }
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = BaseFragmentPagerAdapter(childFragmentManager, fragments)
        // Every plate page is kept alive off screen, so each child keeps its view and list across
        // tab switches.
        viewPager.offscreenPageLimit = fragments.size
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout)
            .setViewPager(viewPager, plates.map { it.shortName }.toTypedArray())
        viewPager.addOnPageChangeListener(object : MyViewPagerChangeListener() {
            override fun onPageSelected(position: Int) {
                // 切回已加载过的页面时，下拉刷新重新交给它
                val fragment = fragments[position]
                // A child whose view does not exist yet is skipped here and does not get the
                // refresh layout on this selection.
                if (fragment.view != null) setupRefreshLayout(fragment)
            }
        })
    }

    /**
     * 子列表首次显示时调用，把下拉刷新交给它
     */
    fun setupRefreshLayout(fragment: BusinessServiceFragment) {
        // This does nothing until afterViewAttach has created the wrapper.
        refreshLayout?.let { fragment.setupRefreshLayout(it) }
    }
}
