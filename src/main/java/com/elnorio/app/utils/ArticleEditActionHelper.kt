/*
 * Drives an editor page in a WebView by evaluating callRREditor calls. The three reads hand their
 * result to the caller's lambda asynchronously, and the three writes send a map serialized with
 * toJson and ignore the result. Images take two steps in order: insertImage shows a local
 * placeholder under a fresh id, and uploadSuccess later swaps in the uploaded address for that id.
 */
package com.elnorio.app.utils

import android.webkit.WebView
import com.google.gson.Gson
import com.pelvovel.repository.bean.response.PublishArticleDetailB
import com.pelvovel.universalib.ktx.toJson

/**
 * 与编辑器页面（WebStatics.getArticleEditPage）交互，调用页面的 callRREditor(action, params)：
 * - getText：正文纯文本（字符串）
 * - getHtml：正文html（字符串）
 * - getContent：发布用内容 {content, showContent, guidance, gid, picList:[{url, width, height}]}
 * - setHtml {html}：设置正文
 * - insertImage {id, url}：按id插入本地图片占位
 * - uploadSuccess {id, url}：把id对应的占位图换成上传后的地址
 *
 * getText/getHtml 回调的是evaluateJavascript的原始结果（JSON编码，空字符串为两个引号）
 */
class ArticleEditActionHelper(val webview: WebView) {

    /**
     * 插入图片的id，每插入一张加一
     */
    private var lastPicId = 0

    fun getText(onResult: (String) -> Unit) {
        webview.evaluateJavascript("javascript:callRREditor('getText')") {
            onResult(it)
        }
    }

    fun getHtml(onResult: (String) -> Unit) {
        webview.evaluateJavascript("javascript:callRREditor('getHtml')") {
            onResult(it)
        }
    }

    /**
     * 页面没有返回内容时不回调
     */
    fun getContent(onResult: (PublishArticleDetailB) -> Unit) {
        // A literal null result, from a page that returned nothing, makes Gson yield null, so the
        // callback is skipped.
        webview.evaluateJavascript("javascript:callRREditor('getContent')") { result ->
            // 页面返回的是对象时结果即其JSON；返回JSON字符串时先去掉一层字符串编码
            val json = if (result != null && result.startsWith("\"")) Gson().fromJson(result, String::class.java) else result
            val content = json?.let { Gson().fromJson(it, PublishArticleDetailB::class.java) }
            content?.let(onResult)
        }
    }

    fun setHtml(html: String) {
        val map = mapOf("html" to html)
        webview.evaluateJavascript("javascript:callRREditor('setHtml',${map.toJson()})") {

        }
    }

    /**
     * 插入本地图片，返回其id，上传成功后用此id调用uploadSuccess
     */
    fun insertImage(localPath: String): Int {
        // Pre-increment, so ids start at 1 and are unique only within this helper instance.
        val picId = ++lastPicId
        val map = mapOf("id" to picId.toString(), "url" to localPath)
        webview.evaluateJavascript("javascript:callRREditor('insertImage',${map.toJson()})") {

        }
        return picId
    }

    /**
     * picId must be the string form of the Int from insertImage, because insertImage sends its id
     * to the page as a string.
     */
    fun uploadSuccess(picId: String, url: String) {
        val map = mapOf("id" to picId, "url" to url)
        webview.evaluateJavascript("javascript:callRREditor('uploadSuccess',${map.toJson()})") {

        }
    }
}
