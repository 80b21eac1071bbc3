package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 首页职位类别保存成功后的通知
 */
class UpdateHeaderCategoryEventB : BaseB()
