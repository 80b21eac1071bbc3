/*
 * Loads a plate's posts page by page, merges advertisements into them, and drives the list's
 * refresh, footer and empty states through listAction. getPostList pages with a cursor: it sends
 * the createTime of the last loaded post and the adId of the last received ad, both of which
 * onSucceed stores for the next call. Each response goes through convertToAdListData before it is
 * shown. collectPlate is a separate request that tells the view when a plate is collected.
 */
package com.elnorio.app.ui.activity.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.ChildPlateActivity
import com.elnorio.app.ui.adapter.TopicDetailAdapter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.standard.BaseB
import io.reactivex.disposables.Disposable

class ChildPlatePresenter : BasePresenter<ChildPlateActivity>() {

    /**
     * Must be set before loading. On a first page, onSucceed also casts it to RecyclerDelegate.
     */
    var listAction: UniversalListAction<PostListItemB>? = null
    private var lastAdId = 0
    /**
     * A value of 0 means no cursor and is sent as null.
     */
    private var lastTime: Long = 0L
    private val combineDisposable = CombineDisposable()
    /**
     * Passed to a TopicDetailAdapter header on each first-page success.
     */
    var leadIntro: String? = null
    fun getPostList(
        index: Int,
        pageSize: Int,
        pid: Int?,
        fid: Int?,
        plateType: Int,
        sortType: Int
    ) {
        val isFirstPage = index == 1
        // Later pages go on only if the container reports true for the key. A first page always
        // proceeds, so a refresh is not held back by this check.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return
        if (isFirstPage) {
            // A refresh restarts the time cursor, but lastAdId keeps its value.
            lastTime = 0L
        }
        RepositoryFactory.remote()
            .post().getPostListV2(
                index,
                pageSize,
                fid,
                pid,
                if (lastTime == 0L) null else lastTime,
                sortType,
                lastAdId,
                plateType
            )
            .subscribe(object : OnRequestObserver<PostListB>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    if (isFirstPage) listAction?.beginRefreshAnimation()
                    else listAction?.showLoadingFooter()
                }

                override fun onSucceed(originResult: PostListB?): Boolean {
                    val list = convertToAdListData(originResult!!)
                    if (isFirstPage) {
                        (listAction as RecyclerDelegate<*, *>).adapter.let {
                            if (it is TopicDetailAdapter) {
                                it.setHeaderDataToAdapter(leadIntro)
                            }
                        }
                        if (!list.isNullOrEmpty()) {
                            listAction?.loadFirstPage(list)
                            // Compares the raw post count, not the merged list. With pageSize 20,
                            // 12 posts plus 2 ads give 14 items, and 12 < 20 shows the no-more
                            // footer.
                            if (originResult.contentList!!.list!!.size < pageSize) listAction?.showNotMoreFooter() else listAction?.showDefaultFooter()
                        } else {
                            listAction?.showHideFooter()
                            // The empty view gets 600dp converted to pixels.
                            listAction?.showEmptyView(mView!!.dip2px(600F))
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        if (!list.isNullOrEmpty()) {
                            listAction?.loadNextPage(list)
                            listAction?.showDefaultFooter()
                        } else {
                            // An empty later page ends paging.
                            listAction?.showNotMoreFooter()
                        }
                    }
                    if (!list.isNullOrEmpty()) {
                        // The cursor uses the last post from the response, not an ad placed after
                        // it.
                        lastTime = originResult.contentList!!.list!!.last().createTime
                    }
                    if (originResult.advertisementList != null && originResult.advertisementList!!.isNotEmpty()) {
                        lastAdId = originResult.advertisementList!!.last().adId
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A first-page failure shows the error view. Later failures change only the
                    // footer and keep the loaded items.
                    if (index == 1) {
                        listAction?.showErrorView()
                        listAction?.showHideFooter()
                        listAction?.endRefreshAnimation()
                    } else listAction?.showErrorFooter()
                    return super.onFailure(message, code)
                }
            })
    }

    // Inserts the first ad after the 5th post and the second after the 10th.
    private fun convertToAdListData(result: PostListB): ArrayList<PostListItemB>? {
        // With no posts the result is empty, so the empty view or no-more footer shows even if ads
        // arrived. With a null ad list the posts come back unmerged.
        if (result.contentList?.list == null || result.contentList?.list!!.isEmpty()) return arrayListOf()
        if (result.advertisementList == null) {
            return result.contentList?.list as ArrayList<PostListItemB>
        }
        val list = arrayListOf<PostListItemB>()
        // For 12 posts and 3 ads the result is posts 1–5, ad 0, posts 6–10, ad 1, then posts
        // 11–12. The third ad is not used, and with fewer than 5 posts no ad is added.
        result.contentList?.list!!.forEachIndexed { index, item ->
            list.add(item)
            if (index == 4) {
                if (result.advertisementList!!.isNotEmpty()) {
                    list.add(result.advertisementList!![0] as PostListItemB)
                }
            }
            if (index == 9) {
                if (result.advertisementList!!.size >= 2) {
                    list.add(result.advertisementList!![1] as PostListItemB)
                }
            }
        }
        return list
    }

    /**
     * Sends only pid. On success it notifies the view and returns true from the observer.
     */
    fun collectPlate(pid: Int) {
        val body = RequestBodyHelper().addRaw("pid", pid).builder()
        RepositoryFactory.remote().post().collectPlate(body)
            .subscribe(object : OnRequestObserver<BaseB>(mView) {
                override fun onSucceed(result: BaseB?): Boolean {
                    mView?.collectPlateSuccess()
                    return true
                }
            })
    }
}
