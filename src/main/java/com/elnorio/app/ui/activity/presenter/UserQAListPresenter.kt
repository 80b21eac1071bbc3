/*
 * Loads the whole UserQAB list for UserQAListActivity in a single request and shows it through the
 * RecyclerDelegate in listAction. getPage passes fid and uid to getUserQAList. The observer stores
 * its Disposable in combineDisposable under the key getPostList, and getPage returns at once
 * unless isDisposable reports true for that key. Every load is shown as a first-page refresh: the
 * refresh animation runs, the list is filled with loadFirstPage, and the animation ends on either
 * success or failure. onDestroy disposes combineDisposable on the owner's ON_DESTROY.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.UserQAListActivity
import com.pelvovel.repository.bean.response.recruitment.UserQAB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class UserQAListPresenter : BasePresenter<UserQAListActivity>(), LifecycleObserver {

    var listAction: RecyclerDelegate<Any, UserQAB>? = null

    private val combineDisposable = CombineDisposable()

    /**
     * There is no page index or page size; both filters default to empty strings when the caller
     * omits them.
     */
    fun getPage(fid: String = "", uid: String = "") {
        // Unlike UserInterviewListPresenter.getData, this check has no page-1 exception, so a
        // refresh is held back by it as well.
        if (!combineDisposable.isDisposable("getPostList")) return
        RepositoryFactory.remote()
            .recruitment()
            .getUserQAList(fid, uid)
            .subscribe(
                object : OnRequestObserver<List<UserQAB>>() {
                    // The content view is shown before the refresh animation starts, so an earlier
                    // empty or error view is cleared when a reload begins.
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        combineDisposable.addDisposable("getPostList", d)
                        listAction?.showContentView()
                        if (true) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    override fun onSucceed(result: List<UserQAB>?): Boolean {
                        if (true) {
                            // A null list and an empty list are handled the same way: the footer
                            // is hidden and the empty view is shown.
                            if (!result.isNullOrEmpty()) {
                                listAction?.loadFirstPage(result)
                                // the whole list arrives at once, so there is never a next page
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showHideFooter()
                                listAction?.showEmptyView()
                            }
                            listAction?.endRefreshAnimation()
                        }
                        return super.onSucceed(result)
                    }

                    override fun onFailure(message: String?, code: String): Boolean {
                        // Any failure replaces the list with the error view, because there are no
                        // later pages whose loaded items need keeping.
                        listAction?.showErrorView()
                        listAction?.showHideFooter()
                        listAction?.endRefreshAnimation()
                        return super.onFailure(message, code)
                    }
                }
            )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
