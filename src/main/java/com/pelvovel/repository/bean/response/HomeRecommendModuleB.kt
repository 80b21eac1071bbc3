/*
 * A named module whose article and user recommendation lists both start empty instead of null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 首页推荐模块：0 推荐文章，1 推荐用户
 */
class HomeRecommendModuleB : BaseB() {
    var name: String = ""
    var recommendsList: List<RecommendArticleB> = emptyList()
    var userAttentionsListVo: List<RecommendUserAccountB> = emptyList()
}
