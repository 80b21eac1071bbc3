/*
 * Holds an unsent comment's text and picture paths, all starting as empty strings.
 */
package com.pelvovel.repository.bean.bean

import com.pelvovel.universalib.standard.BaseB

class CommentDraftB : BaseB() {
    var content: String = ""
    var requestPicUrl: String = ""
    var requestLocalPicUrl: String = ""
    var localPicPath: String = ""
}
