/*
 * Loads a user's published posts page by page from the remote account repository into a
 * UniversalListAction. getPostList starts the request, and its observer registers the subscription
 * under one key in combineDisposable. The observer passes each non-empty page to loadFirstPage or
 * loadNextPage and switches the list between refresh, loading-footer, empty and error states.
 * Unlike the photo list, it sends no time cursor and does no grouping. onDestroy disposes the
 * shared CombineDisposable.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.UserIndexPostFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class UserIndexPostPresenter : BasePresenter<UserIndexPostFragment>(), LifecycleObserver {

    private val combineDisposable: CombineDisposable = CombineDisposable()
    /**
     * Set from outside; while it is null, every list call here is skipped through ?., so the
     * request still runs but nothing is shown.
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    fun getPostList(index: Int, pageSize: Int, uid: Int) {
        val isFirstPage = index == 1

        // While the "getPostList" key is not disposable a later page returns; onStart registers
        // that key, so overlapping loads are dropped.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return

        var userId: Int? = uid
        // A uid of -1 is sent as a null user id.
        if (uid == -1) {
            userId = null
        }

        RepositoryFactory.remote().account().getMyPublish(index, pageSize, userId)
            .subscribe(object : OnRequestObserver<PageB<PostItemB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()

                    // Page 1 shows the refresh animation and later pages show the loading footer;
                    // the success or failure callback replaces that state.
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(result: PageB<PostItemB>?): Boolean {

                    if (isFirstPage) {
                        if (!result!!.list.isNullOrEmpty()) {
                            //将新数据添加到适配器
                            listAction?.loadFirstPage(result.list)

                            // With pageSize 20, a first page of 20 items shows the default footer
                            // and a page of 12 shows the not-more footer.
                            if (result.list!!.size >= pageSize) {
                                listAction?.showDefaultFooter()
                            } else {
                                listAction?.showNotMoreFooter()
                            }
                        } else {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }
                        listAction?.endRefreshAnimation()

                    } else {

                        if (!result!!.list.isNullOrEmpty()) {
                            //将新数据添加到适配器
                            listAction?.loadNextPage(result.list)
                            // A non-empty later page shows the default footer whatever its size;
                            // only an empty page shows the not-more footer.
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }
                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {

                    // Same test as isFirstPage. A failed first page shows the error view and ends
                    // the refresh, while later failures show only the error footer.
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
     * Runs on the ON_DESTROY event of a lifecycle this presenter has been added to as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
