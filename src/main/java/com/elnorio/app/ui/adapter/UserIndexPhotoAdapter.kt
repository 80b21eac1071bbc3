/*
 * Shows a user's photos grouped by time, one outer row per UserPhotoShowB. Each row sets the
 * group's timeStr and fills a nested three-column grid with that group's photoList through
 * UserIndexPhotoItemAdapter. The onImageClick callback is handed down to the inner adapter, so a
 * tap on any grid cell reaches the owner with that photo's string.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.repository.bean.bean.UserPhotoShowB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class UserIndexPhotoAdapter(context: Context, val onImageClick: (String) -> Unit) : BaseRecyclerWithFooterAdapter<Any, UserPhotoShowB>(context) {

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val itemData = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = itemData.timeStr

        // A fresh inner adapter and GridLayoutManager are set on every bind, replacing whatever a
        // recycled row held, so no photos from an earlier group stay visible.
        val adapter = UserIndexPhotoItemAdapter(mContext, onImageClick)
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = GridLayoutManager(mContext, 3)
            it.adapter = adapter
        }
        adapter.setDataToAdapter(itemData.photoList)
    }

    override fun getItemLayoutRes(): Int = R.layout.list_user_index_photo
}
