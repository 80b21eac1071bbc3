/*
 * Click modifier with no ripple. The composed block keeps one remembered interaction source for
 * each use, and indication = null means taps run onClick with no press feedback. The inspector
 * still reports it as clickable.
 */
package com.elnorio.app.ktx

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.debugInspectorInfo

fun Modifier.setClick(onClick: () -> Unit): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "clickable"
        properties["onClick"] = onClick
    }
) {
    val interactionSource = remember { MutableInteractionSource() }
    Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
}
