/*
 * Mutable holder for a user's medal summary: avatar, nickname, lit medal count, star total, badge
 * logo and a MedalB list. The medals list starts as an empty ArrayList and is non-null, so it
 * needs no null check.
 */
package com.pelvovel.repository.bean.response

class MyMedalDataB {
    /**
     * 用户头像
     */
    var phoneUrl: String = ""

    /**
     * 用户昵称
     */
    var nickName: String = ""

    /**
     * 已点亮的勋章
     */
    var medalCnt: Int = 0

    /**
     * 星星总数
     */
    var medalStars: Int = 0

    /**
     * 勋章列表
     */
    var medals: ArrayList<MedalB> = ArrayList()

    /**
     * 徽章
     */
    var logo: String = ""

    class MedalB {
        /**
         * 勋章ID
         */
        var id: Int = 0
        /**
         * 勋章标题
         */
        var title: String = ""
        /**
         * 星星数量
         */
        var stars: Int  = 0
        /**
         * Starts at 0; nothing in this class relates it to stars or medalCnt.
         */
        var cntMin: Int = 0
        /**
         * 图片
         */
        var logo: String = ""
    }
}
