/*
 * Loads pages of received resumes for a given uid and type and pushes the results into a
 * RecyclerDelegate held in listAction. getPage makes one recruitment query per call and subscribes
 * an OnRequestObserver. The observer shows the refresh animation or loading footer on start and
 * fills, empties or fails the list on completion. Subscriptions go into combineDisposable under
 * the key "getPostList", and the whole set is disposed on ON_DESTROY.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.ReceiveResumeFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class ReceiveResumePresenter : BasePresenter<ReceiveResumeFragment>(), LifecycleObserver {

    /**
     * Only reached through ?. so with none set the request still completes without touching any
     * view.
     */
    var listAction: RecyclerDelegate<Any, EmployeeB>? = null

    private val combineDisposable: CombineDisposable = CombineDisposable()

    fun getPage(uid: String, type: String, index: Int, pageSize: Int) {
        // No key is disposed on page 1 here. A refresh skips the isDisposable check that later
        // pages pass.
        val isFirstPage = index == 1
        // For any page after the first, the call stops here when isDisposable is false for the
        // key.
        if (!isFirstPage && !combineDisposable.isDisposable("getPostList")) return

        // uid and type are passed through to the query unchanged; unlike the other list
        // presenters, type does not choose between two queries.
        val observable = RepositoryFactory.remote().recruitment().getReceiveResumes(uid, type, index, pageSize)

        observable.subscribe(object : OnRequestObserver<PageB<EmployeeB>>() {

            override fun onStart(d: Disposable) {
                super.onStart(d)
                // The key is added even for a refresh that never ran the isDisposable check above.
                combineDisposable.addDisposable("getPostList", d)
                listAction?.showContentView()
                if (isFirstPage) {
                    listAction?.beginRefreshAnimation()
                } else {
                    listAction?.showLoadingFooter()
                }
            }

            override fun onSucceed(result: PageB<EmployeeB>?): Boolean {
                if (isFirstPage) {
                    // A null result throws at the !!; a null or empty first page hides the footer
                    // and shows the empty view.
                    if (result!!.list.isNullOrEmpty()) {
                        listAction?.showHideFooter()
                        listAction?.showEmptyView()
                    } else {
                        listAction?.loadFirstPage(result.list)
                        // With pageSize 15, a first page of 9 resumes shows the no-more footer and
                        // a full 15 shows the default footer.
                        if (result.list!!.size < pageSize) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.showDefaultFooter()
                        }
                    }
                    listAction?.endRefreshAnimation()
                } else {
                    // A later page is treated as the end only when it is empty; any non-empty
                    // page, however short, keeps the default footer.
                    if (result!!.list.isNullOrEmpty()) {
                        listAction?.showNotMoreFooter()
                    } else {
                        listAction?.loadNextPage(result.list)
                        listAction?.showDefaultFooter()
                    }
                }

                return super.onSucceed(result)
            }

            override fun onFailure(message: String?, code: String): Boolean {
                // Same condition as isFirstPage: a failed refresh shows the error view, hides the
                // footer and stops the animation, while a later failure shows only the error
                // footer.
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
     * Triggered by ON_DESTROY of the lifecycle this presenter observes; disposes without a key
     * rather than the single key used in getPage.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
