/*
 * Loads a user's photos page by page from the remote account repository and shows them grouped by
 * creation-time string. getPhotoList starts a request whose observer registers its subscription
 * under one key in combineDisposable and switches the list between refresh, footer, empty and
 * error states. For each non-empty page the observer calls a load helper, which merges the items
 * into the adapter's UserPhotoShowB groups through convertToPhotoShowList. lastTime carries the
 * last item's createTime into the next request, and onDestroy disposes the shared
 * CombineDisposable.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.UserIndexPhotoFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.bean.UserPhotoShowB
import com.pelvovel.repository.bean.response.UserPhotoItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class UserIndexPhotoPresenter : BasePresenter<UserIndexPhotoFragment>(), LifecycleObserver {

    private val combineDisposable: CombineDisposable = CombineDisposable()
    /**
     * Must be set before a non-empty page arrives, because the page loaders dereference it and its
     * adapter with !!; elsewhere a null value only skips the UI calls.
     */
    var listAction: RecyclerDelegate<Any, UserPhotoShowB>? = null
    /**
     * Cursor sent with each request: reset to 0 for page 1, then set to the last received item's
     * createTime after every non-empty page.
     */
    var lastTime: Long = 0 //上次的更新时间

    fun getPhotoList(index: Int, pageSize: Int, uid: Int) {
        val isFirstPage = index == 1
        // A later page starts only while the "getPhotoList" key reports disposable; onStart
        // registers that same key, so such a call made while a load is running returns at once.
        if (!isFirstPage && !combineDisposable.isDisposable("getPhotoList")) return

        if (isFirstPage) {
            lastTime = 0
        }

        var userId: Int? = uid
        // A uid of -1 is sent as a null user id.
        if (uid == -1) {
            userId = null
        }

        RepositoryFactory.remote().account().getUserPhotoList(index, pageSize, lastTime, userId)
            .subscribe(object : OnRequestObserver<PageB<UserPhotoItemB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPhotoList", d)
                    listAction?.showContentView()

                    // Page 1 shows the refresh animation and later pages show the loading footer;
                    // onSucceed or onFailure then replaces that state.
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(result: PageB<UserPhotoItemB>?): Boolean {

                    if (isFirstPage) {
                        if (!result!!.list.isNullOrEmpty()) {
                            //将新数据添加到适配器
                            loadFirstPhotoPage(result.list!!)
                            mView?.requestFirstPageSuccess(result.list!!)

                            // With pageSize 20, a first page of 20 items shows the default footer
                            // because more may follow, while a page of 12 shows the not-more
                            // footer.
                            if (result.list!!.size >= pageSize) {
                                listAction?.showDefaultFooter()
                            } else {
                                listAction?.showNotMoreFooter()
                            }
                        } else {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }
                        listAction?.endRefreshAnimation()

                    } else {

                        if (!result!!.list.isNullOrEmpty()) {
                            //将新数据添加到适配器
                            loadNextPhotoPage(result.list!!)
                            mView?.requestNextPageSuccess(result.list!!)
                            // A non-empty later page shows the default footer even when it is
                            // shorter than pageSize; only an empty page shows the not-more footer.
                            listAction?.showDefaultFooter()
                        } else {
                            listAction?.showNotMoreFooter()
                        }
                    }

                    // Runs after the rows are added, for both branches, so the next request
                    // continues from the last item received.
                    if (!result.list.isNullOrEmpty()) {
                        lastTime = result.list!!.last().createTime
                    }

                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {

                    // Same test as isFirstPage. A failed first page shows the error view and stops
                    // the refresh, while a failed later page keeps its rows and shows only the
                    // error footer.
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
     * 加载第一页数据
     */
    private fun loadFirstPhotoPage(data: List<UserPhotoItemB>) {
        // Clearing first keeps a refresh from merging into old groups; mPage advances only here
        // and in loadNextPhotoPage, so only on non-empty pages.
        listAction!!.run {
            mPage++
            adapter!!.run {
                clearDataList()
                convertToPhotoShowList(dataList, data)
                notifyDataSetChanged()
            }
            moveToTop(false)
        }
    }

    /**
     * 加载下一页数据
     */
    private fun loadNextPhotoPage(data: List<UserPhotoItemB>) {
        listAction!!.run {
            mPage++
            adapter!!.run {
                // Nothing is cleared, so a page that begins with the last group's time string
                // extends that group.
                convertToPhotoShowList(dataList, data)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Appends dataList to originList, grouping runs of adjacent items that share a createTimeStr.
     * For example, a last group A holding 2 urls plus items timed A, A, B, B, C gives A with 4
     * urls, then new groups B with 2 and C with 1. Equal strings that are not adjacent form
     * separate groups.
     */
    private fun convertToPhotoShowList(originList: ArrayList<UserPhotoShowB>, dataList: List<UserPhotoItemB>) {
        var i = 0
        if (originList.isNotEmpty()) {
            val tempData = originList.last()

            // While items match the existing last group, their urls go into it; i then marks the
            // first unmatched item.
            while (dataList.size > i) {
                if (dataList[i].createTimeStr == tempData.timeStr) {
                    tempData.photoList.add(dataList[i].url)
                    i++
                } else {
                    break
                }
            }
        }

        while (dataList.size > i) {
            val itemB = dataList[i]
            i++

            if (originList.isNotEmpty() && originList.last().timeStr == itemB.createTimeStr) {
                originList.last().photoList.add(itemB.url)
            } else {
                val b = UserPhotoShowB()
                b.timeStr = itemB.createTimeStr
                b.photoList.add(itemB.url)
                originList.add(b)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
