/*
 * A found post with its plate info and images; the JSON key isLongText fills the private longText
 * field through @SerializedName, and the isLongText() getter returns that Int unchanged.
 */
package com.pelvovel.repository.bean.response

import com.google.gson.annotations.SerializedName
import com.pelvovel.repository.bean.bean.ImageUrlB
import com.pelvovel.universalib.standard.BaseB

/**
 * 搜索到的帖子
 */
class SearchPostB : BaseB() {
    var cid: Int = 0
    var plateType: Int = 0
    var title: String? = null
    var plateShortName: String? = null
    var picInfoList: ArrayList<ImageUrlB>? = null

    /**
     * 是否是长文本 1：是 0：否（调用方以 isLongText() 读取）
     */
    @SerializedName("isLongText")
    private var longText: Int = 0

    fun isLongText(): Int = longText
}
