/*
 * Binds plate items into list_publish_select_topic rows of a footer-capable list adapter, showing
 * each item's logo and short name. Taps are not handled here.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class PublishSelectTopicAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, PlateItemB>(context) {
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView

        // Both views are set on every bind, so recycled rows never keep an earlier item's values.
        itemView.findViewById<ImageView>(R.id.iv_image).loadUrl(item.logoUrl)
        itemView.findViewById<TextView>(R.id.tv_title).text = item.shortName
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.list_publish_select_topic
    }
}
