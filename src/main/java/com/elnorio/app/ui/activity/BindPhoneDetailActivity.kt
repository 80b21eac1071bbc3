/*
 * Shows the signed-in user's stored mobile number on a read-only screen. The layout comes from
 * getLayoutResID, and afterViewAttach styles the white status bar and toolbar before filling in
 * the number.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.universalib.origin.ToolBarManager

class BindPhoneDetailActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_bind_phone_detail
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()

        (findViewById<TextView>(R.id.tv_phone_num)).text = UserCenter.getUser()?.mobile
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("绑定的手机号")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }
}
