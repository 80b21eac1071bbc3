/*
 * Loads a plate's posts page by page, inserts up to two advertisements into each page, and drives
 * a UniversalListAction through its refresh, footer, empty and error states. getPostList sends two
 * cursors with the page index. lastTime holds the createTime of the last post received, and
 * lastAdId holds the adId of the last advertisement received. onSucceed merges posts and ads
 * through convertToAdListData, updates the list, and then moves both cursors forward for the next
 * request. A first page resets lastTime, but lastAdId keeps its value across refreshes. On each
 * first page, leadIntro is passed to the adapter header when the adapter is a TopicDetailAdapter.
 */
package com.elnorio.app.ui.activity.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.NewsPlateActivity
import com.elnorio.app.ui.adapter.TopicDetailAdapter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.ktx.dip2px
import io.reactivex.disposables.Disposable
import java.util.ArrayList

/**
 * Description: 资讯板块
 */
class NewsPlatePresenter : BasePresenter<NewsPlateActivity>() {
    /**
     * Assigned by the caller and may be null; it is read only when a first page succeeds.
     */
    var leadIntro: String? = null
    private val combineDisposable = CombineDisposable()
    var listAction: UniversalListAction<PostListItemB>? = null

    //下一页列表从上一页列表最后一条帖子的信息
    private var lastTime: Long = 0
    /**
     * Stays 0 until a response carries advertisements, and it is sent unchanged with every
     * request.
     */
    private var lastAdId = 0

    /**
     * 分页获取板块帖子
     *
     * @param pid   一级分类id
     * @param fid   二级分类id
     * @param index 页码
     */
    fun getPostList(
        index: Int,
        pageSize: Int,
        pid: Int?,
        fid: Int?,
        plateType: Int,
        sortType: Int,
    ) {
        val isFirstPage = index == 1
        // A later page is skipped under the same key check that onStart uses when it registers the
        // subscription.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return

        if (isFirstPage) {
            // Resetting lastTime to 0 makes the request send a null time cursor on a refresh.
            lastTime = 0
        }
        RepositoryFactory.remote().post()
            .getPostListV2(index,
                pageSize,
                fid,
                pid,
                if (lastTime == 0L) null else lastTime,
                sortType,
                lastAdId,
                plateType).subscribe(object : OnRequestObserver<PostListB>() {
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

                // originResult!! throws if the response is null.
                override fun onSucceed(originResult: PostListB?): Boolean {
                    val list = convertToAdListData(originResult!!)
                    if (isFirstPage) {
                        (listAction as RecyclerDelegate<*, *>).adapter.let {
                            if (it is TopicDetailAdapter) {
                                it.setHeaderDataToAdapter(leadIntro)
                            }
                        }
                        if (list.isNotEmpty()) {
                            listAction?.loadFirstPage(list)
                            // Inserted ads are not counted; only the posts the server sent
                            // are compared with pageSize.
                            if (originResult.contentList!!.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        } else {
                            listAction?.showHideFooter()
                            // The empty view gets a height of 600dp converted to pixels, which
                            // needs mView to be attached.
                            listAction?.showEmptyView(mView!!.dip2px(600F))
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        if (list.isNotEmpty()) {
                            listAction?.loadNextPage(list)
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }

                    //更新分页加载的数据
                    if (list.isNotEmpty()) {
                        // The cursor uses the last post from the server, not the last merged item,
                        // which can be an advertisement.
                        lastTime = originResult.contentList!!.list!!.last().createTime
                    }
                    if (originResult.advertisementList != null && originResult.advertisementList?.isNotEmpty() == true) {
                        // The last entry of advertisementList is stored even if it was not
                        // inserted, for example the third of three ads.
                        lastAdId = originResult.advertisementList!!.last().adId
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A first-page failure shows the error view and stops the refresh animation; a
                    // later page only shows the error footer.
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


    /***
     * 插入广告类型数据插入帖子数据中
     */
    private fun convertToAdListData(result: PostListB): ArrayList<PostListItemB> {
        val list = ArrayList<PostListItemB>()
        // With no posts the result is empty even when ads arrived, so ads alone never make a page
        // non-empty.
        if (result.contentList?.list == null || result.contentList!!.list!!.isEmpty()) return list
        @Suppress("UNCHECKED_CAST")
        if (result.advertisementList == null) return result.contentList!!.list!! as ArrayList<PostListItemB>
        for (i in result.contentList!!.list!!.indices) {
            list.add(result.contentList!!.list!!.get(i))
            // With 12 posts and 2 ads, the first ad goes after the 5th post and the second after
            // the 10th, giving 14 items; with 4 posts no ad is inserted.
            if (i == 4 && result.advertisementList!!.isNotEmpty()) {
                list.add(result.advertisementList!!.get(0))
            }
            if (i == 9 && result.advertisementList!!.size >= 2) {
                list.add(result.advertisementList!!.get(1))
            }
        }
        return list
    }
}
