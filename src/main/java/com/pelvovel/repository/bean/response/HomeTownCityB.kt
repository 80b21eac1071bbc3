/*
 * A province name with its cities, each a CityBean holding only a name; both start empty.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 省份及其城市
 */
class HomeTownCityB : BaseB() {
    var province: String = ""
    var city: List<CityBean> = emptyList()

    class CityBean : BaseB() {
        var name: String = ""
    }
}
