/*
 * Plain mutable holder for one contact entry, every field empty by default.
 */
package com.pelvovel.repository.bean.response

class ContactUsB {
    var title: String = ""
    var photoUrl: String = ""
    var name: String = ""
    var value: String = ""
    var type: String = ""
    var url: String = ""
}
