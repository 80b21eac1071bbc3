/*
 * List entry bundling banner slides, hot topics and an ad, which HomeListAdapter renders as
 * TYPE_BANNER and applies field by field only when each is non-null.
 */
package com.elnorio.app.ui.adapter

import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.HomeAdB
import com.pelvovel.repository.bean.response.HotJobB

class HomeRecommendBannerB : PostListItemB() {

    var banner: ArrayList<BannerB>? = null

    var hotTopics: List<HotJobB>? = null

    var adData: HomeAdB? = null
}
