/*
 * Lets the user type a phone number, pick a country code and request a binding code, then opens
 * the code-entry screen with the number and prefix. When that screen returns RESULT_OK, this
 * screen records success, reports Const.RESULT_BIND_PHONE_SUCCESS to its caller, and either
 * finishes back to the main screen or opens it. The finish override ties the two together: if the
 * screen was opened with forceBind and no bind succeeded, leaving it logs the user out.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.elnorio.app.AppData
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.CountryCodeChooseDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.getContent
import com.pelvovel.universalib.ktx.getTextStr
import com.pelvovel.universalib.view.widget.PrimaryButtonView

class BindPhoneFirstActivity : BaseViewActivity() {

    /**
     * Set only in onActivityResult on RESULT_OK and read only by finish, so it decides whether a
     * forced-bind exit logs out.
     */
    private var isSuccess = false

    override fun getLayoutResID(): Int {
        return R.layout.activity_bind_phone_first
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        findViewById<PrimaryButtonView>(R.id.tv_confirm).addGuard(findViewById<EditText>(R.id.edt_phone))
        findViewById<PrimaryButtonView>(R.id.tv_confirm).setOnClickListener {
            // substring(1) drops the first character of the country-code label, so a label such as
            // "+86" is sent as "86". The label must hold at least one character.
            sendPhoneCode(findViewById<TextView>(R.id.tv_country_code).getTextStr().substring(1))
        }

        findViewById<TextView>(R.id.tv_country_code).setOnClickListener {
            showChooseCountryCodeDialog(findViewById<TextView>(R.id.tv_country_code))
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(this, R.color.white)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }


    private fun showChooseCountryCodeDialog(textView: TextView) {
        CountryCodeChooseDialog().apply {
            onSelectListener = {
                textView.text = it
            }
            showWithRequest(this@BindPhoneFirstActivity)
        }
    }

    private fun sendPhoneCode(mobilePrefix: String) {
        val mobile = findViewById<EditText>(R.id.edt_phone).getContent()
        val requestBody = RequestBodyHelper().addRaw("mobile", mobile)
            .addRaw("mobilePrefix", mobilePrefix).builder()
        RepositoryFactory.remote().account().sendbindPhonePhoneCode(requestBody)
            .subscribe(object : OnRequestObserver<String>(this@BindPhoneFirstActivity) {
                override fun onSucceed(t: String?): Boolean {
                    // The next screen receives the same mobile and prefix, because it sends them
                    // again with the code.
                    UIHelper.gotoBindPhoneNextActivity(this@BindPhoneFirstActivity, mobile, mobilePrefix)
                    return true
                }
            })
    }

    override fun finish() {
        // This covers every exit path, both the back button and the finish in onActivityResult.
        // That is why isSuccess is set before that finish call, so a completed bind never triggers
        // logOut.
        if (intent.getBooleanExtra("forceBind", false) && !isSuccess) {
            UserCenter.logOut()
        }
        super.finish()
    }


    /**
     * Any request code counts. BindPhoneNextActivity sets RESULT_OK only after the bind request
     * succeeds.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            isSuccess = true

            setResult(Const.RESULT_BIND_PHONE_SUCCESS)

            // If the main screen is already open, finishing is enough to return to it. Otherwise
            // the main screen is opened and the other activities are closed.
            if (AppData.isMainActivityOpen()) {
                finish()
            } else {
                UIHelper.gotoMainActivity(this)
                AppData.closeActivityExceptMain()
            }

        }
    }
}
