/*
 * Shows a registration form and, only while the agreement checkbox is ticked, hands the account,
 * password and confirmation text to RegisterPresenter.registerAccount. The public
 * preRegisterSuccess opens the phone-binding screen with the entered account and closes this one.
 * Any RESULT_OK returned from a launched activity is passed on as this screen's own result before
 * it finishes.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.RegisterPresenter
import com.elnorio.app.ui.dialog.CountryCodeChooseDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.universalib.gadget.SMSCountDownTimer
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.content
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.view.widget.PrimaryButtonView

/**
 * 描述注册
 */
class RegisterActivity : MVPBaseActivity<RegisterActivity, RegisterPresenter>() {
    /**
     * Agreement state. It starts true and is flipped by the pCheckBox click, and the register
     * click only submits while it is true.
     */
    private var pChecked = true
    private lateinit var smsCounter: SMSCountDownTimer

    override fun getLayoutResID(): Int {
        return R.layout.activty_register
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)

        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }

    private fun initView() {
        findViewById<PrimaryButtonView>(R.id.tv_register).addGuard(
            findViewById<EditText>(R.id.et_account),
            findViewById<EditText>(R.id.et_pwd),
            findViewById<EditText>(R.id.et_pwd_confirm)
        )
        findViewById<PrimaryButtonView>(R.id.tv_register).setOnClickListener {
            if (pChecked) {
                // Nothing here checks that the two passwords match. All three strings go to
                // registerAccount exactly as typed.
                mPresenter.registerAccount(
                    findViewById<EditText>(R.id.et_account).content,
                    findViewById<EditText>(R.id.et_pwd).content,
                    findViewById<EditText>(R.id.et_pwd_confirm).content
                )
            } else toast(this,"请先同意相关协议")
        }
        findViewById<ImageView>(R.id.pCheckBox).setOnClickListener({
            pChecked = !pChecked
            // The icon follows the new state: checkbox_n when checked and checkbox_d when
            // unchecked, so a fresh screen starts in the checked state.
            findViewById<ImageView>(R.id.pCheckBox).setImageResource(if (pChecked) R.drawable.checkbox_n else R.drawable.checkbox_d)
        })
    }

    private fun showChooseCountryCodeDialog(textView: TextView) {
        val failedDialog = CountryCodeChooseDialog()
        failedDialog.onSelectListener = { selectCode -> textView.text = selectCode }
        failedDialog.showWithRequest(this)
    }

    fun startCountDown() {
        smsCounter.startCountTime()
    }

    fun preRegisterSuccess() {
        // The account field is read at call time, so the next screen gets whatever the field holds
        // when preRegisterSuccess runs.
        UIHelper.gotoBindPhoneActivity(this, findViewById<EditText>(R.id.et_account).content)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK is forwarded as this activity's result. Other result
        // codes leave the screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }
}
