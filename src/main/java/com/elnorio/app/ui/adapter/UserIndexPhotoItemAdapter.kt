/*
 * Binds a list of image strings into grid cells, loading each into a RatioImageView and reporting
 * taps through onImageClick with the same string; UserIndexPhotoAdapter creates one instance per
 * photo group.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.view.widget.RatioImageView

class UserIndexPhotoItemAdapter(context: Context, val onImageClick: (String) -> Unit) : BaseRecyclerAdapter<Any, String>(context) {

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val itemData = getItem(position)
        holder.itemView.findViewById<RatioImageView>(R.id.iv_image).let {
            it.loadUrl(itemData)
        }
        // The listener captures the string bound at this position, so a tap reports that cell's
        // image even after other rows rebind.
        holder.itemView.setOnClickListener {
            onImageClick.invoke(itemData)
        }
    }

    override fun getItemLayoutRes(): Int = R.layout.list_user_index_photo_item
}
