/*
 * Colours the status bar while page content is laid out beneath it. setColor and transparencyBar
 * first switch the window to drawn bar backgrounds and an under-the-bar layout, then set the
 * colour. The light and dark modes only flip the light-status-bar flag, keep every other flag, and
 * do nothing below API 23.
 */
package com.pelvovel.universalib.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 状态栏工具
 * 页面内容延伸到状态栏下方（标题栏由 BaseViewActivity 按状态栏高度加上 paddingTop），状态栏只负责着色
 */
object StatusBarUtils {

    /**
     * 设置状态栏颜色
     * @param color 颜色资源id
     */
    fun setColor(activity: Activity, @ColorRes color: Int) {
        layoutUnderStatusBar(activity)
        activity.window.statusBarColor = ContextCompat.getColor(activity, color)
    }

    /**
     * 透明状态栏
     */
    fun transparencyBar(activity: Activity) {
        layoutUnderStatusBar(activity)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 浅色状态栏：深色的状态栏文字和图标（API 23 起）
     */
    fun StatusBarLightMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 深色状态栏：浅色的状态栏文字和图标
     */
    fun StatusBarDarkMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun layoutUnderStatusBar(activity: Activity) {
        val window = activity.window
        // statusBarColor takes effect only with the translucent flag cleared and system bar
        // backgrounds drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // OR keeps earlier flags, so a light mode set beforehand survives setColor;
        // LAYOUT_FULLSCREEN places content under the bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
