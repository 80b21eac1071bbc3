/*
 * Hosts one BusinessServiceFragment for the plate id passed as the "pid" extra (0 if absent),
 * under a white toolbar and status bar. The activity owns the pull-to-refresh layout and hands it
 * to the fragment through setupRefreshLayout.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.fragment.BusinessServiceFragment
import com.pelvovel.universalib.origin.ToolBarManager

/**
 * 商家服务：一个商家板块（pid）的帖子列表
 */
class BusinessServiceActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int = R.layout.activity_business_service

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("商家服务")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second list in the frame.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout, BusinessServiceFragment.newInstance(intent.getIntExtra("pid", 0)))
                .commit()
        }
    }

    /**
     * 列表页首次显示时调用，把本页的下拉刷新交给它
     */
    fun setupRefreshLayout(fragment: BusinessServiceFragment) {
        // Each call wraps the same PullRefreshLayout in a new PullRefreshLayoutImpl before giving
        // it to the fragment.
        fragment.setupRefreshLayout(PullRefreshLayoutImpl(findViewById<PullRefreshLayout>(R.id.mRefreshLayout)))
    }
}
