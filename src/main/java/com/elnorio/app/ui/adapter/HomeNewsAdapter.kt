/*
 * Shows news as a timeline with time header rows and news rows in one list. getViewType marks
 * every HomeNewsItemB as a news row and everything else as a time header; the layout and holder
 * follow from that type, and itemViewChange casts the item to the matching bean for each holder.
 * News text longer than MAX_CONTENT_LENGTH starts collapsed and can be expanded and collapsed
 * again in place.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.view.VerticalDashLine
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.bean.HomeNewsTimeB
import com.pelvovel.repository.bean.response.HomeNewsItemB
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_04
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HomeNewsAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, Any>(context) {

    companion object {

        const val TYPE_TIME = 11

        const val TYPE_ITEM = 12

        /**
         * Character count above which content is truncated; content of exactly this length is
         * shown in full.
         */
        const val MAX_CONTENT_LENGTH = 100
    }

    override fun getItemLayoutRes(): Int {
       return 0
    }

    /**
     * Items must be HomeNewsItemB or HomeNewsTimeB, because anything else is typed as a time row
     * and then cast to HomeNewsTimeB when bound.
     */
    override fun getViewType(position: Int): Int {

        return when (getItem(position)) {
            is HomeNewsItemB -> {
               TYPE_ITEM
            }

            else -> {
                TYPE_TIME
            }
        }
    }

    /**
     * Unknown types fall back to the news holder, matching the layout fallback below.
     */
    override fun getViewHolder(itemView: View?, viewType: Int): BaseRecyclerViewHolder {

        return when (viewType) {

            TYPE_TIME -> {
                TimeViewHolder(itemView!!)
            }

            TYPE_ITEM -> {
                ItemViewHolder(itemView!!)
            }

            else -> {
                ItemViewHolder(itemView!!)
            }
        }

    }

    override fun getItemLayoutRes(viewType: Int): Int {

        return when (viewType) {

            TYPE_TIME -> R.layout.list_home_news_time

            TYPE_ITEM -> R.layout.list_home_news_item

            else -> R.layout.list_home_news_item
        }
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {

        val item = getItem(position)

        when (holder) {

            is ItemViewHolder -> {
                holder.onItemChange(item as HomeNewsItemB, position)
            }

            is TimeViewHolder -> {
                holder.onItemChange(item as HomeNewsTimeB, position)
            }


        }
    }

    inner class TimeViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        fun onItemChange(item: HomeNewsTimeB, position: Int) {

            // Position 0 hides the dashed line above the header so the timeline does not reach
            // above the first row; every other header shows it, which also resets recycled views.
            if (position == 0) {
               itemView.findViewById<VerticalDashLine>(R.id.view_line_up).gone()
            } else {
                itemView.findViewById<VerticalDashLine>(R.id.view_line_up).visible()
            }

            itemView.findViewById<TextView>(R.id.tv_time).text = item.timeStr
        }

    }

    inner class ItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        fun onItemChange(item: HomeNewsItemB, position: Int) {

            itemView.findViewById<TextView>(R.id.tv_item_time).text =
                item.time.second2TimeFormat(DATE_FORMAT_TYPE_04)

            itemView.findViewById<TextView>(R.id.tv_title).text = item.title

            itemView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                UIHelper.gotoSaveImageActivity(mContext, item)
            }

            // Example: 150 characters show the first 100 plus an ellipsis and the 展开全部 button; a
            // tap shows all 150 with 点击收起, and a second tap collapses again. Null content counts
            // as length 0 and takes the short path.
            if ((item.content?.length ?: 0) > MAX_CONTENT_LENGTH) {

                itemView.findViewById<TextView>(R.id.tv_expand).text = "展开全部"

                itemView.findViewById<TextView>(R.id.tv_expand).visible()

                itemView.findViewById<TextView>(R.id.tv_expand).setOnClickListener {

                    val contentTv = itemView.findViewById<TextView>(R.id.tv_content)

                    val content = item.content!!

                    // The expanded state lives only in the button text, so these labels must match
                    // the ones set above exactly.
                    if (itemView.findViewById<TextView>(R.id.tv_expand).text == "展开全部") {

                        contentTv.text = content

                        itemView.findViewById<TextView>(R.id.tv_expand).text = "点击收起"

                    } else {

                        contentTv.text = content.substring(0, MAX_CONTENT_LENGTH) + "…"

                        itemView.findViewById<TextView>(R.id.tv_expand).text = "展开全部"

                    }

                }


                // Every bind starts collapsed, matching the 展开全部 label set above, even when the
                // recycled view was left expanded.
                itemView.findViewById<TextView>(R.id.tv_content).text =
                    item.content!!.substring(0, MAX_CONTENT_LENGTH) + "…"

            } else {

                itemView.findViewById<TextView>(R.id.tv_expand).gone()

                itemView.findViewById<TextView>(R.id.tv_content).text = item.content

            }

        }

    }
}
