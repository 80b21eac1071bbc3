package com.pelvovel.repository.bean.response

import com.pelvovel.repository.bean.bean.ImageUrlB
import com.pelvovel.universalib.standard.BaseB
import java.util.ArrayList

class PostDetailB : BaseB() {
    /**
     * relateList : 相关的阅读List
     * title : 帖子标题
     * plateType : 板块类型
     * uid : 作者id
     * nickname : 作者名称
     * photoUrl : 作者头像url
     * createTime : 发布时间
     * content : 帖子内容
     * plateShortName : 板块简称
     * pid : 帖子id
     * picInfoList : 配图集合
     * currUserHasFollow : 当前用户是否关注
     * currUserHasLike : 当前用户是否点赞
     * userType : 用户类型
     * plateLogoUrl : 对应板块logo图标url
     * attachStatus : 帖子状态
     * contentStat : {"readCnt":阅读数量,"replyCnt":回复数量}
     * picStatus : 图片状态
     * plateIcon : 版块icon
     */
    var title: String? = null
    var plateType = 0
    var uid = 0
    var nickname: String? = null
    var photoUrl: String? = null
    var createTime: Long = 0
    var content: String? = null
    var plateShortName: String? = null
    var pid = 0
    var currUserHasFollow = false
    var currUserHasLike = false
    var userType = 0
    var attachStatus = 0
    /**
     * Null unless the response or NewsDetailB.toB fills it, so readers must null-check before
     * reading the counts.
     */
    var contentStat: ContentStatBean? = null
    var picStatus = 0
    var plateIcon: String? = null
    var isBlack: Boolean = false
    var plateLogoUrl: String? = null
    /**
     * List fields start empty rather than null, so they can be iterated without a check.
     */
    var relateList: List<RelatedReadingB> = mutableListOf()
    var picInfoList: ArrayList<ImageUrlB> = ArrayList()
    var bigPicUrlList: ArrayList<String> = ArrayList()
    var normalMedalCnt = ""//普通勋章数量
    var levelMedalLogo = ""//获得的等级勋章logo
    var levelMedalLogoTail = ""//已获得的勋章logo加上前缀，获得的等级勋章logo+普通勋章logo
    class ContentStatBean {
        /**
         * readCnt : 阅读数量
         * replyCnt : 回复数量
         */
        var readCnt = 0
        /**
         * All four counts default to 0 when absent.
         */
        var replyCnt = 0
        var shareCnt = 0
        var likeCnt = 0
    }
}
