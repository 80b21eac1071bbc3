/*
 * One task with its status, progress and count, jump targets pid and cid that default to -1, and a
 * nullable list of BonusBean rewards.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 任务
 */
class TaskItemB : BaseB() {
    var taskId: Int = 0
    var taskType: Int = 0
    var title: String? = null
    var subTitle: String? = null
    var logo: String? = null

    /**
     * 0：去完成 1：可领取 2：已完成
     */
    var status: Int = 0
    var progress: Int = 0
    var cnt: Int = 0

    /**
     * 跳转的版块与帖子，-1 表示无
     */
    var pid: Int = -1
    var cid: Int = -1
    var bonus: List<BonusBean>? = null

    /**
     * 奖励 bonusType 0：积分 1：新博币 其他：勋章
     */
    class BonusBean : BaseB() {
        var bonusType: Int = 0
        var bonusValue: String? = null
        var bonusMedalUrl: String? = null
    }
}
