/*
 * Pairs one page of items with its paging counters. Both start null until filled.
 */
package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.standard.BaseB

/**
 * @desc 包含分页信息的bean
 */
class PageB<T> : BaseB() {

    var page: PageBean? = null
        /**
         * Only this class can assign page, but other code can read it.
         */
        private set
    var list: List<T>? = null

    class PageBean {
        var total_count: Int = 0
        var current_page: Int = 0
        var total_page: Int = 0
        var per_page: Int = 0
    }
}
