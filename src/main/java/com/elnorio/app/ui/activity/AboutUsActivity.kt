/*
 * Shows the about screen: a white status bar and toolbar, a fixed version label, and two text
 * views. One opens the user agreement and the other the privacy policy, each as an in-app web page
 * through UIHelper.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.utils.UIHelper
import com.pelvovel.universalib.origin.ToolBarManager

class AboutUsActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_about_us
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        // The version shown is a literal, so it must be edited by hand to match a release.
        findViewById<TextView>(R.id.tv_version).text = "V 2.8.0.1"
        findViewById<TextView>(R.id.tv_contact_1).setOnClickListener {
            UIHelper.gotoWebViewActivity(
                this,
                "https://www.company-portal.example/privacy.html",
                "用户协议",
                false
            )
        }
        findViewById<TextView>(R.id.tv_contact_2).setOnClickListener {
            UIHelper.gotoWebViewActivity(
                this,
                "https://m.company-live.example/yszc.html",
                "隐私政策",
                false
            )
        }
    }


    /**
     * The status bar colour is set first; the toolbar is then built on contentView with a title, a
     * white background and a dark back arrow.
     */
    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
                .setTitle("关于我们")
                .setBackground(R.color.white)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)

    }


}
