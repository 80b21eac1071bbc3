/*
 * Binds rows in a list of resume-view log entries. Each row shows the viewer company's welfare
 * labels, circular logo, name and description, and a tap opens that company's page by `uid`. It
 * uses the same five-slot label strip as the search adapter, but the strip stays visible even when
 * there are no labels.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.recruitment.ViewMyResumeLogB
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_resumes_view.view.*

class ViewMyResumeLogAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, ViewMyResumeLogB>(context) {
    override fun getItemLayoutRes(): Int {
        return R.layout.item_resumes_view
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            // This block is never hidden. Empty entries are dropped, so an empty cWelfare shows no
            // labels.
            val welfareLabels = item.cWelfare.split(",").filter { it.isNotEmpty() }
            val tvs = arrayListOf(welfareTV1,welfareTV2,welfareTV3,welfareTV4,welfareTV5)
            // All five label views are hidden on every bind because rows are recycled. Without
            // this, labels from an earlier item would remain.
            repeat(5){
                tvs[it].visibility = View.GONE
            }
            // Labels past the fifth are dropped, since `getOrNull` yields null for index 5 and up.
            // For example, "a,b,,c" gives three labels after filtering, which fill slots 1–3.
            welfareLabels.forEachIndexed { index, label ->
                tvs.getOrNull(index)?.let {
                    it.text = label
                    it.visibility = View.VISIBLE
                }
            }
            avatarIV.loadUrlByCircle(item.logo,R.drawable.ic_default_avatar)
            nameText.text = item.name
            descText.text = item.pWelfare
            // `toInt()` converts `uid` to the integer id that `gotoCompanyIndexActivity` takes.
            setOnClickListener { UIHelper.gotoCompanyIndexActivity(context,item.uid.toInt()) }
        }
    }
}
