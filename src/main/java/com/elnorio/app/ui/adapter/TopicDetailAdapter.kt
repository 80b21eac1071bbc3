/*
 * Renders a topic's post list with an optional intro header, a tap-to-retry empty view and a
 * network-error layout, on top of the footer-capable base adapter. A row's view type comes from
 * the runtime class of its item: advertisement beans map to TYPE_ADS with the ad layout and
 * AdsItemViewHolder, and everything else is treated as a post using PostListAdapter's holder.
 * itemViewChange dispatches on the holder class and casts the item to match. View type, layout,
 * holder and cast must therefore change together.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.AppLinkHelper
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class TopicDetailAdapter(context: Context, val refreshListAction: () -> Unit) : BaseRecyclerWithFooterAdapter<String, PostListItemB>(context) {

    companion object {
        /**
         * View type codes returned by getViewType and matched in getItemLayoutRes and
         * getViewHolder; any value other than TYPE_ADS falls through to the post layout and
         * holder.
         */
        const val TYPE_NORMAL_ITEN = 6

        const val TYPE_ADS = 8
    }

    override fun emptyViewChange(holder: BaseRecyclerViewHolder) {
        super.emptyViewChange(holder)
        // Tapping the empty-state text runs the owner's refresh callback, so an empty result can
        // be retried in place.
        holder.itemView.findViewById<TextView>(R.id.tv_empty).setOnClickListener {
            refreshListAction.invoke()
        }
    }

    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        // A null headerData hides the intro line. Otherwise the line is shown with a 导语： prefix,
        // e.g. headerData "abc" shows 导语：abc.
        if (headerData == null) {
            holder.itemView.findViewById<TextView>(R.id.tv_root).gone()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_root).text = "导语：$headerData"
            holder.itemView.findViewById<TextView>(R.id.tv_root).visible()
        }
    }

    override fun getItemLayoutRes(): Int {
        return 0
    }

    override fun getViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is PostListB.AdvertisementListBean -> TYPE_ADS
            else -> TYPE_NORMAL_ITEN
        }
    }

    override fun getItemLayoutRes(viewType: Int): Int {
        return when (viewType) {
            TYPE_ADS -> R.layout.list_post_ad
            else -> R.layout.list_post_list
        }
    }

    override fun getHeaderLayoutRes(): Int {
        return R.layout.list_post_list_header
    }

    override fun getEmptyLayoutRes(): Int {
        return R.layout.layout_list_empty
    }

    override fun getErrorLayoutRes(): Int {
        return R.layout.layout_network_error
    }

    override fun getViewHolder(itemView: View?, viewType: Int): BaseRecyclerViewHolder {
        return when (viewType) {
            // itemView is force-unwrapped, so a null view throws here; each holder class returned
            // must be one that itemViewChange checks for.
            TYPE_ADS -> AdsItemViewHolder(itemView!!)
            else -> PostListAdapter.PostItemViewHolder(itemView!!)
        }
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is PostListAdapter.PostItemViewHolder) {
            // Every non-ad item must be a PostItemB, since all non-ad view types reach this holder
            // and the cast fails for any other class.
            holder.onItemChange(item as PostItemB, position, true)
        } else if (holder is AdsItemViewHolder) {
            holder.onItemChange(item as PostListB.AdvertisementListBean, position)
        }
    }

    class AdsItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        fun onItemChange(item: PostListB.AdvertisementListBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_ad_title).text = item.title
            itemView.findViewById<ImageView>(R.id.iv_ad_image).loadUrl(item.picUrl)
            itemView.findViewById<TextView>(R.id.tv_ad_name).text = item.businessName
            itemView.setOnClickListener {
                // A null link becomes an empty string, which is still passed on to receiveAppLink.
                val clickUrl = item.linkUrl ?: ""
                AppLinkHelper.instance.receiveAppLink(itemView.context, clickUrl)
            }
            // Adds an 8dp bottom margin, converted to pixels by dip2px, on every bind; the cast
            // requires the row's layout params to be MarginLayoutParams.
            itemView.layoutParams = (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = itemView.context.dip2px(8F)
            }
        }
    }
}
