/*
 * Holds a url and downloadUrl for an uploaded image, both empty by default.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class UploadImageResultB : BaseB(){

    var downloadUrl = ""
    var url = ""
}
