/*
 * Drives a WebView page by calling its callRRRender JavaScript function with a command name and a
 * JSON-encoded map. Commands cover rendering HTML, generating an image and changing font sizes.
 * The results of evaluateJavascript are ignored.
 */
package com.elnorio.app.utils

import android.webkit.WebView
import com.pelvovel.universalib.ktx.toJson

class ArticleDisplayActionHelper(val webview: WebView) {

    fun renderHtml(html: String) {
        if (html.isEmpty()) return
        val rawString: String
        // A leading quote marks the HTML as already quoted, so the first and last characters are
        // stripped before wrapping. For example, "\"<p>a</p>\"" becomes <p>a</p>.
        if (html[0] == '"') {
            val baseString = html.substring(1, html.length - 1)
            val map = mapOf("html" to baseString)
            rawString = "javascript:callRRRender('render',${map.toJson()})"
        } else {
            val map = mapOf("html" to html)
            rawString = "javascript:callRRRender('render',${map.toJson()})"
        }
        webview.evaluateJavascript(rawString) {

        }
    }

    fun generateImage(layoutType: String, colorType: String) {
        val map = mapOf("color" to colorType, "layout" to layoutType)
        // Here the JSON is wrapped in single quotes, so the page receives a string, while
        // renderHtml passes an object literal.
        webview.evaluateJavascript("javascript:callRRRender('renderImage','${map.toJson()}')") {

        }
    }

    fun changeFontSize(fontSize: Int, titleSize: Int) {
        // Sizes are sent as pixel strings; for example, 16 and 20 become "16px" and "20px".
        val map = mapOf("fontSize" to "${fontSize}px", "titleSize" to "${titleSize}px")
        webview.evaluateJavascript("javascript:callRRRender('changeStyle','${map.toJson()}')") {

        }
    }
}
