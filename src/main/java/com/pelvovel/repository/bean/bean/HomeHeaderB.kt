/*
 * Bundles one nullable hot topic with banner and plate lists, which start empty so callers can add
 * to them without null checks.
 */
package com.pelvovel.repository.bean.bean

import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.HomePlateB
import com.pelvovel.universalib.standard.BaseB

class HomeHeaderB : BaseB() {
    var hotTopic: HotTopicB? = null
    var bannerList: ArrayList<BannerB> = arrayListOf()
    var plateList: ArrayList<HomePlateB> = arrayListOf()
}
