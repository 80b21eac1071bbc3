/*
 * Holds in-memory state shared across screens; saved job categories are copied into a new list, so
 * later changes to the caller's list don't show through.
 */
package com.elnorio.app.utils

import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB

/**
 * 跨页面共用的业务状态
 */
object UniversalLogicHelper {

    /**
     * 首页招聘栏最近一次选择的职位类别，本次运行内有效；未选择过为null
     */
    private var homeSelectedJobCategories: List<JobTypeItemB>? = null

    fun getHomeSelectedJobCategories(): List<JobTypeItemB>? = homeSelectedJobCategories

    fun saveHomeSelectedJobCategories(list: List<JobTypeItemB>) {
        homeSelectedJobCategories = ArrayList(list)
    }
}
