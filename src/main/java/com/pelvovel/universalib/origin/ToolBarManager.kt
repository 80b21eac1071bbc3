/*
 * Looks up the toolbar views in a given content view once and lets callers configure them through
 * chained setters, each returning the same manager. Every view is nullable and every call goes
 * through ?., so a layout lacking one of the ids simply skips that setting. Setters only make
 * views visible; none hides them again.
 */
package com.pelvovel.universalib.origin

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.pelvovel.universalib.R

/**
 * 标题栏管理：操作布局中include的layout_toolbar
 * - 返回按钮默认隐藏，setNavigationIcon后显示，点击关闭Activity
 * - 左侧文字、右侧图标和文字设置内容后才显示
 */
class ToolBarManager private constructor(private val activity: Activity, contentView: View) {

    /**
     * findViewById returns null when the layout has no such id, which is why every field is
     * nullable.
     */
    private val toolbarLayout: View? = contentView.findViewById(R.id.toolbar_layout)
    private val ivBack: ImageView? = contentView.findViewById(R.id.toolbar_back)
    private val tvTitle: TextView? = contentView.findViewById(R.id.toolbar_title)
    private val tvLeftMenu: TextView? = contentView.findViewById(R.id.toolbar_left_menu_text)
    private val ivMenuIcon: ImageView? = contentView.findViewById(R.id.toolbar_menu_icon)
    private val tvMenu: TextView? = contentView.findViewById(R.id.toolbar_menu_text)
    private val ivMenuIconV2: ImageView? = contentView.findViewById(R.id.toolbar_menu_icon_v2)

    init {
        // Registered at construction, so back finishes the activity whether or not
        // setNavigationIcon is called later.
        ivBack?.setOnClickListener { activity.finish() }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity, contentView: View): ToolBarManager {
            return ToolBarManager(activity, contentView)
        }
    }

    fun setTitle(title: CharSequence): ToolBarManager {
        tvTitle?.text = title
        return this
    }

    fun setNavigationIcon(@DrawableRes iconRes: Int): ToolBarManager {
        ivBack?.setImageResource(iconRes)
        ivBack?.visibility = View.VISIBLE
        return this
    }

    fun setBackground(@ColorRes backgroundRes: Int): ToolBarManager {
        // Passes the id straight to setBackgroundResource, so a drawable resource works here as
        // well as a color.
        toolbarLayout?.setBackgroundResource(backgroundRes)
        return this
    }

    fun setBackgroundColor(@ColorRes colorRes: Int): ToolBarManager {
        // Resolves the color resource to a color value first, unlike setBackground.
        toolbarLayout?.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    fun setRightMenuIconRes(@DrawableRes iconRes: Int): ToolBarManager {
        ivMenuIcon?.setImageResource(iconRes)
        ivMenuIcon?.visibility = View.VISIBLE
        return this
    }

    /**
     * Sets only the listener; the icon stays hidden until setRightMenuIconRes is called.
     */
    fun setRightMenuIconClickListener(listener: View.OnClickListener): ToolBarManager {
        ivMenuIcon?.setOnClickListener(listener)
        return this
    }

    /** 右侧第二个图标，在第一个图标左边 */
    fun setRightMenuIconV2Res(@DrawableRes iconRes: Int): ToolBarManager {
        ivMenuIconV2?.setImageResource(iconRes)
        ivMenuIconV2?.visibility = View.VISIBLE
        return this
    }

    fun setRightMenuIconV2ClickListener(listener: View.OnClickListener): ToolBarManager {
        ivMenuIconV2?.setOnClickListener(listener)
        return this
    }

    fun setMenuTextContent(content: CharSequence): ToolBarManager {
        tvMenu?.text = content
        tvMenu?.visibility = View.VISIBLE
        return this
    }

    fun setMenuTextColor(@ColorRes colorRes: Int): ToolBarManager {
        tvMenu?.setTextColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    fun setMenuTextClick(listener: View.OnClickListener): ToolBarManager {
        tvMenu?.setOnClickListener(listener)
        return this
    }

    fun setLeftMenuTextContent(content: CharSequence): ToolBarManager {
        tvLeftMenu?.text = content
        tvLeftMenu?.visibility = View.VISIBLE
        return this
    }

    fun setLeftMenuTextColor(@ColorRes colorRes: Int): ToolBarManager {
        tvLeftMenu?.setTextColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    fun setLeftMenuTextClick(listener: View.OnClickListener): ToolBarManager {
        tvLeftMenu?.setOnClickListener(listener)
        return this
    }
}
