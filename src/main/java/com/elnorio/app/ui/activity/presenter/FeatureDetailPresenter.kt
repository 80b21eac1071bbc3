/*
 * Loads paged posts for a given sid from the remote post repository and drives a
 * UniversalListAction through refresh, loading, empty, error and footer states. getPostList first
 * decides from index whether the call is a refresh or a later page. The observer callbacks then
 * update listAction according to that choice. The request's Disposable is kept in
 * combineDisposable under one key: that key gates later pages, and onDestroy disposes whatever is
 * held there.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.FeatureDetailActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class FeatureDetailPresenter : BasePresenter<FeatureDetailActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    /**
     * Set by the owning view. Every callback uses ?., so while this is null the request still runs
     * but no view state changes.
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    fun getPostList(index: Int, pageSize: Int, sid: Int) {
        // Page 1 is a refresh and bypasses the gate below, so a refresh always issues a request.
        val isFirstPage = (index == 1)
        // Drops a later page while isDisposable reports the "getPostList" key as not disposable.
        // onStart registers under the same key, so the two strings must stay identical.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return
        RepositoryFactory.remote().post()
                .getFeaturePostList(index, pageSize, sid)
                .subscribe(object : OnRequestObserver<PageB<PostItemB>>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        // Stored after super.onStart so that onDestroy can dispose it and the next
                        // later-page call can check it.
                        combineDisposable.addDisposable("getPostList", d)

                        listAction?.showContentView()
                        if (isFirstPage) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    // Assumes a non-null result; a null one throws at the !! below. With pageSize
                    // 20, a first page of 12 items gets the not-more footer (12 < 20), while 20
                    // items get the default footer. Later pages skip the size test, so a short
                    // later page still shows the default footer; only an empty later page shows
                    // not-more.
                    override fun onSucceed(result: PageB<PostItemB>?): Boolean {
                        if (isFirstPage) {
                            if (result!!.list.isNullOrEmpty()) {
                                listAction?.showHideFooter()
                                listAction?.showEmptyView()
                            } else {
                                listAction?.loadFirstPage(result.list!!)
                                if (result.list!!.size < pageSize) {
                                    listAction?.showNotMoreFooter()
                                } else {
                                    listAction?.showDefaultFooter()
                                }
                            }
                            listAction?.endRefreshAnimation()
                        } else {
                            if (result!!.list.isNullOrEmpty()) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.loadNextPage(result.list!!)
                                listAction?.showDefaultFooter()
                            }
                        }
                        return super.onSucceed(result)
                    }

                    // A failed refresh swaps in the error view and ends the animation. A failed
                    // later page only marks the footer, so items already loaded stay visible.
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
                })
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Runs only if the presenter was added as an observer of the owner's lifecycle.
        combineDisposable.dispose()
    }
}
