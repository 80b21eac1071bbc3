/*
 * Loads the paged interview list for UserInterviewListActivity and drives the RecyclerDelegate in
 * listAction through its refresh, footer, empty and error states. getData requests page index with
 * pageSize and the optional interviewType, uid and rid filters. The observer stores its Disposable
 * in combineDisposable under a single key, which getData checks before starting any page after the
 * first. Page 1 skips that check. onDestroy disposes everything held there, but it only runs if
 * the presenter has been added as an observer of the owner's lifecycle.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.UserInterviewListActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class UserInterviewListPresenter : BasePresenter<UserInterviewListActivity>(), LifecycleObserver {

    /**
     * Set by the screen before loading. Every UI call goes through ?., so without a delegate the
     * requests still run but nothing on screen changes.
     */
    var listAction: RecyclerDelegate<Any, InterviewB>? = null

    /**
     * Shared by getData's gate, the observer's onStart and onDestroy. It holds the current
     * request's Disposable under the key getPostList.
     */
    private val combineDisposable = CombineDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
    fun getData(index: Int, pageSize: Int, interviewType: String? = null, uid: String? = null, rid: String? = null) {
        // The same key is registered in onStart. While isDisposable reports false for it, no
        // later page starts, so loads never overlap.
        if (index != 1 && !combineDisposable.isDisposable("getPostList")) return
        RepositoryFactory.remote()
            .recruitment()
            .getInterviewList(index, pageSize, interviewType, uid, rid)
            .subscribe(
                object : OnRequestObserver<PageB<InterviewB>>() {
                    // The content view is shown first either way. Page 1 then starts the refresh
                    // animation, while later pages show the loading footer instead.
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        combineDisposable.addDisposable("getPostList", d)
                        listAction?.showContentView()
                        if (index == 1) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    override fun onSucceed(result: PageB<InterviewB>?): Boolean {
                        if (index == 1) {
                            if (result!!.list != null && result.list!!.isNotEmpty()) {
                                listAction?.loadFirstPage(result.list)
                                // A short first page means there is no more data. For example,
                                // with pageSize 10, a page of 7 items shows the no-more footer,
                                // while 10 items keeps the default footer so the next page can
                                // load.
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
                            // Later pages stop only on a null or empty list, not on a short one.
                            // With pageSize 10, a page of 7 leaves the default footer, so one more
                            // request has to come back empty before the no-more footer appears.
                            if (result!!.list != null && result.list!!.isNotEmpty()) {
                                listAction?.loadNextPage(result.list)
                                listAction?.showDefaultFooter()
                            } else {
                                listAction?.showNotMoreFooter()
                            }
                        }
                        return super.onSucceed(result)
                    }

                    // A failed first page swaps the list for the error view and stops the refresh
                    // animation. A failed later page keeps the loaded items and only shows the
                    // error footer.
                    override fun onFailure(message: String?, code: String): Boolean {
                        if (index == 1) {
                            listAction?.showErrorView()
                            listAction?.showHideFooter()
                            listAction?.endRefreshAnimation()
                        } else {
                            listAction?.showErrorFooter()
                        }
                        return super.onFailure(message, code)
                    }
                }
            )
    }
}
