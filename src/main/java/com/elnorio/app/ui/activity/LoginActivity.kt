/*
 * Lets a user sign in on one screen with either a phone form (country code, number, password) or
 * an account form (name, password), switching between them by visibility. Both submit buttons go
 * through login, which stops unless the agreement toggle is on, builds a request body and hands it
 * to loginByBody. A RegisterSuccessEventB from the event bus reuses loginByBody with the new
 * credentials. A successful response is kept in loginUserInfo and passed to UserCenter.logIn, and
 * loginSuccess reads that field to post a login event and open the main screen.
 */
package com.elnorio.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.backend.event.LoginSuccessEventB
import com.elnorio.app.backend.event.RegisterSuccessEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseEventActivity
import com.elnorio.app.ui.dialog.CountryCodeChooseDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.getTextStr
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.setLeftDrawable
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.ktx.toastFail
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.utils.EventBusPro

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseEventActivity() {

    /**
     * TYPE_BY_PHONE and TYPE_BY_ACCOUNT choose which form's fields login reads into the request
     * body.
     */
    companion object{
        const val TYPE_BY_PHONE=1
        const val TYPE_BY_ACCOUNT=2
        var appLink=""
    }


    /**
     * 登录成功后的用户信息
     */
    var loginUserInfo : UserB?=null

    override fun getLayoutResID(): Int {
        return R.layout.activity_login

    }


    /**
     * Starts true, so the agreement counts as accepted until the user taps the checkbox; each tap
     * flips this flag and the checkbox image together.
     */
    private var pChecked=true

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(this, R.color.white)
        findViewById<TextView>(R.id.tv_back).setLeftDrawable(R.drawable.loginclose)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            this.finish()
        }
    }

    private fun initView() {
        // Binds the phone login button to the phone and password fields through the addGuard
        // extension.
        tv_login_by_phone.addGuard(
            et_phone,
            edt_pwd_by_phone
        )
        tv_login_by_phone.setOnClickListener {
            login(TYPE_BY_PHONE)
        }
        tv_country_code.setOnClickListener {
            showChooseCountryCodeDialog(tv_country_code)
        }
        tv_to_login_by_account.setOnClickListener {
            // Switching forms only toggles visibility, so text typed into the hidden form stays
            // until the user switches back.
            ll_login_by_phone.gone()
            ll_login_by_account.visible()
        }

        tv_login_by_account.addGuard(
            et_username,
            edt_pwd_by_account
        )
        tv_login_by_account.setOnClickListener {
            login(TYPE_BY_ACCOUNT)
        }
        pCheckBox.setOnClickListener {
            pChecked=!pChecked
            // checkbox_n is shown while pChecked is true and checkbox_d while it is false.
            pCheckBox.setImageResource(if (pChecked) R.drawable.checkbox_n else R.drawable.checkbox_d)
        }
        tv_to_login_by_phone.setOnClickListener {
            ll_login_by_account.gone()
            ll_login_by_phone.visible()
        }
        tv_register.setOnClickListener {
            UIHelper.gotoRegisterActivity(this)
        }
        tv_forget_pwd.setOnClickListener {
            UIHelper.gotoForgetPwdFirstActivity(this)
        }
        pWebButton1.setOnClickListener {
            UIHelper.gotoWebViewActivity(this,"https://www.sample-app.example/privacy.html","用户协议",false)
        }
        pWebButton2.setOnClickListener {
            UIHelper.gotoWebViewActivity(this,"https://m.sample-site.example/yszc.html","隐私政策",false)
        }

        // 默认登陆方式
        ll_login_by_account.visible()
        // The account form is the one visible on open, even though the phone form has the lower
        // type number.
        ll_login_by_phone.gone()
    }

    /**
     * Writes the picked code into the given TextView; login later drops that text's first
     * character to build mobilePrefix.
     */
    private fun showChooseCountryCodeDialog(textView: TextView){
        val dialog = CountryCodeChooseDialog()
        dialog.onSelectListener = { selectCode ->
            textView.text = selectCode
        }
        dialog.showWithRequest(this)
    }

    /**
     * 登陆跳转
     */
    private fun login(type: Int) {
        // Both login buttons come here, so the agreement is checked once for either form.
        if (!pChecked) {
            toast(this, "请先同意相关协议")
            return
        }
        // Account form sends account, password and mobile_type 2; phone form sends mobile,
        // mobilePrefix, password and mobile_type 2. For a country code label of "+44",
        // substring(1) yields a mobilePrefix of "44".
        var requestBody=if (type== TYPE_BY_ACCOUNT){
            val mobile=RequestBodyHelper()
                .addRaw("account", et_username.getTextStr())
                .addRaw("password", edt_pwd_by_account.getTextStr())
                .addRaw("mobile_type", 2)
                .builder()
            mobile
        }else{
            val mobile=tv_country_code.getTextStr().substring(1)
            val account=RequestBodyHelper()
                .addRaw("mobile", et_phone.getTextStr())
                .addRaw("mobilePrefix", mobile)
                .addRaw("password", edt_pwd_by_phone.getTextStr())
                .addRaw("mobile_type", 2)
                .builder()
            account
        }
        loginByBody(requestBody)
    }

    /**
     * Both forms and the post-registration path share this one call to the remote account
     * loginByAccount endpoint, with the observer tied to this activity.
     */
    private fun loginByBody(requestBody: RequestBody) {
        RepositoryFactory
            .remote()
            .account()
            .loginByAccount(requestBody)
            .subscribe(object : OnRequestObserver<UserB>(this@LoginActivity) {
                override fun onSucceed(result: UserB?): Boolean {
                    // This must be set before checkBindPhoneStatus, because that method and
                    // loginSuccess read the field rather than the parameter. A null result skips
                    // it and reports the failure.
                    loginUserInfo = result
                    if (result != null) checkBindPhoneStatus(result) else loginSuccess()
                    return true
                }
            })
    }

    /**
     * Logs in through UserCenter with the stored field, then finishes through loginSuccess.
     */
    fun checkBindPhoneStatus(result: UserB) {
        UserCenter.logIn(loginUserInfo)
        loginSuccess()
    }

    /**
     * 登录成功
     */
    private fun loginSuccess(){
        // With a null user there is only a failure toast: no event is posted and the main screen
        // is not opened. Otherwise the toast, the LoginSuccessEventB post and the navigation run
        // in that order.
        if (loginUserInfo!=null){
            toastSuccess(this, "登录成功")

            EventBusPro.post(LoginSuccessEventB())

            UIHelper.gotoMainActivity(this)
        }else{
            toastFail(this, "用户信息为空，登陆失败")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is matched, so any returning request whose result equals
        // RESULT_BIND_PHONE_SUCCESS ends in loginSuccess; every other result is ignored.
        when (resultCode) {
            Const.RESULT_BIND_PHONE_SUCCESS -> {
                //绑定手机返回，登录成功
                loginSuccess()
            }
        }
    }

    /**
     * Delivered on the main thread; signs in right after registration with the event's mobile,
     * prefix and password, sending mobile_type 1 rather than the 2 the login forms send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterSuccess(event: RegisterSuccessEventB) {
        val requestBody= RequestBodyHelper()
            .addRaw("mobile", event.mobile)
            .addRaw("mobilePrefix", event.mobilePrefix)
            .addRaw("password", event.password)
            .addRaw("mobile_type", 1)
            .builder()
        loginByBody(requestBody)
    }
}
