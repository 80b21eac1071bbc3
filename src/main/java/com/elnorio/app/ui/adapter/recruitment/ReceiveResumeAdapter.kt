/*
 * Binds a row for a received resume. Each EmployeeB fills item_receive_resumes with an avatar,
 * profile text, the position applied for and a formatted creation time. Its state code then sets a
 * status label, a text color and a red-dot badge. Tapping the row opens the resume detail screen
 * with rid, a fixed value of 1, the record id and the uid.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.second2AllFormat
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_receive_resumes.view.*

class ReceiveResumeAdapter(context: Context)
    : BaseRecyclerWithFooterAdapter<Any, EmployeeB>(context) {
    override fun getItemLayoutRes(): Int {
        return R.layout.item_receive_resumes
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val model = getItem(position)
        val container = holder.itemView
        val avatarIV = container.findViewById<ImageView>(R.id.avatarIV)
        avatarIV.loadUrlByCircle(model.photoUrl, R.drawable.ic_default_avatar)
        container.nameTV.text = model.name
        // positionTV shows userPosition, while position2TV on the next line shows positionName,
        // which is a different field.
        container.positionTV.text = model.userPosition
        container.position2TV.text = "投递${model.positionName}"
        container.hopeSalaryTV.text = "期望薪资：${model.hopeSalary}"
        // The time comes from createTime passed through second2AllFormat. SearchEmployeeAdapter
        // shows updateTime instead.
        container.dateTV.text = model.createTime.second2AllFormat()
        container.genderTV.text = when(model.gender){
            0 -> "男"
            1 -> "女"
            else -> "未知"
        }
        container.educationTV.text = model.education
        container.experienceTV.text = model.experience
        container.hopeCountryTV.text ="意向地：${model.hopeCountry}"

        // model.id must be non-null when the row is tapped, because the !! throws otherwise. The
        // uid is passed as its toString form.
        container.setOnClickListener{
            UIHelper.gotoResumeDetailActivity(container.context,
                model.rid, 1, model.id!!.toString(),model.uid.toString())

        }
        // Rows are recycled, so the badge is hidden first and shown again only for state 0.
        // Without this reset, a reused row could keep the dot left by an earlier unprocessed row.
        container.reddotView.visibility=View.GONE
        // 0 未处理 1 代通知 2 条件不符 3 无法联系 4 安排面试 5 面试通过 6 不通过 7 已查看
        val stateText = container.stateText
        // Each branch sets both the text and the color, so a recycled row never keeps the previous
        // row's styling. For example, state 5 shows 面试通过, and an unlisted state such as 9 clears
        // the label.
        when(model.state){
            0 -> {
                container.reddotView.visibility=View.VISIBLE
                stateText.text ="未处理"
                stateText.setTextColor(0xffff5028.toInt())
            }
            1->{
                stateText.text ="待通知"
                stateText.setTextColor(0xffffa028.toInt())
            }
            2->{
                stateText.text ="条件不符"
                stateText.setTextColor(0xffa3a9af.toInt())
            }
            3->{
                stateText.text ="无法联系"
                stateText.setTextColor(0xffff5028.toInt())
            }
            4->{
                stateText.text ="安排面试"
                stateText.setTextColor(0xffffa028.toInt())
            }
            5->{
                stateText.text ="面试通过"
                stateText.setTextColor(0xff32dc6e.toInt())
            }
            6->{
                stateText.text ="不通过"
                stateText.setTextColor(0xffff5028.toInt())
            }
            7->{
                stateText.text ="已查看"
                stateText.setTextColor(0xff32dc6e.toInt())
            }
            else->{
                stateText.text =""
                stateText.setTextColor(0xffa3a9af.toInt())
            }

        }
    }
}
