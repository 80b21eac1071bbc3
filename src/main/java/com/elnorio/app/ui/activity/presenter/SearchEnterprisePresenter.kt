package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.SearchEnterpriseActivity
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.EnterpriseB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

/**
 * 找企业：按名称、地址、规模分页搜索企业
 */
class SearchEnterprisePresenter : BasePresenter<SearchEnterpriseActivity>(), LifecycleObserver {

    private var listAction: UniversalListAction<EnterpriseB>? = null

    private val combineDisposable = CombineDisposable()

    fun setListAction(listAction: UniversalListAction<EnterpriseB>) {
        this.listAction = listAction
    }

    fun getPage(index: Int, pageSize: Int, searchName: String?, address: String?, scale: String?) {
        if (!combineDisposable.isDisposable("getPage")) return
        val isFirstPage = index == 1
        RepositoryFactory.remote().recruitment().searchEnterprise(index, pageSize, searchName, address, scale)
            .subscribe(object : OnRequestObserver<PageB<EnterpriseB>>() {

                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getPage", d)
                    listAction?.showContentView()
                    if (isFirstPage) {
                        listAction?.beginRefreshAnimation()
                    } else {
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(result: PageB<EnterpriseB>?): Boolean {
                    val list = result?.list
                    if (isFirstPage) {
                        if (list.isNullOrEmpty()) {
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        } else {
                            listAction?.loadFirstPage(list)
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
                    return super.onFailure(message, code)
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
