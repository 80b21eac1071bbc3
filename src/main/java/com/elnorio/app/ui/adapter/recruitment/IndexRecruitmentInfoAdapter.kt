/*
 * Binds MyPubPositionB postings into item_indexrecruitment rows on top of
 * BaseRecyclerWithFooterAdapter, which provides getItem and calls itemViewChange for each row.
 * Each row shows up to five welfare tags, three labelled requirement lines with a no-limit
 * fallback, and the salary. A tap opens the position detail screen and passes the constructor's
 * from value through.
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
import kotlinx.android.synthetic.main.item_indexrecruitment.view.*
import java.text.SimpleDateFormat

class IndexRecruitmentInfoAdapter(
    context: Context,
    val from: Int = 0,
) :
    BaseRecyclerWithFooterAdapter<Any, MyPubPositionB>(context) {
    val formate = SimpleDateFormat("yyyy-MM-dd")

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            val welfareTextViews = arrayOf(welfareTV1, welfareTV2, welfareTV3, welfareTV4, welfareTV5)
            // Rows are recycled, so every tag is hidden first; otherwise tags from an earlier,
            // longer welfare list would stay visible.
            welfareTextViews.forEach {
                it.visibility = View.GONE
            }
            // Empty pieces are dropped before indexing, so "a,,b" fills only the first two tag
            // views. A sixth tag or later gets null from getOrNull and is skipped.
            item.welfare.split(",").filter { it.isNotEmpty() }.forEachIndexed { index, s ->
                welfareTextViews.getOrNull(index)?.apply {
                    text = s
                    visibility = View.VISIBLE
                }
            }

            titleText.text = item.title
            if (TextUtils.isEmpty(item.education)) {
                tv2Text.text = "学历:不限"
            } else {
                tv2Text.text = "学历:${item.education}"
            }

            if (TextUtils.isEmpty(item.reqCountry)) {
                tv3Text.text = "地点:不限"
            } else {
                tv3Text.text = "地点:${item.reqCountry}"
            }
            if (TextUtils.isEmpty(item.experience)) {
                tv1Text.text = "工作经验:不限"
            } else {
                tv1Text.text = "工作经验:${item.experience}"
            }
            salaryText.text = item.salary
            setOnClickListener {
                UIHelper.gotoPositionDetailActivity(context, item.uid.toString(),item.id.toString(),from)
            }
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_indexrecruitment
    }
}
