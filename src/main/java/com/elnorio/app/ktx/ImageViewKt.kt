/*
 * Circle-cropped avatar loaders that skip null or empty urls. The first two then leave the current
 * image as it is, while loadAvatarWithPlaceholder shows the placeholder resource instead.
 */
package com.elnorio.app.ktx

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.pelvovel.universalib.ktx.loadUrlByCircle

fun ImageView.loadAvatar(url: String?) {
    if (!url.isNullOrEmpty()) {
        loadUrlByCircle(url)
    }
}

fun ImageView.loadAvatar(url: String?, @DrawableRes placeholder: Int) {
    if (!url.isNullOrEmpty()) {
        loadUrlByCircle(url, placeholder)
    }
}

fun ImageView.loadAvatarWithPlaceholder(url: String?, placeholder: Int) {
    if (!url.isNullOrEmpty()) {
        loadUrlByCircle(url)
    } else {
        setImageResource(placeholder)
    }
}
