/*
 * Requests pages of enterprises filtered by name, address and scale, and passes each result to the
 * attached UniversalListAction through a PageListObserver. setListAction has to be called before
 * getPage, and the shared CombineDisposable is disposed by the ON_DESTROY handler.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.PageListObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.SearchEnterpriseActivity
import com.pelvovel.repository.bean.response.recruitment.EnterpriseB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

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
        // Later pages go out only when combineDisposable.isDisposable("getPage") returns true;
        // page 1 is never held back by this check.
        if (index != 1 && !combineDisposable.isDisposable("getPage")) return
        // The three filters are passed by position in this order, and any of them may be null.
        RepositoryFactory.remote().recruitment().searchEnterprise(index, pageSize, searchName, address, scale)
            .subscribe(PageListObserver(listAction, index, pageSize, combineDisposable))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
