/*
 * Drives the home recruitment screen: it fetches paged job positions through the remote
 * recruitment repository and feeds them to the list controller in listAction. Banners, per-user
 * job-type counts and résumé submission report straight to the view. getPostList builds its query
 * from a PositionFilter. Its observer moves the list between refresh, loading, empty, error and
 * footer states, depending on whether page 1 or a later page was requested. The list subscription
 * is kept in a keyed CombineDisposable, which gates later page loads and is disposed when the
 * owning lifecycle is destroyed.
 */
package com.elnorio.app.ui.fragment.presenter

import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.HomeRecruitmentFragment
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.request.AddDeliveryRequestB
import com.pelvovel.repository.bean.request.UserJobtypeRequestB
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable

import io.reactivex.disposables.Disposable

class HomeRecruitmentPresenter : BasePresenter<HomeRecruitmentFragment>(), LifecycleObserver {
    private val combineDisposable = CombineDisposable()
    private var lastTime: Long = 0
    private var lastAdvertisementId = 0
    /**
     * Must be set by the caller. Every list update goes through a safe call, so while this is null
     * requests still run but the list never changes.
     */
    var listAction: UniversalListAction<PositionB>? = null

    fun getPostList(pageIndex: Int,
                    pageSize: Int,
                    positionFilter: PositionFilter) {
        // Page 1 is a refresh: it always fetches and replaces the list, while later pages append.
        val isFirst = pageIndex == 1
        // Only one page request runs at a time: onStart stores the subscription under this same
        // "getPostList" key, so while isDisposable does not clear it a later page returns without
        // fetching.
        if (!isFirst && !combineDisposable.isDisposable("getPostList")) {
            return
        }
        if (isFirst) {
            lastTime = 0
            lastAdvertisementId = 0
        }
        RepositoryFactory.remote().recruitment().getPositions(pageIndex, pageSize, positionFilter.type, positionFilter.positionNamed,
                positionFilter.salary, positionFilter.experience, positionFilter.education,
                if (positionFilter.country == "不限") "" else positionFilter.country, positionFilter.welfare, positionFilter.req_country, positionFilter.gender, positionFilter.jobId, positionFilter.workHome)
                .subscribe(object : OnRequestObserver<PageB<PositionB>>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        // Stored under the key checked at the top of getPostList. This is the only
                        // subscription the presenter tracks.
                        combineDisposable.addDisposable("getPostList", d)
                        listAction?.showContentView()
                        if (isFirst) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    override fun onSucceed(result: PageB<PositionB>?): Boolean {
                        if (isFirst) {
                            if ((result!!.list?.isNotEmpty() == true)){
                                mView?.showEmptyView(false)
                                listAction?.loadFirstPage(result.list!!)
                                // A short first page means nothing more to load. With pageSize 20,
                                // 12 items show the no-more footer, while exactly 20 show the
                                // default footer.
                                when {
                                    result.list!!.size < pageSize -> listAction?.showNotMoreFooter()
                                    else -> listAction?.showDefaultFooter()
                                }
                            } else {
                                listAction?.showHideFooter()
                                // The empty list is still loaded, so rows from an earlier filter
                                // are cleared before the empty view appears.
                                listAction?.loadFirstPage(listOf())
                                mView?.showEmptyView(true)
                            }
                            listAction?.endRefreshAnimation()
                        } else {
                            // Later pages are not compared with pageSize; only an empty page
                            // switches the footer to no-more.
                            if (result!!.list?.isNotEmpty() == true) {
                                listAction?.loadNextPage(result.list!!)
                                listAction?.showDefaultFooter()
                            } else {
                                listAction?.showNotMoreFooter()
                            }
                        }
                        return super.onSucceed(result)
                    }

                    override fun onFailure(message: String?, code: String): Boolean {
                        // Same test as isFirst. A failed refresh shows the error view and stops
                        // the animation, while a failed later page only marks the footer and keeps
                        // the loaded rows.
                        if (pageIndex == 1) {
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

    fun getBanner(){
        RepositoryFactory.remote().recruitment().getBanner()
                .subscribe(object :OnRequestObserver<ArrayList<BannerB>>(){
                    // Returns true without deferring to the base observer. A null result leaves
                    // the banner unchanged.
                    override fun onSucceed(result: ArrayList<BannerB>?): Boolean {
                        result?.let {
                            mView?.bannerUpdate(it)
                        }
                        return true
                    }
                })
    }

    fun getCountInfo() {
        RepositoryFactory.remote().recruitment().getUserJobTypeItems(RepositoryFactory.local().accountRepository().user?.id)
                .subscribe(object : OnRequestObserver<UserJobtypeRequestB>() {
                    override fun onSucceed(result: UserJobtypeRequestB?): Boolean {
                        result?.let {
                            // Argument order matters: sumTwo is passed first and sumOne second.
                            mView?.countUpdate(it.info.sumTwo, it.info.sumOne)
                            mView?.jobTypeTabUpdate(it.list)
                        }
                        return super.onSucceed(result)
                    }
                })
    }

    /**
     * Mutable filter reused across requests. type is sent with the query but is neither counted
     * nor cleared by reset, so it keeps its value (default "2").
     */
    data class PositionFilter(
            var type: String = "2",//招聘类型
            var positionNamed: String = "",//岗位名
            var jobId: String = "",//岗位id
            var salary: String = "",//薪资
            var experience: String = "",//经验
            var education: String = "",//学历
            var country: String = "",//国家
            var req_country: String = "",//意向国家
            var gender: String = "",//意向性别
            var workHome: String = "",//工作地
            var welfare: String = ""//福利
    ) {

        /**
         * Empty and "不限" both mean no constraint, so neither adds to the count.
         */
        private fun valueCount(value: String): Int {
            return when {
                TextUtils.isEmpty(value) -> 0
                value == "不限" -> 0
                else -> 1
            }
        }

        /**
         * Counts eight fields and leaves out type, jobId and country. For example, salary "5000"
         * and gender "不限" with the rest empty gives 1.
         */
        fun count(): Int {
            var count = 0
            count += valueCount(positionNamed)
            count += valueCount(salary)
            count += valueCount(experience)
            count += valueCount(education)
            count += valueCount(req_country)
            count += valueCount(gender)
            count += valueCount(workHome)
            count += valueCount(welfare)
            return count
        }

        fun reset() {
            positionNamed = ""//岗位名
            jobId = ""//岗位id
            salary = ""//薪资
            experience = ""//经验
            education = ""//学历
            country = ""//国家
            req_country = ""//意向国家
            gender = ""//意向性别
            workHome = ""//工作地
            welfare = ""//福利
        }

    }

    /**
     * 投递简历：服务端按用户找到其简历，投递到该职位
     */
    fun applyJob(uid: Long, pid: Long) {
        RepositoryFactory.remote().recruitment().submitResume(AddDeliveryRequestB().apply {
            this.uid = uid
            this.pid = pid
        }).subscribe(object : OnRequestObserver<Any>(mView) {
            override fun onSucceed(result: Any?): Boolean {
                mView?.showToast("投递成功")
                return true
            }
        })
    }

    /**
     * Runs only once this presenter is observing an owner's lifecycle. It cancels the tracked list
     * request; banner, count and apply requests are not tracked.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }
}
