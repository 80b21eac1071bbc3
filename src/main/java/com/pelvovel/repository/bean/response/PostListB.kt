/*
 * Holds a post list payload: a paged list of PostItemB, an optional list of advertisement entries,
 * and a title bar that carries a list of user entries. It also declares the nested types that
 * PostListBV2 reuses.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.universalib.standard.BaseB

class PostListB : BaseB() {
    var advertisementList: List<AdvertisementListBean>? = null
    /**
     * This is nullable, so callers must handle a missing page as well as an empty one.
     */
    var contentList: PageB<PostItemB>? = null
    var TitleBar: TitleBarB? = null

    class AdvertisementListBean : PostListItemB() {

        var adId: Int = 0
        var title: String? = null
        var picUrl: String? = null
        var linkUrl: String? = null
        var updateTime: Long = 0
        var headPortrait: String? = null
        var type: Int = 0
        var businessName: String? = null

    }

    class TitleBarB : BaseB() {
        var userAttentionsListVo: List<UserAttentionsListVo> = emptyList()
    }

    class UserAttentionsListVo : BaseB() {

        var type: Int = 0
        var uid: String = ""
        var isFan: Int = 0
        var photoUrl: String = ""
        var nickname: String = ""
        var intro: String = ""
    }
}
