package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 首页列表滚动定位到顶的通知
 */
class HomeScrollToTopEventB: BaseB()
