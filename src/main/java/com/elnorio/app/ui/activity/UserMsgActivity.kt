/*
 * Shows a message screen with a white toolbar and hosts a MessageFragment in fragmentContainer.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.fragment.MessageFragment
import com.pelvovel.universalib.origin.ToolBarManager

class UserMsgActivity : BaseViewActivity() {

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()

        // The fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer,MessageFragment.newInstance())
            .commit()
    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity!!, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("消息")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_usermsg
    }
}
