/*
 * Drives the recommend feed: a paged post list pushed into a RecyclerDelegate, plus separate
 * requests that fill the banner, article and user holder objects and tell the view to refresh.
 * Each holder is created once and reused, so the first page places these same instances in the
 * list and later requests only change their fields before bannerUpdate or moduleUpdate. Paging
 * carries lastAdvertisementId and the previous page's posts into the next request body. Only the
 * post-list subscription is registered in combineDisposable, which onDestroy disposes.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.adapter.HomeRecommendArticleB
import com.elnorio.app.ui.adapter.HomeRecommendBannerB
import com.elnorio.app.ui.adapter.HomeRecommendUserB
import com.elnorio.app.ui.fragment.HomeRecommendFragment
import com.google.gson.JsonArray
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.HomeAdB
import com.pelvovel.repository.bean.response.HomeRecommendModuleB
import com.pelvovel.repository.bean.response.HotJobB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.PostListBV2
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper

import io.reactivex.disposables.Disposable

import okhttp3.RequestBody

/**
 * 首页-presenter
 */
class HomeRecommendPresenter : BasePresenter<HomeRecommendFragment>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()
    /**
     * Inserted at index 0 of every first page; getBanner, getAd and getHotTopic fill its fields
     * later and call bannerUpdate.
     */
    private val homeRecommendBannerB = HomeRecommendBannerB()
    /**
     * Placed in the first page by convertToHomeListData and filled by getRecommendArticle;
     * recommendUserB below follows the same pattern with getRecommendUser.
     */
    private val recommendArticleB = HomeRecommendArticleB()
    private val recommendUserB = HomeRecommendUserB()

    /**
     * Every list call below uses a safe call, so with no delegate set the requests still run but
     * change nothing on screen.
     */
    private var listAction: RecyclerDelegate<Any, PostListItemB>? = null
    fun getListAction(): RecyclerDelegate<Any, PostListItemB>? {
        return listAction
    }

    fun setListAction(listAction: RecyclerDelegate<Any, PostListItemB>?) {
        this.listAction = listAction
    }

    fun getHomeRecommendBannerB(): HomeRecommendBannerB {
        return homeRecommendBannerB
    }

    fun getRecommendArticleB(): HomeRecommendArticleB {
        return recommendArticleB
    }

    fun getRecommendUserB(): HomeRecommendUserB {
        return recommendUserB
    }

    /**
     * Set to the createTime of the last post of each non-empty page.
     */
    private var lastTime: Long = 0

    /**
     * Starts at 0, is sent as lastAdId, and is updated from the last ad of any response that has
     * ads; a first-page load does not reset it.
     */
    private var lastAdvertisementId = 0

    /**
     * Holds the raw posts of the last loaded page, and their cids become excludeCidList; because a
     * first page clears it first, that request excludes nothing.
     */
    private var prePageList: ArrayList<PostItemB> = ArrayList()

    fun getPostList(isFirstPage: Boolean) {
        // A later page is skipped while isDisposable reports false for this key; onStart registers
        // the subscription under it.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        if (isFirstPage) {
            prePageList.clear()
        }

        // Example: if the last page had posts with cid 11 and 12 and its last ad had adId 7, the
        // next body carries lastAdId 7 and excludeCidList [11, 12].
        val body: RequestBody = RequestBodyHelper()
            .addRaw("lastAdId",  lastAdvertisementId)
            .addRaw("excludeCidList", JsonArray().apply {
                prePageList.forEach {
                    add(it.cid)
                }
            })
            .builder()

        RepositoryFactory.remote().post().getHomePostListV2(body)
            .subscribe(object : OnRequestObserver<PostListBV2>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()

                    // When nothing is on screen yet, the refresh animation shows the loading
                    // state; otherwise a loading footer goes under the existing items. A missing
                    // delegate or adapter falls to the else branch.
                    val adapter = listAction?.adapter
                    val list = adapter?.dataList
                    if (listAction != null && adapter != null && list != null && list.isEmpty()) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(originResult: PostListBV2?): Boolean {
                    // Converted before prePageList is overwritten, although the conversion does
                    // not read it.
                    val result = convertToHomeListData(originResult!!, isFirstPage)

                    prePageList.clear()
                    // Stores the raw contentList rather than the converted list, so ads and
                    // inserted rows never enter excludeCidList.
                    prePageList.addAll(originResult.contentList.orEmpty())
                    // First page: empty shows the empty view with the footer hidden, otherwise the
                    // list is replaced. Later page: empty shows the no-more footer, otherwise
                    // items are appended.
                    if (isFirstPage) {
                        if (result.isEmpty()) {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            listAction?.loadFirstPage(result)
                            listAction?.showDefaultFooter()
                        }
                    } else {
                        if (result.isEmpty()) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.loadNextPage(result)
                            listAction?.showDefaultFooter()
                        }
                    }
                    listAction?.endRefreshAnimation()
                    if (result.isNotEmpty()) {
                        // The result is non-empty exactly when contentList is, so last() always
                        // finds an element, and it is taken from the posts, not from a trailing
                        // ad.
                        lastTime = originResult.contentList.orEmpty().last().createTime
                    }
                    originResult.advertisementList.orEmpty().let {
                        if (it.isNotEmpty()) {
                            lastAdvertisementId = it.last().adId
                        }

                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    val adapter = listAction?.adapter
                    val list = adapter?.dataList
                    // With an empty list the error view replaces the content; otherwise the items
                    // already loaded stay and only the footer shows the error.
                    if (listAction != null && adapter != null && list != null && list.isEmpty()) {
                        listAction?.showErrorView()
                        listAction?.showHideFooter()
                        listAction?.endRefreshAnimation()
                    } else {
                        listAction?.showErrorFooter()
                        listAction?.endRefreshAnimation()
                    }
                    return super.onFailure(message, code)
                }

            })
    }

    /**
     * Returns contentList unchanged when the response has no advertisement list, so there is no
     * banner row and no inserted article or user rows. An empty contentList gives an empty list.
     */
    private fun convertToHomeListData(
        result: PostListBV2,
        isFirstPage: Boolean
    ): ArrayList<PostListItemB> {
        val list = ArrayList<Any>()
        if (result.contentList.orEmpty().isNotEmpty()) {
            if (result.advertisementList == null) {
                return result.contentList.orEmpty() as ArrayList<PostListItemB>
            }

            if (isFirstPage) {
                //假的Banner
                list.add(homeRecommendBannerB)
            }

            // The fifth post (index 4) gets the first TitleBar user and is followed by the first
            // ad; the second ad follows the tenth post when there are at least two ads.
            result.contentList.orEmpty().forEachIndexed { index, postItemB ->
                list.add(postItemB)

                //假的用户关注
                if (index == 4) {
                    result.TitleBar?.userAttentionsListVo?.firstOrNull()?.let {
                        postItemB.recommendUser = it
                    }
                }

                if (index == 4 && result.advertisementList.orEmpty().isNotEmpty()) {
                    list.add(result.advertisementList.orEmpty()[0])
                }

                if (index == 9 && result.advertisementList.orEmpty().size >= 2) {
                    list.add(result.advertisementList.orEmpty()[1])
                }
            }
            // Example: a first page of 10 posts and 2 ads gives banner, p0..p4, ad0, p5..p9, ad1,
            // which is 13 rows. Inserting at 4 and then at 6 gives banner, p0, p1, p2, article,
            // p3, user, p4, ad0, and so on. The size > 6 check keeps index 6 in range.
            if (isFirstPage && list.size > 6) {
                //添加推荐文章Item
                list.add(4, recommendArticleB)
                list.add(6, recommendUserB)
            }
        }
        return list as ArrayList<PostListItemB>
    }


    /**
     * Neither this request nor the other holder requests below is added to combineDisposable. A
     * null result leaves the holder and the view untouched.
     */
    fun getBanner() {
        RepositoryFactory.remote().post().getBanner(0)
            .subscribe(object : OnRequestObserver<ArrayList<BannerB>>() {
                override fun onSucceed(result: ArrayList<BannerB>?): Boolean {

                    result?.let {
                        homeRecommendBannerB.banner = it
                        mView?.bannerUpdate()
                    }

                    return true
                }
            })
    }

    /**
     * Argument 0 fills the banner holder's ad; getFloatAd uses argument 1 and hands its result
     * straight to the view.
     */
    fun getAd() {
        RepositoryFactory.remote().misc().getHomeAd(0)
            .subscribe(object : OnRequestObserver<HomeAdB>() {
                override fun onSucceed(result: HomeAdB?): Boolean {
                    result?.let {
                        homeRecommendBannerB.adData = it
                        mView?.bannerUpdate()
                    }
                    return true
                }
            })
    }

    fun getFloatAd() {
        RepositoryFactory.remote().misc().getHomeAd(1)
            .subscribe(object : OnRequestObserver<HomeAdB>() {
                override fun onSucceed(result: HomeAdB?): Boolean {
                    result?.let {
                        mView?.setFloatAd(it)
                    }
                    return true
                }
            })
    }

    fun getHotTopic() {
        RepositoryFactory.remote().post().getRecommendHotJob(1, 8, 2)
            .subscribe(object : OnRequestObserver<PageB<HotJobB>>() {
                override fun onSucceed(result: PageB<HotJobB>?): Boolean {
                    result?.let {
                        // A missing list becomes an empty one, so hotTopics is never set to null
                        // here.
                        homeRecommendBannerB.hotTopics = it.list ?: arrayListOf()
                        mView?.bannerUpdate()
                    }
                    return true
                }
            })
    }

    fun getRecommendUser() {
        // Module 1 fills the user row and module 0 fills the article row; both then call
        // moduleUpdate.
        RepositoryFactory.remote().misc().getHomeRecommendModule(1)
            .subscribe(object : OnRequestObserver<HomeRecommendModuleB>() {
                override fun onSucceed(result: HomeRecommendModuleB?): Boolean {
                    result?.let {
                        recommendUserB.data = it
                        mView?.moduleUpdate()
                    }
                    return true
                }
            })
    }

    fun getRecommendArticle() {
        RepositoryFactory.remote().misc().getHomeRecommendModule(0)
            .subscribe(object : OnRequestObserver<HomeRecommendModuleB>() {
                override fun onSucceed(result: HomeRecommendModuleB?): Boolean {
                    result?.let {
                        recommendArticleB.data = it
                        mView?.moduleUpdate()
                    }
                    return true
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

}
