/*
 * Shows a web page inside the app. The address comes from the launching intent's extras or, when
 * the activity is opened from a link, from the intent data. beforeViewAttach must run before
 * afterViewAttach, because the toolbar title and the load in initWebViews read targetUrl and
 * targetTitle. The WebViewClient drives a simulated progress bar: page start begins a timer that
 * bumps the progress, and page finish fills the bar and hides it. Links without an http prefix are
 * handed to other apps, and back navigation walks the WebView history before closing the activity.
 */
package com.elnorio.app.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.MenuDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.pelvovel.repository.core.cookies.CookieCenter
import com.pelvovel.universalib.ktx.copyContent
import com.pelvovel.universalib.ktx.hideAllViews
import com.pelvovel.universalib.origin.ToolBarManager
import kotlinx.android.synthetic.main.activity_web_normal.*
import java.util.Timer
import java.util.TimerTask

class WebViewActivity : BaseViewActivity() {
    /**
     * Address to load. It is empty when neither the extra nor the intent data supplies one, and
     * then initWebViews shows a failure toast and leaves the screen.
     */
    private lateinit var targetUrl: String
    private lateinit var targetTitle: String
    override fun getLayoutResID(): Int {
        return R.layout.activity_web_normal
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // Extras are read first; if intent data is present, it overrides both values below.
        targetUrl = intent.getStringExtra("target_url") ?: ""
        targetTitle = intent.getStringExtra("target_title") ?: ""
        val uri = intent.data
        uri?.apply {
            var targetStr = toString().substring((scheme + "://").length, toString().length)
            // prefix http:// when the link carries no known scheme
            if (!targetStr.contains("http") && !targetStr.contains("http") && !targetStr.contains(
                    "ftp"
                )
                && !targetStr.contains("rtsp") && !targetStr.contains(
                    "mms"
                )
            ) {
                targetStr = "http://$targetStr"
            }
            Logger.e("targetStr $targetStr")
            targetUrl = targetStr
            // The resolved address also serves as the toolbar title, replacing any title extra.
            targetTitle = targetStr
        }

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initWebViews()
    }

    /**
     * Assigned in initToolBar; the right menu icon is added only when needMoreBtn is absent or
     * true.
     */
    private lateinit var toolBar: ToolBarManager

    protected fun initToolBar() {
        StatusBarCenter.setColor(currentActivity as android.app.Activity, R.color.white)
        toolBar = ToolBarManager.with(this, contentView).setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black).setTitle(targetTitle)
        if (intent.getBooleanExtra("needMoreBtn", true)) {
            toolBar!!.setRightMenuIconRes(R.drawable.ic_black_more)
                    .setRightMenuIconClickListener { showWebMenu() }
        }
    }

    /**
     * The click callback matches on the label strings themselves, so the list entries and the when
     * branches must use identical text.
     */
    private fun showWebMenu() {
        val menus = ArrayList<String>()
        menus.add("复制链接")
        menus.add("使用浏览器打开")
        val dialog = MenuDialog().transmitMenu(menus).show(this) as MenuDialog
        dialog.onMenuClickV2 = {
            when (it) {
                "复制链接" -> {
                    // Copies targetUrl, which does not follow the WebView's later navigation.
                    copyContent(this, targetUrl) { showToast("已复制至剪贴板") }
                }
                "使用浏览器打开" -> {
                    val url = targetUrl
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.putExtra("com.android.browser.application_id", context.packageName)
                    // The catch keeps the screen alive when no app can handle the address, logging
                    // a warning instead.
                    try {
                        context.startActivity(intent)
                    } catch (ex: android.content.ActivityNotFoundException) {
                        android.util.Log.w(
                            "URLSpan",
                            "Actvity was not found for intent, $intent"
                        )
                    }
                }
            }

        }
    }

    /**
     * Exposed to page scripts under the name RRJSBridge; methods marked with JavascriptInterface
     * are called on a WebView background thread, not the main thread.
     */
    private inner class AndroidNativeProxy {
        @JavascriptInterface
        fun openBook(formatJson: String) {
            val gson = Gson()
            // Expects a JSON object of string values. A missing id key makes getValue throw
            // NoSuchElementException, and a non-numeric value makes toInt throw
            // NumberFormatException.
            val map: Map<String, String> = gson.fromJson(
                formatJson,
                object : TypeToken<HashMap<String?, String?>?>() {}.type
            )
            val id = map.getValue("id").toInt()
        }
    }

    protected fun initWebViews() {
        webview.apply {
            with(settings) {
                //支持js事件
                javaScriptEnabled = true
                // Appended directly to the default agent string, with no separator.
                userAgentString += "ElnoRio"
                allowFileAccess = false
                //设置缩放效果
                builtInZoomControls = true

                displayZoomControls = false



                databaseEnabled = true
                setAppCacheEnabled(true)
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                loadsImagesAutomatically = true
                loadWithOverviewMode = true
                useWideViewPort = true
                // Mixed content mode is changed only on API levels above 21.
                if (android.os.Build.VERSION.SDK_INT > 21) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
        }


        // Runs before loadEverThing below, so it comes ahead of the first request this method
        // starts.
        CookieCenter.getInstance().synCookies(context, targetUrl)

        webview?.requestFocus()
        webview?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webview?.isVerticalScrollBarEnabled = true
        webview?.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Logger.i("shouldOverrideUrlLoading url=${request?.toString()}")
                val url = request?.url.toString()
                // Any address not starting with http, such as tel: or mailto:, is offered to
                // another app through a browsable VIEW intent. The WebView never loads it, since
                // true is returned even when no app handles it.
                if (!url.startsWith("http")) {
                    try {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // With component and selector cleared, the system resolves the intent only
                        // by its action, data and category.
                        intent.component = null
                        intent.selector = null
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    } catch (e: Exception) {

                    }
                    return true
                } else {
                    // http and https pages stay in the WebView through the default handling.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.i("onPageStarted $url")
                // startLoading ignores repeat calls while a load is running, so a second
                // onPageStarted before onPageFinished does not start another timer.
                startLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.i("onPageFinished $url")
                endLoading()
                if (view?.title?.isEmpty() == false && targetTitle == null) {
                }

            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                currentScale = newScale
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }

        }

        webview?.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                Logger.i("onJsAlert")
                return super.onJsAlert(view, url, message, result)
            }
        }
        // The empty check comes after the clients are installed but before any load. With no
        // history yet, onBackPressed falls through to closing the activity.
        if (targetUrl.isEmpty()) {
            showToastFail("url不能为空")
            onBackPressed()
            return
        }

        loadEverThing(targetUrl)
        webview.addJavascriptInterface(AndroidNativeProxy(), "RRJSBridge")

    }


    /**
     * http and https addresses use the overload with a header map, here empty. Any other address,
     * for example file:, uses the plain overload.
     */
    fun loadEverThing(str: String) {
        val header = HashMap<String, String>()
        if (str.startsWith("http:") || str.startsWith("https:")) {
            webview?.loadUrl(str, header)
        } else {
            webview?.loadUrl(str)
        }
    }

    /**
     * Back steps through the WebView history first and leaves the activity only when there is
     * none.
     */
    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }


    override fun onResume() {
        super.onResume()
        // Scripts are turned on again each time the screen resumes.
        webview?.settings?.javaScriptEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        webview?.settings?.javaScriptEnabled = false
        // Loading is stopped and child views are removed before destroy, because the WebView must
        // not be used after destroy.
        webview?.stopLoading()
        webview?.removeAllViews()
        webview.destroy()
        releaseAllWebViewCallback()
    }

    private fun releaseAllWebViewCallback() {
        try {
            // Reflection on a framework class by name. Each of the three caught lookup or access
            // failures is swallowed, so where that class or field is absent, the call does
            // nothing.
            val field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback")
            field?.isAccessible = true
            field?.set(null, null)
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }
    }


    /**
     * Set by startLoading and cleared by endLoading, so only one timer is created per load.
     */
    private var isLoading = false
    private var progressBarTimer: Timer? = null;
    private fun startLoading() {
        if (isLoading) return;
        isLoading = true;
        progressbar.progress = 0
        progressbar.visibility = View.VISIBLE;
        progressBarTimer = Timer()
        // After a 1000 ms delay, the task runs every 100 ms on the timer's own thread.
        progressBarTimer?.schedule(ProgressBarTask(), 1000, 100)

    }

    inner class ProgressBarTask : TimerTask() {
        override fun run() {
            // Each tick adds 0 to 24, averaging 12, so passing 900 takes about 75 ticks. That is
            // roughly 7.5 seconds after the first-second delay. The bar then stops short of the
            // 1000 that endLoading sets.
            if (progressbar.progress > 900) {
                progressBarTimer?.cancel();
                return;
            }
            progressbar.progress += (Math.random() * 25).toInt()
        }
    }

    private fun endLoading() {
        isLoading = false
        progressBarTimer?.cancel()
        progressbar.progress = 1000
        // Handler() binds to the calling thread's looper, and the full bar stays visible for 300
        // ms before it is hidden.
        Handler().postDelayed({

            hideAllViews(this, progressbar)
        }, 300)

    }

    private var currentScale = 0f


}
