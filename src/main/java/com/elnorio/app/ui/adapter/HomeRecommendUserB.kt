/*
 * List entry carrying a recommended-user module, which HomeListAdapter renders as TYPE_REC_USER.
 */
package com.elnorio.app.ui.adapter

import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.HomeRecommendModuleB

class HomeRecommendUserB : PostListItemB() {

    var data: HomeRecommendModuleB? = null

}
