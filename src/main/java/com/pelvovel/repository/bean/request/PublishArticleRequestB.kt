/*
 * Article publishing fields; text and picList stay null until set, and pictures are plain strings.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

/**
 * 发布文章
 */
class PublishArticleRequestB : BaseB() {
    var pid: Int = 0
    var title: String? = null
    var content: String? = null
    var guidance: String? = null
    var picList: List<String>? = null
}
