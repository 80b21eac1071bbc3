/*
 * Plain class that, unlike the other beans here, does not extend BaseB.
 */
package com.pelvovel.repository.bean.response

class CheckInB {
    var firstName: String = ""
    var lasted = 0
    var lastreward = 0
    var personNum: Int = 0
    var awardType = ""
}
