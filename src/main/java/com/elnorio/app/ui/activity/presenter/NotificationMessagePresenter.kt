/*
 * Fetches a paged notice list from the remote repository and turns each response into calls on
 * listAction: refresh animation, footers, and empty or error views. Each request's Disposable is
 * stored under a key in combineDisposable, which both the later-page guard and the ON_DESTROY
 * handler read. listAction must be assigned before getMessageList runs, or the callbacks change
 * nothing.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.NotificationMessageActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.NoticeItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

/**
 * onDestroy only runs if this instance is added as an observer to a Lifecycle.
 */
class NotificationMessagePresenter: BasePresenter<NotificationMessageActivity>(), LifecycleObserver {

    /**
     * Holds request disposables by name, shared between getMessageList and onDestroy.
     */
    private val combineDisposable  = CombineDisposable()

    /**
     * Every use is a safe call, so while this is null responses arrive but the UI is left
     * untouched.
     */
    var listAction: UniversalListAction<NoticeItemB>? = null

    fun getMessageList(pageIndex: Int, pageSize: Int){
        val isFirstPage = pageIndex == 1 //是否第一页
        // Skips a later page unless the "getMessageList" entry reports isDisposable; onStart
        // registers under the same key, so both names must match.
        if(!isFirstPage && !combineDisposable.isDisposable("getMessageList")) return
        // Pages are counted from 1: getMessageList(1, 20) refreshes the list, and
        // getMessageList(2, 20) appends to it.
        RepositoryFactory.remote().message()
            .getNoticeList(pageIndex, pageSize).subscribe(object: OnRequestObserver<PageB<NoticeItemB>>(){

                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Registering here, before any result, is what lets the later-page guard and
                    // onDestroy see this request.
                    combineDisposable.addDisposable("getMessageList", d)

                    listAction?.showContentView()
                    if(isFirstPage){
                        listAction?.beginRefreshAnimation()
                    }else{
                        listAction?.showLoadingFooter()
                    }

                }

                override fun onSucceed(result: PageB<NoticeItemB>?): Boolean {
                    //判断第一页的数据 如果返回的数据量没有达到每页显示的数量 则显示没有更多的底部布局
                    if(isFirstPage){
                        if(result!!.list.isNullOrEmpty()){
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }else{
                            listAction?.loadFirstPage(result.list)
                            // With pageSize 20, 12 items show the not-more footer, while 20 items
                            // keep the default footer so another page can be asked for.
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            }else{
                                listAction?.showDefaultFooter()
                            }
                        }

                        listAction?.endRefreshAnimation()
                    }else{
                        // A short later page still gets the default footer; only the next, empty
                        // response shows not-more.
                        if(result!!.list.isNullOrEmpty()){
                            listAction?.showNotMoreFooter()
                        }else{
                            listAction?.loadNextPage(result.list)
                            listAction?.showDefaultFooter()
                        }
                    }
                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // Same test as isFirstPage.
                    if(pageIndex == 1){
                        listAction?.showErrorView()
                        listAction?.showHideFooter()
                        listAction?.endRefreshAnimation()
                    }else{
                        listAction?.showErrorFooter()
                    }

                    return super.onFailure(message, code)
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Disposes every request that was registered under a key.
        combineDisposable.dispose()
    }
}
