/*
 * Binds InterviewB records into interview rows, with type choosing the layout, the name and image
 * fields, and the detail screen. Rows are grouped by calendar day: a row shows its date header
 * only when it is first or when isSameDay finds its day differs from the previous row's. The state
 * label comes from result and is then replaced for interviews whose time has passed. A tap opens
 * the detail screen for the chosen type, passing the item id as the "id" extra.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.content.Intent
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.activity.recruitment.InterviewDetailActivity
import com.elnorio.app.ui.activity.recruitment.InterviewInvitionDetailActivity
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_interviewlog.view.*
import java.text.SimpleDateFormat
import java.util.Date

class InterviewAdapter(
    context: Context,
    val type: Int = 0,
) :
    BaseRecyclerWithFooterAdapter<Any, InterviewB>(context) {
    /**
     * Used both for the visible date and for the day comparison in isSameDay, so grouping follows
     * this pattern in the device's default time zone.
     */
    val formate = SimpleDateFormat("yyyy.MM.dd")
    private val timeFormate = SimpleDateFormat("HH:mm")

    override fun getItemLayoutRes(): Int {
        // Type 0 uses item_interviewlog; any other value uses item_interviewlog2.
        return if (type == 0) {
            R.layout.item_interviewlog
        } else {
            R.layout.item_interviewlog2
        }
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {

            avatarIV.loadUrlByCircle(if (type == 0) item.photo else item.logo, R.drawable.ic_default_avatar)
            nameTV.text = if (type == 0) item.uname else item.cname
            positionTV.text = "面试职位:" + item.positionName
            dateTV.text = "${formate.format(Date(item.interviewTime * 1000))}"
            timeTV.text = "${timeFormate.format(Date(item.interviewTime * 1000))}"

            // Reset first because a recycled row may still show a header from its previous
            // binding.
            dateLayout.visibility = View.GONE

            if (position == 0) {
                dateLayout.visibility = View.VISIBLE
            } else {
                // Only the row directly before is compared. If items are not in interviewTime
                // order, the same day can get several headers.
                val lastItem = getItem(position - 1)
                //比较日期
                val date1 = lastItem.interviewTime * 1000
                val date2 = item.interviewTime * 1000
                if (!isSameDay(date1, date2)) {
                    dateLayout.visibility = View.VISIBLE
                }
            }

            when (item.result) {
                0 -> {
                    stateText.text = "待面试"
                    stateText.setTextColor(-0x5FD8)
                }
                1 -> {
                    stateText.text = "面试通过"
                    stateText.setTextColor(-0xCD2392)
                }
                2 -> {
                    stateText.text = "不通过"
                    stateText.setTextColor(-0xAFD8)
                }
                3 -> {
                    stateText.text = "企业取消面试"
                    stateText.setTextColor(-0x5C5651)
                }
                4 -> {
                    stateText.text = "用户取消面试"
                    stateText.setTextColor(-0x5C5651)
                }
                else -> {
                    stateText.text = "用户取消面试"
                    stateText.setTextColor(-0x5C5651)
                }
            }
            // Runs after the result switch, so any interview whose time has passed shows the
            // expired label whatever its result, including passed or cancelled ones.
            if (System.currentTimeMillis() > item.interviewTime * 1000) {
                stateText.text = "已过期"
                stateText.setTextColor(-0x666667)
            }

            setOnClickListener {
                if (type == 0) {
                    context.startActivity(
                        Intent(
                            context, InterviewDetailActivity::class.java
                        ).apply {
                            putExtra("id", item.id)
                        })
                } else {
                    context.startActivity(
                        Intent(
                            context, InterviewInvitionDetailActivity::class.java
                        ).apply {
                            putExtra("id", item.id)
                        })
                }
            }
        }
    }

    //判断两个日期是否在同一天
    fun isSameDay(date1: Long, date2: Long): Boolean {
        // Both millisecond values are compared as formatted day strings. Two times such as 10:00
        // and 15:00 on one calendar day match; 23:59 and 00:01 on the next day do not.
        return formate.format(Date(date1)) == formate.format(Date(date2))
    }
}
