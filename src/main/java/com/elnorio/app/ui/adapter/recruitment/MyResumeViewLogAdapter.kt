/*
 * Binds one row of a resume-view log. Each ResumeB fills the item_resumes_viewlog layout with a
 * circular avatar, name, position, expected salary and destination text. Its gender and
 * job-seeking status codes are turned into labels, and tapping the row opens the resume detail
 * screen by resume id.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.widget.ImageView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_resumes_viewlog.view.*

class MyResumeViewLogAdapter(context: Context)
    : BaseRecyclerWithFooterAdapter<Any, ResumeB>(context) {
    override fun getItemLayoutRes(): Int {
        return R.layout.item_resumes_viewlog
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val model = getItem(position)
        val container = holder.itemView
        val avatarIV = container.findViewById<ImageView>(R.id.avatarIV)
        // ic_default_avatar is passed as the second argument here, as in ReceiveResumeAdapter.
        avatarIV.loadUrlByCircle(model.photoUrl, R.drawable.ic_default_avatar)
        container.nameTV.text = model.name
        container.positionTV.text = model.position
        container.position2TV.text = "投递${model.position}"
        container.hopeSalaryTV.text = "期望薪资：${model.hopeSalary}"
        // Gender code 0 shows 男 and 1 shows 女. Any other value, such as 2, falls through to 未知.
        container.genderTV.text = when(model.gender){
            0 -> "男"
            1 -> "女"
            else -> "未知"
        }
        container.educationTV.text = model.education
        container.experienceTV.text = model.experience
        container.hopeCountryTV.text ="意向地：${model.hopeCountry}"
        // Only status 1 reads 找工作中. Every other value, for example 0, shows 暂不考虑 after the 求职状态：
        // prefix.
        container.stateTV.text ="求职状态："+if(model.status==1){
            "找工作中"
        }else{
            "暂不考虑"
        }

        // A null id is sent as an empty string, so the tap still calls gotoResumeDetailActivity.
        container.setOnClickListener{
            UIHelper.gotoResumeDetailActivity(container.context, model.id?.toString()?:"")

        }
    }
}
