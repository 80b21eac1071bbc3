/*
 * Makes the two startup requests for the splash screen. The splash ad list goes to the view, and
 * the share URL is kept both in WebStatics and in the local cache. A failed ad request moves the
 * view on through dispatchGo instead of waiting for an ad.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.LifecycleObserver

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.SplashActivity
import com.elnorio.app.utils.WebStatics
import com.pelvovel.repository.bean.response.ShareUrlBean
import com.pelvovel.repository.bean.response.SplashAdB
import com.pelvovel.repository.core.RepositoryFactory

class SplashPresenter : BasePresenter<SplashActivity>(), LifecycleObserver {

    /**
     * 启动页广告；请求失败时直接进入下一页，不停留在启动页
     */
    fun getAd() {
        RepositoryFactory.remote().misc().getSplashImage().subscribe(object : OnRequestObserver<List<SplashAdB>>() {
            override fun onSucceed(result: List<SplashAdB>?): Boolean {
                // A null or empty list is passed to the view as it is.
                mView?.loadAdInfo(result)
                return true
            }

            // 返回失败状态与网络异常都会走到这里
            override fun onFail(message: String?) {
                super.onFail(message)
                // Nothing happens here when mView is already null.
                mView?.dispatchGo()
            }
        })
    }

    //获取分享地址
    fun getShareUrl() {
        RepositoryFactory.remote().misc().getShareUrl().subscribe(object : OnRequestObserver<ShareUrlBean>() {
            override fun onSucceed(result: ShareUrlBean?): Boolean {
                // A null result leaves both the in-memory and the cached share URL unchanged.
                if (result != null) {
                    WebStatics.shareUrlBean = result
                    RepositoryFactory.local().localMiscRepository().setShareUrlCache(result)
                }
                return true
            }
        })
    }
}
