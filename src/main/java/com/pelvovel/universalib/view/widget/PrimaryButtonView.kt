/*
 * Builds a rounded button from a FrameLayout that draws a state-dependent background and centers
 * one child TextView, configured from the PrimaryButtonView styleable attributes. Every
 * constructor ends in init, which reads the attributes once, builds the background and then the
 * text view, and recycles the TypedArray. During loading, showProgress hides the text view and
 * adds a ProgressView child. hideProgress removes it and shows the text again, and isProgress
 * checks for one by scanning the children.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.pelvovel.universalib.R
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.sp2px
import com.pelvovel.universalib.ktx.visible

/**
 * 主要按钮，带圆角背景，支持文字、字体大小、颜色及四周图标等属性
 */
class PrimaryButtonView : FrameLayout {

    /**
     * Set in init by every constructor; setText and setCompoundDrawablesWithIntrinsicBounds
     * forward to it.
     */
    var textView: TextView? = null

    /**
     * The one- and two-argument constructors delegate down to the three-argument one, so init runs
     * exactly once per instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PrimaryButtonView)
        initBackground(a)
        initTextView(a)
        // Recycled only after both readers are done with the array, since attributes cannot be
        // read after recycle.
        a.recycle()
    }

    /**
     * 获取背景圆角角度，背景色等属性，初始化背景
     */
    private fun initBackground(a: TypedArray) {
        // The default radius is 4dp converted to pixels; both state drawables use the same radius,
        // so the shape does not change with state.
        val radius = a.getDimension(R.styleable.PrimaryButtonView_radius, context.dip2px(4f).toFloat())
        val backgroundColor = a.getColor(R.styleable.PrimaryButtonView_backgroundColor, 0xFF2850FF.toInt())
        val normalDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
            cornerRadius = radius
        }
        val pressDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0x7F2850FF)
            cornerRadius = radius
        }
        val bgStateListDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
            // The first matching entry wins: an enabled view gets normalDrawable, and a view
            // without state_enabled falls through to the second, fixed-color drawable.
            addState(intArrayOf(-android.R.attr.state_enabled), pressDrawable)
        }
        background = bgStateListDrawable
    }

    /**
     * 获取TextView属性，初始化TextView
     */
    private fun initTextView(a: TypedArray) {
        val text = a.getString(R.styleable.PrimaryButtonView_text)
        val textColor = a.getColor(R.styleable.PrimaryButtonView_textColor, 0xFF333333.toInt())
        // The default of 15sp is converted to pixels here and applied below with COMPLEX_UNIT_PX,
        // so it is not scaled a second time.
        val fontSize = a.getDimension(R.styleable.PrimaryButtonView_fontSize, context.sp2px(15f))
        val drawablePadding = a.getDimension(R.styleable.PrimaryButtonView_drawablePadding, 0f)
        val drawableLeft = a.getDrawable(R.styleable.PrimaryButtonView_drawableLeft)
        val drawableRight = a.getDrawable(R.styleable.PrimaryButtonView_drawableRight)
        val drawableTop = a.getDrawable(R.styleable.PrimaryButtonView_drawableTop)
        val drawableBottom = a.getDrawable(R.styleable.PrimaryButtonView_drawableButton)
        textView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            this.text = text
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
            compoundDrawablePadding = drawablePadding.toInt()
            setCompoundDrawablesWithIntrinsicBounds(
                drawableLeft, drawableTop, drawableRight, drawableBottom
            )
            // Lets the text view and its compound drawables take their drawable state, such as
            // enabled or pressed, from this layout.
            isDuplicateParentStateEnabled = true
        }
        addView(textView)
    }

    /**
     * 设置文本
     */
    fun setText(text: CharSequence){
        textView?.text = text
    }

    /**
     * 变成了加载中样式
     */
    fun showProgress() {
        // 避免原进度条还未消失，多次调此方法造成进度条覆盖导致的不消失
        if (isProgress()) {
            return
        }
        textView?.gone()
        addView(ProgressView(context).apply {
            // The ProgressView is a 20dp square centered in the button, while the text view is
            // gone and so no longer takes part in layout.
            val size = context.dip2px(20f)
            layoutParams = LayoutParams(size, size).apply {
                gravity = Gravity.CENTER
            }
            linePadding = context.dip2px(5f)
            setLineWidth(context.dip2px(1.5f).toFloat())
        })
    }

    /**
     * 隐藏进度条样式，变成正常TextView显示方式
     */
    fun hideProgress() {
        for (i in 0 until childCount) {
            if (getChildAt(i) is ProgressView) {
                removeView(getChildAt(i))
            }
        }
        textView?.visible()
    }

    /**
     * 检测进度条是否还存在
     */
    fun isProgress(): Boolean {
        // Looks for a ProgressView among the direct children only; showProgress uses this to avoid
        // adding a second one.
        for (i in 0 until childCount) {
            if (getChildAt(i) is ProgressView) {
                return true
            }
        }
        return false
    }

    /**
     * 设置内部TextView的四周图标
     */
    fun setCompoundDrawablesWithIntrinsicBounds(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        textView?.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }
}
