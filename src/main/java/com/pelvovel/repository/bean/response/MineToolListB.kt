package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 我的页面工具项（调用方不读取字段）
 */
class MineToolListB : BaseB()
