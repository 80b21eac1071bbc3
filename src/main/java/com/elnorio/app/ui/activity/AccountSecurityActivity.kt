/*
 * Account-management screen with entries for binding a phone, resetting a forgotten password and
 * applying to delete the account. Which bind screen opens depends on the cached user's
 * mobileStatus. The delete entry depends on a locally stored delAccountState flag. That flag is
 * read both when the entry is tapped and in onStart, where it sets the entry's label.
 */
package com.elnorio.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager

class AccountSecurityActivity : BaseViewActivity() {


    override fun getLayoutResID(): Int {
        return R.layout.activity_account_security
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        findViewById<ConstraintLayout>(R.id.cl_bind_phone).setOnClickListener {
            // If no user is cached, the tap does nothing. A mobileStatus of 1 opens the
            // bound-phone detail screen; any other value starts binding with an empty account.
            UserCenter.getUser()?.apply {
                if (this.mobileStatus == 1) {
                    UIHelper.gotoBindPhoneDetailActivity(this@AccountSecurityActivity)
                } else {
                    UIHelper.gotoBindPhoneActivity(this@AccountSecurityActivity, "")
                }
            }

        }
        findViewById<ConstraintLayout>(R.id.cl_forget_password).setOnClickListener {
            UIHelper.gotoForgetPwdFirstActivity(this@AccountSecurityActivity)
        }
        findViewById<ConstraintLayout>(R.id.delAccount).setOnClickListener {
            // While a deletion request is pending, tapping only shows a toast instead of opening
            // DeleteAccountActivity again.
            if (RepositoryFactory.local().accountRepository().delAccountState) {
                this.toast(this, "申请审核中")
            } else {
                startActivity(Intent(this, DeleteAccountActivity::class.java))
            }
        }
    }

    /**
     * The label is refreshed in onStart rather than once at creation, so it reflects the flag
     * after returning from DeleteAccountActivity.
     */
    override fun onStart() {
        super.onStart()
        val state = RepositoryFactory.local().accountRepository().delAccountState
        val delAccountText = findViewById<TextView>(R.id.delAccountText)
        delAccountText.text = if (state) "申请审核中" else "立即申请"
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
                .setBackgroundColor(R.color.colorPrimary)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                .setTitle("账号管理")
    }

}
