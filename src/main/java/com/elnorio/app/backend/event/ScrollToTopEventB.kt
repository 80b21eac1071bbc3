package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 滚动到顶部事件
 */
class ScrollToTopEventB: BaseB()
