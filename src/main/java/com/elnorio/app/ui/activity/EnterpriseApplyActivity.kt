/*
 * Shows the activity_enterprise_apply screen with a white status bar and a back-arrow toolbar that
 * has no title. Tapping the fl_contact area opens the contact-us screen through UIHelper.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.utils.UIHelper
import com.pelvovel.universalib.origin.ToolBarManager

class EnterpriseApplyActivity : BaseViewActivity(){

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        findViewById<FrameLayout>(R.id.fl_contact).setOnClickListener {
            UIHelper.gotoContactUsActivity(this)
        }
    }

    private fun initToolBar() {
        // The status bar is set to white while the toolbar uses colorPrimary, so the two colors
        // are set separately.
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager.with(this, getContentView())
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("")
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_enterprise_apply
    }
}
