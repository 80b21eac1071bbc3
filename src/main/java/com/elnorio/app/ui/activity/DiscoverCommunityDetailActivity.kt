/*
 * Hosts DiscoverCommunityDetailFragment for the channel named in the intent extras "channelId" and
 * "name", under a white toolbar that shows the name.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.fragment.DiscoverCommunityDetailFragment
import com.pelvovel.universalib.origin.ToolBarManager

class DiscoverCommunityDetailActivity: BaseViewActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_discover_community_detail
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy. A missing
        // channelId becomes 0.
        if (savedInstanceState == null) this.supportFragmentManager.beginTransaction().add(
            R.id.fragmentContainer,
            DiscoverCommunityDetailFragment.newInstance(intent.getIntExtra("channelId",0),true)
        ).commit()
    }

    override fun onStart() {
        super.onStart()

    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity,R.color.white)
        // A missing "name" extra gives an empty title.
        ToolBarManager.with(currentActivity,contentView)
            .setTitle(intent.getStringExtra("name") ?: "")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }
}
