/*
 * Turns a link string into a screen to open, using Intents built by UIHelper. Links that match
 * neither a known share prefix nor the elnorio scheme open in the web view. Otherwise substring
 * tests on the whole link route it to post, plate, message or main screens, and message screens go
 * through a login check. Parsing uses fixed offsets and integer conversion, and any exception
 * falls back to the web view. All navigation funnels through jumpToPage, and the class is reached
 * only through its lazily created singleton.
 */
package com.elnorio.app.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.elnorio.app.origin.center.UserCenter
import com.pelvovel.universalib.ktx.startActivityPro
import com.pelvovel.universalib.ktx.toastFail
import kotlin.Exception
import kotlin.LazyThreadSafetyMode

class AppLinkHelper private constructor() {

    companion object {

        /**
         * A synchronized lazy builds the single instance on first access, even if threads race for
         * it.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            AppLinkHelper()
        }
    }

    /**
     * Scanned post or activity links skip the prefix check and go straight to parsing. Any other
     * link, including ex-news, takes the full receiveAppLink path.
     */
    fun receiveAppLinkByQrcode(context: Context, appLink: String) {
        if (appLink.contains("ex-post") || appLink.contains("ex-activity")){
            try {
                parsePost(context, appLink)
            } catch (e: Exception) {
                jumpToPage(context, UIHelper.getWebViewActivityIntent(context, appLink))
            }
            return
        }
        receiveAppLink(context, appLink)
    }

    fun receiveAppLink(context: Context, appLink: String) {
        if (TextUtils.isEmpty(appLink)) {
            toastFail(context, "无效的链接地址")
            return
        }

        // Only links starting with a configured share prefix or the elnorio scheme are routed
        // in-app; everything else opens as a web page.
        if (!checkAppPrefix(appLink) && !appLink.startsWith("elnorio://")) {
            jumpToPage(context, UIHelper.getWebViewActivityIntent(context, appLink))
            return
        }

        try {
            // Order matters because tests match anywhere in the link, so a post link that also
            // contains "main" still goes to parsePost.
            if (appLink.contains("ex-post") || appLink.contains("ex-activity") || appLink.contains("ex-news")) {
                parsePost(context, appLink)
            } else if (appLink.contains("main") || appLink.contains("sub") || appLink.contains("topic")) {
                parsePlate(context, appLink)
            } else {
                // Message links pass the jump as a block to UserCenter.checkLogin; comment opens
                // message type 1 and good opens type 2.
                if (appLink.contains("comment")) {
                    UserCenter.checkLogin(context) {
                        jumpToPage(context, UIHelper.getPostMessageActivityIntent(context, 1))
                    }
                } else if (appLink.contains("good")) {
                    UserCenter.checkLogin(context) {
                        jumpToPage(context, UIHelper.getPostMessageActivityIntent(context, 2))
                    }
                } else if (appLink.contains("follow")) {
                    UserCenter.checkLogin(context) {
                        jumpToPage(context, UIHelper.getFollowMessageActivityIntent(context))
                    }
                } else if (appLink.startsWith("elnorio://")) {
                    // An elnorio link with none of the keywords above opens the main screen.
                    jumpToPage(context, UIHelper.getMainActivityIntent(context))
                }else {
                    jumpToPage(context, UIHelper.getWebViewActivityIntent(context, appLink))
                }
            }
        } catch (e: Exception) {
            // Covers failed integer conversions and out-of-range substrings from the parsers by
            // showing the link in the web view.
            jumpToPage(context, UIHelper.getWebViewActivityIntent(context, appLink))
        }
    }

    /**
     * 判定是否是本App的前缀
     */
    private fun checkAppPrefix(url: String): Boolean {
        // True if the url starts with any configured prefix; a null bean or list leaves it false.
        var b = false
        WebStatics.shareUrlBean?.allUrl?.forEach {
            if (url.startsWith(it))
                b = true
        }
        return b
    }

    /**
     * 解析帖子、资讯或活动链接
     */
    private fun parsePost(context: Context, appLink: String) {
        // The offset of 8 skips the 7-character keyword and one separator. For example,
        // ".../ex-post/12?x-34" gives forumId 12 from the text up to the first '?'.
        if (appLink.contains("ex-post")) {
            val forumId = appLink.substring(appLink.indexOf("ex-post") + 8, appLink.indexOf("?")).toInt()
            var postId = 0
            // This takes the part after the last '?' and uses the piece after its first '-', so
            // "x-34" gives postId 34. A link with no '?' has already thrown in the substring
            // above.
            for (i in appLink.length - 1 downTo 0) {
                if (appLink[i] == '?') {
                    val str = appLink.substring(i + 1)
                    postId = str.split("-")[1].toInt()
                    break
                }
            }
            jumpToPage(context, UIHelper.getPostDetailActivityIntent(context, forumId, postId, true))
        } else if (appLink.contains("ex-news")) {
            // This uses the same layout as posts with a 7-character keyword, and it also opens the
            // post detail with true.
            val forumId = appLink.substring(appLink.indexOf("ex-news") + 8, appLink.indexOf("?")).toInt()
            var postId = 0
            for (i in appLink.length - 1 downTo 0) {
                if (appLink[i] == '?') {
                    val str = appLink.substring(i + 1)
                    postId = str.split("-")[1].toInt()
                    break
                }
            }
            jumpToPage(context, UIHelper.getPostDetailActivityIntent(context, forumId, postId, true))
        } else {
            // "ex-activity" is 11 characters, hence +12; activities pass false where posts and
            // news pass true.
            val forumId = appLink.substring(appLink.indexOf("ex-activity") + 12, appLink.indexOf("?")).toInt()
            var postId = 0
            for (i in appLink.length - 1 downTo 0) {
                if (appLink[i] == '?') {
                    val str = appLink.substring(i + 1)
                    postId = str.split("-")[1].toInt()
                    break
                }
            }
            jumpToPage(context, UIHelper.getPostDetailActivityIntent(context, forumId, postId, false))
        }
    }

    /**
     * 解析板块特定链接
     */
    private fun parsePlate(context: Context, appLink: String) {
        // The ids come after the last '/'. For example, ".../sub/3-7" gives parentId 3 and id 7;
        // with no '/' the whole link is split.
        var startIndex = -1
        for (i in appLink.length - 1 downTo 0) {
            if (appLink[i] == '/') {
                startIndex = i
                break
            }
        }
        val ids = appLink.substring(startIndex + 1).split("-")
        val parentId = ids[0].toInt()
        val id = ids[1].toInt()
        if (appLink.contains("main"))
            jumpToPage(context, UIHelper.getHomePlateActivityIntent(context, parentId, id))
        else if (appLink.contains("sub"))
            jumpToPage(context, UIHelper.getChildPlateActivityIntent(context, parentId, id))
        else if (appLink.contains("topic"))
            jumpToPage(context, UIHelper.getTopicDetailActivityIntent(context, parentId, id))
        else {
            if (id == 2)
                jumpToPage(context, UIHelper.getBusinessServiceActivityIntent(context, parentId))
        }
    }

    private fun jumpToPage(context: Context, intent: Intent) {
        // An Application context is routed through the library's startActivityPro; any other
        // context starts the Intent directly.
        if (context is Application) {
            context.startActivityPro(intent)
        } else {
            context.startActivity(intent)
        }
    }
}
