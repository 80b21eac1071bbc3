/*
 * Callback for a tab that is tapped again while already selected.
 */
package com.elnorio.app.interfaces

/**
 * 监听重复点击
 */
interface OnTabReSelectedListener {
    fun onTabReSelected()
}
