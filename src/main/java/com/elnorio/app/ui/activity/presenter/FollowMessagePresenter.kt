/*
 * Fetches the follow-message list page by page from the remote message repository and reflects
 * each request's progress and outcome in a UniversalListAction. A call with index 1 is a refresh.
 * Any other index appends a page, but only while the request held under the "getMessageList" key
 * allows it. readAllNotification is a separate call that this presenter neither tracks nor
 * cancels.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.FollowMessageActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.FollowMessageItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.standard.BaseB
import io.reactivex.disposables.Disposable

class FollowMessagePresenter : BasePresenter<FollowMessageActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    /**
     * Nullable and called through ?., so requests made before it is assigned update nothing on
     * screen.
     */
    var listAction: UniversalListAction<FollowMessageItemB>? = null

    fun getMessageList(index: Int, pageSize: Int) {
        val isFirstPage = (index == 1)
        // Skips a later page while isDisposable reports the "getMessageList" request as not
        // disposable. onStart registers under this exact key, so both strings must match.
        if (!isFirstPage && !combineDisposable.isDisposable("getMessageList")) return
        RepositoryFactory.remote().message()
                .getFollowMsgList(index, pageSize)
                .subscribe(object : OnRequestObserver<PageB<FollowMessageItemB>>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        // Keeping the Disposable here lets onDestroy dispose it and lets
                        // later-page calls consult it.
                        combineDisposable.addDisposable("getMessageList", d)

                        listAction?.showContentView()
                        if (isFirstPage) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    // result is required to be non-null by the !! calls. Example with pageSize 10:
                    // on refresh, 10 items give the default footer, 4 items give not-more, and an
                    // empty list gives the empty view with the footer hidden. On later pages, any
                    // non-empty list is appended with the default footer, whatever its size.
                    override fun onSucceed(result: PageB<FollowMessageItemB>?): Boolean {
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

                    // Same split as isFirstPage: a failed refresh shows the error view, while a
                    // failed later page only switches the footer to its error state.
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

    /**
     * 标记用户所有未读为已读状态
     */
    fun readAllNotification() {
        // The body carries notifyType "fan". The request is not added to combineDisposable, so
        // repeated calls are not gated and onDestroy does not dispose it.
        val map = RequestBodyHelper().addRaw("notifyType", "fan").builder()
        RepositoryFactory.remote().message().readAllMsg(map)
                .subscribe(object : OnRequestObserver<BaseB>() {

                })
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Takes effect only when this presenter is registered with the owner's lifecycle.
        combineDisposable.dispose()
    }
}
