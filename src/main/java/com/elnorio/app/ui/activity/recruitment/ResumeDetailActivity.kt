/*
 * Shows one resume inside an embedded web page and lets an enterprise user contact the candidate,
 * invite them to an interview or set the state of their delivery. The static start method puts the
 * resume id, an entry-point code and optional delivery ids into the intent. afterViewAttach reads
 * them, checks the user type and, for enterprise users, calls loadData. A successful load that is
 * not over the limit stores the result in detail and builds the web view once through
 * setupWebview. The page's JS bridge then calls back into invetInterView and postInvet, and the
 * contact, process and invite actions need detail or the intent extras to be set first.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.activity.recruitment.misc.MsJSBridge
import com.elnorio.app.ui.activity.recruitment.misc.ResumeContact
import com.elnorio.app.ui.dialog.EnterpriseContactDialog2
import com.elnorio.app.ui.dialog.InterviewInvitationDialog
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.elnorio.app.ui.dialog.ViewCountLimitDialog
import com.elnorio.app.ui.dialog.ViewResumeLimitDialog
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.WebStatics
import com.just.agentweb.AgentWeb
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.request.AddInterviewRequestB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager

class ResumeDetailActivity : BaseViewActivity() {

    /**
     * The FROM_ codes decide which bottom controls afterViewAttach hides; FROM_企业投递列表 has no
     * branch there, so both the process button and the bottom layout stay visible.
     */
    companion object {
        const val FROM_默认 = 0
        const val FROM_企业投递列表 = 1
        const val FROM_企业面试详情 = 2
        fun start(context: Context, id: String, from: Int = FROM_默认, deliveryId: String? = null, deliveryUid: String? = null) {
            val intent = Intent(context, ResumeDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("from", from)
            // deliveryUid is only written when deliveryId is non-null; without them,
            // updateDeliveryState later reads both as empty strings.
            deliveryId?.apply {
                intent.putExtra("deliveryId", deliveryId)
                intent.putExtra("deliveryUid", deliveryUid)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until the first successful load, so reload does nothing before then and
     * loadData's one-time setup check relies on it.
     */
    var webView: AgentWeb? = null
    /**
     * Set from every successful detail response, even one flagged as exceeded; the contact and
     * invite actions do nothing while it is null.
     */
    var detail: ResumeB? = null
    override fun getLayoutResID(): Int = R.layout.activity_resume_detail

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()

        val id = intent.getStringExtra("id") ?: ""
        // Only enterprise users fetch the resume; other users get the limit dialog, whose callback
        // opens an external page in the system browser and closes this screen.
        if (UserCenter.isEnterpriseUser()) {
            loadData(id)
        } else {
            //个人用户需要判断是什么身份离开这里
            ViewResumeLimitDialog.create(this, 0) {
                UIHelper.gotoSystemWeb(this, "https://t.me/sample_contact")
                finish()
            }.show()
        }
        // With FROM_默认 only the process button is hidden, as there is no delivery to update; with
        // FROM_企业面试详情 the whole bottom layout is hidden.
        when (intent.getIntExtra("from", FROM_默认)) {
            FROM_默认 -> {
                findViewById<TextView>(R.id.processButton).visibility = View.GONE
            }

            FROM_企业面试详情 -> {
                findViewById<FrameLayout>(R.id.bottomLayout).visibility = View.GONE

            }
        }
        findViewById<TextView>(R.id.contactsButton).setOnClickListener {
            val resume = detail ?: return@setOnClickListener
            val contacts = ResumeContact.parse(resume.contacts)
            // If the parsed contact list is empty, no dialog opens.
            if (contacts.isEmpty()) return@setOnClickListener
            EnterpriseContactDialog2.create(this, contacts).show()

        }
        findViewById<TextView>(R.id.processButton).setOnClickListener {
            // Each wheel label maps to a state code sent to the server: the first label sends "2",
            // the second "1" and the third "3"; any other value sends nothing.
            ItemWheelDialog.newInstance("处理", arrayOf("条件不符", "等待通知", "无法联系")).show(this){
                when (it) {
                    "条件不符" -> {
                        updateDeliveryState("2")
                    }

                    "等待通知" -> {
                        updateDeliveryState("1")
                    }

                    "无法联系" -> {
                        updateDeliveryState("3")
                    }
                }
            }
        }

    }

    /**
     * Runs on every return to the foreground; before setupWebview has run, webView is null and the
     * call has no effect.
     */
    override fun onStart() {
        super.onStart()
        reload()


    }

    fun reload() {
        webView?.webCreator?.webView?.reload()
    }

    fun setupWebview(rid: String) {
        webView = AgentWeb.with(this)
                .setAgentWebParent(findViewById<FrameLayout>(R.id.web), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent))
                .createAgentWeb()
                .go(WebStatics.getResume(rid))

        // The object registered as MsJSBridge lets the loaded page start the interview invitation
        // flow in this activity.
        webView!!.jsInterfaceHolder.run {
            addJavaObject("MsJSBridge", MsJSBridge(this@ResumeDetailActivity).apply {
                onInviteInterview = {
                    invetInterView()
                }
            })
        }

    }

    fun postInvet(req: AddInterviewRequestB) {
        // No invitation is sent before a resume has loaded.
        if (detail == null) return
        RepositoryFactory.remote()
            .recruitment()
            .inviteInterview(req)
            .subscribe(object : OnRequestObserver<Any>(this) {
                override fun onSucceed(result: Any?): Boolean {
                    return false
                }

                override fun onFailure(message: String?, code: String): Boolean {

                    // Failure code "3" is taken as the invitation quota being used up: it shows
                    // the limit dialog and reports the failure as handled, while other codes go to
                    // the base observer.
                    if (code == "3") {
                        ViewCountLimitDialog.create(this@ResumeDetailActivity, "当前邀请面试次数已用完").show()

                        return true
                    } else {
                        return super.onFailure(message, code)
                    }
                }
            })

    }

    fun updateDeliveryState(state: String) {
        val deliveryUid = intent.getStringExtra("deliveryUid") ?: ""
        // The company id is the current user's id; this throws if no user is set.
        val companyId = UserCenter.getUser()!!.id
        val deliveryId = intent.getStringExtra("deliveryId") ?: ""
        RepositoryFactory.remote()
            .recruitment()
            .updateDelivery(deliveryId, deliveryUid, state, companyId)
            .subscribe(object : OnRequestObserver<Any>(this) {

                override fun onSucceed(result: Any?): Boolean {
                    return false
                }

                override fun onSucceedWithRep(result: NormalResponseB<out Any>): Boolean {
                    return super.onSucceedWithRep(result)
                }

            })
    }

    fun invetInterView() {
        val resume = detail ?: return

        val intetView = InterviewInvitationDialog().apply {
        positionName = resume.position
        setOnDone {
            // The request built by the dialog gets the resume id before it is posted; postInvet
            // checks detail again.
            it.rid = resume.id!!.toString()
            postInvet(it)
        }
        }
        intetView.show(this)


    }


    private fun initToolBar() {
        // The !! means this throws if the base class has not set currentActivity by this point.
        StatusBarCenter.setColor(currentActivity!!, R.color.white)
        ToolBarManager.with(this, contentView)
                .setBackgroundColor(R.color.colorPrimary)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                .setTitle("")
    }

    fun loadData(id: String) {
        RepositoryFactory.remote()
            .recruitment()
            .getResumeDetail(id)
            .subscribe(object : OnRequestObserver<ResumeB>(this) {
                override fun onSucceed(result: ResumeB?): Boolean {
                    detail = result
                    // A null result or any non-zero exceed value shows the view-limit dialog
                    // instead of the page, so for example exceed = 1 blocks the resume from being
                    // shown.
                    if (result == null || result.exceed != 0) {
                        //显示超出次数
                        ViewResumeLimitDialog.create(this@ResumeDetailActivity) {
                            UIHelper.gotoSystemWeb(this@ResumeDetailActivity, "https://t.me/sample_contact")
                            finish()
                        }.show()
                    } else {
                        //正常流程
                        if (webView == null) {
                            setupWebview(detail!!.id!!.toString())
                        }
                    }
                    return true
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    if (code == "3") {
                        // Here code "3" means the resume-view quota is used up; unlike the
                        // invitation case, the dialog gets an extra true argument.
                        ViewCountLimitDialog.create(this@ResumeDetailActivity, "当前查看简历次数已用完",true).show()
                        return true
                    } else {
                        return super.onFailure(message, code)
                    }
                }

                // After the base handling, a failed request closes the screen, since there is no
                // resume to show.
                override fun onFail(message: String?) {
                    super.onFail(message)
                    finish()
                }

            })
    }
}
