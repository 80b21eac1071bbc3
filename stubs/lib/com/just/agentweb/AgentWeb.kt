// Stand-in for the unavailable AgentWeb library: only the members this app calls.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * A WebView (JavaScript on, links opened in place) added to a parent view, with a thin progress
 * bar along its top while a page loads.
 * Usage: AgentWeb.with(activity).setAgentWebParent(parent, lp).useDefaultIndicator(color).createAgentWeb().go(url)
 */
class AgentWeb private constructor(webView: WebView) {

    val webCreator = WebCreator(webView)
    val jsInterfaceHolder = JsInterfaceHolder(webView)
    val webLifeCycle = WebLifeCycle(webView)

    fun go(url: String?): AgentWeb {
        url?.let { webCreator.webView.loadUrl(it) }
        return this
    }

    class WebCreator(val webView: WebView)

    /** Follows the screen's lifecycle: pauses, resumes and at last destroys the page. */
    class WebLifeCycle(private val webView: WebView) {
        fun onResume() = webView.onResume()

        /**
         * Only the page is paused in this stub; AgentWeb's onPause also calls pauseTimers, and its
         * onResume calls resumeTimers.
         */
        fun onPause() = webView.onPause()

        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class JsInterfaceHolder(private val webView: WebView) {
        /** Page scripts reach obj under name (its @JavascriptInterface methods). */
        @SuppressLint("JavascriptInterface")
        fun addJavaObject(name: String, obj: Any): JsInterfaceHolder {
            webView.addJavascriptInterface(obj, name)
            return this
        }
    }

    class AgentBuilder internal constructor(private val context: Context) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var indicatorColor: Int? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): AgentBuilder {
            this.parent = parent
            this.layoutParams = layoutParams
            return this
        }

        fun useDefaultIndicator(color: Int): AgentBuilder {
            indicatorColor = color
            return this
        }

        @SuppressLint("SetJavaScriptEnabled")
        fun createAgentWeb(): AgentWeb {
            val parent = checkNotNull(parent) { "setAgentWebParent first" }
            val container = FrameLayout(context)
            val webView = WebView(context)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // A plain WebViewClient loads every link, tel: and other non-web schemes included, in
            // this WebView. AgentWeb's own client instead hands such links to other apps.
            webView.webViewClient = WebViewClient()
            container.addView(webView, FrameLayout.LayoutParams(-1, -1))
            indicatorColor?.let { color ->
                val bar = View(context)
                bar.setBackgroundColor(color)
                bar.pivotX = 0f
                bar.visibility = View.GONE
                val height = (3 * context.resources.displayMetrics.density).toInt()
                container.addView(bar, FrameLayout.LayoutParams(-1, height, Gravity.TOP))
                webView.webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        bar.scaleX = newProgress / 100f
                        bar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                    }
                }
            }
            parent.addView(container, layoutParams)
            return AgentWeb(webView)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)

        @JvmStatic
        fun with(fragment: Fragment): AgentBuilder = AgentBuilder(fragment.requireActivity())
    }
}
