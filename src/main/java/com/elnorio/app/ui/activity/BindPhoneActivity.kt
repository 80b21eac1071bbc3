/*
 * Screen for binding a phone number, working with BindPhonePresenter. The user enters a phone
 * number, an image captcha and an SMS code, and picks a country code from a dialog. Sending the
 * SMS code and submitting the binding are both passed to the presenter. startCountDown and
 * bindSuccess are public entry points that start the resend countdown and record the bound number.
 * afterViewAttach runs initToolBar, then initView, which creates smsCounter, then loads the first
 * captcha.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.BindPhonePresenter
import com.elnorio.app.ui.dialog.CountryCodeChooseDialog
import com.pelvovel.universalib.gadget.SMSCountDownTimer
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.getContent
import com.pelvovel.universalib.ktx.getTextStr
import com.pelvovel.universalib.ktx.loadUrlWithOutCache
import com.pelvovel.universalib.view.widget.PrimaryButtonView
import kotlinx.android.synthetic.main.activty_bindphone.*

class BindPhoneActivity : MVPBaseActivity<BindPhoneActivity, BindPhonePresenter>() {

    override fun getLayoutResID(): Int {
        return R.layout.activty_bindphone
    }

    // Assigned in initView; calling startCountDown before then throws
    // UninitializedPropertyAccessException.
    private lateinit var smsCounter: SMSCountDownTimer

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
        loadImageCode()
    }


    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }


    private fun initView() {
        smsCounter = SMSCountDownTimer(findViewById<TextView>(R.id.tv_send_code))
        // The send-code view is guarded by the phone and captcha fields; the submit button
        // additionally by the SMS code field.
        findViewById<TextView>(R.id.tv_send_code).addGuard(
                et_phone,
                et_image_code
        )
        findViewById<PrimaryButtonView>(R.id.tv_register).addGuard(
                et_phone,
                et_image_code,
                et_phone_code
        )
        findViewById<TextView>(R.id.tv_to_login).setOnClickListener {
            finish()
        }
        iv_image_code.setOnClickListener {
            loadImageCode()
        }
        tv_register.setOnClickListener {
            // The account extra falls back to an empty string. The country code text loses its
            // first character, so "+86" is sent as "86"; the text must therefore never be empty.
            mPresenter.bindPhone(
                    intent.getStringExtra("account") ?: "",
                    et_phone.getContent(),
                    et_phone_code.getContent(),
                    tv_country_code.getTextStr().substring(1)
            )
        }

        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            mPresenter.sendPhoneCode(
                    et_phone.getContent(),
                    et_image_code.getContent(),
                    tv_country_code.getTextStr().substring(1)
            )

        }
        tv_country_code.setOnClickListener {
            showChooseCountryCodeDialog(tv_country_code)
        }

    }

    /**
     * 选择手机国际代码弹出框,
     */
    private fun showChooseCountryCodeDialog(textView: TextView) {
        val dialog = CountryCodeChooseDialog()
        // The chosen code is written straight into the text view that the click handlers later
        // read and trim.
        dialog.onSelectListener = {
            textView.text = it
        }
        dialog.showWithRequest(this)
    }


    /**
     * 开始倒计时
     */
    fun startCountDown() {
        smsCounter.startCountTime()
    }

    /**
     * 加载图形验证码
     */
    private fun loadImageCode() {
        // The captcha URL is the default Retrofit base URL plus "api/imagecode/get". Loading
        // without cache makes each tap fetch a new image.
        iv_image_code.loadUrlWithOutCache(com.pelvovel.repository.net.RetrofitClient.default.baseUrl().toString() + "api/imagecode/get")
    }




    /**
     * 绑定成功
     */
    fun bindSuccess() {
        // Setting mobileStatus to 1 makes AccountSecurityActivity route to the detail screen
        // afterwards; the number saved is whatever the phone field holds now.
        UserCenter.saveUser {
            this.mobileStatus = 1
            this.mobile = et_phone.getContent()

        }
        finish()
    }

    // When a launched screen returns RESULT_OK, this screen forwards that result to its caller and
    // closes; any other result keeps it open.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }
}
