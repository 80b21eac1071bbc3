/*
 * Handles the first step of password recovery. sendPhoneCode validates the phone number and image
 * code, then asks the account service to text a code. submit then sends the phone number with that
 * code. Each request is stored in combineDisposable under its own key, so a second tap is ignored
 * while the earlier request is held there. Validation failures show a toast on mView and send
 * nothing.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.ForgetPwdFirstActivity
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable

class ForgetPwdFirstPresenter : BasePresenter<ForgetPwdFirstActivity>() {

    val combineDisposable = CombineDisposable()


    fun sendPhoneCode(mobile: String, imageCode: String, mobilePrefix: String) {
        // The helper returns true on bad input, and its toast has already been shown.
        if (checkInput4GetVerifyCode(mobile, imageCode)) return
        // The key must match the one registered in onStart below.
        if (!combineDisposable.isDisposable("sendPhoneCode")) {
            return
        }
        val map = RequestBodyHelper().addRaw("mobile", mobile)
                .addRaw("code", imageCode)
                .addRaw("mobilePrefix", mobilePrefix).builder()
        RepositoryFactory.remote().account()
                .sendForgetPwdPhoneCode(map)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    // Unlike submit's observer, this one also calls super.onSucceed. Both onStart
                    // overrides only register the Disposable.
                    override fun onStart(d: Disposable) {
                        combineDisposable.addDisposable("sendPhoneCode", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        // The countdown starts only once the server accepts the request.
                        mView?.startCountDown()
                        return super.onSucceed(result)
                    }
                })
    }

    /**
     * Returns true when input is missing. The phone number is checked first, so if both fields are
     * empty only the phone prompt appears.
     */
    private fun checkInput4GetVerifyCode(mobile: String, code: String): Boolean {
        if (mobile.isEmpty()) {
            mView?.showToastFail("请输入手机号")
            return true
        }
        if (code.isEmpty()) {
            mView?.showToastFail("请输入图形验证码")
            return true
        }
        return false
    }

    fun submit(mobile: String, phoneCode: String, mobilePrefix: String) {
        if (mobile.isEmpty()) {
            mView?.showToastFail("请输入手机号")
            return
        }
        if (phoneCode.isEmpty()) {
            mView?.showToastFail("请输入短信验证码")
            return
        }
        // Uses the "register" key, separate from "sendPhoneCode", so a pending code request does
        // not block submission.
        if (!combineDisposable.isDisposable("register")) {
            return
        }
        val map = RequestBodyHelper().addRaw("mobile", mobile).addRaw("code", phoneCode)
                .addRaw("mobilePrefix", mobilePrefix).builder()
        RepositoryFactory.remote().account()
                .forgetPwdStep1(map)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        combineDisposable.addDisposable("register", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        // Returns true directly instead of delegating to super.onSucceed.
                        mView?.requestSuccess()
                        return true
                    }
                })
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
