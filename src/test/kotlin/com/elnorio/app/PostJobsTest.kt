/*
 * Robolectric tests exercise the post detail screen: opening a post from the Home Recommend feed
 * or from My posts, liking, commenting with a picture, replying, sharing, reporting, blocking and
 * deleting. The helpers reach into the feed's RecyclerView and the detail screen's adapter to find
 * a post card or a comment row by its id, scroll it into view and click it, since those rows are
 * not picked by their text. Each action is then checked both on screen and in the fake server's
 * store or request log, so a like or a comment has to appear in both. main() starts the app,
 * logged in or not, and every test begins with it.
 */
package com.elnorio.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.host.AppHost
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.MinePostActivity
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.fragment.HomeFragment
import com.elnorio.app.ui.fragment.HomeRecommendFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelvovel.library.ImagePickerActivity
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.repository.bean.response.PostItemB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Read a post with its comments, comment and reply, share, report, block and delete. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PostJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    @Test
    fun aPostOpensFromTheFeedWithItsCommentsAndCanBeLiked() {
        main(login = true)
        val detail = openFromFeed(2)
        assertEquals("金边最好吃的牛肉粉", (host.find("id:tv_article_title") as TextView).text.toString())
        // comments() reads the adapter's data rather than the screen, so a comment that is off
        // screen still counts.
        assertTrue(comments(detail).any { it.comContent == "看起来很好吃，地址在哪？" })
        // the comment list, not the plate tag and the comment bar, takes the screen
        assertTrue(detail.findViewById<RecyclerView>(R.id.mRecyclerView).height > detail.window.decorView.height / 2)
        assertTrue(textsOf(commentRow(detail, 1)).any { it.contains("在中央市场附近。") })
        assertEquals("2", text(detail, R.id.tv_like))
        // The store holds a like by 1001 on post 2 at first, so the first tap is an unlike that
        // drops the count from 2 to 1, and the second tap restores both.
        host.tap("id:iv_like")
        assertFalse(host.server.store.has("likePost", 1001, 2))
        assertEquals("1", text(detail, R.id.tv_like))
        host.tap("id:iv_like")
        assertTrue(host.server.store.has("likePost", 1001, 2))
        assertEquals("2", text(detail, R.id.tv_like))
    }

    @Test
    fun aPostsPictureGridAndRelatedReadingStayWholeWhenTheHeaderIsBoundAgain() {
        // a video article of the same plate that came with its cover and without pictures
        host.server.store.list("contents").add(JsonObject().apply {
            addProperty("cid", 8); addProperty("pid", 10); addProperty("plateType", 3); addProperty("uid", 1003)
            addProperty("title", "牛肉粉制作视频"); addProperty("isLongText", 1); addProperty("videoStatus", 1); addProperty("createTime", 1717000000)
            // The cover URL is built from the fake server's base URL, so the image is served by
            // that server.
            add("videoCoverUrlList", JsonArray().apply { add(host.server.baseUrl + "img/post2-1.png") })
        })
        main()
        val article = openFromFeed(2)
        assertTrue(textsOf(article.findViewById(R.id.ll_related_reading)).contains("牛肉粉制作视频"))
        host.back()
        // the header is bound again when the comments arrive: the grid keeps one spacing
        val grid = openFromFeed(4).findViewById<RecyclerView>(R.id.vml_picure)
        assertEquals(1, grid.itemDecorationCount)
    }

    @Test
    fun aCommentWithAPictureIsStoredAndListed() {
        main(login = true)
        val detail = openFromFeed(2)
        // The count is read before commenting, so the last check can expect exactly one more.
        val count = text(detail, R.id.tv_comment_cnt).toInt()
        host.tap("id:tv_comment")
        host.type("id:et_comment", "明天就去吃")
        host.tap("id:iv_picture")
        host.tap("id:btn_gallery")
        pickImage(detail)
        // Returning from the picker uploads the picture straight away, so the fake server holds
        // one upload before send is tapped.
        assertEquals(1, host.server.uploads.size)
        host.tap("id:btn_send")
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        val saved = host.server.store.list("comments").last()
        assertEquals("明天就去吃", saved.get("content").asString)
        // The stored comment must carry the URL the server gave to that single upload.
        assertEquals(host.server.uploads.values.single().url, saved.get("picUrl").asString)
        assertTrue(comments(detail).any { it.comContent == "明天就去吃" })
        assertEquals("${count + 1}", text(detail, R.id.tv_comment_cnt))
    }

    @Test
    fun commentRulesLoggedOutSentToLoginEmptyRefusedReplyThreaded() {
        main()
        openFromFeed(2)
        host.tap("id:tv_comment")
        host.type("id:et_comment", "路过")
        host.tap("id:btn_send")
        // Sending while logged out opens the login screen instead of posting.
        assertTrue(host.current is LoginActivity)
        host.login()
        host.dismissDialogs()
        // After login the detail screen is opened again from the feed, now as the logged-in user.
        val detail = openFromFeed(2)
        host.tap("id:tv_comment")
        // an empty comment can't be sent: the button is disabled and takes no tap
        assertFalse(host.find("id:btn_send")!!.isEnabled)
        host.tap("id:btn_send")
        // The log holds exactly one save request, so the tap on the disabled button added none.
        assertEquals(1, host.server.requests.count { it == "POST /api/content/comment/save" })
        host.dismissDialogs()
        // The reply button of comment 1's row is clicked directly, and idling lets the input open
        // with that comment as its target.
        commentRow(detail, 1).findViewById<View>(R.id.tv_com_reply).performClick(); host.idle()
        host.type("id:et_comment", "就在市场东门")
        host.tap("id:btn_send")
        val reply = host.server.store.list("comments").last()
        assertEquals("就在市场东门", reply.get("content").asString)
        // The reply is threaded under comment 1 and addressed to uid 1001.
        assertEquals(1, reply.get("parentComId").asInt)
        assertEquals(1001, reply.get("toUid").asInt)
    }

    @Test
    fun sharingAPostCopiesItsLink() {
        main()
        openFromFeed(2)
        host.tap("id:iv_share")
        // The share sheet must show its telegram entry as visible.
        assertTrue(host.find("id:tv_telegram")!!.visibility == View.VISIBLE)
        host.tap("id:tv_copy_link")
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Only the end of the copied link is compared, so the host part in front of the post path
        // can be anything.
        assertTrue(clip.getItemAt(0).text.toString().endsWith("/ex-post/2?10-3"))
        assertEquals("已复制至剪贴板", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anotherUsersPostCanBeReportedAndItsAuthorBlocked() {
        main(login = true)
        openFromFeed(2)
        host.tap("id:toolbar_menu_icon_v2")
        // The menu of another user's post has no delete entry, which find shows by returning null.
        assertTrue(host.find("id:tv_delete") == null)
        host.tap("id:tv_report")
        host.tap("垃圾广告")
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        // Choosing the reason stores exactly one tipoff, for post 2 with type 1; single() fails if
        // there are none or several.
        val report = host.server.store.list("tipoffs").single()
        assertEquals(2, report.get("cid").asInt)
        assertEquals(1, report.get("type").asInt)
        host.tap("id:toolbar_menu_icon_v2")
        host.tap("id:tv_back_list")
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast())
        // Blocking stores the pair of the viewer, 1001, and the post's author, 1003.
        assertTrue(host.server.store.has("black", 1001, 1003))
    }

    @Test
    fun myOwnPostCanBeDeletedFromMyPosts() {
        main(login = true)
        host.tap("id:tvMe")
        host.tap("id:ll_publish_cnt")
        // My posts uses the same adapter type, so openCard can find and open post 3 there.
        openCard(host, host.current.findViewById(R.id.mRecyclerView), 3)
        assertTrue(host.current is PostDetailActivity)
        host.tap("id:toolbar_menu_icon_v2")
        assertTrue(host.find("id:tv_report") == null)
        host.tap("id:tv_delete")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(host.current is MinePostActivity)
        // After deletion the post is still in contents, with deleted set to true.
        assertTrue(host.server.store.list("contents").first { it.get("cid").asInt == 3 }.get("deleted").asBoolean)
    }

    // ---- helpers ----

    private fun main(login: Boolean = false) {
        // tv_jump_out skips the splash. Login, if asked for, comes before dismissDialogs, so the
        // start dialogs are closed in both cases, and the short idle lets the feed load.
        host.launch(); host.tap("id:tv_jump_out")
        if (login) host.login()
        host.dismissDialogs()
        host.idle(50)
        assertTrue(host.current is MainActivity)
    }

    private fun recycler(h: AppHost): RecyclerView {
        // Reaches the Recommend list through HomeFragment and its child fragment; first throws if
        // the Home tab is not attached.
        val home = (h.current as MainActivity).supportFragmentManager.fragments.first { it is HomeFragment }
        val rec = home.childFragmentManager.fragments.first { it is HomeRecommendFragment }
        return rec.requireView().findViewById(R.id.mRecyclerView)
    }

    private fun posts(list: RecyclerView) = (list.adapter as BaseRecyclerWithFooterAdapter<*, *>).dataList.filterIsInstance<PostItemB>()

    /** Scrolls the Recommend feed to the post's card and taps it. */
    private fun openCard(h: AppHost, list: RecyclerView, cid: Int) {
        val adapter = list.adapter as BaseRecyclerWithFooterAdapter<*, *>
        // The position counts the header rows, so with two headers a post at index 0 sits at
        // position 2.
        val pos = adapter.headViewSize + adapter.dataList.indexOfFirst { it is PostItemB && it.cid == cid }
        list.scrollToPosition(pos); h.idle(50)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        h.idle(50)
    }

    private fun openFromFeed(cid: Int): PostDetailActivity {
        openCard(host, recycler(host), cid)
        // The cast fails the test if the tap did not open the detail screen.
        return host.current as PostDetailActivity
    }

    /**
     * Gathers text depth-first from visible views only. A view that is not VISIBLE stops the walk,
     * so its whole subtree is left out.
     */
    private fun textsOf(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun comments(a: Activity) = (a.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseRecyclerWithFooterAdapter<*, *>)
        .dataList.filterIsInstance<CommentItemB>()

    private fun commentRow(a: Activity, comId: Int): View {
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BaseRecyclerWithFooterAdapter<*, *>
        // As in openCard, the row is scrolled into view and laid out before its view holder is
        // read, and !! fails the test if the row is not there.
        val pos = adapter.headViewSize + adapter.dataList.indexOfFirst { it is CommentItemB && it.comId == comId }
        list.scrollToPosition(pos); host.idle(50)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The system gallery returns a picture to the app's picker, which hands it back to the screen. */
    private fun pickImage(screen: Activity) {
        // The picker must be the current screen; otherwise the cast fails the test.
        val picker = host.current as ImagePickerActivity
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "gallery.png")
        // Writes an 8x8 PNG into the cache dir, so the URI handed back points at a real file that
        // can be decoded.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val gallery = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // the picker closes and hands the picture to the screen that opened it
        host.idle()
        assertTrue(host.current === screen)
    }
}
