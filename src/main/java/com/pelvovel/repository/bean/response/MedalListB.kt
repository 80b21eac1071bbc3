/*
 * Medal data in three parts: medallist splits the medals into common and special lists of
 * SpecialMedalsBean, membermedal lists owned medal ids, and mymedals lists the user's medals with
 * their full details. All three may be null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 勋章列表
 */
class MedalListB : BaseB() {
    var medallist: MedallistBean? = null

    /**
     * 已拥有的勋章id
     */
    var membermedal: ArrayList<Int>? = null

    /**
     * 用户的勋章
     */
    var mymedals: List<MedallistBean.SpecialMedalsBean>? = null

    class MedallistBean : BaseB() {
        var commonMedals: ArrayList<SpecialMedalsBean>? = null
        var specialMedals: ArrayList<SpecialMedalsBean>? = null

        class SpecialMedalsBean : BaseB() {
            /**
             * The owned ids in membermedal are values of this field.
             */
            var medalid: Int = 0
            var name: String? = null
            var description: String? = null
            var image: String? = null

            /**
             * 价格，0 为免费
             */
            var price: Int = 0

            /**
             * "false" 表示需申请
             */
            var permission: String? = null
        }
    }
}
