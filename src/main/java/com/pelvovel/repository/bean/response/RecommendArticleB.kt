/*
 * Holds a short content summary: cid, plate type, title, long-text flag and image string.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class RecommendArticleB: BaseB() {
    var cid: Int = 0
    var plateType: Int = 0
    var title: String = ""
    var isLongText: Int = 0
    var img: String = ""
}
