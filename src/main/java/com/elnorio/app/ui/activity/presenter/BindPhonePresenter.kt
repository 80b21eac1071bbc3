/*
 * Sends the phone screen's account requests: an SMS code, a pre-registration step and binding a
 * phone to an account. Each method builds a form body of raw fields, subscribes to a remote
 * account call, and reports success back to the view through mView. sendPhoneCode and register
 * keep their subscriptions in one CombineDisposable under a per-request key, and the ON_DESTROY
 * callback disposes that container.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.BindPhoneActivity
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.disposables.Disposable

class BindPhonePresenter : BasePresenter<BindPhoneActivity>(),LifecycleObserver{

    /**
     * Shared by sendPhoneCode and register; each stores its subscription here under its own string
     * key.
     */
    private val combineDisposable = CombineDisposable()

    /**
     * Runs only while this presenter observes a lifecycle owner, and hands the stored
     * subscriptions to dispose when that owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    fun sendPhoneCode(mobile: String, imageCode: String, mobilePrefix: String) {
        // An empty mobile or image code stops here after a toast, before any body is built.
        if (checkInput4GetVerifyCode(mobile, imageCode)) return

        // Goes on only when the container reports true for the same key that onStart below uses to
        // store the subscription.
        if (!combineDisposable.isDisposable("sendPhoneCode")) return
        val body = RequestBodyHelper()
                .addRaw("mobile", mobile)
                .addRaw("code", imageCode)
                .addRaw("mobilePrefix", mobilePrefix)
                .builder()

        RepositoryFactory.remote().account().sendRegisterPhoneCode(body)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        combineDisposable.addDisposable("sendPhoneCode", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        // The view starts its countdown only after the server accepts the code
                        // request.
                        mView?.startCountDown()
                        return super.onSucceed(result)
                    }
                })
    }

    /**
     * Returns true for invalid input, and the callers then return. Before that it shows a fail
     * toast for the first empty field, checking mobile before code.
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

    fun register(mobile: String, phoneCode: String, mobilePrefix: String){
        if (checkInput4GetVerifyCode(mobile, phoneCode)) return

        if (!combineDisposable.isDisposable("register")) return
        val body = RequestBodyHelper()
                .addRaw("mobile", mobile)
                .addRaw("code", phoneCode)
                .addRaw("mobilePrefix", mobilePrefix)
                .builder()

        RepositoryFactory.remote().account().preRegister(body)
                .subscribe(object : OnRequestObserver<String>(mView) {
                    override fun onStart(d: Disposable) {
                        combineDisposable.addDisposable("register", d)
                    }

                    override fun onSucceed(result: String?): Boolean {
                        mView?.bindSuccess()
                        return true
                    }
                })
    }

    /**
     * Skips checkInput4GetVerifyCode and the key check, so every call sends a request whose
     * subscription is not stored for onDestroy.
     */
    fun bindPhone(account:String,mobile: String,code: String, mobilePrefix: String){

        val body = RequestBodyHelper()
                .addRaw("mobile", mobile)
                .addRaw("code", code)
                .addRaw("mobilePrefix", mobilePrefix)
                .addRaw("account", account)
                .builder()

        RepositoryFactory.remote().account().bindPhone(body)
                .subscribe(object : OnRequestObserver<String>(mView) {

                    override fun onSucceed(result: String?): Boolean {
                        mView?.bindSuccess()
                        return true
                    }
                })
    }
}
