/*
 * Requests pages of ViewMyResumeLogB records for a uid from the remote recruitment repository and
 * moves a list delegate through loading, content, empty and error states. Each request's
 * Disposable is stored in combineDisposable under one key when it starts, and the lifecycle
 * ON_DESTROY callback disposes everything held there. The caller sets listAction before calling
 * getData; onStart picks the refresh animation or the loading footer, then onSucceed or onFailure
 * settles the list and footer.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.ViewMyResumeLogActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.ViewMyResumeLogB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class ViewMyResumeLogPresenter : BasePresenter<ViewMyResumeLogActivity>(), LifecycleObserver {

    /**
     * Set from outside; every call goes through ?., so with a null delegate the request still runs
     * but no view changes.
     */
    var listAction: RecyclerDelegate<Any, ViewMyResumeLogB>? = null
    /**
     * Keyed store of request disposables, shared by getData's guard and onDestroy.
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
     * 获取简历查看记录
     */
    fun getData(uid: String, index : Int, pageSize: Int) {
        // The key "getPostList" matches the disposable stored in onStart; when isDisposable
        // reports false for it, no later page is requested.
        if (index > 1 && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        // Any index of 1 or below is handled as a refresh of the first page, here and in every
        // callback.
        RepositoryFactory.remote().recruitment()
            .getViewMyResumeLog(uid, index, pageSize)
            .subscribe(object : OnRequestObserver<PageB<ViewMyResumeLogB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Saved under the key the guard in getData tests before a later page is
                    // requested.
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    if (index <= 1){
                        listAction?.beginRefreshAnimation()
                    }else{
                        listAction?.showLoadingFooter()
                    }

                }

                override fun onSucceed(result: PageB<ViewMyResumeLogB>?): Boolean {
                    if (index <= 1){
                        // With pageSize 20, a null or empty list shows the empty view. Twelve
                        // items load and show the no-more footer because 12 < 20. Twenty items
                        // show the default footer so another page can follow.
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
                    }else{
                        // A later page is not compared with pageSize: any non-empty page keeps the
                        // default footer, and only an empty page shows the no-more footer.
                        if (result!!.list.isNullOrEmpty()) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.loadNextPage(result.list)
                            listAction?.showDefaultFooter()
                        }
                    }

                    // Returns the base observer's result after the list views are updated.
                    return super.onSucceed(result)
                }

                // A failed first page replaces the list with the error view, hides the footer and
                // stops the refresh animation; a later page only shows an error footer.
                override fun onFailure(message: String?, code: String): Boolean {
                    if (index <= 1) {
                        listAction?.showErrorView()
                        listAction?.showHideFooter()
                        listAction?.endRefreshAnimation()
                    } else listAction?.showErrorFooter()
                    return super.onFailure(message, code)
                }
            })
    }
}
