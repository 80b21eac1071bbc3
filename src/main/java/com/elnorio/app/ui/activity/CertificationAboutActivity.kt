/*
 * Displays a fixed certification-info layout under a white status bar and a white toolbar with a
 * back arrow and no title. Nothing is loaded or returned, so the screen only shows content and
 * closes on back.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.universalib.origin.ToolBarManager

class CertificationAboutActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_about_certification
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

        initToolBar()
    }

    /**
     * 初始化标题栏
     */
    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)

        ToolBarManager.with(currentActivity, contentView)
            .setTitle("")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

}
