package com.elnorio.app.ktx

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

fun WebView.initWebView() {
    val webSettings = settings
    webSettings!!.javaScriptEnabled = true

    //设置UA
    val ua = webSettings.userAgentString
    // "ElnoRio" is appended to the default agent with no separator, so pages can detect the app.
    webSettings.userAgentString = "${ua}ElnoRio"

    //出现缩放工具
    webSettings.builtInZoomControls = true
    // Pinch zoom stays on while the on-screen zoom buttons are hidden.
    webSettings.displayZoomControls = false

    // 设置运行HTML本地存储
    webSettings.databaseEnabled = true


    //启用或禁止 WebView 访问文件数据
    webSettings.allowFileAccess = false

    // 开启本地DOM存储
    webSettings.domStorageEnabled = true


    //启用 WebView 使用缓存数据
    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    webSettings.setAppCacheEnabled(true)

    //自动加载图片
    webSettings.loadsImagesAutomatically = true

    //自适应屏幕
    webSettings.loadWithOverviewMode = true
    webSettings.useWideViewPort = true
    isHorizontalScrollBarEnabled = false
    isVerticalScrollBarEnabled = false

    // 设置'http'和'https'混合的问题.只是针对 Android 5.0以上的webview
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        // The comparison is strict, so this applies from API 22 up. Compatibility mode lets some
        // http content load inside https pages.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

}

/**
 * Disables JavaScript and stops loading before destroy. The view must not be used afterwards.
 */
fun WebView.destroyWebView() {
    if (settings != null) {
        settings.javaScriptEnabled = false
    }
    stopLoading()
    removeAllViews()
    destroy()
}
