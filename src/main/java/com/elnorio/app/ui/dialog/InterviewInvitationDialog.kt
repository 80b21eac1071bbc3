/*
 * Collects an interview invitation in a bottom-up dialog and hands the finished request to a
 * callback. Sub-dialogs for time, position, interview type and contact method write their picks
 * into shared fields and into `addInterviewRequest`, and also update the inflated view. The done
 * button then checks these picks and the text inputs in a fixed order, showing a toast for the
 * first missing one. When every check passes, it completes the request, passes it to `onDone` and
 * dismisses. `onCreateDialog` reads `positionName`, `selectPosition` and `defContactType`, so
 * callers set them before showing.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.repository.bean.request.AddInterviewRequestB
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toastFail
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import java.text.SimpleDateFormat
import java.util.Date

class InterviewInvitationDialog : BottomUpDialog() {
    /**
     * The position chosen through `InterviewPositionListDialog`; the done button refuses to submit
     * while it is null, and its id becomes the request's `pid`.
     */
    var selectPosition: MyPubPositionB? = null
    var positionName = ""
    /**
     * Mutated in place by each picker, and this same instance is passed to `onDone`.
     */
    var addInterviewRequest = AddInterviewRequestB()
    /**
     * Both the preselected entry in the contact chooser and the prefix of the submitted `contacts`
     * string.
     */
    var defContactType = ""

    private var onDone: ((AddInterviewRequestB) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_interview_invitation, null)
        view.findViewById<FrameLayout>(R.id.timeSelectButton).setOnClickListener {
            var dialog = TimepickDialog()
            // The picker delivers milliseconds; integer division drops the remainder, so
            // 1700000000123 becomes 1700000000.
            dialog.onDatePicked = {
                // the request keeps the interview time in seconds
                addInterviewRequest.interviewTime = it / 1000
                view.findViewById<TextView>(R.id.interviewTimeTV).text =
                    SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it))
            }
            dialog.show(this)
        }
        view.findViewById<FrameLayout>(R.id.positionSelectButton).setOnClickListener {
            var dialog = InterviewPositionListDialog()
            // Passes the current position id, or an empty string if none is chosen, so the list
            // can mark the existing choice.
            dialog.show(view.context, selectPosition?.id?.toString() ?: "") {
                selectPosition = it
                view.findViewById<LinearLayout>(R.id.positionSelectTip).visibility = View.GONE
                view.findViewById<TextView>(R.id.positionNameTV).text = it.title
                view.findViewById<TextView>(R.id.positionNameTV).visibility = View.VISIBLE
                dialog.dismiss()
            }

        }
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.positionNameTV).text = positionName
        view.findViewById<FrameLayout>(R.id.interviewTypeButton).setOnClickListener {
            showTypeChoose(view.findViewById<TextView>(R.id.interViewTypeTV).text.toString()) {
                view.findViewById<TextView>(R.id.interViewTypeTV).text = it
                // This string is the second entry offered by `showTypeChoose`; choosing it sets
                // type 2 and reveals the address layout, while any other choice sets type 1 and
                // hides it.
                if ("线下面试" == it) {
                    addInterviewRequest.interviewType = 2
                    view.findViewById<FrameLayout>(R.id.offlineLayout).visibility = View.VISIBLE
                } else {
                    addInterviewRequest.interviewType = 1
                    view.findViewById<FrameLayout>(R.id.offlineLayout).visibility = View.GONE
                }
            }
        }

        view.findViewById<FrameLayout>(R.id.contactTypeLayout).setOnClickListener {
            val options =
                RepositoryFactory.local().localMiscRepository().getZPFilters(8).toTypedArray()
            val dialog =
                ItemChooseListDialog.newInstance("选择联系方式", options, defContactType);
            // Picking a contact method swaps the tip views for the contact input, which is
            // otherwise hidden.
            dialog.onSelectListener = {
                defContactType = it
                view.findViewById<TextView>(R.id.contactTypeButton).text = it
                view.findViewById<TextView>(R.id.contactTip1).visibility = View.GONE
                view.findViewById<ImageView>(R.id.contactTip2).visibility = View.GONE
                view.findViewById<EditText>(R.id.contactEdit).visibility = View.VISIBLE
            }
            dialog.show(this);
        }

        view.findViewById<TextView>(R.id.doneButton).setOnClickListener {
            val name = view.findViewById<EditText>(R.id.nameEdit).text.toString()
            val contact = view.findViewById<EditText>(R.id.contactEdit).text.toString()
            val addr = view.findViewById<EditText>(R.id.addrEdit).text.toString()
            if (selectPosition == null) {
                view.toastFail(view.context, "请选择职位")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(name)) {
                view.toastFail(view.context, "请输入您的姓名")
                return@setOnClickListener
            }

            // A time of 0 counts as not yet chosen, and likewise type 0 below.
            if (addInterviewRequest.interviewTime == 0L) {
                view.toastFail(view.context, "请选择面试时间")
                return@setOnClickListener
            }
            if (addInterviewRequest.interviewType == 0) {
                view.toastFail(view.context, "请选择面试方式")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(defContactType)) {
                view.toastFail(view.context, "请选择联系方式")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(contact)) {
                view.toastFail(view.context, "请输入联系方式")
                return@setOnClickListener
            }
            // An address is only required for type 2, the type that shows `offlineLayout`.
            if (addInterviewRequest.interviewType == 2 && TextUtils.isEmpty(addr)) {
                view.toastFail(view.context, "请选输入面试地点")
                return@setOnClickListener
            }

            addInterviewRequest.addr = addr
            // Non-null here, because the first check returns early when nothing is selected.
            addInterviewRequest.pid = selectPosition!!.id.toString()
            // Joins the method and the typed value, so method "A" with "123" gives "A:123".
            addInterviewRequest.contacts = defContactType + ":" + contact
            onDone?.invoke(addInterviewRequest)
            dismiss()
        }

        builder.setView(view)
        return builder.create()
    }

    /**
     * Shows the two interview-type options with `def` preselected and forwards the chosen string
     * to `call`.
     */
    private fun showTypeChoose(def: String, call: (String) -> Unit) {
        val options = arrayOf("线上面试", "线下面试")
        val dialog = ItemChooseListDialog.newInstance("邀请面试", options, def);
        dialog.onSelectListener = call
        dialog.show(this);
    }

    /**
     * Tag returned to `BottomUpDialog`.
     */
    override fun getTagName(): String {
        return "InterviewInvitationDialog"
    }

    fun getOnDone(): ((AddInterviewRequestB) -> Unit)? {
        return onDone;
    }

    /**
     * Callers register this callback before the done button is pressed; if it is null, a valid
     * submission just dismisses the dialog.
     */
    fun setOnDone(onDone: ((AddInterviewRequestB) -> Unit)?) {
        this.onDone = onDone;
    }
}
