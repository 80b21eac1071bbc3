/*
 * Sets an activity's status bar colour and the matching light or dark mode, or makes the bar
 * transparent, through StatusBarUtils.
 */
package com.elnorio.app.origin.center

import android.app.Activity
import android.os.Build

import com.elnorio.app.R
import com.pelvovel.universalib.utils.StatusBarUtils

object StatusBarCenter {
    // 设置状态栏颜色
    fun setColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setColor(activity, color)
        } else {
            // Below API 23 the requested colour is ignored and the black_alpha50 resource is used
            // instead.
            StatusBarUtils.setColor(activity, R.color.black_alpha50)
        }
        //设置字体颜色
        when (color) {
            // Only these three resource ids select light mode; every other value selects dark
            // mode.
            R.color.colorBackground, R.color.gray, R.color.white -> {
                StatusBarUtils.StatusBarLightMode(activity)
            }
            else -> {
                StatusBarUtils.StatusBarDarkMode(activity)
            }
        }
    }

    //设置状态栏透明
    fun transparent(activity: Activity) {
        StatusBarUtils.transparencyBar(activity)
    }

}
