/*
 * Loads a paged list of plates for the publish topic picker, optionally filtered by keyword, and
 * feeds it to a UniversalListAction. getTopicList chooses either the search request or the plain
 * list request, and its observer drives the refresh animation and full-screen states for page 1
 * and the footer states for later pages. The request's Disposable is kept in combineDisposable
 * under the key "getMemberList". That key gates further page loads, is cleared whenever page 1 is
 * requested and is released at ON_DESTROY. listAction must be assigned before loading, because all
 * view updates are skipped while it is null.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.PublishSelectTopicActivity
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class PublishSelectTopicPresenter: BasePresenter<PublishSelectTopicActivity>(), LifecycleObserver {

    var listAction: UniversalListAction<PlateItemB>? = null

    private val combineDisposable = CombineDisposable()

    fun getTopicList(index: Int, pageSize: Int, keyWord: String) {

        val isFirstPage = index == 1

        // Disposing everything on page 1 lets a refresh or a new keyword start even while an
        // earlier request is still registered under the key.
        if(isFirstPage){
            combineDisposable.dispose()
        }

        // For later pages nothing is disposed first, so this check alone decides whether a new
        // request starts.
        if(combineDisposable.isDisposable("getMemberList")){

            // search by keyword when one is given, otherwise load the plain plate list
            val action: Observable<NormalResponseB<PageB<PlateItemB>>>
            // Only an exactly empty keyword selects the plain list; a keyword made of spaces still
            // goes to the search request.
            action = if (keyWord != ""){
                RepositoryFactory.remote().post().searchGlobalPlate(index, pageSize, keyWord, 4)
            }else{
                RepositoryFactory.remote().post().getPlateList(index, pageSize, 4, null, null, null)
            }

            action.subscribe(object : OnRequestObserver<PageB<PlateItemB>>(){

                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getMemberList", d)
                    listAction?.showContentView()
                    if(isFirstPage){
                        listAction?.beginRefreshAnimation()
                    }else{
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(result: PageB<PlateItemB>?): Boolean {
                    if(isFirstPage){
                        // result is force-unwrapped, so a null page body throws; a null or empty
                        // list on page 1 shows the empty view.
                        if(null == result!!.list || result.list!!.isEmpty()){
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }else{
                            listAction?.loadFirstPage(result.list)
                            // With pageSize 10, a first page of 7 plates shows the no-more footer,
                            // while 10 plates shows the default footer so the next page can load.
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    }else{
                        // Later pages end paging only when the list is empty or missing, even if
                        // it is shorter than pageSize.
                        if(null == result!!.list || result.list!!.isEmpty()){
                            listAction?.showNotMoreFooter()
                        }else{
                            listAction?.loadNextPage(result.list)
                            listAction?.showDefaultFooter()
                        }
                    }
                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A failure on page 1 replaces the list with the error view; a failure on a
                    // later page keeps the loaded plates and only shows the error footer.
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

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
