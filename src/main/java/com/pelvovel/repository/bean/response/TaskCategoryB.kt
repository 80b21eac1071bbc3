/*
 * Holds a task group id and title; it is the only top-level class here that does not extend BaseB.
 */
package com.pelvovel.repository.bean.response

class TaskCategoryB {
    var taskGroupId:Int = 0
    var title:String? = null
}
