/*
 * Fills the header of the home recommendation list with three independent blocks found in the item
 * view: a banner carousel with a page indicator, a hot-job topic row and one ad image. Each setup
 * method hides its block when given no data and otherwise shows and binds it, so the holder can be
 * bound again with different data. Banner and ad clicks go through AppLinkHelper, using each
 * item's extra field.
 */
package com.elnorio.app.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.elnorio.app.R
import com.elnorio.app.ui.view.HotTopicsView
import com.elnorio.app.ui.view.ZPBannerViewHolder
import com.elnorio.app.utils.AppLinkHelper
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.HomeAdB
import com.pelvovel.repository.bean.response.HotJobB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.rd.PageIndicatorView

/**
 * 首页推荐列表顶部：轮播图、热门职位、广告位
 */
class BannerViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    fun initBanner(bannerData: List<BannerB>) {
        val bannerView = itemView.findViewById<ConvenientBanner<BannerB>>(R.id.home_banner)
        val indicatorView = itemView.findViewById<PageIndicatorView>(R.id.homeBannerIndicatorView)
        // The banner and its indicator are hidden together, and the method returns before any
        // listener or turning is set.
        if (bannerData.isEmpty()) {
            bannerView.gone()
            indicatorView.gone()
            return
        }
        bannerView.visible()
        indicatorView.visible()
        bannerView.setPages(ZPBannerViewHolder(itemView.context), bannerData)
        // The dot count follows the data and onPageSelected moves the selection, so three banners
        // show three dots.
        indicatorView.count = bannerData.size
        bannerView.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onPageSelected(index: Int) {
                indicatorView.selection = index
            }
        })
        // 多于一页时自动轮播
        if (bannerData.size > 1) {
            // Pages turn every 5000 ms. A single banner is stopped explicitly, so binding one page
            // after several does not keep it turning.
            bannerView.startTurning(5000)
        } else {
            bannerView.stopTurning()
        }
        bannerView.setOnItemClickListener { position ->
            AppLinkHelper.instance.receiveAppLink(itemView.context, bannerData[position].extra)
        }
    }

    fun setupHottopics(hotJobs: List<HotJobB>) {
        val hotTopicsView = itemView.findViewById<HotTopicsView>(R.id.hotTopicsView)
        if (hotJobs.isEmpty()) {
            hotTopicsView.gone()
            return
        }
        hotTopicsView.visible()
        hotTopicsView.setupTopics(hotJobs.map {
            // Each hot job becomes a TopicData holding its title, with id and uid converted to
            // Int.
            HotTopicsView.TopicData(it.title, it.id.toInt(), it.uid.toInt())
        })
    }

    fun setupAd(ad: HomeAdB) {
        val adView = itemView.findViewById<ImageView>(R.id.iv_ad)
        // An empty img string hides the ad, and the click handler is set only when an image is
        // shown.
        if (ad.img.isEmpty()) {
            adView.gone()
            return
        }
        adView.visible()
        adView.loadUrlByRound(ad.img, 6)
        adView.setOnClickListener {
            AppLinkHelper.instance.receiveAppLink(itemView.context, ad.extra)
        }
    }
}
