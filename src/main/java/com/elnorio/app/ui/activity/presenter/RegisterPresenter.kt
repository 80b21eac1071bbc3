/*
 * Handles sign-up in three ways: sending an SMS code after an image-code check, pre-registering
 * with mobile and SMS code, and registering with account and password. Each public method builds a
 * raw request body with RequestBodyHelper, subscribes through an OnRequestObserver bound to mView,
 * and reports back to the activity on success. Every request stores its Disposable in
 * combineDisposable under its own key. The three flows are therefore gated separately and are
 * disposed together in onDestroy.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.RegisterActivity
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable

/**
 * @Description 注册登录
 *
 */
class RegisterPresenter : BasePresenter<RegisterActivity>(), LifecycleObserver {

    internal val combineDisposable = CombineDisposable()

    /**
     * 发送手机验证码，采用图形验证码预验证
     */
    fun sendPhoneCode(mobile: String, imageCode: String, mobilePrefix: String) {

        //输入验证
        if(checkInput4GetVerifyCode(mobile, imageCode))
            // A true result means the input was rejected and a toast was already shown, so nothing
            // is sent.
            return

        //disposable检查，保证没有一个接口在并行请求
        if(!combineDisposable.isDisposable("sendPhoneCode"))
            return

        val body = RequestBodyHelper().addRaw("mobile", mobile).addRaw("code", imageCode).addRaw("mobilePrefix", mobilePrefix).builder()
        RepositoryFactory.remote().account().sendRegisterPhoneCode(body).subscribe(object : OnRequestObserver<String>(mView) {

            override fun onStart(d: Disposable) {
                combineDisposable.addDisposable("sendPhoneCode", d)
            }

            override fun onSucceed(result: String?): Boolean {
                //进入倒计时
                mView?.startCountDown()
                return super.onSucceed(result)
            }
        })
    }

    /**
     * 输入验证
     */
    private fun checkInput4GetVerifyCode(mobile: String, code: String): Boolean {

        // Returns true for invalid input, and the first empty field wins: an empty mobile gives
        // the phone-number toast even when code is also empty.
        if(mobile.isEmpty()) {
            mView?.showToastFail("请输入手机号")
            return true
        }

        if(code.isEmpty()) {
            mView?.showToastFail("请输入图形验证码")
            return true
        }

        return false
    }

    /**
     * 注册，手机号获取
     */
    fun register(mobile: String, phoneCode: String, mobilePrefix: String) {

        //输入验证
        if(checkInput4GetVerifyCode(mobile, phoneCode))
            return

        //disposable判空
        if(!combineDisposable.isDisposable("register"))
            return

        val body = RequestBodyHelper().addRaw("mobile", mobile).addRaw("code", phoneCode).addRaw("mobilePrefix", mobilePrefix).builder()
        RepositoryFactory.remote().account().preRegister(body).subscribe(object : OnRequestObserver<String>(mView) {

            override fun onStart(d: Disposable) {
                combineDisposable.addDisposable("register", d)
            }

            override fun onSucceed(result: String?): Boolean {
                mView?.preRegisterSuccess()
                // After telling the activity that pre-registration passed, returns true directly
                // rather than deferring to super.onSucceed.
                return true
            }
        })
    }

    /**
     * 正式注册，账号密码输入方式
     */
    fun registerAccount(account: String, pw: String, pw2: String) {

        //disposable判空
        if(!combineDisposable.isDisposable("registerAccount"))
            return

        val body = RequestBodyHelper().addRaw("account", account).addRaw("password", pw).addRaw("confirmPassword", pw2).builder()
        RepositoryFactory.remote().account().accountRegister(body).subscribe(object : OnRequestObserver<String>(mView) {

            override fun onStart(d: Disposable) {
                combineDisposable.addDisposable("registerAccount", d)
            }

            override fun onSucceed(result: String?): Boolean {
                // Reports success through the same preRegisterSuccess callback that register uses.
                mView?.preRegisterSuccess()
                return true
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // On ON_DESTROY, disposes the Disposables held under all three keys, provided the
        // presenter observes the owner's lifecycle.
        combineDisposable.dispose()
    }

}
