/*
 * Mutable BaseB bean of per-category message counts, a total and the newest timestamp, all zero by
 * default.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * Nothing here derives totalCnt from the other counts; each field holds whatever value was
 * assigned.
 */
class MessageCntB : BaseB() {
    /**
     * 评论消息条数
     */
    var replyCnt: Int = 0

    /**
     * 用户信息通知消息条数
     */
    var noticeCnt: Int = 0

    /**
     * 系统通知消息条数
     */
    var sysCnt: Int = 0

    /**
     * 点赞消息条数
     */
    var goodCnt: Int = 0

    /**
     * 关注点消息条数
     */
    var followCnt: Int = 0

    /**
     * 所有消息条数
     */
    var totalCnt: Int = 0

    /**
     * 最近一条消息的时间戳
     */
    var lastTime: Long = 0
}
