/*
 * Lists employees returned by a search. Each EmployeeB fills item_search_employee with an avatar,
 * position, expected salary, last update time, gender and profile text. Tapping a row opens the
 * resume detail screen by id.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.widget.ImageView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.second2AllFormat
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_search_employee.view.*

class SearchEmployeeAdapter(context: Context)
    : BaseRecyclerWithFooterAdapter<Any, EmployeeB>(context) {
    override fun getItemLayoutRes(): Int {
        return R.layout.item_search_employee
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val model = getItem(position)
        val container = holder.itemView
        val avatarIV = container.findViewById<ImageView>(R.id.avatarIV)
        // Only the URL is passed here, unlike the other resume adapters, which also pass
        // ic_default_avatar.
        avatarIV.loadUrlByCircle(model.photoUrl)
        container.nameTV.text = model.name
        container.positionTV.text = model.position
        container.hopeSalaryTV.text = "期望薪资：${model.hopeSalary}"
        // Shows updateTime formatted by second2AllFormat, not createTime.
        container.dateTV.text = model.updateTime.second2AllFormat()
        // 0 maps to 男 and 1 maps to 女. Any other code, for example 3, shows 未知.
        container.genderTV.text = when(model.gender){
            0 -> "男"
            1 -> "女"
            else -> "未知"
        }
        container.educationTV.text = model.education
        container.experienceTV.text = model.experience
        container.hopeCountryTV.text ="意向地：${model.hopeCountry}"

        // A null id is sent as an empty string. This is the same single-id detail call as in
        // MyResumeViewLogAdapter, not the five-argument form that ReceiveResumeAdapter uses.
        container.setOnClickListener{
            UIHelper.gotoResumeDetailActivity(container.context, model.id?.toString()?:"")

        }
    }
}
