/*
 * Holds a related-news entry and converts it to RelatedReadingB through toB.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class RelatedNewsB : BaseB() {
    var nid = 0

    var plateType = 0
    var plateShortName: String = ""
    var scans = 0

    var subject: String = ""


    /**
     * The plate fields are read through this@RelatedNewsB because inside apply, bare names resolve
     * to RelatedReadingB's own properties. It maps nid to cid, scans to readCnt and subject to
     * title, and always sets isLongText to 1.
     */
    fun toB(): RelatedReadingB {
        return RelatedReadingB().apply {
            plateShortName = this@RelatedNewsB.plateShortName
            plateType = this@RelatedNewsB.plateType
            cid = nid
            contentStat = RelatedReadingB.ContentStatBean().apply {
                readCnt = scans
            }
            title = subject
            isLongText = 1
        }
    }
}
