/*
 * Loads a paged post list for one pid and drives a UniversalListAction through its refresh,
 * footer, empty and error states. getPostList starts each request. Its observer registers the
 * request in combineDisposable, updates the list as results or failures arrive, and stores the
 * last item's createTime in lastTime so the next page continues from it. A first-page call resets
 * that cursor, and onDestroy disposes the tracked requests.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.BusinessServiceFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class BusinessServicePresenter : BasePresenter<BusinessServiceFragment>(), LifecycleObserver {

    /**
     * Holds the running request under the "getPostList" key, which the page guard in getPostList
     * and onDestroy both use.
     */
    private val combineDisposable = CombineDisposable()
    /**
     * Every UI update goes through a null-checked call, so with no listAction the request still
     * runs and lastTime still advances, but nothing is shown.
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    /**
     * 最后一条数据的时间戳，用来做分页
     */
    private var lastTime: Long = 0

    /**
     * index counts from 1, and only index 1 is the first page: it clears lastTime and shows the
     * refresh animation instead of a loading footer.
     */
    fun getPostList(index: Int, pageSize: Int, pid: Int) {
        val isFirstPage = index == 1
        // A later page continues only when combineDisposable reports the "getPostList" key as
        // disposable; onStart registers the running request under the same key.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        if (isFirstPage) {
            lastTime = 0
        }
        // lastTime is read when the call is built, so it must already hold the previous page's
        // last createTime; the trailing 1 and 2 are passed on unchanged.
        RepositoryFactory.remote().post().getPostList(index, pageSize, pid, lastTime, 1, 2)
            .subscribe(object : OnRequestObserver<PostListB>() {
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

                override fun onSucceed(originResult: PostListB?): Boolean {
                    val pageList = originResult!!.contentList
                    if (isFirstPage) {
                        if (pageList?.list != null && pageList.list!!.isNotEmpty()) {
                            listAction?.loadFirstPage(pageList.list)
                            // A short page marks the end. With pageSize 20 and 12 items,
                            // showNotMoreFooter runs; with exactly 20 items, the default footer
                            // stays so another page can be asked for.
                            if (pageList.list!!.size < pageSize) {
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
                        // Later pages do not check size, so only an empty or missing list shows
                        // the no-more footer.
                        if (pageList?.list != null && pageList.list!!.isNotEmpty()) {
                            listAction?.loadNextPage(pageList.list)
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }

                    // 记录最后一条数据的时间戳
                    if (pageList?.list != null && pageList.list!!.isNotEmpty()) {
                        // The last item's createTime becomes the cursor. An empty page leaves
                        // lastTime as it was, so a retry asks from the same point.
                        lastTime = pageList.list!![pageList.list!!.lastIndex].createTime
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A first-page failure replaces the whole list with the error view and stops
                    // the refresh animation; later pages keep their loaded items and show only an
                    // error footer.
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

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
