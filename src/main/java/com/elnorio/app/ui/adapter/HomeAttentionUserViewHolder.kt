/*
 * Row holder that attaches adapterRecommend to its accountRecyclerView once, when it is built;
 * whatever data that adapter receives appears in the nested list.
 */
package com.elnorio.app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HomeAttentionUserViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    val adapterRecommend = RecommendUserAccountAdapter()

    init {
        //显示推荐读者
        itemView.findViewById<RecyclerView>(R.id.accountRecyclerView).apply {
            adapter = adapterRecommend
        }
    }
}
