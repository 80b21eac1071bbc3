/*
 * Request body sending the decision code for one interview invitation.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class PostInterviewResultRequestB : BaseB() {
    var id: String = ""// 面试邀请id
    var result: String = ""//是否通过面试。0、未处理，1、通过，2、拒绝
}
