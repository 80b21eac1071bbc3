/*
 * Holds one job position entry. The parent field can link back to a JobTypeB and stays null until
 * it is set.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class JobTypeItemB : BaseB() {

    var id: Long = 0
    var positionName = ""
    var jid: Long = 0
    var isRecommend: Int = 0

    var parent: JobTypeB? = null


}
