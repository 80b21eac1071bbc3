package com.pelvovel.repository.bean.response

/**
 * dateLine is kept as a String holding the digits as in the sample 20200501155132, and is not
 * parsed here.
 */
class MyReplyItemB {
    /**
     * cid : 1
     * fromUid : 1
     * plateType : 1
     * toUid : 1
     * title : 标题
     * photoUrl : 头像url
     * nickName : 昵称
     * content : 喜欢而
     * dateLine : 20200501155132
     * toNickName : 我的呢称
     * toPhotoUrl : 我头像的URL
     */

    var cid = 0
    var fromUid = 0
    var plateType = 0
    var toUid = 0
    var title = ""
    var photoUrl = ""
    var nickName = ""
    var content = ""
    var dateLine = ""
    var toNickName = ""
    var toPhotoUrl = ""
    var picUrl = ""
}
