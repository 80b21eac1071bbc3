package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.standard.BaseB

/**
 * @desc 返回数据的封装
 */
open class NormalResponseB<T> : BaseB() {
    /**
     * Stays the string "0" when the response omits status.
     */
    var status: String = "0"// 状态码
    var info: String? = null// 提示信息
    var data: T? = null // 数据实体
}
