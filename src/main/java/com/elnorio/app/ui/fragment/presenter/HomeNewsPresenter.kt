/*
 * Loads the home news feed page by page and shapes it for the recycler list behind listAction.
 * getPostList sends a request, and its observer switches listAction between the refresh animation,
 * footers, empty and error views. It then passes the items to loadFirstPhotoPage or
 * loadNextPhotoPage, which group them under HomeNewsTimeB headers. The last received time is kept
 * in lastTime as the cursor for the next page. The pending request is tracked in combineDisposable
 * and disposed on ON_DESTROY.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.HomeNewsChildFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.bean.HomeNewsTimeB
import com.pelvovel.repository.bean.response.HomeNewsItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class HomeNewsPresenter : BasePresenter<HomeNewsChildFragment>(), LifecycleObserver {
    var listAction: RecyclerDelegate<Any, Any>? = null
    private val combineDisposable = CombineDisposable()
    /**
     * Time of the last item received so far, sent with the next request; page 1 resets it to 0
     * before sending.
     */
    private var lastTime=0L

    fun getPostList(index: Int, pageSize: Int) {
        // Index 1 replaces the list and uses the refresh animation; any other index appends and
        // uses the footer.
        val isFirstPage = index == 1
        // A later page returns without requesting when isDisposable reports false for
        // "getPostList". The key must match the one registered in onStart.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        if (isFirstPage) {
            lastTime = 0L
        }

        RepositoryFactory.remote().post()
            .getHomeNews(index=index, pageSize=pageSize, lastTime=lastTime)
            .subscribe(object : OnRequestObserver<PageB<HomeNewsItemB>?>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        //第一页请求的时候显示正在加载动画
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(result: PageB<HomeNewsItemB>?): Boolean {
                    if (isFirstPage) {
                        if (result!!.list != null && result.list!!.isNotEmpty()) {
                            loadFirstPhotoPage(result.list!!)
                            // A short first page means nothing follows. For example, pageSize 20
                            // with 13 items shows the not-more footer, while exactly 20 items keep
                            // the default footer.
                            if (result.list!!.size < pageSize) {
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
                        //其他页请求成功
                        if (result!!.list != null && result.list!!.isNotEmpty()) {
                            loadNextPhotoPage(result.list!!)
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }
                    // Read from the raw result, not from the grouped adapter list, so a header
                    // never becomes the cursor. An empty page leaves lastTime unchanged.
                    if (!result.list.isNullOrEmpty()) {
                        lastTime = result.list!!.last().time
                    }
                    return super.onSucceed(result)
                }



                override fun onFailure(message: String?, code: String): Boolean {
                    // A page 1 failure replaces the whole list with the error view; a later
                    // failure only shows the error footer and keeps the items already loaded.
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

    private fun loadFirstPhotoPage(data: List<HomeNewsItemB>) {
        listAction!!.mPage++
        listAction!!.adapter!!.clearDataList()
        convertToPhotoShowList(listAction!!.adapter!!.dataList, data)
        listAction!!.adapter!!.notifyDataSetChanged()
        listAction!!.moveToTop(false)
    }

    /**
     * Appends without clearing, so a group that carries on from the previous page gets no second
     * header.
     */
    private fun loadNextPhotoPage(data: List<HomeNewsItemB>) {
        listAction!!.mPage++
        convertToPhotoShowList(listAction!!.adapter!!.dataList, data)
        listAction!!.adapter!!.notifyDataSetChanged()
    }

    //把数据按时间分组后转成展示用的集合
    private fun convertToPhotoShowList(
        originList: ArrayList<Any>, dataList: List<HomeNewsItemB>
    ) {
        for (b in dataList) {
            // If the list ends with an item of group A and the new items are A, B, B, the result
            // is the new A item followed by a Time(B) header and the two B items. The cast holds
            // for lists built here, because each header is followed by its item in the same pass.
            if (originList.isEmpty() || (originList.last() as HomeNewsItemB).timePreStr != b.timePreStr) {
                originList.add(HomeNewsTimeB(b.timePreStr))
            }
            originList.add(b)
        }
    }

    /**
     * Runs when the observed lifecycle reaches ON_DESTROY and disposes the requests held in
     * combineDisposable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
