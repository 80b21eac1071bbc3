/*
 * Loads paged member lists for MineMemberActivity (follows, fans, blacklist, or a keyword search)
 * and drives a UniversalListAction through refresh, footer, empty and error states. getMemberList
 * gets its request from getRequestObservable and subscribes with an OnRequestObserver. That
 * observer's onStart, onSucceed and onFailure callbacks turn each outcome into list calls. One
 * CombineDisposable is shared by the load calls and onDestroy, and its entries are keyed
 * "getMemberList". A first-page load disposes it before checking it.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.MineMemberActivity
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.MineMemberItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class MineMemberPresenter : BasePresenter<MineMemberActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()
    /**
     * Every use goes through a safe call, so while this is null the requests still run but no list
     * or footer state changes.
     */
    var listAction: UniversalListAction<MineMemberItemB>? = null

    fun getMemberList(index: Int, pageSize: Int, type: Int, keyWord: String, uid: Int) {

        // Page numbering starts at 1. Index 1 is a refresh that replaces the list, and any other
        // index appends to it.
        val isFirstPage = index == 1
        
        if (isFirstPage) {
            // A refresh disposes combineDisposable before the key check below. A later page meets
            // that check with whatever was registered before.
            combineDisposable.dispose()
        }
        
        // When isDisposable reports false for this key, the call returns with no request and no UI
        // change.
        if (!combineDisposable.isDisposable("getMemberList")) {
            return
        }
        
        getRequestObservable(index, pageSize, type, keyWord, uid)
            .subscribe(object : OnRequestObserver<PageB<MineMemberItemB>>() {
                
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Registering the subscription under the same key that is checked above lets
                    // the next call's check see this request.
                    combineDisposable.addDisposable("getMemberList", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }
                
                // result is dereferenced with !!, so a success with a null body throws here.
                // Whatever super.onSucceed returns is passed back unchanged.
                override fun onSucceed(result: PageB<MineMemberItemB>?): Boolean {
                    if (isFirstPage) {
                        if (result!!.list.isNullOrEmpty()) {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            listAction?.loadFirstPage(result.list)
                            // A short first page ends paging. With pageSize 20, a page of 12 items
                            // shows the no-more footer, while 20 items keep the default footer so
                            // another load can follow.
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        // Later pages are only checked for emptiness. Any non-empty page appends
                        // and keeps the default footer, so paging ends only when a page comes back
                        // empty.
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
                    // This is the same test as isFirstPage. A failed refresh swaps to the error
                    // view and stops the animation, while a failed later page only marks the
                    // footer and keeps the loaded items.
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

    private fun getRequestObservable(
        index: Int,
        pageSize: Int,
        type: Int,
        keyWord: String,
        uid: Int
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>> {
        // A non-empty keyWord always goes to searchUser. An empty one picks the plain list by
        // type.
        return if (keyWord != "") {
            // searchUser uses its own type codes
            var realType = when (type) {
                // Types 1 and 2 swap for search and 3 stays: type 1 is sent as 2, and type 2 as 1.
                // Any other type throws RuntimeException before any request is made, and the
                // exception reaches getMemberList's caller.
                1 -> 2
                2 -> 1
                3 -> 3
                else -> throw RuntimeException("Unsupport type")
            }
            // A uid of -1 is sent as null, both here and for the follow and fan lists below.
            RepositoryFactory.remote().account().searchUser(index, pageSize, realType, keyWord, if (uid != -1) uid else null)
        } else {
            when (type) {
                1 -> RepositoryFactory.remote().account().getUserFollow(index, pageSize, if (uid != -1) uid else null)
                2 -> RepositoryFactory.remote().account().getUserFans(index, pageSize, if (uid != -1) uid else null)
                // The blacklist request takes no uid, so uid is ignored for type 3.
                3 -> RepositoryFactory.remote().account().getMyBlackList(index, pageSize)
                else -> throw RuntimeException("Unsupport type")
            }
        }
    }

    /**
     * Runs on the observed lifecycle's ON_DESTROY and disposes combineDisposable, the same call a
     * refresh makes.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

}
