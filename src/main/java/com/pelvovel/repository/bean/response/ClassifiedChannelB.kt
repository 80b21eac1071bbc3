/*
 * Bean holding a flat AllChannelItemB list plus named ChildItem groups that each nest their own
 * AllChannelItemB list.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class ClassifiedChannelB : BaseB() {
    var plateUser: List<AllChannelItemB> = emptyList()
    var list: List<ChildItem> = emptyList()

    class ChildItem : BaseB() {
        var name = ""
        var child: List<AllChannelItemB> = emptyList()
    }

}
