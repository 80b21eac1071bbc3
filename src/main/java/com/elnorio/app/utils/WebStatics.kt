/*
 * Builds web page addresses for sharing and for in-app pages. Only share links follow
 * shareUrlBean's url, falling back to a built-in host when it or its url is null; the other
 * builders and constants use fixed addresses.
 */
package com.elnorio.app.utils

import com.pelvovel.repository.bean.response.ShareUrlBean

object WebStatics {
    var shareUrlBean: ShareUrlBean? = null

    private val shareBaseUrl: String
        get() = shareUrlBean?.url ?: "https://m.portal.example"

    fun getSharePost(isLongText: Boolean, cid: Int, pid: Int, plateType: Int): String {
        // Plate type 1 uses the news path; other types choose the post or activity path by
        // isLongText. With plateType 2, long text, cid 10 and pid 3, the result is the base plus
        // /ex-post/10?3-2.
        return if (plateType == 1) {
            shareBaseUrl + "/ex-news/" + cid + "?" + pid + "-" + plateType
        } else shareBaseUrl + "/" + (if (isLongText) "ex-post" else "ex-activity") + "/" + cid + "?" + pid + "-" + plateType
    }

    fun getResume(rid: String): String {
        return "https://m.portal.example/resume/?id=" + rid
    }

    //简历
    fun getMyResume(rid: String): String {
        return "https://m.portal.example/personal-resume/?id=$rid"
    }

    //职位
    fun getPosition(uid: String, id: String): String {
        return "https://m.portal.example/position?id=" + id + "&uid=" + uid
    }

    fun getArticleEditPage(): String {
        return "https://m.portal.example/hybrid/editor.html"
    }

    fun getArticleRenderPage(): String {
        return "https://m.portal.example/hybrid/render.html"
    }

    const val CHECK_IN_RULE = "http://m.portal.example/qiandao.html"
    const val WITHDRAW_RULE = "http://m.portal.example/lv.html"
    const val PRIVACY_RULE = "https://m.portal.example/announcement/24"
    const val USER_RULE = "https://m.portal.example/announcement/4"
    const val H5_企业认证 = "https://t.me/example_user"
    const val ACCOUNT_隐私政策 = "https://m.portal.example/yszc.html"
    const val ACCOUNT_用户协议 = "https://www.terms.example/privacy.html"
}
