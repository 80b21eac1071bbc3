package com.pelvovel.repository.bean.response

import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.bean.ImageUrlB
import java.util.ArrayList

/**
 * 帖子的javabean
 */
class PostItemB : PostListItemB() {
    /**
     * cid : 当前分类ID
     * title : 帖子标题
     * plateType : 板块类型
     * uid : 作者ID
     * nickname : 作者昵称
     * photoUrl : 作者头像url
     * createTime : 创建时间
     * content : 文章简介
     * picStatus : 0代表无图 1有图
     * plateShortName : 对应版块简称
     * pid : 帖子id
     * picInfoList : 配图集合
     * currUserHasGood : 当前登录用户是否点赞
     * recommendUser : 推荐的用户(推荐关注的用户)
     * userType:用户类型
     * startGoodAnim:点赞动画（需要看，1：点赞，0：再次点击取消点赞）
     * plateIcon =>版块icon
     * videoStatus =>0代表没有视频 1 代表有视频
     * videoCoverUrlList => 视频首帧封面
     *
     */
    var cid = 0
    var title: String? = null
    var plateType = 0
    var uid = 0
    var nickname: String? = null
    var photoUrl: String? = null
    var createTime: Long = 0
    var picStatus = 0
    var plateShortName: String? = null
    var pid = 0
    var recommendUser: PostListB.UserAttentionsListVo? = null
    var userType = 0//0 普通用户；1单位；2敬业者

    var startGoodAnim: Boolean = false

    /**
     * isTop and isLongText are Int flags rather than Booleans, and both default to 0.
     */
    var isTop: Int =0 //是否置顶
    var isLongText:Int=0//是否是长文本

    //板块支持的用户类型，比如：“-1,1,2”
    var plateUserType = ""
    var videoStatus: Int = 0//0代表没有视频 1 代表有视频
    var picInfoList: ArrayList<ImageUrlB> = ArrayList()
    /**
     * Non-null here, unlike PostDetailB.content, so an absent value reads as empty text.
     */
    var content = ""
    var bigPicUrlList: ArrayList<String> = ArrayList()


    var videoCoverUrlList: ArrayList<String> = ArrayList()//获取视频第1帧缩略图

    var normalMedalCnt = ""//普通勋章数量
    var levelMedalLogo = ""//获得的等级勋章logo
    var levelMedalLogoTail = ""//已获得的勋章logo加上前缀
    var plateIcon: String = ""//版块icon

    /**
     * Null until filled, unlike the empty-list and empty-string defaults around it.
     */
    var contentStat: ContentStatBean? = null
    var currUserHasGood = false
    class ContentStatBean {
        /**
         * readCnt : 阅读数量
         * replyCnt : 回复数量
         * likeCnt : 点赞数量
         * shareCnt : 分享数量
         */
        var readCnt = 0
        var replyCnt = 0
        var likeCnt = 0
        var shareCnt = 0
        /**
         * Returns likeCnt as decimal text. The 0 branch gives the same "0" the template would, and
         * 12 gives "12".
         */
        fun getLikeCntStr(): String {
            return if (likeCnt == 0){
                "0"
            }else{
                "${likeCnt}"
            }
        }
    }
}
