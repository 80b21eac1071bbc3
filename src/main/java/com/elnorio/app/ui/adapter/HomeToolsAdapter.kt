/*
 * Shows home tool entries as a grid of plates with a name and a rounded logo, each opening a
 * screen on tap. One plateType value instead shows a local "more" entry.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.HomePlateB
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.list_home_tools_item.view.iv_image
import kotlinx.android.synthetic.main.list_home_tools_item.view.tv_name

/**
 * Function:主页工具适配器
 */
class HomeToolsAdapter(context: Context) : BaseRecyclerAdapter<Any, HomePlateB>(context) {

    override fun getItemLayoutRes(): Int {
        return R.layout.list_home_tools_item
    }

    /**
     * A plateType of 10 ignores the item's name and logo and opens the more-plates screen. Of the
     * other items, plateType 2 opens business services with pid. All the rest open the plate
     * screen with pid and plateType.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        when {
            item.plateType == 10 -> {
                holder.itemView.tv_name.text = "更多"
                holder.itemView.iv_image.setImageResource(R.drawable.ic_more_plate)
                holder.itemView.setOnClickListener {
                    UIHelper.gotoMorePlateActivity(it.context)
                }
            }
            else -> {
                holder.itemView.tv_name.text = item.shortName
                holder.itemView.iv_image.loadUrlByRound(item.logoUrl,10)
                holder.itemView.setOnClickListener {
                    if (item.plateType == 2) {
                        UIHelper.gotoBusinessServiceActivity(mContext, item.pid)
                    } else {
                        UIHelper.gotoHomePlateActivity(mContext, item.pid, item.plateType)
                    }
                }
            }
        }
    }
}
