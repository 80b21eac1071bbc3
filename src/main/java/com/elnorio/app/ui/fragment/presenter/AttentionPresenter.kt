/*
 * Feeds the followed-content screen with followed users' posts and followed news, each paged into
 * a UniversalListAction, plus a recommended-user card. getPostList and getNewsList follow one
 * paging pattern and register their requests under the same key "getPostList", so each one's
 * later-page guard also reads the other's request, and onDestroy cancels both. recommendUserB is
 * shared state: getPostList inserts it into page 1, both methods show it alone when logged out,
 * and getRecommendUser fills its data and asks the view to refresh it.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.adapter.HomeAttentionUserB
import com.elnorio.app.ui.fragment.AttentionFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.HomeRecommendModuleB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class AttentionPresenter : BasePresenter<AttentionFragment>(),
    LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    /**
     * Assigned by the view; while it is null, requests still run but no list updates happen.
     */
    var listAction: UniversalListAction<PostListItemB>? = null

    /**
     * One instance reused across every load, so its isEmpty flag reflects the latest conversion or
     * logout path, and its data reflects the latest recommendation response.
     */
    val recommendUserB = HomeAttentionUserB()

    /**
     * Fragment 生命周期管理
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Runs only for a lifecycle this presenter observes; it covers both list requests, which
        // share one key, but not the getRecommendUser request, which is never registered.
        combineDisposable.dispose()
    }

    /**
     * 获取帖子列表
     */
    fun getPostList(index: Int, pageSize: Int) {
        val isFirstPage = index == 1
        // Checks the same key that getNewsList registers, so a news request can decide whether a
        // later posts page may start.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return
        // Logged-out users get no request: the else branch shows the empty card alone, ends the
        // refresh animation and leaves the footer untouched.
        if (UserCenter.isLogin()) {
            RepositoryFactory.remote().post()
                .getFanPost(index, pageSize)
                .subscribe(object : OnRequestObserver<PageB<PostItemB>?>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        // 绑定请求队列
                        combineDisposable.addDisposable("getPostList", d)
                        listAction?.showContentView()
                        if (isFirstPage) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    override fun onSucceed(originResult: PageB<PostItemB>?): Boolean {
                        // On page 1 the converted list always holds at least the card, so zero
                        // posts still go to loadFirstPage; with pageSize 10 and 10 posts, 11 items
                        // are loaded and the default footer shows.
                        val list = convertToHomeListData(originResult!!, isFirstPage)
                        if (isFirstPage) {
                            if (list.isNullOrEmpty()) {
                                listAction?.showHideFooter()
                                listAction?.showEmptyView()
                            } else {
                                listAction?.loadFirstPage(list)
                                // On page 1 the card is not counted; only the posts the server
                                // sent are compared with pageSize.
                                if ((originResult.list?.size ?: 0) < pageSize)
                                    listAction?.showNotMoreFooter()
                                else listAction?.showDefaultFooter()
                            }
                            listAction?.endRefreshAnimation()
                        } else {
                            // Later pages carry no card, so an empty server list ends paging here.
                            if (list.isNullOrEmpty()) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.loadNextPage(list)
                                listAction?.showDefaultFooter()
                            }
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
        } else {
            // Reached for any index that passes the guard, and it replaces whatever was listed
            // with the lone empty card.
            recommendUserB.isEmpty = true
            listAction?.loadFirstPage(listOf(recommendUserB))
            listAction?.endRefreshAnimation()
        }
    }

    /**
     * 获取关注的资讯列表
     */
    fun getNewsList(index: Int, pageSize: Int) {
        val isFirstPage = index == 1
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return
        if (UserCenter.isLogin()) {
            RepositoryFactory.remote().post()
                .getFanNews(index, pageSize)
                .subscribe(object : OnRequestObserver<PageB<PostItemB>?>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        // 绑定请求队列
                        combineDisposable.addDisposable("getPostList", d)
                        listAction?.showContentView()
                        if (isFirstPage) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    override fun onSucceed(originResult: PageB<PostItemB>?): Boolean {
                        // A null page is treated as an empty list, so a null response on page 1
                        // leads to the empty view.
                        val list = originResult?.list ?: listOf()
                        if (isFirstPage) {
                            if (list.isNullOrEmpty()) {
                                listAction?.showHideFooter()
                                listAction?.showEmptyView()
                            } else {
                                listAction?.loadFirstPage(list)
                                // News pages carry no card, so the server list size is compared
                                // directly: 3 items with pageSize 10 give the not-more footer.
                                if (list.size < pageSize)
                                    listAction?.showNotMoreFooter()
                                else listAction?.showDefaultFooter()
                            }
                            listAction?.endRefreshAnimation()
                        } else {
                            if (list.isNullOrEmpty()) {
                                listAction?.showNotMoreFooter()
                            } else {
                                listAction?.loadNextPage(list)
                                listAction?.showDefaultFooter()
                            }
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
        } else {
            // Same logged-out path as getPostList; the card's data is kept, and only its isEmpty
            // flag is set.
            recommendUserB.isEmpty = true
            listAction?.loadFirstPage(listOf(recommendUserB))
            listAction?.endRefreshAnimation()
        }
    }

    /**
     * Builds the list for a posts page and, as a side effect, sets the shared card's isEmpty flag;
     * every call, later pages included, first clears that flag.
     */
    private fun convertToHomeListData(
        result: PageB<PostItemB>,
        isFirstPage: Boolean
    ): MutableList<PostListItemB> {
        val list = mutableListOf<PostListItemB>()
        recommendUserB.isEmpty = false
        if (isFirstPage) {
            // No posts on page 1 yields the card alone, marked empty.
            if ((result.list?.size ?: 0) == 0) {
                recommendUserB.isEmpty = true
                list.add(recommendUserB)
            } else {
                // 推荐用户卡片插在第 4 条，不足时放在末尾
                if (result.list!!.size > 3) {
                    // With 5 posts the card lands at index 3, giving post, post, post, card, post,
                    // post. With exactly 3 posts the else branch appends it, which is also the 4th
                    // place.
                    list.addAll(result.list!!)
                    list.add(3, recommendUserB)
                } else {
                    list.addAll(result.list!!)
                    list.add(recommendUserB)
                }
            }
        } else {
            // Later pages are passed through unchanged, with no card.
            list.addAll(result.list!!)
        }
        return list
    }

    /**
     * 获取推荐用户
     */
    fun getRecommendUser() {
        // This request is never added to combineDisposable, so onDestroy does not cancel it and
        // each call starts a fresh request.
        RepositoryFactory.remote()
            .misc()
            .getHomeRecommendModule(1)
            .subscribe(object : OnRequestObserver<HomeRecommendModuleB?>() {
                // A null result keeps the previous card data. The method returns true without
                // calling super.onSucceed, unlike the list observers.
                override fun onSucceed(result: HomeRecommendModuleB?): Boolean {
                    if (result != null) {
                        recommendUserB.data = result
                        // Only the view is told to refresh the card; the list is not reloaded
                        // here.
                        mView?.userUpdate()
                    }
                    return true
                }
            })
    }
}
