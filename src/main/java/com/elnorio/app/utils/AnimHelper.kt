/*
 * Plays a two-step "activate" animation on an image, or resets it at once. When turned on, the
 * image shrinks to nothing about its centre with an anticipate motion. When that shrink ends, the
 * activated flag is set on the group if one is given, otherwise on the image, and the image grows
 * back with a bounce. When turned off, the image's animation is cleared and the same flag is
 * dropped without any motion.
 */
package com.elnorio.app.utils

import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnticipateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView

object AnimHelper {

    /**
     * Only isGood true animates; false takes the immediate reset branch below.
     */
    fun startGoodAnim(viewGroup: ViewGroup?, imageView: ImageView, isGood: Boolean) {
        if (isGood) {
            // Scales both axes from 1 to 0 about the view's own centre (pivot 0.5, 0.5 relative to
            // self).
            val scaleAnim = ScaleAnimation(
                1f, 0f,
                1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            scaleAnim.duration = 250
            // Not holding the end state avoids leaving the image at zero size; the growth below
            // starts from zero anyway.
            scaleAnim.fillAfter = false
            scaleAnim.interpolator = AnticipateInterpolator()
            scaleAnim.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {

                }

                // The activated flag flips here, while the image is at zero size, and then the
                // growth starts.
                override fun onAnimationEnd(animation: Animation?) {
                    if (viewGroup != null) {
                        viewGroup.isActivated = true
                    } else {
                        imageView.isActivated = true
                    }
                    val scaleAnim2 = ScaleAnimation(
                        0f, 1f,
                        0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    scaleAnim2.duration = 280
                    scaleAnim2.fillAfter = false
                    scaleAnim2.interpolator = BounceInterpolator()
                    // The growth runs on the image even when the group received the activated
                    // flag.
                    imageView.startAnimation(scaleAnim2)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            imageView.startAnimation(scaleAnim)
        } else {
            // The reset clears the image's animation, then drops the activated flag on the same
            // target the on path would use.
            imageView.clearAnimation()
            if (viewGroup != null) {
                viewGroup.isActivated = false
            } else {
                imageView.isActivated = false
            }
        }
    }

}
