/*
 * Holds one job type as a Long id, a name and an Int status.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class JobTypeB : BaseB() {

    var id: Long = 0
    var jobName = ""
    var status: Int = 0

}
