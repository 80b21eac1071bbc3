/*
 * Presenter for a post detail screen. It loads a post, or a news item converted into the same
 * PostDetailB shape, then fetches its related list and hands the filled object to both the list
 * adapter's header and mView. Comments are loaded page by page into listAction, and separate calls
 * send like, unlike and delete requests. The like and comment-list calls share one keyed
 * CombineDisposable as a per-key busy guard. It is disposed in onDestroy.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.adapter.PostDetailAdapter
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.repository.bean.response.NewsDetailB
import com.pelvovel.repository.bean.response.PostDetailB
import com.pelvovel.repository.bean.response.RelatedNewsB
import com.pelvovel.repository.bean.response.RelatedReadingB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getScreeContentHeight
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.standard.BaseB
import io.reactivex.disposables.Disposable

class PostDetailPresenter : BasePresenter<PostDetailActivity>(), LifecycleObserver {

    /**
     * Must be assigned before getRelateReading or getRelateNews succeed, because they force-unwrap
     * it and its adapter. Every other path uses safe calls and silently skips list updates while
     * it is null.
     */
    var listAction: RecyclerDelegate<PostDetailB, CommentItemB>? = null
    /**
     * Holds one Disposable per string key ("likeComment", "likePost", "getCommentList"). It is
     * checked before a guarded request starts and disposed as a whole in onDestroy.
     */
    private val combineDisposable = CombineDisposable()

    /**
     * A full load chains into getRelateReading, so the header is set only after both the detail
     * and the related-reading requests succeed. onlyUpdateContent refreshes the body of a header
     * that is already built.
     */
    fun getPostDetail(cid: Int, plateType: Int, onlyUpdateContent: Boolean = false) {
        RepositoryFactory.remote().post()
            .getPostDetail(cid, plateType)
            .subscribe(object : OnRequestObserver<PostDetailB>() {
                override fun onSucceed(result: PostDetailB?): Boolean {
                    // With onlyUpdateContent, only the HTML body and the comment count are
                    // redrawn and related reading is not fetched again. A null content renders as
                    // an empty string.
                    if (onlyUpdateContent) {
                        (listAction?.adapter as? PostDetailAdapter)?.displayActionHelper?.renderHtml(result?.content ?: "")
                        mView?.setCommentCnt(result?.contentStat?.replyCnt ?: 0)
                    } else {
                        // The force unwrap throws if a success callback delivers a null body.
                        getRelateReading(result!!)
                    }
                    return true
                }
            })
    }

    /**
     * The news item is converted with toB() so it follows the same header path as a post. Unlike
     * getPostDetail, this path ends the list's refresh animation from onFinish.
     */
    fun getNewsDetail(nid: Int, plateType: Int) {
        RepositoryFactory.remote().post()
            .getNewsDetail(nid, plateType)
            .subscribe(object : OnRequestObserver<NewsDetailB>() {
                override fun onSucceed(result: NewsDetailB?): Boolean {
                    getRelateNews(result!!.toB())
                    return true
                }

                override fun onFinish() {
                    listAction?.endRefreshAnimation()
                    super.onFinish()
                }
            })
    }

    fun getRelateReading(postDetailB: PostDetailB) {
        RepositoryFactory.remote().post()
            .getRelateReading(postDetailB.pid)
            .subscribe(object : OnRequestObserver<ArrayList<RelatedReadingB>>() {
                override fun onSucceed(result: ArrayList<RelatedReadingB>?): Boolean {
                    // The related list is stored on the same PostDetailB instance before it is
                    // passed on, so the adapter and mView both receive the object with relateList
                    // filled.
                    postDetailB.relateList = result!!
                    listAction!!.adapter!!.setHeaderDataToAdapter(postDetailB)
                    mView?.headerDataComplete(postDetailB)
                    return true
                }
            })
    }

    fun getRelateNews(postDetailB: PostDetailB) {
        RepositoryFactory.remote().post()
            .getRelateNews(postDetailB.pid)
            .subscribe(object : OnRequestObserver<ArrayList<RelatedNewsB>>() {
                override fun onSucceed(result: ArrayList<RelatedNewsB>?): Boolean {
                    // Each RelatedNewsB is converted with toB() before being stored, so
                    // setHeaderDataToAdapter receives the same PostDetailB shape for news as for
                    // posts.
                    postDetailB.relateList = result!!.map { it.toB() }
                    listAction!!.adapter!!.setHeaderDataToAdapter(postDetailB)
                    mView?.headerDataComplete(postDetailB)
                    return true
                }
            })
    }

    /**
     * 点赞和取消点赞
     *
     * @param isLike  是否点赞
     * @param position 点赞评论所在的位置，不是评论本身的id
     */
    fun likeComment(comId: Int, isLike: Boolean, position: Int) {
        // Only one comment like request runs at a time. Repeated taps are dropped until the earlier
        // request's disposable is marked disposed.
        if (!combineDisposable.isDisposable("likeComment")) return
        // The like state is sent as the string "1" for like and "0" for unlike.
        val body = RequestBodyHelper()
            .addRaw("comId", comId)
            .addRaw("status", if (isLike) "1" else "0")
            .builder()
        RepositoryFactory.remote().post()
            .likeComment(body)
            .subscribe(object : OnRequestObserver<BaseB>() {
                override fun onStart(d: Disposable) {
                    // Registering the disposable here is what makes the guard at the top of
                    // likeComment see a request in flight on the next tap.
                    combineDisposable.addDisposable("likeComment", d)
                }

                override fun onSucceed(result: BaseB?): Boolean {
                    // position is the row in the list, not comId, so the view can update that row
                    // directly.
                    mView?.refreshLikeState(position, isLike)
                    return true
                }
            })
    }

    fun likePost(cid: Int, isLike: Boolean) {
        // This uses its own "likePost" key, so a post like and a comment like are guarded
        // separately: while a post like request is tracked and not yet disposed, another post
        // like call returns without sending anything.
        if (!combineDisposable.isDisposable("likePost")) return
        val body = RequestBodyHelper()
            .addRaw("cid", cid)
            .addRaw("status", if (isLike) "1" else "0")
            .builder()
        RepositoryFactory.remote().post()
            .likePost(body)
            .subscribe(object : OnRequestObserver<BaseB>() {
                override fun onStart(d: Disposable) {
                    combineDisposable.addDisposable("likePost", d)
                }

                override fun onSucceed(result: BaseB?): Boolean {
                    mView?.refreshPostLikeState(isLike)
                    return true
                }
            })
    }

    /**
     * 根据文章返回评论
     *
     * @param cid       文章id
     * @param pageIndex 返回评论页码
     * @param pageSize  返回评论每页数量
     * @param showOwner 显示自己标识（0-不显示；1-显示）
     */
    fun getCommentList(cid: Int, plateType: Int, pageIndex: Int, pageSize: Int, showOwner: Int) {
        // Page numbering starts at 1. Page 1 acts as a refresh and always skips the guard, so a
        // refresh can start even while a later page is still tracked.
        val isFirstPage = pageIndex == 1
        // A later comment page is not requested while the previous one is still tracked. This keeps
        // pages from being appended out of order.
        if (!isFirstPage && !combineDisposable.isDisposable("getCommentList")) return
        // The sort type is read from local storage on every call, so a changed preference applies
        // from the next request.
        val commentSortType = RepositoryFactory.local().localMiscRepository().commentSortType
        RepositoryFactory.remote().post()
            .getCommentList(pageIndex, pageSize, cid, commentSortType, plateType, showOwner)
            .subscribe(object : OnRequestObserver<PageB<CommentItemB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getCommentList", d)
                    // A first page shows the refresh animation; any later page shows the loading
                    // footer instead.
                    if (isFirstPage) listAction?.beginRefreshAnimation() else listAction?.showLoadingFooter()
                }

                override fun onSucceed(result: PageB<CommentItemB>?): Boolean {
                    if (isFirstPage) {
                        if (result!!.list.isNullOrEmpty()) {
                            // The empty view is given the height returned by dip2px(200f).
                            listAction?.showEmptyView(mView?.context!!.dip2px(200f))
                            listAction?.showHideFooter()
                        } else {
                            listAction?.showContentView()
                            listAction?.loadFirstPage(result.list, false)
                            // A short first page marks the end of the list. For example, with
                            // pageSize 20, a first page of 12 items shows the not-more footer,
                            // while a page of exactly 20 shows the default footer so loading can
                            // continue.
                            if (result.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        // For later pages only an empty result marks the end. A non-empty page
                        // always gets the default footer, even when it is short, so one more empty
                        // request is needed before the not-more footer appears.
                        if (!result!!.list.isNullOrEmpty()) {
                            listAction?.loadNextPage(result.list)
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }
                    return true
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    if (pageIndex == 1) {
                        listAction?.hideHeader()
                        // The error view height is the screen content height minus dip2px(172f).
                        // The header is hidden first, so the error view takes the space below it.
                        listAction?.showErrorView(mView?.context!!.getScreeContentHeight() - mView?.context!!.dip2px(172f))
                        listAction?.showHideFooter()
                        listAction?.endRefreshAnimation()
                    } else {
                        // A failed later page only swaps the footer, leaving the comments already
                        // loaded in place.
                        listAction?.showErrorFooter()
                    }
                    return true
                }
            })
    }

    /**
     * Deletion has no busy guard, and its observer receives mView in its constructor. On success a
     * toast is shown, then the view is told so it can react to the removal.
     */
    fun deletePost(cid: Int) {
        val body = RequestBodyHelper()
            .addRaw("cid", cid)
            .builder()
        RepositoryFactory.remote().post()
            .deletePost(body)
            .subscribe(object : OnRequestObserver<BaseB?>(mView) {
                override fun onSucceed(result: BaseB?): Boolean {
                    toastSuccess(mView, "删除成功")
                    mView?.deletePostSuccess()
                    return true
                }
            })
    }

    /**
     * Disposes everything tracked by combineDisposable. Only the like and comment-list requests
     * are registered there; the detail, related-list and delete requests are never added to it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
