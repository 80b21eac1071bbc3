/*
 * Holds one name/value pair and converts lists of pairs to and from text of the form
 * "name:value,name:value".
 */
package com.elnorio.app.ui.activity.recruitment.misc

import android.text.TextUtils

class ResumeContact {
    var name: String = ""
    var value:String = ""

    companion object {
        // Format: "name:value,name:value"; any malformed entry yields an empty list
        fun parse(str: String): List<ResumeContact> {
            return try {
                str.split(",").filter { !TextUtils.isEmpty(it) }.map {
                    // An entry with no colon makes c[1] throw, and the catch then returns an empty
                    // list. Anything after a second colon is dropped: "tel:1:2" gives the value
                    // "1".
                    val c = it.split(":")
                    val contact = ResumeContact()
                    contact.name = c[0]
                    contact.value = c[1]
                    contact
                }
            } catch (e: Exception) {
                emptyList()
            }
        }

        fun toText(list: List<ResumeContact>): String {
            // Pairs with an empty name or value are skipped, so the text can hold fewer entries
            // than the list.
            return list.filter { !TextUtils.isEmpty(it.name) && !TextUtils.isEmpty(it.value) }.map { "${it.name}:${it.value}" }.joinToString(",")
        }
    }
}
