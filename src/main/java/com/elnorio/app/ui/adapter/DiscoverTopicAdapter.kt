/*
 * Shows a topic feed made of a hot-topic header, post rows and advertisement rows, on top of an
 * adapter base that also supports a footer. The header data is a list of PlateItemB handed to
 * HotTopicViewHolder. The runtime class of each PostListItemB decides its view type. getViewType,
 * getViewHolder and getItemLayoutRes(viewType) must agree: TYPE_ADS pairs AdsItemViewHolder with
 * list_post_ad, and any other type pairs PostItemViewHolder with list_post_list. itemViewChange
 * then casts each item according to the holder it receives.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.adapter.viewholder.HotTopicViewHolder
import com.elnorio.app.utils.AppLinkHelper
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class DiscoverTopicAdapter(context: Context) :
    BaseRecyclerWithFooterAdapter<ArrayList<PlateItemB>, PostListItemB>(context) {

    companion object {
        const val TYPE_ADS = 8
        const val TYPE_NORMAL_ITEN = 6
    }

    /**
     * Expects a non-null itemView; the !! throws otherwise.
     */
    override fun getHeaderHolder(itemView: View?): HotTopicViewHolder = HotTopicViewHolder(itemView!!)

    override fun getViewHolder(itemView: View?, viewType: Int): BaseRecyclerViewHolder = when (viewType) {
        TYPE_ADS -> AdsItemViewHolder(itemView!!)
        else -> PostListAdapter.PostItemViewHolder(itemView!!)
    }

    /**
     * Only a PostListB.AdvertisementListBean gets TYPE_ADS; every other item is bound as a post.
     */
    override fun getViewType(position: Int): Int = when (getItem(position) is PostListB.AdvertisementListBean) {
        true -> TYPE_ADS
        else -> TYPE_NORMAL_ITEN
    }

    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        // The header is left unbound until header data has been set.
        if (holder is HotTopicViewHolder && getHeaderData() != null) {
            holder.onItemChange(getHeaderData()!!)
        }
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is PostListAdapter.PostItemViewHolder) {
            // The cast assumes every item that is not an ad is a PostItemB; a different subclass
            // would throw ClassCastException here.
            holder.onItemChange(item as PostItemB, position, isTopic = true)
        } else if (holder is AdsItemViewHolder) {
            holder.onItemChange(item as PostListB.AdvertisementListBean, position)
        }
    }

    override fun getHeaderLayoutRes(): Int = R.layout.list_discover_topic_header

    /**
     * There is no single default layout; the overload below picks the layout for each view type.
     */
    override fun getItemLayoutRes(): Int = 0

    override fun getItemLayoutRes(viewType: Int): Int = when (viewType) {
        TYPE_ADS -> R.layout.list_post_ad
        else -> R.layout.list_post_list
    }

    /**
     * Fills an advertisement row with its title, its picUrl image and its business name.
     */
    class AdsItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        fun onItemChange(item: PostListB.AdvertisementListBean, position: Int) = with(itemView) {

            findViewById<TextView>(R.id.tv_ad_title).text = item.title
            findViewById<ImageView>(R.id.iv_ad_image).loadUrl(item.picUrl)
            findViewById<TextView>(R.id.tv_ad_name).text = item.businessName

            itemView.setOnClickListener {
                // A null linkUrl is passed on as an empty string.
                AppLinkHelper.instance.receiveAppLink(itemView.context, item.linkUrl ?: "")
            }
        }
    }
}
