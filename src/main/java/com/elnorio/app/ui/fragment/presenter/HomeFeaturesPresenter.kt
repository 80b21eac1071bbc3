/*
 * Loads paged feature items for HomeFeaturesFragment and drives the list UI through listAction.
 * getFeatureList sends a page request; in onStart the Disposable is stored in combineDisposable
 * under "getFeatureList", and the content view is shown along with a refresh animation or a
 * loading footer. The callbacks then take the first-page or next-page path: fill or append rows,
 * choose a footer, or show the empty or error state. A later page is skipped unless its key
 * reports disposable, and onDestroy disposes combineDisposable when the lifecycle ends.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.HomeFeaturesFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.FeatureItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class HomeFeaturesPresenter : BasePresenter<HomeFeaturesFragment>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()
    /**
     * Public and null until assigned; while it is null every UI call below does nothing.
     */
    var listAction: RecyclerDelegate<Any, FeatureItemB>? = null

    fun getFeatureList(index: Int, pageSize: Int) {
        // Page 1 always goes through, so a reload is never blocked by a pending request.
        val isFirstPage = index == 1
        // A later page is skipped unless the "getFeatureList" key reports disposable. The key is
        // registered in onStart.
        if (!isFirstPage && !combineDisposable.isDisposable("getFeatureList")) {
            return
        }
        RepositoryFactory.remote().post()
            .getFeatureList(index, pageSize)
            .subscribe(object : OnRequestObserver<PageB<FeatureItemB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getFeatureList", d)
                    listAction?.showContentView()
                    if (isFirstPage)
                        listAction?.beginRefreshAnimation()
                    else
                        // 不是第一页，则是接着上一页继续加载下一页
                        listAction?.showLoadingFooter()
                }

                override fun onSucceed(result: PageB<FeatureItemB>?): Boolean {
                    if (isFirstPage) {
                        // A null result, a null list and an empty list all take the empty branch;
                        // a page as long as pageSize keeps the default footer, and pageSize 20
                        // with 13 items shows the no-more footer.
                        if (result?.list != null && result.list!!.isNotEmpty()) {
                            listAction?.loadFirstPage(result.list!!)
                            // 判断是否已经加载全部, 通常根据分页总数和返回列表长度判断是否加载全部
                            // 有全部加载到尾部布局，例如：已经全部加载完了
                            if (result.list!!.size < pageSize) {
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
                        // For a later page only an empty or missing list ends paging; a short
                        // non-empty page is appended with the default footer, so one more request
                        // is needed to reach the no-more footer.
                        if (result?.list != null && result.list!!.isNotEmpty()) {
                            listAction?.loadNextPage(result.list!!)
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }
                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // Same test as isFirstPage: a first-page failure replaces the list with the
                    // error view, while a later one shows only an error footer and the loaded rows
                    // stay.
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

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Runs when the observed lifecycle reaches ON_DESTROY and calls dispose on
        // combineDisposable, which holds the Disposable added in onStart.
        combineDisposable.dispose()
    }

}
