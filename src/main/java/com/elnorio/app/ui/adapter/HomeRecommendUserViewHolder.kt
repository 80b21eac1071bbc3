/*
 * Attaches one RecommendUserAccountAdapter to this holder's accountRecyclerView when the holder is
 * built, so callers fill the nested list through adapterRecommend.
 */
package com.elnorio.app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HomeRecommendUserViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    val adapterRecommend = RecommendUserAccountAdapter()

    init {
        itemView.findViewById<RecyclerView>(R.id.accountRecyclerView).apply {
            adapter = adapterRecommend
        }
    }

}
