/*
 * Requests pages of candidate resumes that match a Filter and feeds each result into the attached
 * UniversalListAction through a PageListObserver. setListAction has to come before getPage;
 * otherwise the observer gets a null action and no list is updated. The shared CombineDisposable
 * holds the request under "getPage", and the ON_DESTROY handler disposes it.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.backend.observer.PageListObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.recruitment.SearchEmployeeActivity
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

/**
 * 找人才：按筛选条件分页搜索简历
 */
class SearchEmployeePresenter : BasePresenter<SearchEmployeeActivity>(), LifecycleObserver {

    private var listAction: UniversalListAction<EmployeeB>? = null

    private val combineDisposable = CombineDisposable()

    fun setListAction(listAction: UniversalListAction<EmployeeB>) {
        this.listAction = listAction
    }

    fun getPage(index: Int, pageSize: Int, filter: Filter) {
        // A later page is requested only when combineDisposable.isDisposable("getPage") is true
        // for the key PageListObserver registers in onStart. A first-page request never stops at
        // this check.
        if (index != 1 && !combineDisposable.isDisposable("getPage")) return
        // Each Filter field is passed on unchanged, null included. index and pageSize also go to
        // the observer, which uses them to choose between refresh and append and to detect a short
        // first page.
        RepositoryFactory.remote().recruitment().searchEmployee(
            index = index,
            pageSize = pageSize,
            jobId = filter.jobId,
            education = filter.education,
            experience = filter.experience,
            gender = filter.gender,
            country = filter.country,
            hopeSalary = filter.hopeSalary,
            hopeCountry = filter.hopeCountry,
            keyWord = filter.keyWord
        ).subscribe(PageListObserver(listAction, index, pageSize, combineDisposable))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    /**
     * 找人才的筛选条件，null表示不限
     */
    class Filter {
        var keyWord: String? = null
        var jobId: String? = null
        var hopeCountry: String? = null
        var experience: String? = null
        var hopeSalary: String? = null
        var education: String? = null
        var gender: String? = null
        var country: String? = null
    }
}
