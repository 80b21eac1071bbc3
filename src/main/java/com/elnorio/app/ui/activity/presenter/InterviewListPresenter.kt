/*
 * Loads one page of interviews at a time from the remote recruitment repository and drives a
 * RecyclerDelegate's content, empty, error and footer views from the result. getData subscribes to
 * the request, and the observer picks its view updates by whether the page index is 1 (refresh) or
 * later (load more). When the presenter is added as an observer of a lifecycle, every request
 * registered with combineDisposable is disposed on ON_DESTROY.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.EnterpriseInterviewListActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class InterviewListPresenter :BasePresenter<EnterpriseInterviewListActivity>(),LifecycleObserver{
    /**
     * Every view update uses a safe call, so requests still run while this is unset, but nothing
     * is shown.
     */
    var listAction :RecyclerDelegate<Any,InterviewB> ?= null
    private val combineDisposable = CombineDisposable()


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    /**
     * Page numbering starts at 1: index 1 replaces the list and any other index appends to it.
     */
    fun getData(index :Int,pageSize:Int,interviewType:String ?= null,uid:String?=null,rid:String?=null){
        // Page 1 is always requested; a later page only when the check on the "getPostList" key
        // passes, otherwise the call returns without requesting.
        if(index != 1 && !combineDisposable.isDisposable("getPostList")){
            return
        }
        RepositoryFactory.remote().recruitment().getInterviewList(index,pageSize,interviewType,uid,rid).subscribe(object :OnRequestObserver<PageB<InterviewB>>(){
            override fun onStart(d: Disposable) {
                super.onStart(d)
                // Registers the request under the same key that the guard above checks.
                combineDisposable.addDisposable("getPostList",d)
                listAction?.showContentView()
                // 首页请求按首页处理
                if(index == 1){
                    listAction?.beginRefreshAnimation()
                }else{
                    listAction?.showLoadingFooter()
                }
            }

            override fun onSucceed(result: PageB<InterviewB>?): Boolean {
                if(index == 1){
                    if(result!!.list.isNullOrEmpty()){
                        listAction?.showHideFooter()
                        listAction?.showEmptyView()
                    }else{
                        listAction?.loadFirstPage(result.list)
                        // With pageSize 10, a first page of 7 items shows the no-more footer and a
                        // page of 10 shows the default footer.
                        if(result.list!!.size < pageSize){
                            listAction?.showNotMoreFooter()
                        }else{
                            listAction?.showDefaultFooter()
                        }
                    }
                    listAction?.endRefreshAnimation()
                }else{
                        // A later page signals the end only by being empty, and a non-empty later
                        // page shows the default footer whatever its size.
                        if(result!!.list.isNullOrEmpty()){
                            listAction?.showNotMoreFooter()
                        }else{
                            listAction?.loadNextPage(result.list)
                            listAction?.showDefaultFooter()
                        }
                }
                return super.onSucceed(result)
            }

            // A failed first page swaps the content for the error view, while a failed later page
            // keeps the loaded items and only shows the error footer.
            override fun onFailure(message: String?, code: String): Boolean {
                if(index == 1){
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
