/*
 * One resume view record, held as eight string fields, each starting empty rather than null.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 浏览简历记录
 */
class ViewMyResumeLogB : BaseB() {

    var cWelfare: String = ""
    var country: String = ""
    var name: String = ""
    var logo: String = ""
    var pWelfare: String = ""
    var scale: String = ""
    var uid: String = ""
    var zSize: String = ""
}
