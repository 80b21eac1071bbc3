/*
 * Loads the paged list from getMyPublish for MinePostActivity and maps each load's start, success
 * and failure onto a UniversalListAction. getPostList subscribes with an OnRequestObserver. Its
 * onStart registers the subscription in the shared CombineDisposable under the key "getPostList",
 * and its callbacks drive the refresh animation, the footers, and the empty and error views.
 * onDestroy disposes the same CombineDisposable on ON_DESTROY.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.MinePostActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class MinePostPresenter : BasePresenter<MinePostActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()
    /**
     * Calls on this go through safe calls, so with no listAction the request still runs but
     * nothing on screen changes.
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    fun getPostList(index: Int, pageSize: Int) {
        val isFirstPage = index == 1
        
        // Only later pages consult the key. A refresh (index 1) never returns early here, and
        // unlike getMemberList it disposes nothing first.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        
        // The third argument is always null, and index and pageSize pass straight through.
        RepositoryFactory.remote().account().getMyPublish(index, pageSize, null)
            .subscribe(object : OnRequestObserver<PageB<PostItemB>>() {
                
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }
                
                // result is dereferenced with !!, so a null body throws. The value from
                // super.onSucceed is returned unchanged.
                override fun onSucceed(result: PageB<PostItemB>?): Boolean {
                    if (isFirstPage) {
                        if (result!!.list.isNullOrEmpty()) {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            listAction?.loadFirstPage(result.list)
                            // A first page shorter than pageSize ends paging. With pageSize 10, a
                            // page of 7 posts shows the no-more footer, while 10 posts keep the
                            // default footer.
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        // A later page ends paging only when it comes back empty. A short
                        // non-empty page still appends and keeps the default footer.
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
                    // A failed refresh swaps to the error view and stops the animation. A failed
                    // later page keeps the loaded items and shows the error footer.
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
     * On the observed lifecycle's ON_DESTROY, disposes combineDisposable, which holds the
     * subscriptions registered in onStart.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

}
