package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class PlateSettingB : BaseB() {
    /**
     * plateId : 1
     * name : 广场
     * isShow : 是否显示 1：是，2：否
     */

    var plateId = 0
    var name: String? = null
    /**
     * The default 0 matches neither 1 (show) nor 2 (hide) from the doc above.
     */
    var isShow = 0
}
