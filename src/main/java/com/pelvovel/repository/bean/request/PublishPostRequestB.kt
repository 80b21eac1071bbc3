/*
 * Post publishing fields; content and picList stay null until set.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

/**
 * 发布帖子
 */
class PublishPostRequestB : BaseB() {
    var pid: Int = 0
    var content: String? = null
    var picList: List<String>? = null
}
