/*
 * Runs the first step of a phone-based password reset: the user picks a country code, enters a
 * phone number, solves an image captcha and requests an SMS code. Input is read straight from the
 * views, and work goes to ForgetPwdFirstPresenter through mPresenter. The presenter gets the
 * phone, the captcha or SMS code, and the country code without its first character. Its public
 * callbacks startCountDown and requestSuccess then drive the countdown and the move to the next
 * screen.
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
import com.elnorio.app.ui.activity.presenter.ForgetPwdFirstPresenter
import com.elnorio.app.ui.dialog.CountryCodeChooseDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.universalib.gadget.SMSCountDownTimer
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.content
import com.pelvovel.universalib.ktx.loadUrlWithOutCache
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.view.widget.PrimaryButtonView

class ForgetPwdFirstActivity : MVPBaseActivity<ForgetPwdFirstActivity, ForgetPwdFirstPresenter>() {

    /**
     * Bound to the send-code TextView in initView, so startCountDown must not run before
     * afterViewAttach has finished.
     */
    private lateinit var smsCounter: SMSCountDownTimer

    override fun getLayoutResID() = R.layout.activity_forget_pwd_first

    /**
     * Order matters: initView creates smsCounter and the listeners before the first captcha image
     * is loaded.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
        loadImageCode()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        smsCounter = SMSCountDownTimer(findViewById(R.id.tv_send_code))
        // The send button is guarded only by phone and captcha, while the submit button below also
        // takes the SMS code field, so an SMS can be requested before that code exists.
        findViewById<TextView>(R.id.tv_send_code).addGuard(
            findViewById(R.id.et_phone),
            findViewById(R.id.et_image_code)
        )
        findViewById<PrimaryButtonView>(R.id.tv_register).addGuard(
            findViewById(R.id.et_phone),
            findViewById(R.id.et_image_code),
            findViewById(R.id.et_phone_code)
        )

        findViewById<ImageView>(R.id.iv_image_code).setOnClickListener {
            loadImageCode()
        }

        findViewById<PrimaryButtonView>(R.id.tv_register).setOnClickListener {
            mPresenter.submit(
                findViewById<EditText>(R.id.et_phone).content,
                findViewById<EditText>(R.id.et_phone_code).content,
                findViewById<TextView>(R.id.tv_country_code).textStr.substring(1)
            )
        }

        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            mPresenter.sendPhoneCode(
                findViewById<EditText>(R.id.et_phone).content,
                findViewById<EditText>(R.id.et_image_code).content,
                findViewById<TextView>(R.id.tv_country_code).textStr.substring(1)
            )
        }

        findViewById<TextView>(R.id.tv_country_code).setOnClickListener {
            showChooseCountryCodeDialog(findViewById(R.id.tv_country_code))
        }

    }

    private fun showChooseCountryCodeDialog(textView: TextView) {
        CountryCodeChooseDialog().apply {
            // The chosen code is written into the label as given, and submit and send-code later
            // strip its first character, so the dialog's value needs that same prefix form.
            onSelectListener = { selectCode ->
                textView.text = selectCode
            }
        }.showWithRequest(this)
    }

    /**
     * Public and not called in this class; it starts the SMS countdown on the send-code view.
     */
    fun startCountDown() {
        smsCounter.startCountTime()
    }

    private fun loadImageCode() {
        // The captcha endpoint is resolved against the shared Retrofit base URL. Tapping the image
        // calls this again to fetch a new captcha.
        val url = com.pelvovel.repository.net.RetrofitClient.default.baseUrl().toString() + "api/imagecode/get"
        findViewById<ImageView>(R.id.iv_image_code).loadUrlWithOutCache(url)
    }

    /**
     * Public and not called in this class. It reads the same three fields that were sent, in the
     * same stripped form, and passes them to the next screen before this one closes.
     */
    fun requestSuccess() {
        val phonePrefix = findViewById<TextView>(R.id.tv_country_code).textStr.substring(1)
        val phone = findViewById<EditText>(R.id.et_phone).content
        val phoneCode = findViewById<EditText>(R.id.et_phone_code).content

        UIHelper.gotoForgetPwdNextActivity(this, phonePrefix, phone, phoneCode)

        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from a started screen is passed on to this activity's own caller, which
        // closes the whole flow; other result codes leave this screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }
}
