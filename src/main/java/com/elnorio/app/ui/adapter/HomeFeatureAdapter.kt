/*
 * Fills each row of a footer-enabled list from one feature bean, using a single layout for all
 * rows: the picture URL is loaded into the image, the title and a post-count caption are set, and
 * a tap opens that feature's detail screen.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.FeatureItemB
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HomeFeatureAdapter(context: Context) :
    BaseRecyclerWithFooterAdapter<Any, FeatureItemB>(context) {

    override fun getItemLayoutRes(): Int {
        return R.layout.list_home_feature_item
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {

        val item = getItem(position)
        val itemView = holder.itemView

        itemView.findViewById<ImageView>(R.id.iv_image).loadUrl(item.picPath)

        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_post_cnt).text = "${item.contentCnt}篇精选专题帖子"

        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows.
        itemView.setOnClickListener {

            UIHelper.gotoFeatureDetailActivity(mContext, item)

        }

    }
}
