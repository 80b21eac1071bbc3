/*
 * Same string fields as UserJobTabB plus sortNo, defaulting to zero.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

class UserJobTabPostB : BaseB() {
    var uid: String = ""
    var pid: String = ""
    var jobName = ""
    var sortNo =0
}
