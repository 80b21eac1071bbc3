/*
 * Level page data: nickName, icon, level and levelName, plus a nullable list of cards, each with
 * stars, cardUrl and a withdrawRate kept as a string.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 等级说明
 */
class LevelInstructionB : BaseB() {
    var nickName: String? = null
    var phoneUrl: String? = null
    var icon: String? = null
    var level: Int = 0
    var levelName: String? = null
    var levelCards: ArrayList<LevelCardsBean>? = null

    class LevelCardsBean : BaseB() {
        var stars: Int = 0
        var cardUrl: String? = null

        /**
         * 提现比例
         */
        var withdrawRate: String? = null
    }
}
