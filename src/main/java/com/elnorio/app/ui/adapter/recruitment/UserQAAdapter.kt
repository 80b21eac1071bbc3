/*
 * Binds question-and-answer rows for one of two modes fixed by the constructor's `type`. With
 * `type` 1 the row shows the question with its creation time, and a tap opens
 * `UserAQAnswerActivity` only if no reply exists yet. Any other value shows the reply, the
 * original question and the update time, and sets no tap action. In both modes the row lists the
 * job from `zpPosition`, if present, with a summary line built from experience, education and
 * location.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.activity.recruitment.UserAQAnswerActivity
import com.pelvovel.repository.bean.response.recruitment.UserQAB
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_userqa.view.*
import java.text.SimpleDateFormat
import java.util.Date

class UserQAAdapter(context: Context, val type: Int = 0) : BaseRecyclerWithFooterAdapter<Any, UserQAB>(context) {
    /**
     * One formatter, to minute precision, is shared by every row this adapter binds.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
    override fun getItemLayoutRes(): Int {
        return R.layout.item_userqa
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            nameText.text = item.username
            if (type == 1){
                // `createTime` is multiplied by 1000 because `Date` expects milliseconds, so the
                // stored value is in seconds.
                dateText.text = format.format(Date(item.createTime * 1000))
                qText.text = item.question
                questionText.visibility = View.GONE
                aTag.visibility = View.VISIBLE
                qTag.visibility = View.GONE
                qaImage.setImageResource(R.drawable.qatagq)
                // The listener reads `item.reply` when it is tapped, not when it is bound. A row
                // that already has a reply only shows a success toast.
                setOnClickListener {
                    if (TextUtils.isEmpty(item.reply)){
                        UserAQAnswerActivity.start(context,item.id)
                    }else{
                        toastSuccess(context, "已回复")
                    }
                }
            }else{
                dateText.text = format.format(Date(item.updateTime * 1000))
                qText.text = item.reply
                questionText.visibility = View.VISIBLE
                questionText.text = item.question

                aTag.visibility = View.GONE
                qTag.visibility = View.VISIBLE
                qaImage.setImageResource(R.drawable.qaicona)
            }
            // These fields are cleared before the null check so that a recycled row whose item has
            // no `zpPosition` does not keep the previous row's job details.
            positionNameTV.text = ""
            salaryTV.text = ""
            positionDescTV.text = ""
            item.zpPosition?.let {position ->
                positionNameTV.text = position.jobType
                salaryTV.text = position.salary
                val sb = StringBuilder()
                // Each of the three parts falls back to fixed text when its field is empty. With
                // only education set to "X", the summary reads the experience fallback, then
                // "学历:X", then the location fallback, separated by two spaces.
                if (TextUtils.isEmpty(position.experience)){
                    sb.append("工作经验:不限  ")
                }else{
                    sb.append("工作经验:${position.experience}  ")
                }
                if (TextUtils.isEmpty(position.education)){
                    sb.append("学历:不限  ")
                }else{
                    sb.append("学历:${position.education}  ")
                }
                if (TextUtils.isEmpty(position.reqCountry)){
                    sb.append("地点:不限")
                }else{
                    sb.append("地点:${position.reqCountry}")
                }
                positionDescTV.text = sb.toString()
            }
        }
    }
}
