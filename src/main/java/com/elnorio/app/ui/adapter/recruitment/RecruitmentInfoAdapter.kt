/*
 * Renders the user's published positions and reports per-row button taps back to the owner. Each
 * MyPubPositionB fills item_recruitmentinfo. Its type picks the status label, the text colors and
 * which action buttons are visible. The Close, Enable, Refresh and Delete buttons report through
 * onItemAction, and tapping the row itself opens the position detail screen.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_recruitmentinfo.view.*
import java.text.SimpleDateFormat

/**
 * onItemAction receives the button that was pressed together with that row's model. The adapter
 * does not act on the position itself.
 */
class RecruitmentInfoAdapter(context: Context, val onItemAction:(action: Action, model:MyPubPositionB)->Unit)
    : BaseRecyclerWithFooterAdapter<Any, MyPubPositionB>(context) {
    val formate= SimpleDateFormat("yyyy-MM-dd")
    /**
     * Names the button that fired. Close and Refresh are shown for type 1, Enable for type 2, and
     * Delete for types 2 and 3.
     */
    enum class Action{
        Close, Enable, Refresh, Delete
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_recruitmentinfo
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val model=getItem(position)
        val container=holder.itemView
        container.titleText.text=model.title
        // TextUtils.isEmpty is true for both null and an empty string, so either one shows 地区不限.
        if(TextUtils.isEmpty(model.reqCountry)){
            container.reqCountryText.visibility=View.VISIBLE
            container.reqCountryText.text="地区不限"
        }else{
            container.reqCountryText.visibility=View.VISIBLE
            container.reqCountryText.text=model.reqCountry
        }
        container.educationText.text=model.education
        // An education value of exactly 不限 is widened to 学历不限. Any other value is shown as
        // received.
        if("不限"==model.education){
            container.educationText.text="学历不限"
        }
        container.salaryText.text=model.salary
        // All four buttons are hidden before the type switch, so a recycled row shows only the
        // buttons its own type turns back on. Type 0 ends with no buttons visible.
        container.closeButton.visibility=View.GONE
        container.refreshButton.visibility=View.GONE
        container.deleteButton.visibility=View.GONE
        container.enableButton.visibility=View.GONE
        // 0 审核中 1 招聘中 2 已关闭 3 未过审
        when(model.type){
            0->{
                container.stateText.setTextColor(0xFFC7C7C7.toInt())
                container.stateText.text="审核中"
            }
            1->{
                container.stateText.setTextColor(0xFF365DFF.toInt())
                container.stateText.text="招聘中"
                container.closeButton.visibility=View.VISIBLE
                container.refreshButton.visibility=View.VISIBLE

            }
            2->{
                container.stateText.setTextColor(0xFFCFCFCF.toInt())
                container.stateText.text="已关闭"
                container.deleteButton.visibility=View.VISIBLE
                container.enableButton.visibility=View.VISIBLE
            }
            3->{
                container.stateText.setTextColor(0xFFFFA028.toInt())
                container.stateText.text="未过审"
                container.deleteButton.visibility=View.VISIBLE
            }
        }
        // Opens the position detail screen with the toString of uid and id plus a fixed 2.
        container.setOnClickListener{
            UIHelper.gotoPositionDetailActivity(container.context, model.uid.toString()
                ,model.id.toString(), 2)
        }
        // Only type 1 uses the first set of text colors. Every other type, including 0, gives the
        // title and the three detail fields one shared color, and both branches set every field so
        // recycled rows are restyled.
        if(model.type==1){
            container.titleText.setTextColor(0xFF333333.toInt())

            container.reqCountryText.setTextColor(0xFF878787.toInt())
            container.educationText.setTextColor(0xFF878787.toInt())
            container.salaryText.setTextColor(0xFF878787.toInt())
        }else{
            container.titleText.setTextColor(0xFFA3A9AF.toInt())

            container.reqCountryText.setTextColor(0xFFA3A9AF.toInt())
            container.educationText.setTextColor(0xFFA3A9AF.toInt())
            container.salaryText.setTextColor(0xFFA3A9AF.toInt())
        }
       // Listeners are set again on every bind, so each lambda captures the current row's model.
       // Buttons that are GONE keep their listener but cannot be tapped.
       container.closeButton.setOnClickListener{
           onItemAction.invoke(Action.Close,model)
       }
        container.refreshButton.setOnClickListener{
            onItemAction.invoke(Action.Refresh,model)
        }
        container.enableButton.setOnClickListener{
            onItemAction.invoke(Action.Enable,model)
        }
        container.deleteButton.setOnClickListener{
            onItemAction.invoke(Action.Delete,model)
        }
    }
}
