package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

/**
 * Request body for publishing or editing a job post, where id stays null for a new post because it
 * is only passed when editing. Most fields are strings that default to empty, so unset fields go
 * out as empty text rather than null.
 */
class PositionRequestB : BaseB() {
    var id: Long? = null// 帖子id，进行修改时传入
    var money: Double = 0.0
    var uid: Long = 0           //		发布人
    var workHome: Int = 0       //		是否可以在家办公(0、不可以，1、可以)
    var detailed: String = ""   //	详细内容
    var city: String = ""       //		城市
    var count: String = ""      //		岗位人数
    var country: String = ""    //		国家
    var education: String = ""  //		学历要求
    var endTime: String = ""    //		有限日期或时间戳（与origin=1的情况相反）
    var experience: String = "" //		经验要求
    /**
     * Defaults to -1, outside the 0 to 2 codes, so a requirement nobody chose stays distinct from
     * 0, meaning no restriction.
     */
    var gender: Int = -1        //		性别要求(0、不限，1、男性，2、女性)
    var intro: String = ""      //	岗位描述
    var jobType: String = ""
    var jobTypeId: String = ""
    var language: String = ""   //	语言要求
    /**
     * Defaults to "2", so jobId and reqCountry are meaningful unless origin is switched to "1".
     */
    var origin: String = "2"    //		信息来源(1、我的岗位，2、其他岗位)
    var positionName: String = ""       //	岗位名称
    var jobId: String = ""      //		岗位id(仅2有效)
    var reqCountry: String = "" //		申请所属国家（仅2有效）
    var reward: String = ""
    var salary: String = ""
    var welfare: String = ""    //		福利
    var workTime: String = ""   //	每周工作时间
    var photoUrl: String = ""
    var title: String = ""      //	标题
    var firmName: String = ""   //	企业名称
    var passed: String = ""
    var type: String = ""       //	板块发布类型，根据不同版块选传
    //          2x精品招聘：点击发布型
    //          4.x电话面试：不传
    //          4x招聘问答：不传
}
