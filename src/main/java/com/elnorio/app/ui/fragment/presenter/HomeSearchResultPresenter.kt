/*
 * Runs paged searches across posts, plates, users, enterprises and positions, and drives a shared
 * list view through listAction as results arrive. getSearchList picks a request by type through
 * getRequestObservable and registers its disposable under one key in combineDisposable, so only
 * one search is tracked at a time. It then maps start, success and failure to list states and
 * footers. For the two post types, lastCid carries the cid of the last loaded post into the next
 * page request and is reset when page 1 is requested, while loadAd fetches one ad for the view
 * apart from the list.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.HomeSearchResultFragment
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.SearchPostB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class HomeSearchResultPresenter : BasePresenter<HomeSearchResultFragment>(), LifecycleObserver {
    /**
     * Receives every list state change; each call is skipped while it is null, so a search can run
     * before a list is attached.
     */
    var listAction: UniversalListAction<BaseB>? = null
    // cid of the last loaded post, sent with the next post search page
    var lastCid = 0
    /**
     * Holds request disposables by key; getSearchList uses the "getSearchList" key, and onDestroy
     * disposes the tracked requests.
     */
    private val combineDisposable = CombineDisposable()
    fun getSearchList(index: Int, pageSize: Int, type: Int, keyword: String) {
        // Page 1 counts as a refresh: it clears lastCid and uses the full-screen empty and error
        // states, while later pages only change the footer.
        val isFirstPage = index == 1
        // Only one search runs under the "getSearchList" key: while isDisposable reports false for
        // it, a later page returns without requesting.
        if (!isFirstPage && !combineDisposable.isDisposable("getSearchList")) {
            return
        }
        // Cleared before getRequestObservable reads lastCid, so a new first page of post results
        // is requested with cid 0.
        if (isFirstPage) {
            lastCid = 0
        }
        // Throws RuntimeException here, before any subscription, when type is outside 1 to 6.
        getRequestObservable(index, pageSize, type, keyword)
                .subscribe(object : OnRequestObserver<PageB<out BaseB>?>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        combineDisposable.addDisposable("getSearchList", d)
                        if (null != listAction) {
                            listAction!!.showContentView()
                        }
                        if (isFirstPage) {
                            if (null != listAction) {
                                listAction!!.beginRefreshAnimation()
                            }
                        } else {
                            if (null != listAction) {
                                listAction!!.showLoadingFooter()
                            }
                        }
                    }

                    // result is assumed non-null in both branches. With pageSize 20, a first page
                    // of 12 items loads and shows the no-more footer, 20 items shows the default
                    // footer so paging can continue, and 0 items shows the empty view.
                    override fun onSucceed(result: PageB<out BaseB>?): Boolean {
                        if (isFirstPage) {
                            if (result!!.list == null || result.list!!.isEmpty()) {
                                if (null != listAction) {
                                    listAction!!.showHideFooter()
                                }
                                if (null != listAction) {
                                    listAction!!.showEmptyView()
                                }
                            } else {
                                if (null != listAction) {
                                    listAction!!.loadFirstPage(result.list)
                                }
                                if (result.list!!.size < pageSize) {
                                    if (null != listAction) {
                                        listAction!!.showNotMoreFooter()
                                    }
                                } else {
                                    if (null != listAction) {
                                        listAction!!.showDefaultFooter()
                                    }
                                }
                            }
                            if (null != listAction) {
                                listAction!!.endRefreshAnimation()
                            }
                        } else {
                            // A later page that comes back empty ends paging with the no-more
                            // footer; a non-empty page is appended and keeps the default footer
                            // whatever its size.
                            if (result!!.list == null || result.list!!.isEmpty()) {
                                if (null != listAction) {
                                    listAction!!.showNotMoreFooter()
                                }
                            } else {
                                if (null != listAction) {
                                    listAction!!.loadNextPage(result.list)
                                }
                                if (null != listAction) {
                                    listAction!!.showDefaultFooter()
                                }
                            }
                        }
                        // The cast to SearchPostB is done only for types 1 and 2, the two that
                        // pass lastCid to searchGlobalPost; a page ending in a post with cid 905
                        // makes the next page send 905.
                        if (result?.list != null && !result.list!!.isEmpty()) {
                            if (type == 2 || type == 1) {
                                lastCid = (result.list!!.last() as SearchPostB).cid
                            }
                        }
                        return super.onSucceed(result)
                    }

                    // A page 1 failure replaces the list with the error view and stops the refresh
                    // animation; a later page failure keeps the loaded items and shows the error
                    // footer.
                    override fun onFailure(message: String?, code: String): Boolean {
                        if (index == 1) {
                            if (null != listAction) {
                                listAction!!.showErrorView()
                            }
                            if (null != listAction) {
                                listAction!!.showHideFooter()
                            }
                            if (null != listAction) {
                                listAction!!.endRefreshAnimation()
                            }
                        } else {
                            if (null != listAction) {
                                listAction!!.showErrorFooter()
                            }
                        }
                        return super.onFailure(message, code)
                    }
                })
    }

    /**
     * Maps the search type to a repository call. Types 1 and 2 both call searchGlobalPost with
     * different fixed arguments and the current lastCid; 3 searches plates, 4 users, 5 enterprises
     * and 6 positions.
     */
    private fun getRequestObservable(index: Int, pageSize: Int, type: Int, keyword: String): Observable<out NormalResponseB<out PageB<out BaseB>>> {
        return when (type) {
            1 -> {
                RepositoryFactory.remote().post().searchGlobalPost(index, pageSize, keyword, 1, lastCid)
            }
            2 -> {
                RepositoryFactory.remote().post().searchGlobalPost(index, pageSize, keyword, 3, lastCid)
            }
            3 -> {
                RepositoryFactory.remote().post().searchGlobalPlate(index, pageSize, keyword, 4)
            }
            4 -> {
                RepositoryFactory.remote().account().searchUser(index, pageSize, 0, keyword, null)
            }
            5 -> {
                RepositoryFactory.remote().recruitment().searchEnterprise(index, pageSize, keyword, null, null)
            }
            6 -> {
                RepositoryFactory.remote().recruitment().getPositions(index, pageSize, "1", keyWord = keyword)
            }
            else -> {
                throw RuntimeException("Unsupport type")
            }
        }
    }

    /**
     * Disposes the requests tracked in combineDisposable; the request made by loadAd is not added
     * to it.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    /**
     * Asks for a random ad with the fixed argument 6 and passes a non-null result to the view; a
     * null result is reported as handled without touching the view. Both failure overrides only
     * delegate to the superclass.
     */
    fun loadAd(){
        RepositoryFactory.remote().misc().getRandomAd(6).subscribe(object :
            OnRequestObserver<RandomAdB>() {
            override fun onSucceed(result: RandomAdB?): Boolean {
                if (result == null) return true
                mView?.setupAd(result)
                return true
            }

            override fun onFailure(message: String?, code: String): Boolean {
                return super.onFailure(message, code)
            }

            override fun onFail(message: String?) {
                super.onFail(message)
            }
        })
    }
}
