/*
 * Holds share links: a list of URLs plus bookUrl and url, all nullable.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class ShareUrlBean : BaseB() {


    var allUrl: List<String>? = null
    var bookUrl: String? = null
    var url: String? = null
}
