/*
 * One job tag a user added, held as three strings that start empty.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 用户添加职位标签
 */
class UserJobTabB : BaseB() {

    var id:String = ""
    var jobName:String = ""
    var pid:String = ""
}
