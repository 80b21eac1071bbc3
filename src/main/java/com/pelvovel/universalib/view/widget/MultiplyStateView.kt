/*
 * A FrameLayout that shows one of four states: its own inflated children as content, or one of
 * three views it creates for loading, empty and error. Setting viewState walks every child, makes
 * visible only the children that belong to the chosen state, and hides the rest with GONE.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 多状态布局：内容（布局中的子View）/加载中/空数据/错误，由viewState切换
 * 加载中、空数据、错误三个View由本类创建
 */
class MultiplyStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val VIEW_STATE_CONTENT = 0
        const val VIEW_STATE_LOADING = 1
        const val VIEW_STATE_EMPTY = 2
        const val VIEW_STATE_ERROR = 3
    }

    val loadingView: View = ProgressBar(context)

    /** 空数据提示，可改文字或设置点击 */
    val emptyView: TextView = createTipView("暂无数据")

    /** 错误提示，可设置点击重试 */
    val errorView: TextView = createTipView("网络异常，点击重试")

    /**
     * Any value outside 0 to 3 hides every child. Children other than the three created views all
     * count as content.
     */
    var viewState: Int = VIEW_STATE_CONTENT
        set(value) {
            field = value
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val show = when (child) {
                    loadingView -> value == VIEW_STATE_LOADING
                    emptyView -> value == VIEW_STATE_EMPTY
                    errorView -> value == VIEW_STATE_ERROR
                    else -> value == VIEW_STATE_CONTENT
                }
                child.visibility = if (show) View.VISIBLE else View.GONE
            }
        }

    /**
     * A property initializer doesn't run the setter, so the state is applied here explicitly.
     */
    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewState = VIEW_STATE_CONTENT
    }

    override fun onFinishInflate() {
        // The self-assignment below re-runs the setter, so the XML children, which start out
        // visible, follow the current state.
        super.onFinishInflate()
        // 布局中的内容View在init之后才加入
        viewState = viewState
    }

    private fun createTipView(tip: String): TextView {
        return TextView(context).apply {
            text = tip
            textSize = 14f
            setTextColor(0xFF999999.toInt())
            gravity = Gravity.CENTER
        }
    }
}
