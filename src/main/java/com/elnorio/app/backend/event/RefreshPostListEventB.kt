package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 通知刷新帖子列表
 */
class RefreshPostListEventB: BaseB()
