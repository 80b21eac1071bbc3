/*
 * Robolectric tests drive the message centre end to end through AppHost. Each test logs in a
 * seeded account, taps through the Mine tab into an inbox screen, and checks both what the screen
 * shows and what the fake server's store holds afterwards. Unread state is counted straight from
 * the store's messages list, so a test can show that opening a list marks its notifications read
 * on the server. Tests that switch accounts call host.login again in the same run instead of
 * restarting the app.
 */
package com.elnorio.app

import android.view.View
import com.elnorio.app.host.AppHost
import com.elnorio.app.ui.activity.FollowMessageActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.NotificationMessageActivity
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.activity.PostMessageActivity
import com.elnorio.app.ui.activity.ReplyCommentActivity
import com.elnorio.app.ui.activity.UserMsgActivity
import com.elnorio.app.ui.activity.recruitment.UserAQAnswerActivity
import com.elnorio.app.ui.activity.recruitment.UserQAListActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The message centre, comment and like notifications, new followers, notices, the Q&A inbox. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessageJobsTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own host and
     * its own fake server state.
     */
    private val host = AppHost()

    /**
     * Runs after every test, whether it passed or failed, so the host is released before the next
     * test builds its own.
     */
    @After
    fun close() = host.close()

    /** Launch, skip the splash, close the start dialogs, log in, then Mine → message icon. */
    private fun messages(account: String) {
        host.toMain(account)
        assertTrue(host.screen(), host.current is MainActivity)
        // The message icon sits on the Mine tab, so tvMe has to be tapped first; host.screen() is
        // the failure text of each check.
        host.tap("id:tvMe")
        host.tap("id:msgButton")
        assertTrue(host.screen(), host.current is UserMsgActivity)
    }

    /**
     * Counts the stored messages for one receiver and notifyType whose readStatus is still 0. For
     * example, unread(1001, "comment") falls to 0 once the comment list has been opened.
     */
    private fun unread(uid: Int, type: String) =
        host.server.store.list("messages").count { it.get("toUid").asInt == uid && it.get("notifyType").asString == type && it.get("readStatus").asInt == 0 }

    /**
     * Looks the id up by name in the current activity's package and returns the view's visibility.
     * An unknown name resolves to id 0, findViewById then gives null, and reading visibility fails
     * the test.
     */
    private fun dot(id: String) = host.current.findViewById<View>(host.current.resources.getIdentifier(id, "id", host.current.packageName)).visibility

    @Test
    fun readCommentsAndReplyToOne() {
        messages("zhangsan")
        host.tap("id:cl_comment_msg")
        assertTrue(host.current is PostMessageActivity)
        assertTrue(host.screen(), host.texts().contains("回复：在中央市场附近。"))
        // Opening the comment list is what marks the comment notifications read, so none remain
        // unread for uid 1001.
        assertEquals(0, unread(1001, "comment"))
        host.tap("金边最好吃的牛肉粉")
        assertTrue(host.screen(), host.current is PostDetailActivity)
        // Going back from the post returns to the comment list, where the reply button belongs to
        // a row.
        host.back()
        host.tap("id:tv_reply")
        assertTrue(host.current is ReplyCommentActivity)
        host.type("id:etContent", "谢谢！")
        host.tap("id:tv_next")
        // The reply is checked in the store: a comment by uid 1001 with exactly the typed text
        // must exist, and sending must return to the comment list.
        assertTrue(host.server.store.list("comments").any { it.get("uid").asInt == 1001 && it.get("content").asString == "谢谢！" })
        assertTrue(host.current is PostMessageActivity)
    }

    @Test
    fun newFollowers() {
        messages("zhangsan")
        host.tap("id:cl_follow")
        assertTrue(host.current is FollowMessageActivity)
        assertTrue(host.screen(), host.texts().contains("李四 关注了你"))
        // As with comments, opening the follower list clears the fan notifications of uid 1001.
        assertEquals(0, unread(1001, "fan"))
    }

    @Test
    fun officialNotices() {
        // This notice is added to the store before login, so it is in the list the screen loads.
        // It carries no link property, and the tap below relies on that.
        host.server.store.list("notices").add(JsonObject().apply {
            addProperty("id", 3); addProperty("title", "春节放假通知"); addProperty("simpleContent", "春节期间客服暂停。"); addProperty("time", 1718000000)
        })
        messages("zhangsan")
        host.tap("id:cl_notification")
        assertTrue(host.current is NotificationMessageActivity)
        assertTrue(host.screen(), host.texts().containsAll(listOf("系统维护通知", "社区公约更新")))
        // a notice without a link is only read
        host.tap("春节放假通知")
        assertTrue(host.screen(), host.current is NotificationMessageActivity)
        // a notice opens its link: this one is an app link to a post
        host.tap("社区公约更新")
        assertTrue(host.screen(), host.current is PostDetailActivity)
        assertTrue(host.texts().any { it.contains("社区公约与发帖须知") })
    }

    @Test
    fun anEnterpriseAnswersAQuestionAndTheAskerSeesIt() {
        // This account is an enterprise, and its Q&A inbox lists the questions it was asked.
        messages("huayu")
        host.tap("id:cl_userqa")
        assertTrue(host.current is UserQAListActivity)
        host.tap("可以远程吗？")
        assertTrue(host.current is UserAQAnswerActivity)
        host.type("id:editText", "可以，试用期后可远程。")
        host.tap("id:postButton")
        // ShadowToast keeps the text of the latest toast. The answer is then read from the reply
        // field of question 2, and !! fails the test if that question is missing.
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast())
        assertEquals("可以，试用期后可远程。", host.server.store.find("questions", "id", "2")!!.get("reply").asString)
        assertTrue(host.current is UserQAListActivity)
        // the asker logs in and finds the answer in the same inbox
        host.login("zhangsan")
        assertTrue(host.screen(), host.current is MainActivity)
        host.tap("id:tvMe")
        host.tap("id:msgButton")
        host.tap("id:cl_userqa")
        assertTrue(host.screen(), host.texts().containsAll(listOf("可以远程吗？", "可以，试用期后可远程。")))
    }

    @Test
    fun unreadDotsFollowTheServersCountsAndClearOnceRead() {
        messages("zhangsan")
        // the seed holds unread comments and a new follower for zhangsan, and no likes
        assertEquals(View.VISIBLE, dot("iv_comment_dot"))
        assertEquals(View.VISIBLE, dot("iv_follow_dot"))
        assertEquals(View.GONE, dot("iv_thumb_dot"))
        host.tap("id:cl_comment_msg")
        assertEquals(0, unread(1001, "comment"))
        // Only the comment type is cleared. The follower notice stays unread, so its dot must
        // still show once the inbox is open again.
        assertEquals(1, unread(1001, "fan"))
        // Two backs leave the comment list and then the inbox. Reopening the inbox makes it show
        // the counts again, and only then must the comment dot be gone.
        host.back()
        host.back()
        host.tap("id:msgButton")
        assertEquals(View.GONE, dot("iv_comment_dot"))
        assertEquals(View.VISIBLE, dot("iv_follow_dot"))
    }

    @Test
    fun aLikeFromAnotherUserShowsInMyLikesAndClearsOnceRead() {
        // messages() is not used here because the liking account logs in first, so the launch,
        // splash and dialog steps are done by hand.
        host.launch()
        host.tap("id:tv_jump_out")
        host.dismissDialogs()
        // lisi likes zhangsan's newest post from his page
        host.login("lisi")
        host.tap("id:tvMe")
        host.tap("id:ll_follow_cnt")
        host.tap("张三")
        host.tap("id:fl_like")
        // The like from the second account writes one "good" notification addressed to uid 1001,
        // so exactly one is unread before the owner looks.
        assertEquals(1, unread(1001, "good"))
        host.login("zhangsan")
        host.tap("id:tvMe")
        host.tap("id:msgButton")
        assertEquals(View.VISIBLE, dot("iv_thumb_dot"))
        host.tap("id:cl_thumb")
        // The likes list is opened with the int extra "type" set to 2, and reading that extra
        // shows which list the inbox opened.
        assertEquals(2, host.current.intent.getIntExtra("type", 0))
        assertTrue(host.screen(), host.texts().containsAll(listOf("李四", "点赞了这个帖子", "第一次面试中文客服的经历")))
        assertEquals(0, unread(1001, "good"))
    }
}
