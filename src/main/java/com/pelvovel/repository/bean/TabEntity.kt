/*
 * Adapts a title and two icon ids to CustomTabEntity, whose three getters return the constructor
 * values unchanged.
 */
package com.pelvovel.repository.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Both icon ids default to 0 when only a title is given.
 */
class TabEntity(var title: String, var selectedIcon: Int = 0, var unSelectedIcon: Int = 0) :
    CustomTabEntity {

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
