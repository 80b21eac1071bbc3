/*
 * Loads a paged list of PlateItemB from getPlateList for MoreTopicActivity and reflects each load
 * on a UniversalListAction. getTopicList subscribes with an OnRequestObserver. Its onStart stores
 * the subscription in the shared CombineDisposable under the key "getTopicList", and its success
 * and failure callbacks pick between the first-page and next-page UI paths. onDestroy disposes
 * that CombineDisposable on ON_DESTROY.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.MoreTopicActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class MoreTopicPresenter : BasePresenter<MoreTopicActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()
    /**
     * Every call on this is a safe call, so while it is null the requests still run with no
     * visible effect.
     */
    var listAction: UniversalListAction<PlateItemB>? = null

    fun getTopicList(index: Int, pageSize: Int) {
        val isFirstPage = index == 1
        
        // Only later pages can be skipped, when isDisposable reports false for the key. A refresh
        // always sends a request.
        if (!isFirstPage && !combineDisposable.isDisposable("getTopicList")) {
            return
        }
        
        // The third to sixth arguments are fixed as 4, 0, null and null. Only index and pageSize
        // change between calls.
        RepositoryFactory.remote().post().getPlateList(index, pageSize, 4, 0, null, null)
            .subscribe(object : OnRequestObserver<PageB<PlateItemB>>() {
                
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Storing the subscription under the same key checked above is what a later
                    // page's check relies on.
                    combineDisposable.addDisposable("getTopicList", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }
                
                // The !! on result means a success with a null body throws. super.onSucceed's
                // return value is passed back as is.
                override fun onSucceed(result: PageB<PlateItemB>?): Boolean {
                    if (isFirstPage) {
                        if (result!!.list.isNullOrEmpty()) {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            listAction?.loadFirstPage(result.list)
                            // For example, with pageSize 15, a first page of 9 items shows the
                            // no-more footer, while exactly 15 items keep the default footer so
                            // scrolling can load page 2.
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        // Later pages stop only on an empty result. Any non-empty page is appended
                        // with the default footer restored.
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
                    // index == 1 is the same condition as isFirstPage. A failed refresh shows the
                    // error view and ends the animation, while a failed later page keeps the list
                    // and shows the error footer.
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
     * Disposes combineDisposable when the observed lifecycle reaches ON_DESTROY.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

}
