/*
 * Shows a daily check-in result from checkInData: the streak length, the top name and today's head
 * count, and the reward as either coins or points. checkInData must be set before the dialog is
 * shown, because onCreateDialog fills the views once. The confirm and close controls both dismiss
 * the dialog. The rule link opens an in-app web page.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CheckInB
import com.pelvovel.universalib.ktx.appendColorSpan
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.view.dialog.BaseDialog

class CheckinDialog : BaseDialog() {
    /**
     * Nullable, and every read below uses a safe call, so a missing value does not throw here.
     */
    var checkInData: CheckInB? = null
    override fun getTagName(): String
        = "CheckinDialog"

    override fun getViewWidth(): Int
        = requireContext().dip2px(300f)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_checkin, null)
        initView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    private fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_checkin_days).text =
            buildString {
                append("连续签到")
                append(checkInData?.lasted)
                append("天啦，加油！")
            }
        contentView.findViewById<TextView>(R.id.tv_checkin_detail).text =
            buildString {
                append("今日签到之星：")
                append(checkInData?.firstName)
                append("  今日已签到：")
                append(checkInData?.personNum)
                append('人')
            }
        // Only the exact string 新博币 selects the coin row. Any other awardType, including null
        // data, goes to the points row. Only the chosen row is made visible.
        if (checkInData?.awardType == "新博币") {
            contentView.findViewById<TextView>(R.id.tv_coin).text =
                SpannableStringBuilder("新博币 ").appendColorSpan(
                    "+" + "${checkInData?.lastreward}",
                    Color.parseColor("#E35C3A")
                )
            contentView.findViewById<TextView>(R.id.tv_coin).visible()
        } else {
            // For a lastreward of 5 this reads 积分 +5, and only the +5 part is coloured.
            contentView.findViewById<TextView>(R.id.tv_score).text =
                SpannableStringBuilder("积分 ").appendColorSpan(
                    "+" + "${checkInData?.lastreward}",
                    Color.parseColor("#E35C3A")
                )
            contentView.findViewById<TextView>(R.id.tv_score).visible()
        }
        contentView.findViewById<TextView>(R.id.tv_rule).setOnClickListener {
            // context!! throws if the dialog is no longer attached when the rule link is tapped.
            UIHelper.gotoWebViewActivity(context!!, "http://m.checkin.example/qiandao.html", "签到规则")
        }
    }
}
