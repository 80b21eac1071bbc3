package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class NotificationSettingB : BaseB() {
    /**
     * uid : 用户id
     * replySwitch : 是否接收回复通知
     * fanSwitch : 是否接收被关注通知
     * adminSwith : 是否接收管理员的通知
     * goodSwitch : 是否接收被点赞通知
     */
    var uid = 0
    /**
     * Each switch is an Int rather than a Boolean, and each one defaults to 0 until it is filled.
     */
    var replySwitch = 0
    var fanSwitch = 0
    var adminSwith = 0
    var goodSwitch = 0
}
