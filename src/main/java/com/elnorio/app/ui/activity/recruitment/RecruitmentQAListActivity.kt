/*
 * Shows a paged list of questions for one fid/pid pair and lets the user post a new question. The
 * values passed through the start intent are read in afterViewAttach before the list is built.
 * This ordering means the first page request and every later one carry them. RecyclerDelegate
 * combines the multi-state view, the refresh layout, the recycler view and the adapter, and it
 * keeps the page counters. Its refresh and load-more callbacks both route back into the
 * presenter's getPage.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.RecruitmentQAListPresenter
import com.elnorio.app.ui.adapter.recruitment.RecuitmentQAAdapter
import com.pelvovel.repository.bean.request.AddRecruitmentQARequestB
import com.pelvovel.repository.bean.response.recruitment.RecruitmentQAB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import kotlinx.android.synthetic.main.activity_recruitmentqa.*

class RecruitmentQAListActivity : MVPBaseActivity<RecruitmentQAListActivity, RecruitmentQAListPresenter>() {

    // Assigned only in initList, so initList must run before anything reads it, including the
    // first page request.
    private lateinit var listDelegate: RecyclerDelegate<Any, RecruitmentQAB>
    var fid: String = ""
    var pid: String = ""


    companion object {
        /**
         * The extra keys "fid" and "pid" must match the ones read back in afterViewAttach.
         */
        fun start(context: Context, fid: String, pid: String) {
            val intent = Intent(context, RecruitmentQAListActivity::class.java)
            intent.putExtra("fid", fid)
            intent.putExtra("pid", pid)
            context.startActivity(intent)
        }
    }


    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        //绑定生命周期管理
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        // A missing extra falls back to an empty string rather than null. The values are read
        // before initList and requestFistPage so that the first getPage already receives them.
        fid = intent.getStringExtra("fid") ?: ""
        pid = intent.getStringExtra("pid") ?: ""
        initList()
        // Must follow initList because it reads the lateinit listDelegate.
        requestFistPage()


        postButton.setOnClickListener {
            val textStr = editText.text.toString()
            // TextUtils.isEmpty only rejects zero-length text, so input made only of spaces is
            // still submitted.
            if (!TextUtils.isEmpty(textStr)) submint(textStr)
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        //toolbar
        ToolBarManager.with(getCurrentActivity(), getContentView())
                .setTitle("企业问答")
                .setBackground(R.color.white)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private fun initList() {
        listDelegate = RecyclerDelegate(
                this,
                mMultiStateView,
                PullRefreshLayoutImpl(mRefreshLayout),
                mRecyclerView,
                RecuitmentQAAdapter(this)
        )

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
        // A refresh always asks for the delegate's defaultPage, while load-more uses mPage. The
        // delegate owns both counters, so this activity does no page arithmetic.
        mPresenter.getPage(listDelegate.defaultPage,listDelegate.mPageSize,fid,pid)
    }


    private fun requestNextPage() {
        mPresenter.getPage(listDelegate.mPage,listDelegate.mPageSize,fid,pid)
    }

    fun submint(text:String){
        val local = RepositoryFactory.local()
        val remote= RepositoryFactory.remote()
        val userInfo = local.accountRepository().userInfo
        val request = AddRecruitmentQARequestB().apply {
            // The !! throws if no user info is stored locally. A null nickname or photoUrl is sent
            // as an empty string.
            uid = userInfo!!.uid.toString()
            username = userInfo.nickname ?: ""
            // The this@ qualifier is needed because, inside apply, a bare fid or pid would resolve
            // to the request's own properties.
            this.fid = this@RecruitmentQAListActivity.fid
            this.pid = this@RecruitmentQAListActivity.pid
            photoUrl = userInfo.photoUrl ?: ""
            question = text
        }

        remote.recruitment().postRecruitmentQA(request).subscribe(object :OnRequestObserver<Any>(this){
            override fun onSucceed(result: Any?): Boolean {
                // On success the input is cleared and a toast is shown. The list is not reloaded
                // here, so the new question appears only after a later refresh.
                editText.setText("")
                toast(this@RecruitmentQAListActivity, "发布成功")
                return true
            }

        })
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_recruitmentqa
    }
}
