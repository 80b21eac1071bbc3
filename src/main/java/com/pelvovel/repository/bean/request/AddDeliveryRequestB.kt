/*
 * Request body of delivery ids and names, where id alone is nullable and the other ids default to
 * 0.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class AddDeliveryRequestB : BaseB() {
    var fid: Long = 0
    var id: Long? = null
    var pid: Long = 0
    var rid: Long = 0
    var uid: Long = 0
    var positionName: String = ""
    var firmName: String = ""
}
