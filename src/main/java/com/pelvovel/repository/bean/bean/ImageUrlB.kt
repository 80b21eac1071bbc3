/*
 * One image address with its width and height, as listed in SearchPostB.picInfoList.
 */
package com.pelvovel.repository.bean.bean

import com.pelvovel.universalib.standard.BaseB

/**
 * 图片地址及尺寸，尺寸未知时为 0
 */
class ImageUrlB : BaseB() {
    var url: String = ""
    var width: Int = 0
    var height: Int = 0
}
