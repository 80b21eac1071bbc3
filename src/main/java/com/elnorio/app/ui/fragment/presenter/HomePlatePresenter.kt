/*
 * Loads the posts of one plate page by page, mixes advertisements into each page, and feeds the
 * result to the list behind listAction. getPostList sends pid, plateType, sortType and the
 * lastTime cursor. Its observer toggles the refresh animation, footers, empty and error views. On
 * the first page it also hands leadIntro to a TopicDetailAdapter header. convertToAdListData
 * merges the ads before loading, but the page-size check and the cursor use the raw posts. The
 * pending request is tracked in combineDisposable and disposed on ON_DESTROY.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.adapter.TopicDetailAdapter
import com.elnorio.app.ui.fragment.HomePlateFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.ktx.dip2px

import io.reactivex.disposables.Disposable

class HomePlatePresenter : BasePresenter<HomePlateFragment>(), LifecycleObserver {
    var listAction: UniversalListAction<PostListItemB>? = null
    private val combineDisposable = CombineDisposable()
    private var lastTime= 0L
    /**
     * Read when page 1 succeeds and passed to a TopicDetailAdapter as header data, so it has to be
     * set before that response arrives.
     */
    var leadIntro:String?=null //导读

    fun getPostList(index : Int, pageSize: Int, pid: Int,plateType:Int,sortType:Int,uiType:Int) {
        // Index 1 resets the cursor, replaces the list and uses the refresh animation; later
        // indexes append and use the footer.
        val isFirstPage = index == 1
        // Same guard as the request key registered in onStart. A later page is skipped when
        // isDisposable reports false.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        if (isFirstPage) {
            lastTime = 0L
        }

        val service = RepositoryFactory.remote().post().getPostList(
            index,
            pageSize,
            pid,
            lastTime,
            sortType,
            plateType
        )
        service.subscribe(object : OnRequestObserver<PostListB?>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        //第一页请求的时候显示正在加载动画
                        listAction?.beginRefreshAnimation()
                    } else {
                        //其他页请求的时候显示 加载更多 框
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(originResult: PostListB?): Boolean {
                    // Ads are merged in before any checks, so list can hold more entries than the
                    // posts received.
                    val list = convertToAdListData(originResult!!)
                    if (isFirstPage) {

                        //第一页
                        val adapter = (listAction as RecyclerDelegate<*, *>).adapter
                        if (adapter is TopicDetailAdapter) {
                            adapter.setHeaderDataToAdapter(leadIntro)
                        }
                        if (list != null && list.isNotEmpty()) {
                            listAction?.loadFirstPage(list)
                            // Counts the posts, not the merged list. For example, pageSize 10 with
                            // 10 posts and 2 ads gives 12 entries, but this still compares 10 with
                            // 10 and keeps the default footer.
                            if (originResult.contentList!!.list!!.size < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.showDefaultFooter()
                            }
                        } else {
                            listAction?.showHideFooter()
                            // The empty view gets 600 dp converted to pixels for the fragment's
                            // context.
                            listAction?.showEmptyView(mView!!.context.dip2px(600.0F))
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        //其他页请求成功
                        if (list != null && list.isNotEmpty()) {
                            listAction?.loadNextPage(list)
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }
                    if (list!=null&&list.isNotEmpty()) {
                        // Takes the last post rather than the merged list's last entry, because
                        // that entry can be an ad inserted after index 9. It is non-empty here
                        // only when contentList was non-empty.
                        lastTime = originResult.contentList!!.list!!.last().createTime
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A page 1 failure swaps the list for the error view; a later failure only
                    // shows the error footer and keeps the items already loaded.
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
     * Returns an empty list when there are no posts, and the post list itself when
     * advertisementList is null. Otherwise it builds a new list with ad 0 after the fifth post and
     * ad 1 after the tenth. For example, 12 posts and 3 ads give p0–p4, ad0, p5–p9, ad1, p10, p11,
     * which is 14 entries. With 7 posts only ad0 is inserted, and a third ad is never used.
     */
    private fun convertToAdListData(result: PostListB): ArrayList<PostListItemB> {
        val list=ArrayList<PostListItemB>()
        if (result.contentList?.list != null && result.contentList!!.list!!.isNotEmpty()) {
            if (result.advertisementList == null) {
                return result.contentList!!.list!! as ArrayList<PostListItemB>
            } else {
                for ((i,item) in result.contentList!!.list!!.withIndex()) {
                    list.add(item)
                    // 判断列表中的项目索引是否为 4
                    if (i == 4 && result.advertisementList!!.isNotEmpty()) {
                        // 添加广告数据
                        list.add(result.advertisementList!![0])
                    }
                    // 判断列表中的项目索引是否为 9
                    if (i == 9 && result.advertisementList!!.size>=2) {
                        // 添加广告数据
                        list.add(result.advertisementList!![1])
                    }
                }

            }
        }
        return list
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
