package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/**
 * 更多板块列表适配器
 */
class MorePlateAdapter(context: Context) :
    BaseRecyclerAdapter<Any?, ArrayList<PlateItemB>?>(context) {

    override fun getItemLayoutRes() = R.layout.list_more_plate

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        // A fresh inner adapter and grid are built on each bind, so a recycled row never keeps the
        // previous group's plates.
        val itemAdapter = ItemAdapter(mContext)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_plate_list).layoutManager =
            GridLayoutManager(mContext, 5)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_plate_list).adapter = itemAdapter
        itemAdapter.setDataToAdapter(getItem(position))
    }

    inner class ItemAdapter(context: Context) : BaseRecyclerAdapter<Any?, PlateItemB?>(context) {

        override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
            // Entries must be non-null. A null element throws on this cast.
            val item = getItem(position) as PlateItemB
            val root = holder.itemView
            root.findViewById<ImageView>(R.id.iv_image).loadUrlByRound(item.logoUrl, 10)
            root.findViewById<TextView>(R.id.tv_name).text = item.shortName
            root.setOnClickListener {
                // Type 2 plates open the business service page with pid only. All other types open
                // the plate page, which also receives plateType.
                if (item.plateType == 2) {
                    UIHelper.gotoBusinessServiceActivity(mContext, item.pid)
                } else
                    UIHelper.gotoHomePlateActivity(mContext, item.pid, item.plateType)
            }
        }

        override fun getItemLayoutRes() = R.layout.list_more_plate_item

    }
}
