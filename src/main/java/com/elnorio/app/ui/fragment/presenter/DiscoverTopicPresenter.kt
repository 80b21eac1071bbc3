/*
 * Loads two data sets for DiscoverTopicFragment: a hot-topic list passed to the view, and a paged
 * post list whose display is driven through listAction. Each request stores its Disposable in
 * combineDisposable under a string key in onStart, and a new request is sent only when
 * isDisposable reports true for that key, except that page 1 of posts skips the check. Paging is
 * cursor-like: lastTime is reset on page 1 and, after each non-empty page, set to the createTime
 * of that page's last post. Post lists are merged with advertisement items before display, and
 * onDestroy disposes combineDisposable when the lifecycle ends.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.DiscoverTopicFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class DiscoverTopicPresenter : BasePresenter<DiscoverTopicFragment>(), LifecycleObserver {

    /**
     * Creation time of the last content post received, sent with the next page request; reset to 0
     * whenever page 1 is requested.
     */
    private var lastTime: Long = 0
    private val combineDisposable = CombineDisposable()
    /**
     * Public and null until assigned; while it is null every list UI call below does nothing.
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    fun getHotTopic() {
        listAction?.beginRefreshAnimation()
        // Returns early when isDisposable is false for the "getPlateList" key, which onStart below
        // registers.
        if (!combineDisposable.isDisposable("getPlateList")) {
            return
        }
        RepositoryFactory.remote().post().getHotTopicNew()
            .subscribe(object : OnRequestObserver<java.util.ArrayList<PlateItemB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPlateList", d)
                }

                // A null result is shown as an empty topic list.
                override fun onSucceed(result: java.util.ArrayList<PlateItemB>?): Boolean {
                    mView?.setHotTopic(result ?: java.util.ArrayList())
                    return true
                }
            })
    }

    fun getPostList(index: Int, pageSize: Int) {
        val isFirstPage = index == 1
        // Page 1 is always requested, so a reload is never blocked; later pages wait until
        // isDisposable reports true for "getPostList".
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        if (isFirstPage) {
            lastTime = 0
        }
        RepositoryFactory.remote().post()
            .getPostList(index, pageSize, null, lastTime, 1, 4)
            .subscribe(object : OnRequestObserver<PostListB>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPostList", d)
                    listAction?.showContentView()
                    if (isFirstPage)
                        listAction?.beginRefreshAnimation()
                    else
                    // 不是第一页，则是接着上一页继续加载下一页
                        listAction?.showLoadingFooter()
                }

                override fun onSucceed(originResult: PostListB?): Boolean {
                    // result holds posts with ads mixed in, while the page-end check and the
                    // lastTime update below read the raw content list.
                    val result = convertToHomeListData(originResult!!)
                    if (isFirstPage) {
                        if (!result.isNullOrEmpty()) {
                            // The footer is chosen by content post count only: with pageSize 10,
                            // 10 posts plus one ad give 11 rows and the default footer, while 7
                            // posts give the no-more footer.
                            listAction?.loadFirstPage(result)
                            // 判断是否已经加载全部, 通常根据分页总数和返回列表长度判断是否加载全部
                            // 有全部加载到尾部布局，例如：已经全部加载完了
                            if ((originResult.contentList?.list?.size ?: 0) < pageSize) {
                                listAction?.showNotMoreFooter()
                            } else {
                                // 正常关闭尾部布局
                                listAction?.showDefaultFooter()
                            }
                        } else {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }
                        listAction?.endRefreshAnimation()
                    } else {
                        if (result.isNullOrEmpty()) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.loadNextPage(result)
                            listAction?.showDefaultFooter()
                        }
                    }
                    if (result.isNotEmpty()) {
                        // result is non-empty only when contentList.list is non-null and
                        // non-empty, so the cursor moves to the last content post, never an ad; a
                        // page whose last post has createTime 500 makes the next request send 500.
                        lastTime = originResult.contentList!!.list!![originResult.contentList!!.list!!.lastIndex].createTime
                    }
                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // Same test as isFirstPage: a failed first page shows the error view and stops
                    // the refresh animation, while a later page only shows an error footer.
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

    /** 组装广告数据 */
    private fun convertToHomeListData(result: PostListB): ArrayList<PostListItemB> {
        val list = ArrayList<PostListItemB>()
        // With no content posts the result is empty, even if ads were returned.
        if (result.contentList?.list == null || result.contentList!!.list!!.isEmpty()) {
            return list
        }
        // 没有广告数据
        if (result.advertisementList == null) {
            // Without an ad list the content list itself is returned, cast to ArrayList rather
            // than copied.
            @Suppress("UNCHECKED_CAST")
            return result.contentList!!.list!! as ArrayList<PostListItemB>
        }
        // Ad 0 goes after the 5th post and ad 1 after the 10th when present; 12 posts with 2 ads
        // give 14 rows with ads at positions 5 and 11, and 4 posts get no ad.
        result.contentList!!.list!!.forEachIndexed { index, it ->
            list.add(it)
            if (index == 4 && result.advertisementList!!.isNotEmpty()) {
                list.add(result.advertisementList!![0])
            }
            if (index == 9 && result.advertisementList!!.size >= 2) {
                list.add(result.advertisementList!![1])
            }
        }
        return list
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Runs when the observed lifecycle reaches ON_DESTROY and calls dispose on
        // combineDisposable, which holds the Disposables added in onStart.
        combineDisposable.dispose()
    }

}
