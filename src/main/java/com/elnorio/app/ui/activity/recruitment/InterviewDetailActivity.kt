/*
 * Shows one interview's details, loaded by the id from the launching intent, and lets the
 * enterprise record the outcome. loadDetail fetches the record, stores it in detail and calls
 * bindData, which fills the views and decides which action buttons are visible. A failed load
 * closes the screen. Cancelling and the result dialog both go through postResult, which on success
 * reloads the detail so the buttons match the new state, then shows a toast.
 */
package com.elnorio.app.ui.activity.recruitment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.activity.recruitment.misc.ResumeContact
import com.elnorio.app.ui.dialog.EnterpriseContactDialog2
import com.elnorio.app.ui.dialog.InterviewResultChooseDialog
import com.elnorio.app.ui.dialog.TwoBtnDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.request.PostInterviewResultRequestB
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.view.dialog.BaseDialog

import java.text.SimpleDateFormat
import java.util.Date

class InterviewDetailActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_interview_detail

    lateinit var detail: InterviewB

    lateinit var interviewId: String

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        initToolBar()

        // A missing extra becomes an empty id, which is still used as is for the detail and result
        // requests.
        interviewId = intent.getStringExtra("id") ?: ""
        findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            val dialog = TwoBtnDialog()

            dialog.transmit("确认", "是否取消面试？")
            dialog.negativeBtn("否")
            dialog.positiveBtn("是")
            dialog.setOnDialogButtonListener_2(object : BaseDialog.OnDialogButtonListener {
                override fun onPositive(dialog: BaseDialog) {
                    // Result code 3 records the cancellation. Only the positive choice posts
                    // anything.
                    postResult("3", "取消成功")
                }
            })
            dialog.show(this)
        }
        findViewById<FrameLayout>(R.id.viewRwsumeButton).setOnClickListener {
            // detail is assigned only after a successful load, so a tap before that does nothing.
            if (!::detail.isInitialized) return@setOnClickListener
            UIHelper.gotoResumeDetailActivity(this, detail.rid, 2)
        }
        loadDetail()

        findViewById<TextView>(R.id.bottomButton).setOnClickListener {
            val dialog = InterviewResultChooseDialog()
            // Choice 0 posts result 1 (passed) and choice 1 posts result 2 (not passed). Any other
            // value posts nothing.
            dialog.onButtonClicked = {
                if (it == 0) {
                    postResult("1", "面试通过")
                } else if (it == 1) {
                    postResult("2", "面试未通过")
                }
            }
            dialog.show(this)
        }

    }


    fun loadDetail() {
        RepositoryFactory.remote().recruitment().getInterviewDetail(interviewId)
            .subscribe(object : OnRequestObserver<InterviewB>(this) {
                override fun onSucceed(result: InterviewB?): Boolean {
                    // A null success result makes the !! throw. detail must be set before
                    // bindData, which reads it throughout.
                    detail = result!!
                    bindData()
                    return true
                }

                override fun onFail(msg: String?) {
                    // Closes the screen on a failed load, then leaves message handling to the base
                    // observer.
                    finish()
                    super.onFail(msg)
                }
            })
    }

    /**
     * Sends the interview id with a result code. On success the detail is reloaded, so a changed
     * result hides the action buttons.
     */
    fun postResult(value: String, toastStr: String? = null) {
        RepositoryFactory.remote().recruitment().
        postInterviewResult(PostInterviewResultRequestB().run {
            id = interviewId
            this.result = value
            this
        }).subscribe(object : OnRequestObserver<Any>(this) {

            override fun onSucceed(result: Any?): Boolean {
                loadDetail()


                toastStr?.let {
                    toastSuccess(this@InterviewDetailActivity, it)
                }
                return true
            }


        })
    }

    fun bindData() {
        val ivi = findViewById<ImageView>(R.id.avatarIV)
        ivi.loadUrlByCircle(detail.photo, R.drawable.ic_default_avatar)

        findViewById<TextView>(R.id.titleText).setText("与" + detail.uname + "的面试")
        // interviewTime is in seconds and is multiplied by 1000 for Date, which takes
        // milliseconds. For example, 90 becomes 90000 ms.
        findViewById<TextView>(R.id.dateText).setText(
            SimpleDateFormat("MM/dd HH:mm面试").format(
                Date(detail.interviewTime * 1000)
            )
        )

        findViewById<TextView>(R.id.fullDateText).setText(
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                Date(detail.interviewTime * 1000)
            )
        )

        findViewById<TextView>(R.id.descText).setText(detail.positionName + " " + detail.salary)

        // The outcome and cancel buttons show only while result is 0. Any other result hides both.
        if (detail.result == 0) {
            findViewById<TextView>(R.id.bottomButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cancelButton).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.bottomButton).visibility = View.GONE
            findViewById<TextView>(R.id.cancelButton).visibility = View.GONE
        }

        // When times is greater than interviewTime, the cancel button is hidden even for result 0,
        // while the outcome button stays as set above.
        if (detail.times > detail.interviewTime) {
            findViewById<TextView>(R.id.cancelButton).visibility = View.GONE
        }

        // These listeners are set again on every bind, replacing the earlier ones. They read
        // detail when tapped, so they use the latest loaded record.
        findViewById<FrameLayout>(R.id.downloadButton).setOnClickListener {
            UIHelper.gotoDownloadUrl(this, detail.resumeUrl)
        }

        findViewById<FrameLayout>(R.id.contactButton).setOnClickListener {
            var contacts = ResumeContact.parse(detail.commonContact)
            // An empty parse result shows no dialog, so the tap does nothing.
            if (contacts.isNotEmpty()) {

                var dialog = EnterpriseContactDialog2.create(this, contacts)
                dialog.show()
            }

        }
    }

    private fun initToolBar() {
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("面试记录")
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

}
