/*
 * Holds text fields, a gid and picture entries with height, width and url. All fields default to
 * empty or zero values, never null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

// 指导详情
class PublishArticleDetailB : BaseB() {
    var content: String = ""
    var gid: Int = 0
    var showContent: String = ""
    var guidance: String = ""
    var picList: List<PicListBean> = ArrayList()

    class PicListBean : BaseB(){
        var height: Int = 0
        var width: Int = 0
        var url: String = ""
    }
}
