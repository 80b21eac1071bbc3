/*
 * List entry carrying a recommended-article module, which HomeListAdapter renders as
 * TYPE_REC_ARTICLE.
 */
package com.elnorio.app.ui.adapter

import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.HomeRecommendModuleB

class HomeRecommendArticleB : PostListItemB() {
    var data: HomeRecommendModuleB? = null
}
