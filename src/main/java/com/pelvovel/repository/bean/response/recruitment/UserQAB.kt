/*
 * One user question with its reply; zpPosition is the only nullable field.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 用户提问
 */
class UserQAB : BaseB() {

    var createTime:Long = 0
    var updateTime:Long = 0
    /**
     * This stays null unless a position is attached.
     */
    var zpPosition:PositionB ?=null
    var id:String = ""
    var question:String = ""
    var reply:String = ""
    var username:String = ""
    var photoUrl:String = ""
}
