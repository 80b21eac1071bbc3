/*
 * Carries one Long setting, clearCacheTime, which starts at 0.
 */
package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.standard.BaseB

/**
 * app下的缓存以及配置
 */
class AppSharePreB : BaseB() {
    var clearCacheTime: Long = 0
}
