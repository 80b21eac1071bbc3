/*
 * Builds the pages of a ConvenientBanner: the creator supplies the item_zp_banner layout and wraps
 * each page view in a BannerHolder, whose updateUI draws one BannerB img with rounded corners.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.elnorio.app.R
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.universalib.ktx.loadUrlByRound

/**
 * 轮播图的页面：每页一张圆角图片
 */
class ZPBannerViewHolder(val context: Context?) : CBViewHolderCreator {

    override fun getLayoutId(): Int = R.layout.item_zp_banner

    override fun createHolder(itemView: View): Holder<*> = BannerHolder(itemView)

    class BannerHolder(itemView: View) : Holder<BannerB>(itemView) {
        override fun updateUI(data: BannerB) {
            itemView.findViewById<ImageView>(R.id.iv_banner).loadUrlByRound(data.img, 6)
        }
    }
}
