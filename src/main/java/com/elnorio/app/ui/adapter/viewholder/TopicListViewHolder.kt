/*
 * Binds one topic row: the logo, the short name wrapped in "#" marks, the intro and the join
 * count. It also makes the whole row open that topic's detail screen.
 */
package com.elnorio.app.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class TopicListViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    fun onItemChange(itemView: View, item: PlateItemB, position: Int) {
        itemView.findViewById<ImageView>(R.id.iv_image).loadUrl(item.logoUrl)
        // A short name of "abc" is shown as "#abc#".
        itemView.findViewById<TextView>(R.id.tv_name).text = "#" + item.shortName + "#"
        itemView.findViewById<TextView>(R.id.tv_intro).text = item.intro
        itemView.findViewById<TextView>(R.id.tv_member_cnt).text = "${item.joinCnt}人参与"

        // The row's click listener is replaced on every bind, so a recycled row always opens the
        // topic it currently shows, passed by pid and plateType.
        itemView.setOnClickListener { UIHelper.gotoTopicDetailActivity(itemView.context, item.pid, item.plateType) }
    }
}
