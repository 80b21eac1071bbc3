/*
 * Shows a full-width sheet anchored to the top of the screen that lists the rewards of taskItem,
 * one styled text per bonus, plus an icon for bonus types other than 0 and 1. onCreateDialog
 * inflates the layout and hands it to initView, which adds each bonus to ll_reward through
 * addRewardView. onStart then resizes the window. taskItem must be assigned before the dialog is
 * created.
 */
package com.elnorio.app.ui.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elnorio.app.R
import com.pelvovel.repository.bean.response.TaskItemB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.view.dialog.BaseDialog

class TaskCompleteDialog : BaseDialog() {
    /**
     * Read in initView, so if it is still unassigned when the dialog is built, the lateinit access
     * throws.
     */
    lateinit var taskItem: TaskItemB

    override fun getTagName(): String
        = "TaskCompleteDialog"

    override fun onStart() {
        super.onStart()
        // The attributes are copied out, edited and assigned back, so the window takes the top
        // gravity and match-parent width.
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.TOP
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_task_complete, null)
        this.initView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    private fun initView(contentView: View) {
        contentView.findViewById<FrameLayout>(R.id.fl_container).setOnClickListener {
            dismiss()
        }
        // A null bonus list adds nothing, leaving ll_reward with only what the layout already
        // holds.
        taskItem.bonus?.forEachIndexed { index: Int, item: TaskItemB.BonusBean ->
            val llReward = contentView.findViewById<LinearLayout>(R.id.ll_reward)
            addRewardView(item, index, llReward)
        }
    }

    private fun addRewardView(item: TaskItemB.BonusBean, index: Int, llReward: LinearLayout) {
        val tvReward = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only entries after the first get the 20dp left gap, so three bonuses read value, gap,
        // value, gap, value, with no leading space.
        if (index != 0) {
            layoutParams.leftMargin = dip2px(tvReward.context, 20f)
        }
        tvReward.layoutParams = layoutParams
        tvReward.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        tvReward.setTextColor(-0x30baf)
        // Types 0 and 1 append a fixed unit suffix; any other type shows the bare value and gets
        // the medal icon below, so type 2 with value 5 shows +5 followed by a 30dp icon.
        when (item.bonusType) {
            0 -> {
                tvReward.text = "+${item.bonusValue}积分"
            }
            1 -> {
                tvReward.text = "+${item.bonusValue}新博币"
            }
            else -> {
                tvReward.text = "+${item.bonusValue}"
            }
        }
        llReward.addView(tvReward)
        // Other bonus types show their medal icon next to the value
        if (item.bonusType != 0 && item.bonusType != 1) {
            val ivIcon = ImageView(context)
            val ivIconWidth = dip2px(ivIcon.context, 30f)
            val ivIconHeight = dip2px(ivIcon.context, 30f)
            val paramsIcon = LinearLayout.LayoutParams(ivIconWidth, ivIconHeight)
            paramsIcon.leftMargin = dip2px(ivIcon.context, 3f)
            ivIcon.layoutParams = paramsIcon
            ivIcon.loadUrl(item.bonusMedalUrl)
            llReward.addView(ivIcon)
        }
    }
}
