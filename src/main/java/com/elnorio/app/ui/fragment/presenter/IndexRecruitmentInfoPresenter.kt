/*
 * Loads the recruitment info published for a user as a single page, then drives a recycler list
 * through listAction and the fragment's count through mView. getData does nothing while
 * combineDisposable.isDisposable reports false for the "getPostList" key. On start it registers
 * the new request under that key, and onDestroy disposes the tracked requests on ON_DESTROY.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.IndexRecruitmentInfoFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class IndexRecruitmentInfoPresenter : BasePresenter<IndexRecruitmentInfoFragment>(), LifecycleObserver{
    var listAction: RecyclerDelegate<Any, MyPubPositionB>? = null
    private val combineDisposable = CombineDisposable()

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    /**
     * type may be null and is passed unchanged to getMyRecruitmentInfo.
     */
    fun getData(uid : String, type : Int? ){
        if (!combineDisposable.isDisposable("getPostList")) {
            return
        }
        RepositoryFactory.remote().recruitment().getMyRecruitmentInfo(uid, type).subscribe(object : OnRequestObserver<PageB<MyPubPositionB>?>() {
            override fun onStart(d: Disposable) {
                super.onStart(d)
                combineDisposable.addDisposable("getPostList", d)
                if (null != listAction) {
                    listAction!!.showContentView()
                }
                // Fixed to true, so a load always uses the refresh animation and never the loading
                // footer.
                val isFirstPage = true
                if (isFirstPage) {
                    if (null != listAction) {
                        listAction!!.beginRefreshAnimation()
                    }
                } else {
                    if (null != listAction) {
                        listAction!!.showLoadingFooter()
                    }
                }
            }

            // The whole result is treated as one page. A null or empty list shows the empty view
            // and a count of 0; otherwise the list loads with the no-more footer and the count is
            // its size, so 7 positions give setCount(7). The refresh animation ends in both cases.
            override fun onSucceed(result: PageB<MyPubPositionB>?): Boolean {
                val list = result?.list
                val isFirstPage = true
                if (isFirstPage) {
                    if (null == list || list.isEmpty()) {
                        if (null != listAction) {
                            listAction!!.showHideFooter()
                        }
                        if (null != listAction) {
                            listAction!!.showEmptyView()
                        }
                        mView?.setCount(0)
                    } else {
                        if (null != listAction) {
                            listAction!!.loadFirstPage(list)
                        }
                        if (null != listAction) {
                            listAction!!.showNotMoreFooter()
                        }
                        mView?.setCount(list.size)
                    }
                    if (null != listAction) {
                        listAction!!.endRefreshAnimation()
                    }
                }
                return super.onSucceed(result)
            }

            // Any failure shows the full error view, hides the footer and stops the refresh
            // animation, because there is no later-page case.
            override fun onFailure(message: String?, code: String): Boolean {
                if (null != listAction) {
                    listAction!!.showErrorView()
                }
                if (null != listAction) {
                    listAction!!.showHideFooter()
                }
                if (null != listAction) {
                    listAction!!.endRefreshAnimation()
                }
                return super.onFailure(message, code)
            }
        })
    }
}
