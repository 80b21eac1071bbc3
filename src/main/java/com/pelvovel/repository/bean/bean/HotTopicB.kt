/*
 * Extends a post list item with a nullable list of plate items, where null is distinct from an
 * empty list.
 */
package com.pelvovel.repository.bean.bean

import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PlateItemB

class HotTopicB : PostListItemB() {
    var hotTopicList: ArrayList<PlateItemB>? = null
}
