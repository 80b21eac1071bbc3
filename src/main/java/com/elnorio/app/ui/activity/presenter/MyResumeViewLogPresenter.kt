/*
 * Loads the paged log of who viewed the user's resume and drives a RecyclerDelegate through its
 * refresh, footer, empty and error states. getData starts one remote request, and its observer
 * picks the first-page or next-page branch by checking whether index is 1. onStart registers the
 * subscription in combineDisposable under a key, and getData checks that key before it loads a
 * later page. When the presenter is added as a lifecycle observer, ON_DESTROY disposes
 * combineDisposable. Every list call uses listAction?., so while listAction is null the request
 * still runs but the list does not change.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.MyResumeViewLogActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class MyResumeViewLogPresenter  : BasePresenter<MyResumeViewLogActivity>(), LifecycleObserver {
    private val combineDisposable = CombineDisposable()
    /**
     * Set by the owner before getData; while it is null no view state changes.
     */
    var listAction: RecyclerDelegate<Any, ResumeB>? = null

    /**
     * Runs only if this presenter is registered with the owner's lifecycle; it disposes every
     * subscription added to combineDisposable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    fun getData(uid: String, jobTypeId: String?, index: Int, pageSize: Int) {
        // Only index 1 takes the first-page path; any other value, including 0, is treated as a
        // later page.
        val isFirstPage = index == 1
        // A later page is dropped, not queued, while the check on the "getPostList" key fails;
        // onStart registers that same key.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return
        RepositoryFactory.remote().recruitment()
            .getResumeViewLog(uid, jobTypeId, index, pageSize)
            .subscribe(object : OnRequestObserver<PageB<ResumeB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    // The content view is shown on every page before the refresh animation or the
                    // loading footer starts.
                    listAction?.showContentView()
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(result: PageB<ResumeB>?): Boolean {
                    if (isFirstPage) {
                        // result!! throws if the success callback delivers null; a null or empty
                        // first page shows the empty view with no footer.
                        if (result!!.list != null && result.list!!.isNotEmpty()) {
                            listAction?.loadFirstPage(result.list)
                            // With pageSize 20, a first page of 12 items shows the not-more
                            // footer, and a page of exactly 20 shows the default footer so that
                            // another page can be requested.
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        } else {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        // A short later page still shows the default footer, so the end is shown
                        // only when a later request returns an empty list.
                        if (result!!.list != null && result.list!!.isNotEmpty()) {
                            listAction?.loadNextPage(result.list)
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }
                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // On a first-page failure the list is swapped for the error view; on a later
                    // page only the footer changes, and the items already loaded stay.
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
