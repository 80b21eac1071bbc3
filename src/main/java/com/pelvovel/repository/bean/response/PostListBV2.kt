/*
 * Has the same fields as PostListB, but contentList is a plain ArrayList rather than a PageB
 * wrapper.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class PostListBV2: BaseB() {
    var contentList: ArrayList<PostItemB>? = null
    var advertisementList: List<PostListB.AdvertisementListBean>? = null
    var TitleBar: PostListB.TitleBarB? = null
}
