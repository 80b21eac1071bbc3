/*
 * Loads question-and-answer entries page by page and feeds them to a RecyclerDelegate. getPage
 * derives isFirstPage from index, and every callback branches on it. The first page drives the
 * pull-to-refresh animation and the full-screen empty or error views, while later pages only
 * append rows and change the footer. Each request's Disposable is stored under "getPostList" and
 * disposed in onDestroy.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.RecruitmentQAListActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.RecruitmentQAB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class RecruitmentQAListPresenter: BasePresenter<RecruitmentQAListActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    var listAction: RecyclerDelegate<Any, RecruitmentQAB>? = null

    fun getPage(index: Int, pageSize: Int, fid: String, pid: String) {

        val isFirstPage = (index == 1)

        // Only later pages are blocked while the keyed request is not disposable. A first-page
        // refresh always goes ahead, and its Disposable is added under the same key.
        if(!isFirstPage && !combineDisposable.isDisposable("getPostList"))
            return

        RepositoryFactory.remote().recruitment().getRecruitmentQAList(index, pageSize, fid = fid, pid = pid).subscribe(object : OnRequestObserver<PageB<RecruitmentQAB>>() {

            override fun onStart(d: Disposable) {
                super.onStart(d)
                combineDisposable.addDisposable("getPostList", d)

                listAction?.showContentView()

                if(isFirstPage) listAction?.beginRefreshAnimation() else listAction?.showLoadingFooter()
            }

            override fun onSucceed(result: PageB<RecruitmentQAB>?): Boolean {

                if(isFirstPage) {

                    if(result!!.list.isNullOrEmpty()) {
                        listAction?.showHideFooter()
                        listAction?.showEmptyView()
                    } else {
                        listAction?.loadFirstPage(result.list)

                        // A short page ends the list. With pageSize 20, a page of 12 rows shows
                        // the no-more footer, while exactly 20 rows keep the default footer so a
                        // further page can be requested.
                        if(result.list!!.size < pageSize)
                            listAction?.showNotMoreFooter() else listAction?.showDefaultFooter()
                    }

                    listAction?.endRefreshAnimation()

                } else {

                    // For later pages an empty result means the end was reached, so the rows
                    // already loaded stay and only the footer changes.
                    if(result!!.list.isNullOrEmpty()) {
                        listAction?.showNotMoreFooter()
                    } else {
                        listAction?.loadNextPage(result.list)
                        listAction?.showDefaultFooter()
                    }
                }

                return super.onSucceed(result)
            }

            override fun onFailure(message: String?, code: String): Boolean {

                // index == 1 is the same test as isFirstPage. A failed later page keeps the
                // existing rows and shows only an error footer.
                if(index == 1) {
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
        combineDisposable.dispose()
    }

}
