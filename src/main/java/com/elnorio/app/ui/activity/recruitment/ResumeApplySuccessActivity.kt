/*
 * Shows a screen after a job application that lists positions fetched for the job id passed in by
 * start, and lets the user send a resume to one position or to all of them. afterViewAttach builds
 * the adapter, wires the row callback to a login check, and calls loadList, which fills the
 * adapter from the network. A single submission runs in a fixed order: read the local user id,
 * fetch that user's resumes, then post an AddDeliveryRequestB built from the first resume and the
 * chosen position. The adapter is the one piece of state that every network callback reads or
 * updates.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.adapter.recruitment.GeneralResumeAdapter
import com.elnorio.app.ui.dialog.EmptyResumeDialog
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.request.AddDeliveryRequestB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.StatusBarUtils

//申请成功
class ResumeApplySuccessActivity : BaseViewActivity() {


    companion object {
        fun start(context: Context, jobId: String) {
            val intent = Intent(context, ResumeApplySuccessActivity::class.java)
            // The key "jobid" must match the one read in loadList, or the list is requested with
            // an empty job id.
            intent.putExtra("jobid", jobId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in afterViewAttach before loadList runs, so the network callbacks that read it find
     * it set.
     */
    lateinit var adapter: GeneralResumeAdapter

    override fun getLayoutResID(): Int = R.layout.activity_resume_apply_success

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()

        adapter = GeneralResumeAdapter()
        // Row taps go through UserCenter.checkLogin, with submitResume as its callback.
        adapter.onSubmitResume = {
            UserCenter.checkLogin(this) { submitResume(it) }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //加载list数据
        loadList()

        //投递简历
        findViewById<TextView>(R.id.submitButton).setOnClickListener { deliveryAddAll() }

    }


    fun loadList() {

        // A missing extra turns into an empty string rather than null, so the request is still
        // sent.
        val jobid = intent.getStringExtra("jobid") ?: ""

        // the first parameter keeps its default value
        RepositoryFactory.remote().recruitment()
            .getRecPositions(jobId = jobid)
            .subscribe(object : OnRequestObserver<PageB<PositionB>>(this) {
                override fun onSucceed(result: PageB<PositionB>?): Boolean {
                    result?.list?.let {
                        // Each successful call appends to dataSet without clearing it, so calling
                        // loadList a second time shows the same rows twice; a null result or null
                        // list leaves the adapter unchanged.
                        adapter.dataSet.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                    return true
                }
            })
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.gray)
        StatusBarUtils.StatusBarLightMode(this)

        ToolBarManager
            .with(getCurrentActivity(), getContentView())
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("")
    }


    fun submitResume(item: PositionB) {
        // The !! throws if there is no stored user or its id is null, so this path needs a user
        // record in the local account repository.
        val uid = RepositoryFactory.local().accountRepository().user?.id?.toLong()!!

        // The request below is built only if getMyResume finds at least one resume and calls back
        // with it.
        getMyResume(uid) {
            val repository = RepositoryFactory.remote().recruitment()
            val data = AddDeliveryRequestB().apply {
                this.uid = uid
                // Position fields are copied from the tapped row, while rid comes from the fetched
                // resume, whose id must not be null.
                this.pid = item.id
                this.positionName = item.positionName
                this.fid = item.uid
                this.firmName = item.firmName
                this.rid = it.id!!
            }
            repository.submitResume(data)
                .subscribe(object : OnRequestObserver<Any>(this@ResumeApplySuccessActivity) {
                    override fun onSucceed(result: Any?): Boolean {
                        showToast("投递成功")
                        // Updates the tapped row's flag in place and redraws the list, so the row
                        // reflects the submission without reloading.
                        item.passed = 0
                        adapter.notifyDataSetChanged()
                        return true
                    }

                    override fun onFailure(msg: String?, code: String): Boolean {
                        return super.onFailure(msg, code)

                    }
                })
        }
    }


    fun getMyResume(uid: Long, onsuccess: (resume: ResumeB) -> Unit) {
        RepositoryFactory.remote()
            .recruitment()
            .getMyResumeDetail(uid)
            .subscribe(object : OnRequestObserver<List<ResumeB>>(this) {
                override fun onSucceed(result: List<ResumeB>?): Boolean {
                    // A null or empty list opens EmptyResumeDialog, and onsuccess is never called,
                    // so no submission is made.
                    if (result.isNullOrEmpty()) {
                        EmptyResumeDialog.create(this@ResumeApplySuccessActivity).show()
                    } else {
                        // When the user has several resumes, only the first one in the list is
                        // used.
                        onsuccess(result.first())
                    }
                    return true
                }

                override fun onFailure(msg: String?, code: String): Boolean {
                    return super.onFailure(msg, code)
                }
            })
    }

    fun deliveryAddAll() {
        RepositoryFactory.remote()
            .recruitment()
            .deliveryAddAll()
            .subscribe(object : OnRequestObserver<Any>(this) {
                override fun onSucceed(result: Any?): Boolean {
                    toastSuccess(this@ResumeApplySuccessActivity, "投递成功")
                    return true
                }

                override fun onFailure(msg: String?, code: String): Boolean {
                    return super.onFailure(msg, code)
                }
            })
    }

}
