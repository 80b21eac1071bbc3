/*
 * Fetches the positions a user has published in one unpaged request and moves a RecyclerDelegate
 * through refresh, content, empty and error states. getData subscribes, and then onStart, followed
 * by onSucceed or onFailure, updates listAction. Each of those updates does nothing while
 * listAction is null. The request's Disposable is kept under the key "getPostList", which gates
 * new calls and is disposed in onDestroy.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.MyRecruitmentListActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

/**
 * 我发布的职位列表
 *
 */
class RecruitmentInfoPresenter: BasePresenter<MyRecruitmentListActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    var listAction: RecyclerDelegate<Any, MyPubPositionB>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Fires on ON_DESTROY only if this presenter was added as an observer of the owner's
        // lifecycle, and disposes any request still held under its key.
        combineDisposable.dispose()
    }

    fun getData(uid: String, type: Int?) {

        // Skips the call while the "getPostList" entry is not disposable, so repeated calls do not
        // start parallel loads.
        if(!combineDisposable.isDisposable("getPostList"))
            return

        RepositoryFactory.remote().recruitment().getMyRecruitmentInfo(uid, type).subscribe(object : OnRequestObserver<PageB<MyPubPositionB>>() {

            override fun onStart(d: Disposable) {
                super.onStart(d)
                combineDisposable.addDisposable("getPostList", d)

                listAction?.showContentView()

                //不分页，始终按第一页处理
                if(true)
                    listAction?.beginRefreshAnimation() else listAction?.showLoadingFooter()
            }

            override fun onSucceed(page: PageB<MyPubPositionB>?): Boolean {

                val list = page?.list

                //非分页, 下拉刷新和第一次下拉
                if(true) {
                    // A null page or a null list counts as empty. Otherwise the list replaces the
                    // content and the no-more footer shows, because nothing further is fetched.
                    if(list.isNullOrEmpty()) {
                        listAction?.showHideFooter()
                        listAction?.showEmptyView()
                    } else {
                        listAction?.loadFirstPage(list)
                        listAction?.showNotMoreFooter()
                    }

                    listAction?.endRefreshAnimation()
                }

                return super.onSucceed(page)
            }

            override fun onFailure(message: String?, code: String): Boolean {

                listAction?.showErrorView()
                listAction?.showHideFooter()
                listAction?.endRefreshAnimation()

                return super.onFailure(message, code)
            }

        })

    }


}
