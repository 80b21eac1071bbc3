/*
 * Requests pages of WalletLogB records from the remote message repository and moves a list action
 * through refresh, paging, empty and error states. Each request's Disposable is stored in
 * combineDisposable under one key when it starts; the ON_DESTROY lifecycle callback disposes them
 * all. Callers assign listAction before calling getWalletRecord; onStart chooses the animation or
 * footer, and onSucceed or onFailure decides the final view.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.WalletRecordActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.WalletLogB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class WalletRecordPresenter : BasePresenter<WalletRecordActivity>(), LifecycleObserver {

    /**
     * Optional; all calls use ?., so without it the request completes with no view updates.
     */
    var listAction: UniversalListAction<WalletLogB>? = null
    /**
     * Holds request disposables by key; read by the paging guard and disposed in onDestroy.
     */
    private val combineDisposable = CombineDisposable()

    /**
     * 取消所有流
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    /**
     * 获取余额记录
     */
    fun getWalletRecord(index: Int, pageSize: Int) {
        // Only an index of exactly 1 is the first page. An index of 0 or below takes the
        // later-page path, including the guard below.
        val isFirstPage = index == 1
        // The key "getMessageList" matches the disposable stored in onStart; when isDisposable
        // reports false for it, a later page returns without requesting.
        if (!isFirstPage && !combineDisposable.isDisposable("getMessageList")) {
            return
        }
        RepositoryFactory.remote().message()
            .getWalletLog(index, pageSize)
            .subscribe(object : OnRequestObserver<PageB<WalletLogB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Stored under the key that the guard above checks before a later page.
                    combineDisposable.addDisposable("getMessageList", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    }else {
                        listAction?.showLoadingFooter()
                    }

                }

                override fun onSucceed(result: PageB<WalletLogB>?): Boolean {
                    if (isFirstPage) {
                        // For pageSize 10, an empty or null list shows the empty view. Seven items
                        // load with the no-more footer since 7 < 10. Ten items keep the default
                        // footer.
                        if (result!!.list.isNullOrEmpty()) {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            listAction?.loadFirstPage(result.list)
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        // Later pages ignore pageSize: a non-empty page always restores the
                        // default footer, and only an empty one ends paging.
                        if (result!!.list.isNullOrEmpty()) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.loadNextPage(result.list)
                            listAction?.showDefaultFooter()
                        }
                    }
                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // Matching on index 1 picks the same cases as isFirstPage, so failures follow
                    // the same first-page split as onStart.
                    when (index) {
                        1 -> {
                            listAction?.showErrorView()
                            listAction?.showHideFooter()
                            listAction?.endRefreshAnimation()
                        }
                        else -> {
                            listAction?.showErrorFooter()
                        }
                    }

                    // Passes on the base observer's result once the error views are shown.
                    return super.onFailure(message, code)
                }
            })
    }
}
