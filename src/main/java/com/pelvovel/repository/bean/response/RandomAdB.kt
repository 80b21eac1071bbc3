/*
 * Has the same advertisement fields as PostListB.AdvertisementListBean, but adId is a Long and
 * strings default to empty rather than null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class RandomAdB : BaseB(){

    var adId: Long = 0
    var title: String = ""
    var picUrl: String = ""
    var linkUrl: String = ""
    var businessName: String = ""
    var type: Int = 0
}
