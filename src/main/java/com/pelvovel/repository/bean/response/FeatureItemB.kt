/*
 * Mutable BaseB bean for one feature item; strings start empty, sid and contentCnt at 0.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class FeatureItemB : BaseB() {
    var sid: Int = 0
    var title: String = ""
    var intro: String = ""
    var picPath: String = ""
    var contentCnt: Int = 0
}
