/*
 * Extends the post list with extra home rows: hot topics, a banner block, recommended articles,
 * recommended users and attention users. getViewType picks a type from the item's class,
 * getViewHolder and getItemLayoutRes turn that type into a holder and a layout, and itemViewChange
 * binds by holder class. At each of these steps anything unmatched goes to PostListAdapter. The
 * three reload callbacks are how rows ask the owner for fresh data, and a tap does nothing until
 * the owner assigns them.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.ui.adapter.viewholder.HotTopicViewHolder
import com.pelvovel.repository.bean.bean.HotTopicB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HomeListAdapter(mContext: Context, type: Int = 6) :
    PostListAdapter(mContext, type) {

    companion object {
        const val TYPE_HOT_TOPIC = 10

        const val TYPE_BANNER = 11

        const val TYPE_REC_ARTICLE = 12

        const val TYPE_REC_USER = 13

        const val TYPE_HOME_ATTENTION_USER = 14
    }

    /**
     * Checks run in order and the first matching class wins; items of none of these classes keep
     * the post list's own type.
     */
    override fun getViewType(position: Int): Int {

        return when {
            getItem(position) is HotTopicB -> {
                TYPE_HOT_TOPIC
            }

            getItem(position) is HomeRecommendBannerB -> {
                TYPE_BANNER
            }

            getItem(position) is HomeRecommendArticleB -> {
                TYPE_REC_ARTICLE
            }

            getItem(position) is HomeRecommendUserB -> {
                TYPE_REC_USER
            }

            getItem(position) is HomeAttentionUserB -> {
                TYPE_HOME_ATTENTION_USER
            }

            else -> {
                super.getViewType(position)
            }
        }
    }


    /**
     * Each custom type gets its own holder and requires a non-null itemView, while other types
     * pass the nullable view on unchanged.
     */
    override fun getViewHolder(itemView: View?, viewType: Int): BaseRecyclerViewHolder {

        return when (viewType) {
            TYPE_HOT_TOPIC -> {
                return HotTopicViewHolder(itemView!!)
            }

            TYPE_BANNER -> {
                return BannerViewHolder(itemView!!)
            }

            TYPE_REC_ARTICLE -> {
                return HomeRecommendArticleViewHolder(itemView!!)
            }

            TYPE_REC_USER -> {
                return HomeRecommendUserViewHolder(itemView!!)
            }

            TYPE_HOME_ATTENTION_USER -> {
                return HomeAttentionUserViewHolder(itemView!!)
            }

            else -> {
                super.getViewHolder(itemView, viewType)
            }
        }
    }

    /**
     * Custom types get their own layouts; 6 and 7 map to the two post layouts, and every other
     * value, unknown ones included, gets the ad layout.
     */
    override fun getItemLayoutRes(viewType: Int): Int {

        return when (viewType) {
            TYPE_HOT_TOPIC -> {
                return R.layout.list_discover_topic_header
            }

            TYPE_BANNER -> R.layout.item_recommend_banner

            TYPE_REC_ARTICLE -> R.layout.item_recommend_article

            TYPE_REC_USER -> R.layout.item_recommend_user

            TYPE_HOME_ATTENTION_USER -> R.layout.item_attention_user

            6 -> R.layout.list_post_list

            7 -> R.layout.list_home_list

            else -> R.layout.list_home_list_ad
        }
    }

    /**
     * Each reload callback is read only when its row's refresh button is tapped, so assigning it
     * after the row is bound still takes effect; null leaves the tap without effect.
     */
    var onReloadRecommendUser:(() -> Unit)? = null

    var onReloadAttentionRecommendUser:(() -> Unit)? = null

    var onReloadRecommendArticle:(() -> Unit)? = null
    /**
     * Binding goes by holder class, so the item at this position must be the bean class that
     * produced the holder's type, or the casts below throw ClassCastException.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {

        if (holder is HotTopicViewHolder) {

            val item = getItem(position) as HotTopicB

            // Requires hotTopicList to be set; a null list throws here.
            holder.onItemChange(item.hotTopicList!!)
        }
        else if (holder is BannerViewHolder) {

            (getItem(position) as HomeRecommendBannerB?)?.banner?.let {

                // Banner, hot topics and ad are applied independently, each only when present, so
                // a missing field skips just that part of the block.
                holder.initBanner(it)
            }

            (getItem(position) as HomeRecommendBannerB?)?.hotTopics?.let {

                holder.setupHottopics(it)
            }

            (getItem(position) as HomeRecommendBannerB?)?.adData?.let {

                holder.setupAd(it)
            }
        }
        else if (holder is HomeRecommendArticleViewHolder) {

            val data = (getItem(position) as HomeRecommendArticleB).data

            data?.let {
                holder.itemView.findViewById<TextView>(R.id.mdTitleText).text = it.name

                // The nested list is replaced wholesale: cleared, refilled from the module and
                // redrawn with notifyDataSetChanged, since dataSet is edited directly and the
                // nested adapter receives no finer change events.
                holder.adapter.dataSet.clear()
                holder.adapter.dataSet.addAll(it.recommendsList)
                holder.adapter.notifyDataSetChanged()

                holder.itemView.findViewById<TextView>(R.id.refButton).setOnClickListener {

                   onReloadRecommendArticle?.invoke()

                }
            }

        }
        else if (holder is HomeRecommendUserViewHolder) {

            val data = (getItem(position) as HomeRecommendUserB).data

            data?.let {
                holder.itemView.findViewById<TextView>(R.id.mdTitleText).text = it.name

                // Same wholesale refill as the article row, using the module's user list instead.
                holder.adapterRecommend.dataSet.clear()
                holder.adapterRecommend.dataSet.addAll(it.userAttentionsListVo)
                holder.adapterRecommend.notifyDataSetChanged()

                holder.itemView.findViewById<TextView>(R.id.refButton).setOnClickListener {

                    onReloadRecommendUser?.invoke()

                }
            }

        }
        else if (holder is HomeAttentionUserViewHolder) {

            val data = (getItem(position) as HomeAttentionUserB).data

            data?.let {
                holder.itemView.findViewById<TextView>(R.id.mdTitleText).text = it.name

                // Same refill as the recommended-user row; only the refresh callback differs.
                holder.adapterRecommend.dataSet.clear()
                holder.adapterRecommend.dataSet.addAll(it.userAttentionsListVo)
                holder.adapterRecommend.notifyDataSetChanged()

                holder.itemView.findViewById<TextView>(R.id.refButton).setOnClickListener {

                    onReloadAttentionRecommendUser?.invoke()

                }
            }


            // Runs even when data is null: the empty-state layout is visible exactly when isEmpty
            // is true and removed from layout otherwise.
            holder.itemView.findViewById<View>(R.id.emptyPostLayout).visibility =
                if ((getItem(position) as HomeAttentionUserB).isEmpty) View.VISIBLE else View.GONE


        }
        else {

            super.itemViewChange(holder, position)

        }
    }
}
