/*
 * Binds each ResumeApplyLogB application log into an item_apply_log row of a footer-capable list
 * built on BaseRecyclerWithFooterAdapter, which supplies items through getItem and calls
 * itemViewChange for each row. Empty education, location, experience or salary fields fall back to
 * fixed placeholder text. The numeric state becomes a label, and a tap opens the position detail
 * screen.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.text.TextUtils
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.recruitment.ResumeApplyLogB
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_apply_log.view.*
import java.text.SimpleDateFormat
import java.util.Date

class ApplyLogAdapter(
    context: Context
) :
    BaseRecyclerWithFooterAdapter<Any, ResumeApplyLogB>(context) {
    /**
     * Shared by every row and follows the device's default time zone. createTime is read as
     * seconds and multiplied by 1000 because Date expects milliseconds.
     */
    val formate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            titleText.text = item.positionName
            avatarIV.loadUrlByRound(item.logo, 2, resources.getDrawable(R.drawable.ic_default_avatar))
            nameTV.text = "${item.firmName}·${item.scale}"
            if (TextUtils.isEmpty(item.education)) {
                educationText.text = "全部"
            } else {
                educationText.text = item.education.toString()
            }
            // Country is checked first. With no country the row shows the placeholder even if a
            // city is set, a country without a city shows the country alone, and both show as
            // country·city.
            if (TextUtils.isEmpty(item.country)) {
                reqCountryText.text = "全部"
            } else if (TextUtils.isEmpty(item.city)) {
                reqCountryText.text = item.country.toString()
            } else {
                reqCountryText.text = "${item.country}·${item.city}"
            }
            if (TextUtils.isEmpty(item.experience)) {
                experienceText.text = "全部"
            } else {
                experienceText.text = item.experience.toString()
            }
            if (TextUtils.isEmpty(item.salary)) {
                salaryText.text = "面议"
            } else {
                salaryText.text = item.salary.toString()
            }

            // States 1 to 7 each have their own label; 0, negative values and anything above 7
            // fall through to the else label.
            stateText.text = when(item.state){
                1-> "待通知"
                2-> "条件不符"
                3-> "无法联系"
                4-> "安排面试"
                5-> "面试通过"
                6-> "不通过"
                7-> "已查看"
                else->"未处理"
            }
            dateText.text = formate.format(Date(item.createTime*1000))
            setOnClickListener {
                // fid and pid are forwarded unchanged, with 1 passed as the final argument.
                UIHelper.gotoPositionDetailActivity(context,item.fid,item.pid,1)
            }
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_apply_log
    }
}
