/*
 * Row holder that creates one RecommendArticleAdapter per row and attaches it to the nested
 * rec_view list, so binding only swaps that adapter's data.
 */
package com.elnorio.app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HomeRecommendArticleViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    val adapter = RecommendArticleAdapter()

    init {

        itemView.findViewById<RecyclerView>(R.id.rec_view)
            .adapter = adapter
    }
}
