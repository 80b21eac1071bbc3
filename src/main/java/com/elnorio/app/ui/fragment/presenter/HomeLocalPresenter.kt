/*
 * Loads pages of posts for the local home list through the remote post repository and drives a
 * UniversalListAction through its refresh, footer, empty and error states. getPostList starts a
 * request whose observer stores its Disposable under the key "getPostList" in combineDisposable,
 * so a later page is skipped while that request is live. lastTime and lastAdvertisementId carry
 * the last post's createTime and the last ad id from one response to the next, and page 1 resets
 * them. The presenter must be added as an observer of a Lifecycle so that onDestroy can dispose
 * the pending request.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.adapter.HomeRecommendArticleB
import com.elnorio.app.ui.adapter.HomeRecommendBannerB
import com.elnorio.app.ui.adapter.HomeRecommendUserB
import com.elnorio.app.ui.fragment.HomeLocalChildFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class HomeLocalPresenter : BasePresenter<HomeLocalChildFragment>(), LifecycleObserver {

    /**
     * 列表操作
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    /**
     * Keyed store of live subscriptions; its "getPostList" entry is the in-flight check in
     * getPostList.
     */
    private val combineDisposable = CombineDisposable()

    /**
     * createTime of the last post of the latest non-empty page, sent as the paging cursor; 0 means
     * start from the newest posts.
     */
    private var lastTime = 0L
    /**
     * adId of the last ad in the latest response that had ads; it is never sent with a request
     * here.
     */
    private var lastAdvertisementId = 0

    /**
     * Shared placeholder items that convertToHomeListData places into the first page.
     */
    val homeRecommendBannerB = HomeRecommendBannerB()
    val recommendArticleB = HomeRecommendArticleB()
    val recommendUserB = HomeRecommendUserB()

    /**
     * 获取动态列表信息
     *
     * @param plateType 板块
     */
    fun getPostList(index: Int, pageSize: Int, plateType: Int) {
        // Pages are 1-based, and only index 1 counts as a refresh.
        val isFirstPage = index == 1
        // While the previous "getPostList" request is still active, a later page is ignored, not
        // queued; page 1 replaces it.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        // A refresh clears the cursors so that the request does not continue from the old list.
        if (isFirstPage) {
            lastTime = 0L
            lastAdvertisementId = 0
        }
        RepositoryFactory.remote().post()
            .getHomeLocalPostList(index, pageSize, lastTime, plateType, mView?.pid)
            .subscribe(object : OnRequestObserver<PostListB>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    // A refresh shows the pull animation, while a later page shows the loading
                    // footer instead.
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
                    // A null response or a missing list is treated as an empty page.
                    val newsList =
                        originResult?.contentList?.list ?: emptyList()
                    // On page 1, a short page means the end. For example, with pageSize 20, 13
                    // posts show the no-more footer, while 20 posts keep the default footer.
                    if (isFirstPage) {
                        if (newsList.isEmpty()) {
                            //首次加载，并且数据为空时，则显示空view
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            //首次加载->缓存第一页数据
                            listAction?.loadFirstPage(newsList)
                            //判断是否还有后续数据
                            if (newsList.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        // The refresh animation stops whether or not page 1 had data.
                        listAction?.endRefreshAnimation()
                    } else {
                        // On later pages only an empty page ends the list; a short non-empty page
                        // still keeps the default footer.
                        if (newsList.isEmpty()) {
                            //非首页加载，数据为空时，则显示没有更多了view
                            listAction?.showNotMoreFooter()
                        } else {
                            //缓存下一页数据
                            listAction?.loadNextPage(newsList)
                            listAction?.showDefaultFooter()
                        }
                    }
                    // The cursor moves only on a non-empty page, so after an empty page the next
                    // request sends the same lastTime again.
                    if (newsList.isNotEmpty()) {
                        lastTime = originResult?.contentList?.list!![
                                originResult.contentList?.list!!.lastIndex
                        ].createTime
                    }

                    // The previous ad id is kept when the response has no ads.
                    if (originResult?.advertisementList != null && originResult.advertisementList!!
                            .isNotEmpty()
                    ) {
                        lastAdvertisementId =
                            originResult.advertisementList!!.last().adId
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A failed refresh swaps the list for the error view and hides the footer; a
                    // failed later page keeps the loaded items and shows an error footer.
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
     * Builds a display list. With ads present, page 1 starts with the banner, the first ad follows
     * post index 4 (which also gets the first recommended user), and the second ad follows post
     * index 9. Example: on page 1, 10 posts and 2 ads give 13 entries. Then the article bean goes
     * in at 4 and the user bean at 6, for 15 entries. Without ads, it returns the post list itself
     * cast to ArrayList.
     */
    @Suppress("UNCHECKED_CAST")
    private fun convertToHomeListData(result: PostListB, isFirstPage: Boolean): ArrayList<PostListItemB> {
        return arrayListOf<PostListItemB>().apply {
            // A null or empty post list gives an empty result, with no banner.
            if (result.contentList?.list != null && result.contentList!!.list!!.isNotEmpty()) {
                if (result.advertisementList != null) {

                    if (isFirstPage) {
                        this.add(homeRecommendBannerB)
                    }

                    result.contentList!!.list!!.forEachIndexed { index, it ->
                        this.add(it)

                        if (index == 4 && result.TitleBar != null && result.TitleBar!!
                                .userAttentionsListVo != null
                        ) {
                            result.TitleBar!!.userAttentionsListVo!!.firstOrNull()
                                ?.let { userAttentionsListVo ->
                                    it.recommendUser = userAttentionsListVo
                                }
                        }

                        if (index == 4 && result.advertisementList!!
                                .isNotEmpty()
                        ) {
                            this.add(result.advertisementList!![0])
                        }
                        if (index == 9 && result.advertisementList!!
                                .size >= 2
                        ) {
                            this.add(result.advertisementList!![1])
                        }
                    }

                    // The insertions happen after the loop, so each one shifts later entries,
                    // including the first ad, one place down.
                    if (isFirstPage && this.size > 6) {
                        this.add(4, recommendArticleB)
                        this.add(6, recommendUserB)
                    }

                } else {
                    // 没有广告时直接返回原列表
                    return result.contentList!!.list!! as ArrayList<PostListItemB>
                }
            }
        }
    }

    /**
     * Runs when the owner is destroyed, so that no pending callback reaches listAction afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

}
