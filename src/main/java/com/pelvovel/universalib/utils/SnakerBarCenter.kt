/*
 * Shows a short Snackbar with the message, found from the given view.
 */
package com.pelvovel.universalib.utils

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Snackbar 提示
 */
object SnakerBarCenter {
    fun show(view: View, message: CharSequence) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }
}
