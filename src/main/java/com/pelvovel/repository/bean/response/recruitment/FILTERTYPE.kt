/*
 * Defines eleven distinct Int filter-type codes as compile-time constants, numbered consecutively
 * from 1 to 11.
 */
package com.pelvovel.repository.bean.response.recruitment

object FILTERTYPE {
    const val 经验 = 1
    const val 学历 = 2
    const val 工作地点 = 3
    const val 国籍 = 4
    const val 薪资 = 5
    const val 福利 = 6
    const val 企业规模 = 7
    const val 联系方式 = 8
    const val 招聘人数 = 9
    const val 到岗时间 = 10
    const val 语言 = 11
}
