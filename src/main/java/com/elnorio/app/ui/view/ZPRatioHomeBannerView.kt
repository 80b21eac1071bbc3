/*
 * A ConvenientBanner of BannerB pages whose height is always set from the measured width, whatever
 * height the parent asks for.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bigkoo.convenientbanner.ConvenientBanner
import com.pelvovel.repository.bean.response.BannerB

/**
 * 招聘首页轮播图：高度按宽度的固定比例（宽:高 = 5:2）
 */
class ZPRatioHomeBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConvenientBanner<BannerB>(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Integer math: a 1080 px width gives an exact 432 px height.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(width * 2 / 5, View.MeasureSpec.EXACTLY)
        )
    }
}
