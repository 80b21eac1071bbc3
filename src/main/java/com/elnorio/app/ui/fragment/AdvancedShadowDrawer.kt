/*
 * Draws a rounded rectangle that fills the whole draw area and casts a blurred, offset shadow. It
 * is a function object that can be passed wherever a DrawScope lambda is expected.
 */
package com.elnorio.app.ui.fragment

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp

private class AdvancedShadowDrawer(
    private val color: Color,
    private val alpha: Float,
    private val shadowBlurRadius: Dp,
    private val offsetX: Dp,
    private val offsetY: Dp,
    private val cornersRadius: Dp
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The alpha argument replaces the color's own alpha, and the fill and the shadow both use
        // the resulting ARGB value.
        val shadowColor = color.copy(alpha = alpha).toArgb()

        val paint = Paint().apply {
            asFrameworkPaint().apply {
                this.color = shadowColor
                // The Dp.toPx calls need the DrawScope's density, which is why they run inside
                // drawScope.apply.
                drawScope.apply {
                    setShadowLayer(
                        shadowBlurRadius.toPx(),
                        offsetX.toPx(),
                        offsetY.toPx(),
                        shadowColor
                    )
                }
            }
        }

        with(drawScope) {
            drawIntoCanvas {
                // The rectangle spans the full size from the origin, so the shadow extends past
                // the bounds by the offset and blur.
                it.drawRoundRect(
                    0f, 0f,
                    size.width,
                    size.height,
                    cornersRadius.toPx(),
                    cornersRadius.toPx(),
                    paint
                )
            }
        }
    }
}
