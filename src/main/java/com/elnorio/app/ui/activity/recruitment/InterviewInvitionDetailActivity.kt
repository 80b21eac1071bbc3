/*
 * Shows one interview invitation, identified by the "id" intent extra and fetched from the remote
 * recruitment repository. afterViewAttach sets up the static hint text and the click handlers,
 * then calls loadDetail; its LoadDetailObserver stores the response in detail and calls bindData
 * to fill the views. cancelButton starts hidden and is shown only when bindData sees result 0 and
 * times not above interviewTime. Pressing it posts result "4" through postResult, whose observer
 * closes the screen.
 */
package com.elnorio.app.ui.activity.recruitment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.activity.recruitment.misc.ResumeContact
import com.elnorio.app.ui.dialog.BreakInterviewDialog
import com.elnorio.app.ui.dialog.EnterpriseContactDialog2
import com.elnorio.app.utils.filterDrawableByColor
import com.pelvovel.repository.bean.request.PostInterviewResultRequestB
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.loadUrlByCircle
import kotlinx.android.synthetic.main.activity_interview_invitation_detail.*

import java.text.SimpleDateFormat
import java.util.Date

class InterviewInvitionDetailActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_interview_invitation_detail

    lateinit var interviewId: String
    lateinit var detail: InterviewB

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        // A missing extra falls back to an empty string, which is still passed to
        // getInterviewDetail.
        interviewId = intent.getStringExtra("id") ?: ""

        // The tinted icon replaces the layout's image only when filterDrawableByColor returns
        // non-null.
        filterDrawableByColor(resources, R.drawable.toolbar_arrow_back_black, Color.WHITE)?.let {
            tv_back.setImageDrawable(it)
        }
        tv_back.setOnClickListener { onBackPressed() }

        // Each hint appends plain segments and one highlighted segment. The span runs from 0 to
        // that segment's own length, so only that segment is coloured in the combined text.
        var sb = SpannableStringBuilder()
        sb.append(SpannableString("面试过程中，如有任何问题，你可以"))
        SpannableString("联系官方客服投诉").apply {
            setSpan(ForegroundColorSpan(0xFF365DFF.toInt()), 0, "联系官方客服投诉".length, 0)
        }.let {
            sb.append(it)
        }
        desText1.setText(sb, TextView.BufferType.SPANNABLE)

        // A fresh builder keeps the first hint's text out of the second hint.
        sb = SpannableStringBuilder()
        sb.append(SpannableString("完成面试后可在"))
        SpannableString("面试邀请").apply {
            setSpan(ForegroundColorSpan(0xFF365DFF.toInt()), 0, "面试邀请".length, 0)
        }.let {
            sb.append(it)
        }
        sb.append(SpannableString("查看面试结果"))
        desText2.setText(sb, TextView.BufferType.SPANNABLE)

        breakInterviewButton.setOnClickListener {
            BreakInterviewDialog.create(this).show()
        }
        cancelButton.visibility = View.GONE
        cancelButton.setOnClickListener {
            postResult("4")
        }

        contactButton.setOnClickListener {
            // detail is lateinit, so a tap before the load succeeds would throw; the tap is
            // ignored instead.
            if (!::detail.isInitialized) return@setOnClickListener
            ResumeContact.parse(detail.contacts).let {
                if (it.isNotEmpty()) {
                    EnterpriseContactDialog2.create(this, it).show()
                }
            }
        }

        loadDetail()
    }

    fun loadDetail() {
        RepositoryFactory.remote().recruitment().getInterviewDetail(interviewId)
            .subscribe(LoadDetailObserver(this))
    }

    fun bindData() {
        avatarIV.loadUrlByCircle(detail.logo)
        nameTV.text = "${detail.cname}的面试邀请"
        positionText.text = "${detail.positionName} ${detail.salary}"
        addText.text = detail.addr

        // Only interviewType 2 keeps the address row, and the same value picks the first label
        // below.
        if (detail.interviewType != 2) {
            addressLayout.visibility = View.GONE
        }

        if (detail.result == 0) {
            cancelButton.visibility = View.VISIBLE
        }

        setStepIcon(0)

        // A passed interview overrides the earlier choice. For example, with result 0, times 200
        // and interviewTime 100, cancel is hidden again and step 3 is marked instead of step 1.
        if (detail.times > detail.interviewTime) {
            cancelButton.visibility = View.GONE
            setStepIcon(2)
        }

        typeText.text = if (detail.interviewType == 2) "线下面试" else "线上面试"
        // interviewTime is scaled from seconds to milliseconds, so 100 becomes 100000 ms. The Long
        // literal keeps the product in Long range.
        dateText.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(Date(detail.interviewTime * 1000L))
    }

    /**
     * Resets all three icons, then marks the one at index; an out-of-range index leaves none
     * marked.
     */
    fun setStepIcon(index: Int) {
        listOf(step1Image, step2Image, step3Image).forEach {
            it.setImageResource(R.drawable.shape39)
        }
        listOf(step1Image, step2Image, step3Image).getOrNull(index)?.setImageResource(R.drawable.interviewstepicon1)
    }

    fun postResult(value: String) {
        RepositoryFactory.remote().recruitment().postInterviewResult(PostInterviewResultRequestB().also {
            it.id = interviewId
            it.result = value
        }).subscribe(PostResultObserver(this))
    }
}
