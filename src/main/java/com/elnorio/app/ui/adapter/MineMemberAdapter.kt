package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.MineMemberItemB
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/**
 * 我的成员适配器
 */
class MineMemberAdapter(context: Context) :
    BaseRecyclerWithFooterAdapter<Any?, MineMemberItemB>(context) {

    override fun getItemLayoutRes() = R.layout.list_mine_member


    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<ImageView>(R.id.iv_avatar)
            .loadUrlByCircle(item.photoUrl)
        holder.itemView.findViewById<TextView>(R.id.tv_nickname).text = item.nickname
        // The listener is set on every bind, so a recycled row opens the uid of the member it
        // currently shows.
        holder.itemView.setOnClickListener {
            UIHelper.gotoUserIndexActivity(mContext, item.uid)
        }
    }

}
