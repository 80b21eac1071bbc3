/*
 * Bean pairing a CountInfoB of two integer sums with UserJobTabB entries.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

class UserJobtypeRequestB : BaseB() {
    var info = CountInfoB()
    var list = listOf<UserJobTabB>()


    class CountInfoB : BaseB() {
        var sumOne = 0
        var sumTwo = 0
    }

}
