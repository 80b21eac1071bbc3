/*
 * Loads a paged list of comment or like notifications into a UniversalListAction, and can mark
 * every notification of one kind as read. getMessageList asks the remote message repository for
 * one page, and its observer callbacks drive the list: page 1 gets the refresh animation and
 * full-screen states, and later pages get footer states. Each page request's Disposable is stored
 * in combineDisposable under one key, which gates further page loads and is released when the
 * owning lifecycle reaches ON_DESTROY. listAction must be assigned before loading, because every
 * view update goes through it and is skipped while it is null.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.PostMessageActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.MsgCommentB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.disposables.Disposable

class PostMessagePresenter: BasePresenter<PostMessageActivity>(), LifecycleObserver {

    var listAction: UniversalListAction<MsgCommentB>? = null

    private val combineDisposable = CombineDisposable()

    fun getMessageList(
        index: Int,
        pageSize: Int,
        type: Int
    ) {

        // Page 1 always starts; a later page starts only when CombineDisposable reports the
        // "getMessageList" key free. onStart registers the subscription under that same key.
        if(index == 1 || combineDisposable.isDisposable("getMessageList")){
            // type 1 means comment notifications, anything else means likes
            val notifyType = if(type == 1) "comment" else "good"
            // Captured once per call, so every callback of this request knows whether it belongs
            // to page 1.
            val isFirstPage = index == 1
            RepositoryFactory.remote().message().getCommentMessageList(index, pageSize, notifyType)
                .subscribe(object : OnRequestObserver<PageB<MsgCommentB>>(){

                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        combineDisposable.addDisposable("getMessageList", d)
                        listAction?.showContentView()
                        if(isFirstPage){
                            listAction?.beginRefreshAnimation()
                        }else{
                            listAction?.showLoadingFooter()
                        }
                    }

                    override fun onSucceed(result: PageB<MsgCommentB>?): Boolean {
                        if(isFirstPage){
                            // result is force-unwrapped, so a null page body throws here; on page
                            // 1 a null or empty list counts as no data.
                            if(null == result!!.list || result.list!!.isEmpty()){
                                listAction?.showHideFooter()
                                listAction?.showEmptyView()
                            }else{
                                listAction?.loadFirstPage(result.list)
                                // A short first page ends paging: with pageSize 20, a page of 15
                                // items shows the no-more footer, while exactly 20 shows the
                                // default footer and allows another request.
                                if (result.list!!.size < pageSize) {
                                    listAction?.showNotMoreFooter()
                                } else {
                                    listAction?.showDefaultFooter()
                                }
                            }
                            listAction?.endRefreshAnimation()
                        }else{
                            // Later pages are not compared with pageSize; only an empty or missing
                            // list ends paging.
                            if(null == result!!.list || result.list!!.isEmpty()){
                                listAction?.showNotMoreFooter()
                            }else{
                                listAction?.loadNextPage(result.list)
                                listAction?.showDefaultFooter()
                            }
                        }
                        return super.onSucceed(result)
                    }

                    // A failure on page 1 replaces the list with the error view, while a failure
                    // on a later page only changes the footer and keeps the loaded items.
                    override fun onFailure(message: String?, code: String): Boolean {
                        if(isFirstPage){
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
    }

    /**
     * The subscription uses an empty observer and is not stored in combineDisposable, so onDestroy
     * does not dispose it.
     */
    fun readAllNotification(type: Int) {
        val notifyType = if(type == 1) "comment" else "good"
        val body = RequestBodyHelper()
            .addRaw("notifyType", notifyType)
            .builder()
        RepositoryFactory.remote().message()
            .readAllMsg(body)
            .subscribe(object : OnRequestObserver<BaseB>(){})
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
