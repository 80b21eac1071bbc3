/*
 * Lets a caller handle long clicks together with their coordinates. When
 * onLongClickListenerWithCoordinate is set, its result is returned and the default handling is
 * skipped; when it is null, the ConstraintLayout behavior runs.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class CustomConstrainLayout : ConstraintLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var onLongClickListenerWithCoordinate:((x:Float,y:Float)->Boolean)?=null
    override fun performLongClick(x: Float, y: Float): Boolean {
        return onLongClickListenerWithCoordinate?.let {
            it(x,y)
        } ?:super.performLongClick(x,y)
    }
}
