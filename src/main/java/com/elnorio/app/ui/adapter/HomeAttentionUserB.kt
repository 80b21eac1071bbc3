/*
 * A PostListItemB subclass that carries an optional HomeRecommendModuleB and an isEmpty flag.
 */
package com.elnorio.app.ui.adapter

import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.HomeRecommendModuleB

class HomeAttentionUserB() : PostListItemB() {

    var isEmpty = false

    var data: HomeRecommendModuleB? = null
}
