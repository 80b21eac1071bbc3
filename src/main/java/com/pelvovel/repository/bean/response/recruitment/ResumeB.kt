/*
 * Extends the resume request bean with two Int flags: exceed starts at 1 and syncState starts at
 * SYNC_FALSE.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.repository.bean.request.ResumeRequestB

/**
 * 个人简历信息
 */
class ResumeB : ResumeRequestB() {

    /**
     * 是否可以公开发简历
     */
    var exceed:Int = 1

    /**
     * 简历同步状态
     */
    var syncState: Int = SYNC_FALSE

    companion object {
        /**
         * This is also the default for syncState.
         */
        const val SYNC_FALSE = 0
    }

}
