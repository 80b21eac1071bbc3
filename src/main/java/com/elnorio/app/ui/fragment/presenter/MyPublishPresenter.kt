/*
 * Loads the current user's published items page by page and drives a list screen through
 * listAction while each request runs. getPostList picks one of two remote account queries by type
 * and subscribes an OnRequestObserver. That observer turns start, success and failure into refresh
 * animation, footer, empty-view and error-view updates. Each subscription is stored in
 * combineDisposable under the key "getPostList": page 1 disposes that key before starting, and
 * onDestroy clears it when the lifecycle ends.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.MyPublishFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class MyPublishPresenter : BasePresenter<MyPublishFragment>(), LifecycleObserver {

    /**
     * Every use goes through ?. so the request still runs with no listAction set, but nothing on
     * screen changes.
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    private val combineDisposable = CombineDisposable()

    /**
     * index counts from 1, and 1 means a refresh while any other value appends; type 1 selects
     * published posts and every other value selects published topics.
     */
    fun getPostList(index: Int, pageSize: Int, type: Int) {
        val isFirstPage = index == 1
        if (isFirstPage) {
            // Only a refresh disposes the key; a later page leaves any held request in place and
            // depends on the isDisposable check below.
            combineDisposable.dispose("getPostList")
        }
        // When isDisposable is false for the key, no request is made and the view is left
        // unchanged.
        if (!combineDisposable.isDisposable("getPostList")) return

        val observable = if (type == 1) {
            RepositoryFactory.remote().account().getMyPublish(index, pageSize, null)
        } else {
            RepositoryFactory.remote().account().getMyPublishTopic(index, pageSize, null)
        }

        observable.subscribe(object : OnRequestObserver<PageB<PostItemB>>() {

            override fun onStart(d: Disposable) {
                super.onStart(d)
                // Storing the subscription here is what lets the next refresh and onDestroy
                // dispose this request.
                combineDisposable.addDisposable("getPostList", d)
                listAction?.showContentView()
                if (isFirstPage) {
                    listAction?.beginRefreshAnimation()
                } else {
                    listAction?.showLoadingFooter()
                }
            }

            override fun onSucceed(result: PageB<PostItemB>?): Boolean {
                if (isFirstPage) {
                    // A null result throws at the !!. An empty or null list on page 1 hides the
                    // footer and shows the empty view.
                    if (result!!.list.isNullOrEmpty()) {
                        listAction?.showHideFooter()
                        listAction?.showEmptyView()
                    } else {
                        listAction?.loadFirstPage(result.list)
                        // With pageSize 20, a first page of 12 items shows the no-more footer and
                        // one of 20 items shows the default footer.
                        if (result.list!!.size < pageSize) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.showDefaultFooter()
                        }
                    }
                    listAction?.endRefreshAnimation()
                } else {
                    // On later pages any non-empty list keeps the default footer, even one shorter
                    // than pageSize, so the end is marked only when a page comes back empty.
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
                // Same test as isFirstPage: a failed refresh swaps in the error view and stops the
                // animation, while a failed later page changes only the footer.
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

    /**
     * Runs on ON_DESTROY of any lifecycle this presenter is added to, and uses the no-argument
     * dispose rather than the keyed one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
