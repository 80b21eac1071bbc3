/*
 * Adapts an RxJava Observer to one network response, showing progress on an optional BaseView or
 * PrimaryButtonView while it runs. The final callbacks fix the order of steps, and subclasses hook
 * in through onStart, onSuccess and onFail.
 */
package com.elnorio.app.backend.observer

import com.elnorio.app.AppData
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.net.core.ErrorHandler
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.standard.BaseB
import com.pelvovel.universalib.view.widget.PrimaryButtonView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 网络监听Observer基类
 *
 */
abstract class BaseObserver<T : BaseB> : Observer<T> {
    /**
     * Assigned in onSubscribe, which must run before the other callbacks, because each of them
     * disposes it.
     */
    protected lateinit var d: Disposable
    protected var view: BaseView? = null
    protected var primaryButton: PrimaryButtonView? = null  // 发送动画功能

    constructor(mView: BaseView?) {
        this.view = mView
    }

    constructor()

    constructor(mView: PrimaryButtonView) {
        this.primaryButton = mView
    }

    final override fun onSubscribe(d: Disposable) {
        this.d = d
        // 网络请求开始
        view?.showProgressBar()
        primaryButton?.showProgress()
        onStart(d)
    }


    /**
     * Disposing on the first item means one value per subscription, and progress is hidden before
     * onSuccess runs.
     */
    final override fun onNext(t: T) {
        d.dispose()
        onFinish()
        // 网络请求成功
        onSuccess(t)
    }

    final override fun onComplete() {
        d.dispose()
    }

    /**
     * The throwable becomes text through ErrorHandler before progress is hidden.
     */
    final override fun onError(e: Throwable) {
        d.dispose()
        val errorMessage = ErrorHandler(e).errorMessage
        onFinish()
        // 网络请求失败
        onFail(errorMessage)
    }

    protected open fun onFinish() {
        view?.hideProgressBar()
        primaryButton?.hideProgress()
    }

    protected open fun onStart(d: Disposable) {
    }

    protected open fun onSuccess(result: T) {}

    // 基类失败处理方案，可以按需覆盖
    open fun onFail(message: String?) {
        // 有View,以此为标准，显示异常
        // 没有View，以全局Activity为标准显示异常
        if (view!=null) {
            // A null message throws here and in both fallbacks below.
            view?.showToastFail(message!!)
        } else {
            val currentActivity = AppData.getCurrentActivity()
            // Without a view, this uses the current activity's fail toast when it is a
            // BaseViewActivity, and a plain toast otherwise.
            if (currentActivity is BaseViewActivity) {
                currentActivity.showToastFail(message!!)
            } else {
                toast(AppData.getCurrentActivity(), message!!)
            }
        }
    }
}
