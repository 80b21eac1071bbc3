/*
 * Request body posing a question, with the user, ids, name and photo URL all sent as strings that
 * default to empty.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class AddRecruitmentQARequestB : BaseB() {
    var uid: String = ""
    var fid: String = ""
    var pid: String = ""
    var username: String = ""
    var photoUrl: String = ""
    var question: String = ""
}
