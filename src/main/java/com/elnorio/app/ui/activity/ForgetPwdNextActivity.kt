/*
 * Runs the password step shared by registration and password reset. The "type" extra decides which
 * account endpoint is called. Phone, country code and SMS code come from the intent, and the two
 * password fields come from the views. Once the two passwords match, submit builds a request body
 * and subscribes to the matching repository call. On success requestSuccess shows a toast, posts
 * an event for registration, returns RESULT_OK and closes the screen.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.backend.event.RegisterSuccessEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.ktx.toastFail
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.utils.EventBusPro
import com.pelvovel.universalib.view.widget.PrimaryButtonView

import io.reactivex.Observable

class ForgetPwdNextActivity : BaseViewActivity() {

    companion object {
        /**
         * Values read from the "type" intent extra; any value other than TYPE_REGISTER, including
         * the default 0, is treated as the reset path.
         */
        const val TYPE_REGISTER = 1
        const val TYPE_FORGET_PWD = 2
    }

    /**
     * Read once in beforeViewAttach, before the views exist; a missing extra leaves it at 0, which
     * submit and requestSuccess treat as password reset.
     */
    private var type = 0

    //   只在注册时使用
    private var mobile = ""
    /**
     * These stay empty on the reset path; they are filled only in submit's register branch, so
     * RegisterSuccessEventB carries the values that were actually sent.
     */
    private var mobilePrefix = ""
    private var password = ""

    override fun getLayoutResID() = R.layout.activity_forget_pwd_next

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        findViewById<PrimaryButtonView>(R.id.tv_confirm).addGuard(
            findViewById<EditText>(R.id.et_pwd),
            findViewById<EditText>(R.id.et_pwd_confirm)
        )

        // The button listener checks that the two passwords match before anything is sent, so
        // submit never runs with mismatched fields.
        findViewById<PrimaryButtonView>(R.id.tv_confirm).setOnClickListener {
            if (checkInput()) {
                submit()
            }
        }

    }

    private fun checkInput(): Boolean {
        val pwdStr = findViewById<EditText>(R.id.et_pwd).textStr
        val pwdConfirmStr = findViewById<EditText>(R.id.et_pwd_confirm).textStr
        // Compares the raw text exactly, so different spacing or case counts as a mismatch and
        // shows a failure toast instead of submitting.
        return if (pwdStr == pwdConfirmStr) {
            true
        } else {
            toastFail(this, "两次输入的密码不一致")
            false
        }
    }

    private fun submit() {
        // Both branches send the same intent extras, with "" for any missing one. Only the
        // register branch also stores mobile, mobilePrefix and password in fields for the success
        // event.
        val requestObservable: Observable<NormalResponseB<String>> = if (type == TYPE_REGISTER) {
            mobile = intent.getStringExtra("phone") ?: ""
            mobilePrefix = intent.getStringExtra("countryCode") ?: ""
            password = findViewById<EditText>(R.id.et_pwd).textStr

            val body = RequestBodyHelper().apply {
                addRaw("mobile", mobile)
                addRaw("code", intent.getStringExtra("phoneCode") ?: "")
                addRaw("mobilePrefix", mobilePrefix)
                addRaw("password", password)
                addRaw("confirmPassword", findViewById<EditText>(R.id.et_pwd_confirm).textStr)
            }.builder()

            RepositoryFactory.remote().account().register(body)
        } else {
            val body = RequestBodyHelper().apply {
                addRaw("mobile", intent.getStringExtra("phone") ?: "")
                addRaw("code", intent.getStringExtra("phoneCode") ?: "")
                addRaw("mobilePrefix", intent.getStringExtra("countryCode") ?: "")
                addRaw("password", findViewById<EditText>(R.id.et_pwd).textStr)
                addRaw("comfirmPassword", findViewById<EditText>(R.id.et_pwd_confirm).textStr)
            }.builder()

            RepositoryFactory.remote().account().forgetPwdStep2(body)
        }

        // The request only starts on subscribe. The success handler returns true, and the result
        // string is not used.
        requestObservable.subscribe(object : OnRequestObserver<String>(this) {
            override fun onSucceed(result: String?): Boolean {
                requestSuccess()
                return true
            }
        })
    }

    fun requestSuccess() {
        if (type == TYPE_REGISTER) {
            toastSuccess(this, "注册成功")
            // The event carries the stored phone, country code and password from submit, not fresh
            // reads from the views.
            EventBusPro.post(RegisterSuccessEventB(mobile, mobilePrefix, password))
        } else {
            toastSuccess(this, "修改密码成功")
        }

        // RESULT_OK tells a caller that started this screen for a result that the flow is done,
        // for either type.
        setResult(Activity.RESULT_OK)
        finish()
    }

}
