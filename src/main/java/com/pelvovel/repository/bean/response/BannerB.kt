/*
 * Both strings start empty rather than null; ZPBannerViewHolder draws img.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 轮播图：img 图片地址，extra 跳转链接
 */
class BannerB : BaseB() {
    var img: String = ""
    var extra: String = ""
}
