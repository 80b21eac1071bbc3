/*
 * Holds a recommended user entry. Here uid is an Int, while PostListB.UserAttentionsListVo stores
 * uid as a String.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 推荐关注的用户
 */
class RecommendUserAccountB : BaseB(){

    var uid: Int = 0
    var nickname: String = ""
    var type: Int = 0
    var photoUrl: String = ""
    var isFan: Int = 0
    var intro: String = ""
    var title: String = ""

}
