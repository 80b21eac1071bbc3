/*
 * Loads the current user's replies page by page and reports loading, data, empty and error states
 * to a list screen through listAction. getReplyList chooses the board or topic reply query by type
 * and subscribes an OnRequestObserver whose callbacks update the list. The subscription is kept in
 * combineDisposable under the key "getPostList". A refresh disposes that key first, and onDestroy
 * disposes everything when the observed lifecycle is destroyed.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.MyReplyFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.MyReplyItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class MyReplyPresenter : BasePresenter<MyReplyFragment>(), LifecycleObserver {

    /**
     * Left null until the screen sets it; each call uses ?. so without it results are dropped
     * silently.
     */
    var listAction: UniversalListAction<MyReplyItemB>? = null

    private val combineDisposable = CombineDisposable()

    /**
     * index 1 is a refresh and larger values append; type 1 asks for board replies and every other
     * value asks for topic replies.
     */
    fun getReplyList(index: Int, pageSize: Int, type: Int) {
        val isFirstPage = index == 1
        if (isFirstPage) {
            // The key is "getPostList" even though replies are loaded; the same string must be
            // used in the check below and in onStart.
            combineDisposable.dispose("getPostList")
        }
        // If isDisposable reports false, the call returns before any query is built.
        if (!combineDisposable.isDisposable("getPostList")) return

        val observable = if (type == 1) {
            RepositoryFactory.remote().account().getMyReplyByBbs(index, pageSize, null)
        } else {
            RepositoryFactory.remote().account().getMyReplyByTopic(index, pageSize, null)
        }

        observable.subscribe(object : OnRequestObserver<PageB<MyReplyItemB>>() {

            override fun onStart(d: Disposable) {
                super.onStart(d)
                // Keeps this request reachable for the next refresh and for onDestroy.
                combineDisposable.addDisposable("getPostList", d)
                listAction?.showContentView()
                if (isFirstPage) {
                    listAction?.beginRefreshAnimation()
                } else {
                    listAction?.showLoadingFooter()
                }
            }

            override fun onSucceed(result: PageB<MyReplyItemB>?): Boolean {
                if (isFirstPage) {
                    // result must not be null here or the !! throws; on page 1 a null or empty
                    // list means the empty view with the footer hidden.
                    if (result!!.list.isNullOrEmpty()) {
                        listAction?.showHideFooter()
                        listAction?.showEmptyView()
                    } else {
                        listAction?.loadFirstPage(result.list)
                        // For example, with pageSize 10, 7 replies end the list with the no-more
                        // footer, and 10 leave the default footer for further paging.
                        if (result.list!!.size < pageSize) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.showDefaultFooter()
                        }
                    }
                    listAction?.endRefreshAnimation()
                } else {
                    // Later pages never compare with pageSize, so a short non-empty page still
                    // shows the default footer and only an empty one shows the no-more footer.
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
                // A failed first page takes over the whole list with the error view, while a
                // failed later page shows only the error footer.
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
     * Called through the lifecycle annotation; disposes with no key rather than the single key
     * used in getReplyList.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
