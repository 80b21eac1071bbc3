/*
 * Bean of three string fields, each defaulting to an empty string.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

class UserJobTabB : BaseB() {
    var uid: String = ""
    var pid: String = ""
    var jobName = ""
}
