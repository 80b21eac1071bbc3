/*
 * Holds a publish draft kept locally: the title, content, guidance, image lists and attachments
 * are all nullable, while the topic id defaults to 1 and the topic name to empty.
 */
package com.pelvovel.repository.bean.post

import com.pelvovel.universalib.standard.BaseB

class LocalSavePublishB : BaseB() {
    var title: String? = null
    var content: String? = null
    var guidance: String? = null
    var imageUrlList: List<String>? = null
    var imageShowUrlList: List<String>? = null
    var uploadAttachList: ArrayList<String>? = null
    var topicId: Int = 1
    var topicName: String = ""
}
