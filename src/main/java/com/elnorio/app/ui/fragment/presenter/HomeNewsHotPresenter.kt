/*
 * Loads pages of hot news posts from the remote post repository and drives a UniversalListAction
 * through refresh, footer, empty and error states. getPostList keys its live request as
 * "getPostList" in combineDisposable, which blocks later pages until that request ends. Each
 * success passes the response through convertToHomeListData, which places up to two ads among the
 * posts, and then advances the lastTime and lastAdId cursors that the next request sends.
 * onDestroy disposes the request once the presenter is added as an observer of a Lifecycle and
 * that lifecycle is destroyed.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.HomeNewsHotFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class HomeNewsHotPresenter : BasePresenter<HomeNewsHotFragment>(), LifecycleObserver {

    /**
     * 列表操作
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    /**
     * Keyed store of live subscriptions; its "getPostList" entry acts as the in-flight guard.
     */
    private val combineDisposable = CombineDisposable()

    /**
     * createTime of the last post received; 0 asks for the newest posts.
     */
    private var lastTime = 0L
    /**
     * adId of the last ad received, sent with the next request together with lastTime.
     */
    private var lastAdId = 0

    /**
     * 获取动态列表信息
     */
    fun getPostList(index: Int, pageSize: Int) {
        // Only index 1 counts as a refresh, and it alone may start while another request is
        // active.
        val isFirstPage = index == 1
        // While an earlier "getPostList" request is still active, a later page returns without
        // requesting.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        // A refresh clears both cursors so the server starts from the top.
        if (isFirstPage) {
            lastTime = 0L
            lastAdId = 0
        }
        RepositoryFactory.remote().post()
            .getHomeNewsHotPostList(index, pageSize, lastTime, lastAdId)
            .subscribe(object : OnRequestObserver<PostListB>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Until this request ends or is disposed, later-page calls return at once.
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        listAction?.run {
                            beginRefreshAnimation()
                        }
                    } else {
                        listAction?.run {
                            showLoadingFooter()
                        }
                    }
                }

                override fun onSucceed(originResult: PostListB?): Boolean {
                    // The emptiness checks below use the converted list, which includes inserted ads.
                    // With pageSize 10, 10 items plus 2 ads give 12 entries.
                    val newsList = convertToHomeListData(originResult!!)
                    if (isFirstPage) {
                        if (newsList.isEmpty()) {
                            //首次加载，并且数据为空时，则显示空view
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            //首次加载->缓存第一页数据
                            listAction?.loadFirstPage(newsList)
                            //判断是否还有后续数据
                            if ((originResult.contentList?.list?.size ?: 0) < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        // On later pages only an empty result shows the no-more footer.
                        if (newsList.isEmpty()) {
                            //非首页加载，数据为空时，则显示没有更多了view
                            listAction?.showNotMoreFooter()
                        } else {
                            //缓存下一页数据
                            listAction?.loadNextPage(newsList)
                            listAction?.showDefaultFooter()
                        }
                    }
                    // The cursor comes from the raw post list, not the converted list, whose last
                    // entry may be an ad.
                    if (newsList.isNotEmpty()) {
                        lastTime = originResult.contentList?.list!![
                                originResult.contentList?.list!!.lastIndex
                        ].createTime
                    }

                    // When a response has no ads, the previous lastAdId is kept and sent again.
                    if (originResult.advertisementList != null && originResult.advertisementList!!
                            .isNotEmpty()
                    ) {
                        lastAdId = originResult.advertisementList!!.last().adId
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A failed refresh shows the error view without a footer; a failed later page
                    // keeps its items and shows an error footer.
                    if (index == 1) {
                        listAction?.run {
                            showErrorView()
                            showHideFooter()
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        listAction?.run {
                            showErrorFooter()
                        }
                    }
                    return super.onFailure(message, code)
                }
            })
    }

    /**
     * With ads present, the first ad follows post index 4 and the second follows post index 9.
     * Example: 12 posts and 1 ad give 13 entries, with the ad at position 5. Null or empty posts
     * give an empty list. When the response has no ads, the post list itself is returned, cast to
     * ArrayList.
     */
    @Suppress("UNCHECKED_CAST")
    private fun convertToHomeListData(result: PostListB): ArrayList<PostListItemB> {
        return arrayListOf<PostListItemB>().apply {
            if (result.contentList?.list != null && result.contentList!!.list!!.isNotEmpty()) {
                if (result.advertisementList != null) {

                    result.contentList!!.list!!.forEachIndexed { index, it ->
                        this.add(it)

                        if (index == 4 && result.advertisementList!!
                                .isNotEmpty()
                        ) {
                            this.add(result.advertisementList!![0])
                        }
                        // The second ad needs at least ten posts, because it is added only when
                        // the loop reaches post index 9.
                        if (index == 9 && result.advertisementList!!
                                .size >= 2
                        ) {
                            this.add(result.advertisementList!![1])
                        }
                    }

                } else {
                    // 没有广告时直接返回原列表
                    return result.contentList!!.list!! as ArrayList<PostListItemB>
                }
            }
        }
    }

    /**
     * Disposing here stops any pending response from updating the list after the owner is
     * destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

}
