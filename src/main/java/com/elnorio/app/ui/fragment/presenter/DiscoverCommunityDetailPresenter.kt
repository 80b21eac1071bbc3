/*
 * Loads the community detail feed page by page, merging posts with ads before handing them to a
 * UniversalListAction. getPostList resets three cursors on the first page and picks a request
 * through getObserver. On success it rebuilds the list with convertToHomeListData, then updates
 * lastTime, cidList and lastAdId for the next call. With pid -1 the recommend endpoint is paged by
 * lastAdId and cidList; any other pid uses getPostList paged by lastTime. combineDisposable tracks
 * the running request for the later-page guard and is disposed on ON_DESTROY.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.DiscoverCommunityDetailFragment
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class DiscoverCommunityDetailPresenter : BasePresenter<DiscoverCommunityDetailFragment>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()
    var listAction: UniversalListAction<PostListItemB>? = null

    /**
     * 最后一条数据的时间戳，用来做分页
     */
    private var lastTime: Long = 0

    /**
     * 最后一条广告的 ID，用来做分页
     */
    private var lastAdId: Int = 0

    /**
     * 已经有的帖子ID组，推荐使用
     */
    private var cidList: String = "0"

    fun getPostList(index: Int, pageSize: Int, pid: Int) {
        val isFirstPage = index == 1
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        // All three cursors return to their start values so that a refresh asks for the feed from
        // the top, whichever endpoint getObserver picks.
        if (isFirstPage) {
            lastTime = 0
            lastAdId = 0
            cidList = "0"
        }
        getObserver(index, pageSize, pid).subscribe(object : OnRequestObserver<PostListB>() {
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
                // pageList can hold ads as well as posts, so the pageSize check below counts only
                // the posts in contentList.
                val pageList = convertToHomeListData(originResult!!)
                if (isFirstPage) {
                    if (pageList.isNotEmpty()) {
                        listAction?.loadFirstPage(pageList)
                        if (originResult.contentList!!.list!!.size < pageSize) {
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
                    // A later page never checks its size, so the no-more footer shows only when
                    // the merged list comes back empty.
                    if (pageList.isNotEmpty()) {
                        listAction?.loadNextPage(pageList)
                        listAction?.showDefaultFooter()
                    } else {
                        listAction?.showNotMoreFooter()
                    }
                }

                // 记录最后一条数据的时间戳
                if (pageList.isNotEmpty()) {
                    // lastTime comes from the last post in contentList, not the last merged item,
                    // because an ad can end the merged list; for example, with exactly 5 posts the
                    // first ad follows the fifth.
                    lastTime = originResult.contentList!!.list!![originResult.contentList!!.list!!.lastIndex].createTime

                    // 记录已有数据ID组
                    val idBuilder = StringBuilder()
                    // Only PostItemB entries contribute and ads are skipped. For cids 7 and 9 the
                    // builder holds "7,9,", and the trailing comma is removed to give "7,9".
                    pageList.forEach {
                        if (it is PostItemB) {
                            idBuilder.append(it.cid)
                            idBuilder.append(",")
                        }
                    }
                    idBuilder.deleteCharAt(idBuilder.length - 1)
                    // cidList is replaced, not appended to, so it holds only the ids from the most
                    // recent page.
                    cidList = idBuilder.toString()
                }

                // 记录最后一条广告的 ID
                if (originResult.advertisementList != null && originResult.advertisementList!!.isNotEmpty()) {
                    // lastAdId takes the last ad in advertisementList even when
                    // convertToHomeListData placed fewer of them, as with 3 ads or with fewer than
                    // 10 posts.
                    lastAdId = originResult.advertisementList!!.last().adId
                }
                return super.onSucceed(originResult)
            }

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

    private fun getObserver(
        index: Int,
        pageSize: Int,
        pid: Int
    ): Observable<NormalResponseB<PostListB>> {
        // pid -1 selects the recommend endpoint, which is given only lastAdId and cidList. Every
        // other pid pages by index, pageSize and lastTime, with a fixed 1 and 3.
        return when (pid) {
            -1 -> RepositoryFactory.remote().post().getRecommendPost(lastAdId, cidList)
            else -> RepositoryFactory.remote().post().getPostList(
                index,
                pageSize,
                pid,
                lastTime,
                1,
                3
            )
        }
    }

    /**
     * 将 PostListB 中的帖子与广告合并为列表数据，广告插在第 5 条和第 10 条帖子之后
     */
    private fun convertToHomeListData(result: PostListB): ArrayList<PostListItemB> {
        // Example: 12 posts and 2 ads give 14 items, with ad 0 at position 5 and ad 1 at position
        // 11. Ads after the second are never placed, and fewer than 5 posts place no ad.
        val list = ArrayList<PostListItemB>()
        // With no posts the result is empty even if ads arrived, and the caller treats this as an
        // empty page.
        if (result.contentList?.list == null || result.contentList!!.list!!.isEmpty()) {
            return list
        }
        if (result.advertisementList == null) {
            // With a null ad list, the post list itself is returned through a cast rather than
            // copied into the new ArrayList.
            return result.contentList!!.list!! as ArrayList<PostListItemB>
        }
        result.contentList!!.list!!.forEachIndexed { index, postItemB ->
            list.add(postItemB)
            if (index == 4 && result.advertisementList!!.isNotEmpty()) {
                list.add(result.advertisementList!![0])
            }
            if (index == 9 && result.advertisementList!!.size >= 2) {
                list.add(result.advertisementList!![1])
            }
        }

        return list
    }

    /**
     * Disposes the requests tracked by combineDisposable once the observed lifecycle reaches
     * ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
