/*
 * Request body that sends one user's reply to one identified question.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class AddUserQARequestB : BaseB() {
    var uid: String = ""// 用户id
    var id: String = ""// 企业问题id
    var reply: String = ""// 回答内容
}
