/*
 * Shows a paged list of view-log entries for the logged-in user's resumes, with an optional
 * job-type filter. afterViewAttach registers the presenter with the lifecycle, builds the
 * RecyclerDelegate and hands it to the presenter as listAction, then requests page one. It also
 * fetches the job types separately and fills the chooser only when that call succeeds.
 * selectedJobType is the state the two parts share: each request reads it, and a choice in the
 * chooser changes it and reloads page one.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.MyResumeViewLogPresenter
import com.elnorio.app.ui.adapter.recruitment.MyResumeViewLogAdapter
import com.elnorio.app.ui.view.ItemChooseListView
import com.pelvovel.repository.bean.response.recruitment.JobTypeB
import com.pelvovel.repository.bean.response.recruitment.JobTypeResponseB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.MultiplyStateView

class MyResumeViewLogActivity :
    MVPBaseActivity<MyResumeViewLogActivity, MyResumeViewLogPresenter>() {

    /**
     * Assigned in initList, which runs before the first request because both request methods read
     * its page fields.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, ResumeB>

    /**
     * Null means no filter, and requests then pass a null type id.
     */
    private var selectedJobType: JobTypeB? = null
    /**
     * Stays empty until getJobTypes succeeds, so the chooser is not set up before then.
     */
    private var jobTypes: List<JobTypeB> = emptyList()

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        lifecycle.addObserver(mPresenter)
        initToolBar()
        initList()
        // Runs before the job types arrive, so the first page is always loaded unfiltered.
        requestFistPage()
        RepositoryFactory.remote().recruitment().getJobTypes().subscribe(object : OnRequestObserver<JobTypeResponseB>() {
            override fun onSucceed(result: JobTypeResponseB?): Boolean {
                // A null result leaves jobTypes empty and the chooser unset.
                result?.let {
                    jobTypes = it.list
                    setupJobtypeView()
                }
                return super.onSucceed(result)
            }
        })
        findViewById<LinearLayout>(R.id.jobTypeButton).setOnClickListener {
            // The button toggles the overlay, and tapping the overlay itself only hides it.
            if (findViewById<FrameLayout>(R.id.selectLayout).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(R.id.selectLayout).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.selectLayout).visibility = View.VISIBLE
            }
        }
        findViewById<FrameLayout>(R.id.selectLayout).setOnClickListener {
            findViewById<FrameLayout>(R.id.selectLayout).visibility = View.GONE
        }
    }

    fun setupJobtypeView() {
        // Receives the current selection's name and all names, and its callback gets back the
        // chosen name.
        findViewById<ItemChooseListView>(R.id.selectView).setupView(
            selectedJobType?.jobName,
            jobTypes.map { it.jobName }) { name ->
            selectedJobType = jobTypes.filter { it.jobName == name }.firstOrNull()
            findViewById<TextView>(R.id.jobTypeText).text =
                selectedJobType?.jobName ?: "全部职位"
            // Reloads from the first page so the rows already loaded from the old filter are
            // replaced.
            requestFistPage()
            findViewById<FrameLayout>(R.id.selectLayout).visibility = View.GONE
        }
    }

    private fun initList() {
        val adapter = MyResumeViewLogAdapter(this)
        val multiStateView = findViewById<MultiplyStateView>(R.id.mMultiStateView)
        val refreshLayout = PullRefreshLayoutImpl(findViewById<PullRefreshLayout>(R.id.mRefreshLayout))
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)

        listDelegate = RecyclerDelegate(this, multiStateView, refreshLayout, recyclerView, adapter)
        mPresenter.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun requestFistPage() {
        // Page one uses the delegate's defaultPage and paging uses its current mPage, and both
        // send the type id as a string or null.
        mPresenter.getData(RepositoryFactory.local().accountRepository().user?.id!!, selectedJobType?.id?.toString(), listDelegate.defaultPage, listDelegate.mPageSize)
    }

    private fun requestNextPage() {
        mPresenter.getData(RepositoryFactory.local().accountRepository().user?.id!!, selectedJobType?.id?.toString(),listDelegate.mPage, listDelegate.mPageSize)
    }

    @LayoutRes
    override fun getLayoutResID(): Int {
        return R.layout.activity_myresume_viewlog
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("查看过")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

}
