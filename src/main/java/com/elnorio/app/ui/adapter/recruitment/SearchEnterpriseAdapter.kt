/*
 * Binds each enterprise search result row, turning an `EnterpriseB` into a welfare-label strip, a
 * circular logo, a name, a description and a headcount line. The base adapter supplies the item
 * layout through `getItemLayoutRes` and calls `itemViewChange` for each bound position. Tapping a
 * row opens the company page for that item's `uid`.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.recruitment.EnterpriseB
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_search_enterprise.view.*

class SearchEnterpriseAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, EnterpriseB>(context) {
    override fun getItemLayoutRes(): Int {
        return R.layout.item_search_enterprise
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            // An empty `cWelfare` hides the whole label strip, so the five label views are touched
            // only when there is text to split.
            if (TextUtils.isEmpty(item.cWelfare)){
                welfareLayout.visibility = View.GONE
            }else{
                welfareLayout.visibility = View.VISIBLE
                val welfareLabels = item.cWelfare.split(",")
                val tvs = arrayListOf(welfareTV1,welfareTV2,welfareTV3,welfareTV4,welfareTV5)
                // Rows are recycled, so all five labels are hidden first; otherwise labels from a
                // previously bound item would stay visible.
                repeat(5){
                    tvs[it].visibility = View.GONE
                }
                // Only the first five labels get a view, because `getOrNull` returns null past
                // index 4. Empty segments are kept, so "a,,b" fills three slots with the middle
                // one blank.
                welfareLabels.forEachIndexed { index, label ->
                    tvs.getOrNull(index)?.let {
                        it.text = label
                        it.visibility = View.VISIBLE
                    }
                }
            }
            avatarIV.loadUrlByCircle(item.logo,R.drawable.ic_default_avatar)
            nameText.text = item.name
            descText.text = item.pWelfare
            // With country "X" and scale "50" the line reads "X | 50"; without a country it is
            // just "50".
            if (TextUtils.isEmpty(item.country)){
                countTV.text = item.scale
            }else{
                countTV.text = item.country + " | " + item.scale
            }
            setOnClickListener { UIHelper.gotoCompanyIndexActivity(context,item.uid.toInt()) }
        }
    }

}
