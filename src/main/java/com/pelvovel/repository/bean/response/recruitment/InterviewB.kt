/*
 * Holds one interview record. Most fields are Strings that start empty. interviewTime, inviteTime
 * and times are Longs, and result and interviewType are Ints; all of these start at zero.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class InterviewB : BaseB() {

    var id = ""
    var pid = ""
    var rid = ""
    var positionName = ""
    var status = ""
    var salary = ""
    var cname = ""
    var logo = ""
    var addr = ""
    var interviewTime = 0L
    var result = 0
    var contacts = ""
    var commonContact = ""
    var resumeUrl = ""
    var inviteTime: Long = 0L
    var photo = ""
    var uname = ""
    var interviewType = 0
    var times = 0L

}
