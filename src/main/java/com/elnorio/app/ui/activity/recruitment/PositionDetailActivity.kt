/*
 * Shows one job position as a web page from WebStatics.getPosition(uid, id) inside an AgentWeb
 * view, with native bottom buttons whose visibility and actions follow a detail record from the
 * remote recruitment repository. afterViewAttach reads the uid and id extras and wires every view,
 * and loadData passes the response to bindData, which stores it in positionRequest. applySelf,
 * submitResume and the contact button all read positionRequest, so they do nothing until the first
 * response arrives. onStart calls reload, so the page and the detail are fetched again each time
 * the screen becomes visible. Applying chains getMyResume into submitResume; close, enable,
 * refresh and the contact lookup each make one remote call.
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
import com.elnorio.app.ui.dialog.EmptyResumeDialog
import com.elnorio.app.ui.dialog.EnterpriseContactDialog
import com.elnorio.app.ui.dialog.ViewContactDialog
import com.elnorio.app.ui.dialog.ViewCountLimitDialog
import com.elnorio.app.utils.WebStatics
import com.just.agentweb.AgentWeb
import com.pelvovel.repository.bean.request.AddDeliveryRequestB
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.bean.response.recruitment.EnterpriseContactItemB
import com.pelvovel.repository.bean.response.recruitment.PositionDetailB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.StatusBarUtils

class PositionDetailActivity : BaseViewActivity() {

    companion object {
        const val FROM_默认 = 0
        const val FROM_个人投递记录 = 1
        const val FROM_企业招聘信息 = 2
        /**
         * Puts the extras "uid", "id" and "from" on the intent; afterViewAttach needs the first
         * two non-null, and from falls back to FROM_默认 when omitted.
         */
        fun start(
          context: Context, uid: String, id: String,
          from: Int = FROM_默认
        ) {
            val intent = Intent(context, PositionDetailActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("id", id)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    /**
     * Set once in afterViewAttach and null before that; reload reaches it only through safe calls.
     */
    var webView: AgentWeb? = null
    /**
     * Details from the last successful loadData, null until then; the apply and contact actions
     * skip silently while it is null.
     */
    var positionRequest: PositionRequestB? = null
    var uid = ""
    var id = ""

    override fun getLayoutResID(): Int {
        return R.layout.activity_position_detail
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // The !! throws a NullPointerException if the activity was launched without these extras,
        // so launch it through start.
        this.uid = intent.getStringExtra("uid")!!
        this.id = intent.getStringExtra("id")!!
        initToolBar()
        loadData(uid, id)
        // The -1 layout params are MATCH_PARENT for width and height, so the web view fills the
        // frame.
        val agentWeb = AgentWeb.with(this)
          .setAgentWebParent(findViewById<FrameLayout>(R.id.web), FrameLayout.LayoutParams(-1, -1))
          .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent))
          .createAgentWeb()
          .go(WebStatics.getPosition(uid, id))!!
        this.webView = agentWeb
        val jsInterfaceHolder = agentWeb.jsInterfaceHolder
        val msJSBridge = MsJSBridge(this)
        msJSBridge.onInviteInterview = {
        }
        // The bridge is registered under the name "MsJSBridge", which is the name the page's
        // script must use to call it.
        jsInterfaceHolder.addJavaObject("MsJSBridge", msJSBridge)
        findViewById<TextView>(R.id.editButton).setOnClickListener {
            PublishRecruitmentActivity.startEdit(this, uid, id)
        }
        // FROM_默认 and FROM_个人投递记录 both reveal bottomLayout2, FROM_企业招聘信息 reveals bottomLayout1,
        // and any other value changes neither.
        when (intent.getIntExtra("from", FROM_默认)) {
            FROM_默认 -> {
                findViewById<FrameLayout>(R.id.bottomLayout2).visibility = View.VISIBLE
            }
            FROM_个人投递记录 -> {
                findViewById<FrameLayout>(R.id.bottomLayout2).visibility = View.VISIBLE
            }
            FROM_企业招聘信息 -> {
                findViewById<FrameLayout>(R.id.bottomLayout1).visibility = View.VISIBLE
            }
        }
        this.findViewById<TextView>(R.id.applyButton).setOnClickListener {
            applySelf()
        }
        this.findViewById<View>(R.id.qaButton).setOnClickListener {
            RecruitmentQAListActivity.start(this, uid, id)
        }

        this.findViewById<View>(R.id.closeButton).setOnClickListener {
            closePosition(id, "0")
        }
        this.findViewById<View>(R.id.enableButton).setOnClickListener {
            closePosition(id, "1")
        }
        this.findViewById<View>(R.id.contactButton).setOnClickListener {
            // Nothing happens until positionRequest is loaded and passed is non-null. When passed
            // is "0", contacts are fetched for the position owner's uid; any other value shows
            // ViewContactDialog, whose callback runs applySelf.
            this.positionRequest?.passed?.let {
                if (it == "0") {
                    getContacts(positionRequest!!.uid.toString(), id)
                } else {
                    ViewContactDialog.create(this, {
                        applySelf()
                    }).show()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        this.reload()
    }

    /**
     * Reloads the web page and re-requests the detail; closePosition also calls this after a
     * successful change.
     */
    fun reload() {
        webView?.webCreator?.webView?.reload()
        loadData(uid, id)
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.gray)
        StatusBarUtils.StatusBarLightMode(this)
        ToolBarManager.with(currentActivity, contentView)
          .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
          .setTitle("职位详情").run {
            val uid = this@PositionDetailActivity.uid
            // The refresh menu is added only when the viewed uid equals the logged-in user's id,
            // so it appears only on the user's own positions.
            if (uid == UserCenter.getUser()?.id ?: "") {
                setMenuTextColor(R.color.color333333)
                setMenuTextContent("刷新")
                setMenuTextClick {
                    refresh()
                }
            }
        }
    }

    /**
     * Only employee accounts can apply. If the detail has not loaded yet, nothing happens; any
     * other account gets a toast asking for a personal account.
     */
    fun applySelf() {
        if (UserCenter.isEmployeeUser()) {
            positionRequest?.let {
                submitResume(it)
            }
        } else {
            toast(this, "请使用个人账号投递")
        }
    }

    fun loadData(uid: String, id: String) {
        RepositoryFactory.remote().recruitment().getPositionDetail(uid, id)
          .subscribe(object : OnRequestObserver<PositionDetailB>() {
              override fun onSucceed(response: PositionDetailB?): Boolean {
                  // A null response body throws here because of the !!.
                  bindData(response!!)
                  return false
              }
          })
    }

    fun bindData(data: PositionDetailB) {
        val qaCount = data.question.size
        // The label is built from the number of questions in the response.
        findViewById<TextView>(R.id.qaCountText).text = ("问答$qaCount")
        this.positionRequest = data.details
        // When passed is "0", the apply button is swapped for the disabled one; any other value,
        // including null, shows the active apply button.
        if (this.positionRequest?.passed == "0") {
            findViewById<TextView>(R.id.applyButton).visibility = View.GONE
            findViewById<TextView>(R.id.applyDisButton).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.applyButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.applyDisButton).visibility = View.GONE
        }
        // The !! throws if details is null. Types "0" to "3" all show the edit button; close
        // appears only for "1" and enable only for "2". Any other type leaves all three buttons as
        // they were.
        when (positionRequest!!.type) {
            "0" -> {
                findViewById<TextView>(R.id.editButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.closeButton).visibility = View.GONE
                findViewById<TextView>(R.id.enableButton).visibility = View.GONE
            }
            "1" -> {
                findViewById<TextView>(R.id.editButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.closeButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.enableButton).visibility = View.GONE
            }
            "2" -> {
                findViewById<TextView>(R.id.editButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.closeButton).visibility = View.GONE
                findViewById<TextView>(R.id.enableButton).visibility = View.VISIBLE
            }
            "3" -> {
                findViewById<TextView>(R.id.editButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.closeButton).visibility = View.GONE
                findViewById<TextView>(R.id.enableButton).visibility = View.GONE
            }
            else -> {
            }
        }
    }


    /**
     * off 【0|关闭职位，1|开启职位】
     */
    fun closePosition(id: String, off: String) {
        // On success the screen reloads, so bindData shows the buttons for the position's new
        // type.
        RepositoryFactory.remote().recruitment().closePosition(id, off)
          .subscribe(object : OnRequestObserver<Any>(this@PositionDetailActivity) {
              override fun onSucceed(result: Any?): Boolean {
                  reload()
                  return true
              }
          })
    }

    fun getContacts(uid: String, pid: String) {
        RepositoryFactory.remote().recruitment().getEnterpriseContacts(uid, pid)
          .subscribe(object : OnRequestObserver<List<EnterpriseContactItemB>>(
            this@PositionDetailActivity
          ) {
              override fun onSucceed(result: List<EnterpriseContactItemB>?): Boolean {
                  // A null list shows no dialog; a non-null list is copied into a mutable list for
                  // the dialog.
                  result?.let {
                      showContacts(result.toMutableList())
                  }
                  return true
              }
          })
    }

    fun showContacts(contacts: MutableList<EnterpriseContactItemB>) {
        EnterpriseContactDialog.create(this, contacts).show()
    }


    fun submitResume(position: PositionRequestB) {
        // The account id comes from the local repository. The !! throws if there is no user or no
        // id, and toLong throws if the id is not numeric.
        val uid = RepositoryFactory.local().accountRepository().getUser()?.id?.toLong()
        // The delivery request is built only after a resume is found. It carries the position and
        // firm from positionRequest and the resume id, and the !! on the position and resume ids
        // throws if either is null.
        getMyResume(uid!!) { resume ->
            RepositoryFactory.remote().recruitment()
              .submitResume(AddDeliveryRequestB().also {
                  it.uid = uid
                  it.pid = position.id!!
                  it.positionName = position.positionName
                  it.fid = position.uid
                  it.firmName = position.firmName
                  it.rid = resume.id!!
              }).subscribe(object : OnRequestObserver<Any>(this) {
                  override fun onSucceed(result: Any?): Boolean {
                      showToast("投递成功")
                      // After the toast, the success screen opens with the position's jobId.
                      ResumeApplySuccessActivity.start(this@PositionDetailActivity, position.jobId)
                      return true
                  }

                  override fun onFailure(message: String?, code: String): Boolean {
                      return super.onFailure(message, code)
                  }
              })
        }
    }


    /**
     * A null or empty list shows EmptyResumeDialog and never calls onsuccess. Otherwise only the
     * first resume is passed on, so with several resumes the first one in the list is used.
     */
    fun getMyResume(uid: Long, onsuccess: (ResumeB) -> Unit) {
        RepositoryFactory.remote()
          .recruitment().getMyResumeDetail(uid = uid)
          .subscribe(object : OnRequestObserver<List<ResumeB>>(this) {
              override fun onSucceed(result: List<ResumeB>?): Boolean {
                  if (result.isNullOrEmpty()) {
                      EmptyResumeDialog.create(this@PositionDetailActivity).show()
                  } else {
                      onsuccess(result.first())
                  }
                  return true
              }

              override fun onFailure(message: String?, code: String): Boolean {
                  return super.onFailure(message, code)
              }

          })
    }

    /**
     * The refresh uses the logged-in user's id, not this.uid, along with this position's id; the
     * !! calls throw if no user is stored.
     */
    fun refresh() {
        RepositoryFactory.remote()
          .recruitment().refreshPosition(
            RepositoryFactory.local().accountRepository().getUser()!!.id!!, this.id
          )
          .subscribe(object : OnRequestObserver<Any>(this@PositionDetailActivity) {
              override fun onSucceed(response: Any?): Boolean {
                  showToast("更新成功")
                  return false
              }

              override fun onFailure(message: String?, code: String): Boolean {
                  // Failure code "3" shows the dialog saying refresh attempts are used up and
                  // returns true. Every other failure goes to the default handling in super.
                  if (code == "3") {
                      ViewCountLimitDialog.create(
                        this@PositionDetailActivity,
                        "当前刷新职位次数已用完"
                      ).show()
                      return true
                  }
                  return super.onFailure(message, code)
              }
          })
    }


}
