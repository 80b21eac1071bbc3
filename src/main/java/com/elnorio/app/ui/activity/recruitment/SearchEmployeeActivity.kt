/*
 * Shows a paged, pull-to-refresh list of employees and narrows it with one shared Filter object
 * that every control edits in place. The filter dialog, the area and experience pickers, the
 * job-type panel and a keyword event from the search screen each change a field of filter and then
 * reload from the first page. The list delegate asks for later pages through requestNextPage. The
 * presenter gets the delegate in initList, so initList must run before the first request.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.elnorio.app.R
import com.elnorio.app.backend.event.RecruitmentSearchEventB
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPEventActivity
import com.elnorio.app.ui.activity.presenter.SearchEmployeePresenter
import com.elnorio.app.ui.adapter.recruitment.SearchEmployeeAdapter
import com.elnorio.app.ui.dialog.ItemChooseListDialog
import com.elnorio.app.ui.dialog.PublishRecruitmentLimitDialog
import com.elnorio.app.ui.dialog.SearchEmyloyeeFilterDialog
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager

import kotlinx.android.synthetic.main.activity_search_employee.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchEmployeeActivity : MVPEventActivity<SearchEmployeeActivity, SearchEmployeePresenter>() {

    /**
     * Set only in initList; calling requestFistPage or requestNextPage before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, EmployeeB>

    /**
     * The one filter instance for this screen; each page request reads whatever it holds at that
     * moment, and the filter dialog is handed this same object through filterSource.
     */
    val filter = SearchEmployeePresenter.Filter()

    override fun getLayoutResID(): Int = R.layout.activity_search_employee

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registered before the view attaches, so the presenter receives lifecycle events from
        // this point on.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()

        initList()

        // Loads the first page with the filter as freshly constructed.
        requestFistPage()

        filterButton.setOnClickListener {
            SearchEmyloyeeFilterDialog().apply {
                filterSource = {
                    filter
                }
                // Reloads from the first page after the dialog finishes, since the filter may have
                // changed.
                onDone = {
                    requestFistPage()
                }
            }.show(this)
        }
        searchButton.setOnClickListener {
            RecruitmentSearchActivity.startSearchEmployee(this)
        }

        // Fetched once and shared by both picker buttons below.
        val localMiscRepository = RepositoryFactory.local().localMiscRepository()
        reqCountryButton.setOnClickListener {
            // the "no limit" entry is only prepended when the list is mutable
            val i = localMiscRepository.getZPFilters(3).apply {
                if (this is ArrayList) add(0, "不限")
            }
            // The current value is preselected, and a null field maps to the no-limit entry.
            ItemChooseListDialog
                    .newInstance("选择", i.toTypedArray(), filter.hopeCountry ?: "不限")
                    .show(this) {
                        // The no-limit entry clears the field to null and restores the default
                        // label; any other choice is stored and shown as the label. Both branches
                        // reload from the first page.
                        if (it == "不限") {
                            filter.hopeCountry = null
                            reqCountryText.text = "区域"
                            requestFistPage()
                        } else {
                            filter.hopeCountry = it
                            reqCountryText.text = it
                            requestFistPage()
                        }
                    }
        }
        // Same pattern as the area picker, applied to the experience field and its label.
        experienceButton.setOnClickListener {
            val i = localMiscRepository.getZPFilters(1).apply {
                if (this is ArrayList) add(0, "不限")
            }
            ItemChooseListDialog
                    .newInstance("选择", i.toTypedArray(), filter.experience ?: "不限")
                    .show(this) {
                        if (it == "不限") {
                            filter.experience = null
                            experienceText.text = "工作经验"
                            requestFistPage()
                        } else {
                            filter.experience = it
                            experienceText.text = it
                            requestFistPage()
                        }
                    }
        }

        // Tapping the overlay around the category view dismisses it.
        catViewLayout.setOnClickListener {
            catViewLayout.visibility = View.GONE
        }

        catView.setupData()

        // Toggles the category panel between shown and hidden.
        jobTypeButton.setOnClickListener {
            if (catViewLayout.visibility == View.GONE) {
                catViewLayout.visibility = View.VISIBLE
            } else {
                catViewLayout.visibility = View.GONE
            }
        }
        // Passes the chosen item, which may be null, on to onJobtypeSelect, then hides the panel.
        catView.onItemSelected = {
            onJobtypeSelect(it)
            catViewLayout.visibility = View.GONE
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
                .setTitle("找人才")
                .setBackground(R.color.white)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                .setMenuTextColor(R.color.color333333)
                .setMenuTextContent("发布招聘")
                .setMenuTextClick {
                    // Enterprise users go to the publish screen; all other users get the limit
                    // dialog instead.
                    if (UserCenter.isEnterpriseUser()) {
                        startActivity(Intent(this, PublishRecruitmentActivity::class.java))
                    } else {
                        PublishRecruitmentLimitDialog.create(this).show()
                    }
                }
    }

    private fun initList() {
        val listAdapter = SearchEmployeeAdapter(this)
        listDelegate = RecyclerDelegate(this, mMultiStateView, PullRefreshLayoutImpl(mRefreshLayout), mRecyclerView, listAdapter)

        mPresenter.setListAction(listDelegate)

        // Pull-down restarts at the first page, while reaching the list end requests the next
        // page.
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }

        })
    }

    fun requestFistPage() {
        // Always starts from the delegate's defaultPage, whereas requestNextPage uses its current
        // mPage with the same page size and filter.
        mPresenter.getPage(listDelegate.defaultPage, listDelegate.mPageSize, filter)
    }

    private fun requestNextPage() {
        mPresenter.getPage(listDelegate.mPage, listDelegate.mPageSize, filter)
    }

    /**
     * Delivered on the main thread, because the handler writes to searchButton's text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEventB(event: RecruitmentSearchEventB) {
        filter.keyWord = event.keyWord
        searchButton.text = filter.keyWord
        requestFistPage()
    }

    /**
     * A null item clears the job filter and restores the default label. Otherwise the item's id is
     * stored as a string and its positionName is shown. Either way the list reloads from the first
     * page.
     */
    fun onJobtypeSelect(data: JobTypeItemB?) {
        if (data == null) {
            jobTypeText.text = "职业"
            filter.jobId = null
            requestFistPage()
        } else {
            jobTypeText.text = data?.positionName
            filter.jobId = data.id.toString()
            requestFistPage()
        }
    }

}
