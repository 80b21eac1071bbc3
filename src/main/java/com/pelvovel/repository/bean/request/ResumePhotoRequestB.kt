/*
 * Request body linking a photo URL to a user, with a nullable id.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class ResumePhotoRequestB : BaseB() {
    var id: Long? = null
    var uid: Long = 0
    var photoUrl: String = ""
}
