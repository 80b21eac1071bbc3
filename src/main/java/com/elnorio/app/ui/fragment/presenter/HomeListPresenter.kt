/*
 * Loads pages of home posts from the remote repository and pushes them into the list through
 * listAction, inserting the hot topic and adverts among the posts. Two cursors, lastTime and
 * lastAdvertisementId, carry over between calls. They are cleared on page 1, updated after each
 * success, and sent with the next request. combineDisposable holds the running request under
 * "getPostList" and is disposed when the owning lifecycle is destroyed. Callers must set
 * listAction and hotTopicB before calling getPostList.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.HomeListFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.bean.HotTopicB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class HomeListPresenter : BasePresenter<HomeListFragment>(),
    LifecycleObserver {
    private val combineDisposable = CombineDisposable()
    var listAction: UniversalListAction<PostListItemB>? = null
    /**
     * createTime of the last post received, used as the cursor for the next page.
     */
    private var lastTime: Long = 0
    /**
     * adId of the last advert received. It is only updated when a response contains adverts.
     */
    private var lastAdvertisementId : Int = 0
    var hotTopicB: HotTopicB? = null

    fun getPostList(index: Int, pageSize: Int, sortType: Int) {
        val isFirstPage = index == 1
        // A later page returns without requesting when isDisposable is false for "getPostList",
        // the key under which onStart stores each request's disposable.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        if (isFirstPage) {
            lastTime = 0
            lastAdvertisementId = 0
        }
        RepositoryFactory.remote().post()
            .getHomePostList(index, pageSize, lastTime, sortType, 1,lastAdvertisementId)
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
                    val listData: ArrayList<PostListItemB> =
                        convertToHomeListData(originResult!!, isFirstPage)
                    if (isFirstPage) {
                        if (listData.isEmpty()) {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            listAction?.loadFirstPage(listData)
                            // 是否有更多数据
                            if (originResult.contentList!!.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        if (listData.isEmpty()) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.loadNextPage(listData)
                            listAction?.showDefaultFooter()
                        }
                    }
                    if(listData.isNotEmpty()){
                        // The cursor comes from the last post, never from an inserted hot topic or
                        // advert.
                        lastTime = originResult.contentList!!.list!![originResult.contentList!!.list!!.lastIndex].createTime
                    }
                    if(originResult.advertisementList != null && originResult.advertisementList!!.isNotEmpty()){
                        lastAdvertisementId = originResult.advertisementList!!.last().adId
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // Same test as isFirstPage, so a failed first page replaces the list with the
                    // error view, while a later page only shows an error footer.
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
     * Example with 10 posts and 2 adverts on page 1: posts 0–2, the hot topic, posts 3–4, advert
     * 0, posts 5–9, advert 1, for 13 items. With no posts the result is empty even when adverts
     * exist.
     */
    private fun convertToHomeListData(
        result: PostListB,
        isFirstPage: Boolean
    ): ArrayList<PostListItemB> {
        val listData = ArrayList<PostListItemB>()
        if (result.contentList?.list != null && result.contentList!!.list!!.isNotEmpty()) {
            if (result.advertisementList == null) {
                // With no advert list the post list is returned as is, so the hot topic is not
                // inserted either.
                return result.contentList!!.list!! as ArrayList<PostListItemB>
            } else {
                for ((index, itemData) in result.contentList!!.list!!.withIndex()) {
                    listData.add(itemData)
                    if (isFirstPage) {
                        if (index == 2) {
                            // Throws if hotTopicB was never set, but only on a first page that has
                            // adverts and at least three posts.
                            listData.add(hotTopicB!!)
                        }
                    }
                    if (index == 4) {
                        if (result.advertisementList!!.isNotEmpty()) {
                            listData.add(result.advertisementList!![0])
                        }
                    }
                    if (index == 9) {
                        // The second advert is only placed after the tenth post, so a page with
                        // fewer posts drops it.
                        if (result.advertisementList!!.size >= 2) {
                            listData.add(result.advertisementList!![1])
                        }
                    }
                }
            }
        }
        return listData
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
