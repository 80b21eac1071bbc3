/*
 * Shows recruitment questions and answers. Each RecruitmentQAB puts its question and reply into
 * the two text views of item_recruitmentqa, with no click handling.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.repository.bean.response.recruitment.RecruitmentQAB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_recruitmentqa.view.*

class RecuitmentQAAdapter(context: Context)
    : BaseRecyclerWithFooterAdapter<Any, RecruitmentQAB>(context) {
    override fun getItemLayoutRes(): Int {
        return R.layout.item_recruitmentqa
    }

    // Binding only sets text, so recycled rows need no reset of visibility or listeners.
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val model=getItem(position)
        val container=holder.itemView
        container.qText.text=model.question
        container.aText.text=model.reply

    }
}
