/*
 * Shows a list of positions recommended for the job id passed in as an extra, and lets the user
 * submit a resume to any of them. afterViewAttach sets up the toolbar, creates the adapter, routes
 * its onSubmitResume through UserCenter.checkLogin to submitResume, and then calls loadList. A
 * submission is two chained requests. getMyResume fetches the user's resumes, and only on a
 * non-empty result does submitResume send an AddDeliveryRequestB built from the position and the
 * first resume. The adapter is shared state: loadList appends to its dataSet, and a successful
 * submission changes an item in place.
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
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.adapter.recruitment.GeneralResumeAdapter
import com.elnorio.app.ui.dialog.EmptyResumeDialog
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.request.AddDeliveryRequestB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.StatusBarUtils

class ResumePublishSuccessActivity : BaseViewActivity() {
    companion object {
        /**
         * The extra key "jobid" must match the key loadList reads.
         */
        fun start(context: Context, jobId: String) {
            context.startActivity(Intent(context, ResumePublishSuccessActivity::class.java).apply {
                putExtra("jobid", jobId)
            })
        }
    }

    /**
     * Must be assigned before loadList runs, because the request callbacks read it.
     */
    lateinit var adapter: GeneralResumeAdapter

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        findViewById<TextView>(R.id.moreButton).setOnClickListener {
            MainActivity.goToRecruitment(this)
        }
        // The adapter is created before loadList, since the success callback writes into
        // adapter.dataSet.
        adapter = GeneralResumeAdapter()
        // Here it is the tapped PositionB, and submitResume runs only inside checkLogin's
        // callback.
        adapter.onSubmitResume = {
            UserCenter.checkLogin(this@ResumePublishSuccessActivity) {
                submitResume(it)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        loadList()
    }

    fun loadList() {
        // A missing extra sends an empty jobId instead of null.
        RepositoryFactory.remote().recruitment()
            .getRecPositions(jobId = intent.getStringExtra("jobid") ?: "")
            .subscribe(object : OnRequestObserver<PageB<PositionB>>(this) {
                override fun onSucceed(result: PageB<PositionB>?): Boolean {
                    // A null result or null list leaves the list as it is.
                    result?.list?.let {
                        // Items are appended, so calling loadList again would add the same
                        // positions a second time.
                        adapter.dataSet.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                    return true
                }
            })
    }

    override fun getLayoutResID(): Int = R.layout.activity_resume_publish_success

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.gray)
        StatusBarUtils.StatusBarLightMode(this)
        ToolBarManager
            .with(getCurrentActivity(), getContentView())
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("")
    }

    fun submitResume(position: PositionB) {
        // The !! throws if there is no local user or its id is null, so this relies on checkLogin
        // having run first.
        val uid = RepositoryFactory.local().accountRepository().user?.id?.toLong()!!
        // The delivery request is built only after a resume is found, and it is then that first
        // ResumeB.
        getMyResume(uid) {
            RepositoryFactory.remote().recruitment()
                .submitResume(AddDeliveryRequestB().apply {
                    this.uid = uid
                    pid = position.id
                    positionName = position.positionName
                    fid = position.uid
                    firmName = position.firmName
                    // Throws if the resume returned by the server has no id.
                    rid = it.id!!
                })
                .subscribe(object : OnRequestObserver<Any>(this) {
                    override fun onFailure(message: String?, code: String): Boolean {
                        return super.onFailure(message, code)
                    }

                    override fun onSucceed(result: Any?): Boolean {
                        showToast("投递成功")
                        // The same PositionB object is held in adapter.dataSet, so changing it
                        // here and calling notifyDataSetChanged redraws that row.
                        position.passed = 0
                        adapter.notifyDataSetChanged()
                        return true
                    }
                })
        }
    }

    /**
     * Calls onsuccess at most once, with the first resume. A null or empty list shows
     * EmptyResumeDialog instead, and onsuccess is not called.
     */
    fun getMyResume(uid: Long, onsuccess: (ResumeB) -> Unit) {
        RepositoryFactory.remote().recruitment()
            .getMyResumeDetail(uid)
            .subscribe(object : OnRequestObserver<List<ResumeB>>(this) {
                override fun onSucceed(result: List<ResumeB>?): Boolean {
                    result?.let {
                        // With two resumes returned, only the first is passed on.
                        if (it.isNotEmpty()) {
                            onsuccess(it.first())
                            return true
                        }
                    }
                    // No resume yet: prompt the user to create one
                    EmptyResumeDialog.create(this@ResumePublishSuccessActivity).show()
                    return true
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    return super.onFailure(message, code)
                }
            })
    }
}
