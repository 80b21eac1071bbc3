/*
 * Holds upload settings (type, bucket, token and domain), all defaulting to zero or empty.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class UploadTokenB : BaseB(){

    var type: Int = 0
    var bucket: String = ""
    var token: String = ""
    var domain: String = ""
}
