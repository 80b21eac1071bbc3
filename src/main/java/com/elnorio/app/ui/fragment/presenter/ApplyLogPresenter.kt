/*
 * Loads one user's resume application log page by page and drives a list view through the
 * RecyclerDelegate held in listAction. getData starts a remote request whose callbacks choose the
 * view state: the refresh animation and full replacement for page 1, footer states and appending
 * for later pages. Each request handle is kept in combineDisposable under "getPostList", which
 * gates later-page loads and lets onDestroy cancel whatever is still registered.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.ApplyLogFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.ResumeApplyLogB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class ApplyLogPresenter : BasePresenter<ApplyLogFragment>(),
    LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    /**
     * Set by the view; while it is null, requests still run but every UI call below is skipped.
     */
    var listAction: RecyclerDelegate<Any, ResumeApplyLogB>? = null

    /**
     * Fragment 生命周期管理
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    /**
     * 获取投递记录列表
     */
    fun getData(uid: String, index: Int, pageSize: Int) {
        // Pages are 1-based, and only index 1 counts as a refresh, so page 1 is never held back by
        // the guard.
        val isFirstPage = index == 1
        // Guards on the same key that onStart registers. While this check is false for
        // "getPostList", a later page request is dropped rather than queued.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return
        RepositoryFactory.remote().recruitment().getApplyLog(uid, index, pageSize).subscribe(object :
            OnRequestObserver<PageB<ResumeApplyLogB>?>() {
            override fun onStart(d: Disposable) {
                super.onStart(d)
                // 绑定请求队列
                combineDisposable.addDisposable("getPostList", d)
                listAction?.showContentView()
                if (isFirstPage) {
                    listAction?.beginRefreshAnimation()
                } else {
                    listAction?.showLoadingFooter()
                }
            }

            override fun onSucceed(result: PageB<ResumeApplyLogB>?): Boolean {
                if (isFirstPage) {
                    if (result!!.list.isNullOrEmpty()) {
                        listAction?.showHideFooter()
                        listAction?.showEmptyView()
                    } else {
                        listAction?.loadFirstPage(result.list)
                        // A short first page ends paging: with pageSize 20, 12 items show the
                        // not-more footer, while 20 items show the default footer.
                        if (result.list!!.size < pageSize)
                            listAction?.showNotMoreFooter()
                        else listAction?.showDefaultFooter()
                    }
                    listAction?.endRefreshAnimation()
                } else {
                    // On later pages only an empty result ends paging; a short non-empty page
                    // still gets the default footer.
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
                // Failures on page 1 replace the list with the error view, while later pages only
                // mark the footer, so items already loaded stay visible.
                if (index == 1) {
                    listAction?.showErrorView()
                    listAction?.showHideFooter()
                    listAction?.endRefreshAnimation()
                } else {
                    listAction?.showErrorFooter()
                }
                return super.onFailure(message, code)
            }
        })
    }
}
