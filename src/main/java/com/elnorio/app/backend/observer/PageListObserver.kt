/*
 * Drives a paged list from the result of one request. Each observer is built for a single page
 * index and acts on the list through UniversalListAction. When the request starts, it shows the
 * refresh animation for page 1 or a loading footer for a later page. On success it replaces or
 * appends the items, and on failure it shows an error view or an error footer. With
 * RecyclerDelegate as the action, the footer state it leaves decides whether scrolling can ask for
 * another page, because that delegate only loads more while the footer is Idle.
 */
package com.elnorio.app.backend.observer

import com.elnorio.app.origin.list.UniversalListAction
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

/**
 * 分页列表请求的Observer：第1页刷新列表，之后的页追加，按结果切换列表的空、错误视图和底部状态。
 * 请求以 "getPage" 记在 combineDisposable 中。
 */
open class PageListObserver<T>(
    private val listAction: UniversalListAction<T>?,
    index: Int,
    private val pageSize: Int,
    private val combineDisposable: CombineDisposable
) : OnRequestObserver<PageB<T>>() {

    /**
     * Only index 1 counts as the first page; any other index, 0 included, takes the append path.
     */
    private val isFirstPage = index == 1

    override fun onStart(d: Disposable) {
        super.onStart(d)
        // The subscription is stored under the key "getPage", which is the same key the presenters
        // check before asking for a later page.
        combineDisposable.addDisposable("getPage", d)
        listAction?.showContentView()
        if (isFirstPage) {
            listAction?.beginRefreshAnimation()
        } else {
            listAction?.showLoadingFooter()
        }
    }

    override fun onSucceed(result: PageB<T>?): Boolean {
        val list = result?.list
        if (isFirstPage) {
            if (list.isNullOrEmpty()) {
                listAction?.showHideFooter()
                listAction?.showEmptyView()
            } else {
                listAction?.loadFirstPage(list)
                // A first page shorter than pageSize ends paging. With pageSize 10, 7 items give
                // the no-more footer, while 10 items leave the footer Idle so scrolling can ask
                // for page 2.
                if (list.size < pageSize) {
                    listAction?.showNotMoreFooter()
                } else {
                    listAction?.showDefaultFooter()
                }
            }
            listAction?.endRefreshAnimation()
        } else {
            if (list.isNullOrEmpty()) {
                listAction?.showNotMoreFooter()
            } else {
                listAction?.loadNextPage(list)
                // A later page keeps the footer Idle even when it is shorter than pageSize, so the
                // end is only shown once a following request returns an empty list.
                listAction?.showDefaultFooter()
            }
        }
        return true
    }

    override fun onFailure(message: String?, code: String): Boolean {
        if (isFirstPage) {
            listAction?.showErrorView()
            listAction?.showHideFooter()
            listAction?.endRefreshAnimation()
        } else {
            listAction?.showErrorFooter()
        }
        // The list UI is updated first; the return value comes from the base observer.
        return super.onFailure(message, code)
    }
}
