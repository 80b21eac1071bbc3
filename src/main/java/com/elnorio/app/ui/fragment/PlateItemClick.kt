/*
 * Wraps a no-argument action in a function object that runs the action when invoked.
 */
package com.elnorio.app.ui.fragment

private class PlateItemClick(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() = onClick()
}
