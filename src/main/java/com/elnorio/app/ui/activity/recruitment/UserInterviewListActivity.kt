/*
 * Shows the user's interview records as a paged list, but only after it confirms the user has a
 * resume. `getResume` asks the server for the resume info. If "sumOne" is "1", it stores "sumTwo"
 * as `rid`, builds the list and loads the first page. Otherwise it shows `EmptyResumeDialog` and
 * no list is created. Every page request passes `rid` to the presenter, which gets the
 * `RecyclerDelegate` so it can fill the list.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.UserInterviewListPresenter
import com.elnorio.app.ui.adapter.recruitment.InterviewAdapter
import com.elnorio.app.ui.dialog.EmptyResumeDialog
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.MultiplyStateView

class UserInterviewListActivity : MVPBaseActivity<UserInterviewListActivity, UserInterviewListPresenter>() {

    private lateinit var listDelegate: RecyclerDelegate<Any, InterviewB>
    /**
     * Empty until the resume response sets it, and every page request sends it.
     */
    var rid:String = ""


    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        // Registered after the view is attached, unlike activities that do this in
        // `beforeViewAttach`.
        lifecycle.addObserver(mPresenter)

        initToolBar()

        getResume()
    }

    fun getResume(){
        // `!!` throws if no user is stored locally.
        val userId = RepositoryFactory.local().accountRepository().user?.id!!

        RepositoryFactory.remote().recruitment().getMyResumeInfo(userId)
            .subscribe(object : OnRequestObserver<Map<String,String>>(this) {
                override fun onSucceed(result: Map<String,String>?): Boolean {

                    if ("1" == result?.get("sumOne")) {
                        // `!!` throws if the response has "sumOne" equal to "1" but no "sumTwo".
                        rid = result?.get("sumTwo")!!

                        // The list is created only on this branch, so refresh and paging exist
                        // only for users who have a resume; `initList` must run before
                        // `requestFistPage` because `listDelegate` is lateinit.
                        initList()
                        requestFistPage()
                    } else {
                        // Without a resume `listDelegate` is never set, so no page request may run
                        // on this path.
                        EmptyResumeDialog.create(this@UserInterviewListActivity).show()
                    }
                    return true
                }


            })
    }


    private fun initList() {
        val adapter = InterviewAdapter(this, 1)

        val mMultiStateView: MultiplyStateView = findViewById(R.id.mMultiStateView)

        val mRefreshLayout: RefreshLayout =
            PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout))

        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)


        listDelegate = RecyclerDelegate(
            this@UserInterviewListActivity,
            mMultiStateView, mRefreshLayout, mRecyclerView, adapter
        )

        // The presenter needs the delegate to deliver pages and list states.
        mPresenter.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })


    }


    fun requestFistPage() {
        // Starts again from `defaultPage`; `rid` is passed by name.
        mPresenter.getData(listDelegate.defaultPage, listDelegate.mPageSize, rid=rid)
    }

    private fun requestNextPage() {
        val userId = RepositoryFactory.local().accountRepository().user?.id?.toLong()!!

        // Uses the delegate's current `mPage` with the same `rid` as the first page.
        mPresenter.getData(listDelegate.mPage, listDelegate.mPageSize, rid=rid)
    }


    override fun getLayoutResID(): Int = R.layout.activity_userinterview_list

    private fun initToolBar() {
        // The gray status bar matches the gray toolbar background set below.
        StatusBarCenter.setColor(currentActivity, R.color.gray)

        ToolBarManager.with(currentActivity, contentView)
                .setTitle("面试记录")
                .setBackground(R.color.gray)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

}
