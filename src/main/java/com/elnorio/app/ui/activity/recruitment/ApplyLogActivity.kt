/*
 * Shows the application log screen: a white status bar, a toolbar with a back icon, and
 * ApplyLogFragment placed into fragmentContainer, which supplies all of the list content.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.fragment.ApplyLogFragment
import com.pelvovel.universalib.origin.ToolBarManager

/**
 * 投递记录
 */
class ApplyLogActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_applylog
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        // The transaction is committed asynchronously, so the fragment's views appear after this
        // method returns.
        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, ApplyLogFragment()).commit()
    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
                .setTitle("投递记录")
                .setBackground(R.color.white)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }
}
