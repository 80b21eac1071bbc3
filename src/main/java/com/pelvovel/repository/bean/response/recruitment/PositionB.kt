package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class PositionB : BaseB() {
    var id: Long = 0
    var reqCountry = ""
    var positionName = ""// 职位名称
    var country = ""// 所在国家
    var gender: Int = 0// 职位性别
    var log = ""// 公司logo
    var jobType = ""// 工作类型
    var city: String = ""
    var welfare = ""// 职位福利
    var workTime = ""// 作息时间
    var experience = ""// 年限
    var education = ""// 学历
    var money: Int = 0
    var salary = ""// 薪资
    var count = ""// 招聘人数
    /**
     * endTime and createTime are strings here, unlike the Long updateTime below, so parse them
     * before comparing.
     */
    var endTime = ""// 结束时间
    var createTime = ""// 创建时间
    var intro = ""// 具体介绍
    /**
     * Int here but Long in MyPubPositionB; convert when moving values between them.
     */
    var pageView: Int = 0// 浏览量
    var uid: Long = 0// 发布者id
    var status: Int = 0
    var passed: Int = 0// 通过的人数
    var isShow: Int = 0// 对外展示
    var sort: Int = 0
    var type: Int = 0
    var poll: Int = 0
    var updateTime: Long = 0// 修改时间
    var workHome: Int = 0// 0 不可远程工作 1可远程
    var isTop: Int = 0// 置顶
    var title = ""
    var firmName = ""
    var language = ""
    var scale = ""
    var reward: Int = 0//入职成功奖励
}
