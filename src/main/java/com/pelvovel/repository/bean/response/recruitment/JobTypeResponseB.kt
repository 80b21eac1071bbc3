/*
 * Wraps a list of JobTypeB entries together with a nested CountInfoB that holds two Int totals,
 * sumOne and sumTwo.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class JobTypeResponseB : BaseB() {

    var list: List<JobTypeB> = emptyList()
    var info: CountInfoB = CountInfoB()


    class CountInfoB : BaseB() {

        var sumOne: Int = 0
        var sumTwo: Int = 0
    }
}
