/*
 * Drives the employer side of the recruitment screens end to end under Robolectric through an
 * AppHost that taps views by id or text, types into fields and exposes a fake server whose store
 * holds seeded positions, firms, resumes, deliveries and interviews. Each test logs in, walks the
 * screens as a user would, then checks the server store, the host's visible texts, toasts or
 * dialogs still showing. Publish, refresh and view quotas on the firm record are read back after
 * actions. Accounts without quota or enterprise status are checked for their limit dialogs.
 */
package com.elnorio.app

import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import com.elnorio.app.host.AppHost
import com.elnorio.app.ui.activity.recruitment.EnterpriseInterviewListActivity
import com.elnorio.app.ui.activity.recruitment.InterviewDetailActivity
import com.elnorio.app.ui.activity.recruitment.MyRecruitmentListActivity
import com.elnorio.app.ui.activity.recruitment.MyResumeViewLogActivity
import com.elnorio.app.ui.activity.recruitment.PublishRecruitmentActivity
import com.elnorio.app.ui.activity.recruitment.RecruitmentPublishSuccessActivity
import com.elnorio.app.ui.activity.recruitment.ResumeDetailActivity
import com.elnorio.app.ui.activity.recruitment.SearchEmployeeActivity
import com.elnorio.app.ui.dialog.PublishRecruitmentLimitDialog
import com.elnorio.app.ui.dialog.ViewCountLimitDialog
import com.elnorio.app.ui.dialog.ViewResumeLimitDialog
import com.elnorio.stub.int
import com.elnorio.stub.jo
import com.elnorio.stub.long
import com.elnorio.stub.now
import com.elnorio.stub.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmployerJobsTest {
    /**
     * JUnit builds a new test-class instance for each test, so every test gets its own AppHost and
     * store; close runs after each test.
     */
    private val host = AppHost()

    @After
    fun close() = host.close()

    /**
     * ShadowDialog keeps every dialog that was ever shown, including dismissed ones, so the
     * isShowing filter stops a dismissed limit dialog from matching later checks.
     */
    private fun shown() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Lists root and every descendant depth-first, parent before children. It is used to search
     * every window root for a view, such as the DatePicker inside a dialog.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Turns the wheel of the open ItemWheelDialog to [item] and confirms it. */
    private fun pick(item: String) {
        host.pick(item)
        host.tap("id:doneButton")
    }

    /** Logs in, then opens the Mine tab. */
    private fun mine(account: String = "huayu") {
        host.toMain(account)
        host.tap("id:tvMe")
    }

    /**
     * Goes to the talent search screen: Mine tab, then tvZp, then searchEmployeeButton; callers
     * expect SearchEmployeeActivity afterwards.
     */
    private fun talent(account: String) {
        mine(account)
        host.tap("id:tvZp")
        host.tap("id:searchEmployeeButton")
    }

    /**
     * Publishes a full position and compares the last stored record field by field. The expected
     * uid 1002 and jobId 11 come from the server's seed data, and the firm's publishQuota reads 4
     * afterwards.
     */
    @Test
    fun publishAPositionFromMyPositionsThenSeeMatchingCandidates() {
        mine()
        host.tap("id:myRecruitmentListButton")
        host.tap("id:publishButton")
        assertTrue(host.current is PublishRecruitmentActivity)
        host.type("id:positionTitleEdit", "招聘中文客服")
        host.tap("id:jobTypeButton")
        host.tap("客服")
        host.tap("中文客服")
        host.tap("id:salaryButton")
        pick("1500-2000美金")
        host.tap("id:countryButton")
        host.tap("id:countryButton")
        pick("柬埔寨")
        host.tap("id:cityButton")
        pick("金边")
        host.tap("保存")
        host.tap("id:introButton")
        host.type("id:editText", "负责中文客户咨询")
        host.tap("id:saveButton")
        host.tap("id:welfareButton")
        host.tap("包吃住")
        host.tap("年终奖")
        host.tap("id:saveButton")
        host.tap("id:submitButton")
        assertEquals("发布成功", toast())
        assertTrue(host.current is RecruitmentPublishSuccessActivity)
        // The success screen shows matching candidates, and 张三 is among them for the new 中文客服
        // position.
        assertTrue(host.texts().contains("张三"))
        val p = host.server.store.list("positions").last()
        // welfare holds the chosen items joined by a comma in the order they were tapped, e.g. 包吃住
        // then 年终奖 gives "包吃住,年终奖".
        assertEquals(listOf("1002", "招聘中文客服", "中文客服", "11", "1500-2000美金", "柬埔寨", "金边", "负责中文客户咨询", "包吃住,年终奖"),
            listOf("uid", "title", "positionName", "jobId", "salary", "country", "city", "intro", "welfare").map { p.str(it) })
        assertEquals(4, host.server.store.find("firms", "uid", 1002)!!.int("publishQuota"))
    }

    /**
     * Edits seeded position id 2. The changed title must survive a trip into the intro sub-screen
     * and back without saving there, and one tap on workHomeCheckBox leaves workHome stored as
     * "0".
     */
    @Test
    fun editingAPositionKeepsWhatWasChangedAcrossItsSubScreens() {
        mine()
        host.tap("id:myRecruitmentListButton")
        host.tap("Java开发")
        host.tap("id:editButton")
        // host.screen() is passed as the assertion message, so a failure shows what was on screen.
        assertTrue(host.screen(), host.current is PublishRecruitmentActivity)
        host.type("id:positionTitleEdit", "Java高级开发")
        host.tap("id:workHomeCheckBox")
        host.tap("id:introButton")
        host.back()
        host.tap("id:submitButton")
        val java = host.server.store.list("positions").first { it.int("id") == 2 }
        assertEquals(listOf("Java高级开发", "0"), listOf(java.str("title"), java.str("workHome")))
    }

    @Test
    fun refreshCloseReopenAndDeleteMyPositions() {
        mine()
        host.tap("id:myRecruitmentListButton")
        assertTrue(host.current is MyRecruitmentListActivity)
        // the latest position comes first
        assertTrue(host.texts().contains("Java开发"))
        // positions is the store's live list and java a live record in it, so later assertions see
        // what the app's requests changed without reading the store again.
        val positions = host.server.store.list("positions")
        val java = positions.first { it.int("id") == 2 }
        host.tap("id:refreshButton")
        // Refreshing writes a later updateTime; the check only needs it to exceed 1717100000. The
        // firm's refreshQuota then reads 2.
        assertTrue(java.long("updateTime") > 1717100000)
        assertEquals(2, host.server.store.find("firms", "uid", 1002)!!.int("refreshQuota"))
        host.tap("id:closeButton")
        // Closing sets type 2 and drops the position from the open list. The 已关闭 tab shows it, and
        // enabling it sets type back to 1.
        assertEquals(2, java.int("type"))
        assertFalse(host.texts().contains("Java开发"))
        host.tap("已关闭")
        assertTrue(host.texts().contains("Java开发"))
        host.tap("id:enableButton")
        assertEquals(1, java.int("type"))
        // The deletion checked here is of position id 4, shown as 行政助理, which is gone from the
        // store and from the screen.
        host.tap("id:deleteButton")
        assertEquals("删除成功", toast())
        assertNull(positions.firstOrNull { it.int("id") == 4 })
        assertFalse(host.texts().contains("行政助理"))
    }

    @Test
    fun findTalentListsOpenResumesAndFiltersByJob() {
        talent("huayu")
        assertTrue(host.current is SearchEmployeeActivity)
        assertTrue(host.screen(), host.listed("张三") && host.listed("李四"))
        // the filter sends the gender's label, resumes hold 0 男, 1 女
        host.tap("id:filterButton"); host.tap("女"); host.tap("id:doneButton")
        assertTrue(host.screen(), host.listed("张三"))
        assertFalse(host.screen(), host.listed("李四"))
        host.tap("id:filterButton"); host.tap("男"); host.tap("id:doneButton")
        assertTrue(host.screen(), host.listed("李四"))
        assertFalse(host.screen(), host.listed("张三"))
        // Reset clears the gender filter before the region filter is tried, so the two filters
        // never combine in these checks.
        host.tap("id:filterButton"); host.tap("id:resetButton"); host.tap("id:doneButton")
        // a region from the list meets the resumes' wanted places
        host.tap("id:reqCountryButton"); host.tap("金边")
        assertTrue(host.screen(), host.listed("张三"))
        assertFalse(host.screen(), host.listed("李四"))
        // 不限 clears the region again so that only the job type filter decides the next result.
        host.tap("id:reqCountryButton"); host.tap("不限")
        host.tap("id:jobTypeButton")
        host.tap("中文客服")
        assertTrue(host.screen(), host.listed("张三"))
        assertFalse(host.screen(), host.listed("李四"))
        host.tap("张三")
        assertTrue(host.current is ResumeDetailActivity)
    }

    /**
     * Opening 李四's resume uses up one view, and the firm's viewQuota then reads 9. The invite form
     * then picks a position, a date, a type, an address and a contact.
     */
    @Test
    fun reviewACandidateThenInviteToAnInterview() {
        talent("huayu")
        host.tap("李四")
        assertTrue(host.current is ResumeDetailActivity)
        assertEquals(9, host.server.store.find("firms", "uid", 1002)!!.int("viewQuota"))
        host.tap("id:contactsButton")
        assertTrue(host.texts().any { it.contains("66-800000003") })
        // The contacts appear in a dialog, which is dismissed so the next taps reach the page.
        shown().forEach { it.dismiss() }
        // the resume page's "invite" button calls the bridge
        host.page("MsJSBridge.goInviteInterview {}")
        host.tap("id:positionSelectButton")
        host.tap("Java开发")
        host.type("id:nameEdit", "陈经理")
        host.tap("id:timeSelectButton")
        // The picker sits in a dialog window, so every root is searched. now() is in seconds,
        // hence the factor of 1000 for Calendar; month 0 is January, so the date is January 1 of
        // next year and interviewTime ends up later than now().
        host.roots().flatMap { views(it) }.filterIsInstance<DatePicker>().first()
            .updateDate(java.util.Calendar.getInstance().apply { timeInMillis = now() * 1000 }.get(java.util.Calendar.YEAR) + 1, 0, 1)
        host.tap("id:doneButton")
        host.tap("id:interviewTypeButton")
        host.tap("线下面试")
        host.type("id:addrEdit", "金边 BKK1")
        host.tap("id:contactTypeLayout")
        host.tap("Telegram")
        host.type("id:contactEdit", "@huayu_hr")
        host.tap("id:doneButton")
        val i = host.server.store.list("interviews").last()
        // contacts stores the chosen type and the typed handle joined by a colon. interviewType
        // reads 2 after 线下面试 is chosen.
        assertEquals(listOf("2", "2", "2", "金边 BKK1", "Telegram:@huayu_hr"),
            listOf("pid", "rid", "interviewType", "addr", "contacts").map { i.str(it) })
        assertTrue(i.long("interviewTime") > now())
    }

    @Test
    fun workThroughAReceivedApplicationAndItsInterview() {
        mine()
        host.tap("id:receiveResumeButton")
        assertTrue(host.texts().containsAll(listOf("张三", "未处理")))
        host.tap("张三")
        assertTrue(host.current is ResumeDetailActivity)
        host.tap("id:processButton")
        pick("等待通知")
        // single() also asserts that the store holds exactly one delivery before the test adds its
        // own.
        val delivery = host.server.store.list("deliveries").single()
        // 等待通知 sets state 1, the same mapping the last test checks.
        assertEquals(1, delivery.int("state"))
        host.back()
        host.back()
        // zhangsan also applied for Java开发, the position of the seeded interview
        val java = jo("id" to 2, "pid" to 2, "rid" to 1, "uid" to 1001, "fid" to 1002, "state" to 4, "createTime" to now())
        // This record is added straight to the live list after the processing above, so single()
        // there still found exactly one delivery, and the interview list loads it from here on.
        host.server.store.list("deliveries").add(java)
        host.tap("id:interviewListButton")
        assertTrue(host.current is EnterpriseInterviewListActivity)
        assertTrue(host.texts().containsAll(listOf("张三", "面试职位:Java开发", "待面试")))
        host.tap("张三")
        assertTrue(host.current is InterviewDetailActivity)
        // bottomButton, then button1 in the dialog that opens, passes the interview. Its result
        // becomes 1, the delivery for the same position moves to state 5, and the other delivery
        // keeps state 1.
        host.tap("id:bottomButton")
        host.tap("id:button1")
        assertEquals(1, host.server.store.list("interviews").single().int("result"))
        assertEquals(5, java.int("state"))
        assertEquals(1, delivery.int("state"))
        // Backing out and reopening makes the interview list load again, and it now shows 面试通过.
        host.back()
        host.back()
        host.tap("id:interviewListButton")
        assertTrue(host.screen(), host.texts().contains("面试通过"))
        host.back()
        host.tap("id:myResumeViewlogButton")
        assertTrue(host.current is MyResumeViewLogActivity)
        assertTrue(host.texts().contains("张三"))
    }

    /**
     * The account used here has no publish, refresh or view quota left. Each action shows a limit
     * dialog or message and leaves the store unchanged.
     */
    @Test
    fun usedUpQuotasShowTheLimitDialog() {
        mine("jinbian")
        host.tap("id:myRecruitmentListButton")
        host.tap("id:publishButton")
        // With no publish quota the list screen stays current and the message appears instead of
        // the form.
        assertTrue(host.current is MyRecruitmentListActivity)
        assertTrue(host.texts().contains("当前发布职位次数已用完"))
        shown().forEach { it.dismiss() }
        host.tap("id:refreshButton")
        assertTrue(host.texts().contains("当前刷新职位次数已用完"))
        shown().forEach { it.dismiss() }
        // a closed position opens again only with a publish left
        host.tap("id:closeButton")
        host.tap("已关闭")
        host.tap("id:enableButton")
        // Reopening closed position id 3 is refused with ViewCountLimitDialog, and the position
        // stays closed with type 2.
        assertTrue(shown().any { it is ViewCountLimitDialog })
        assertEquals(2, host.server.store.find("positions", "id", 3)!!.int("type"))
        shown().forEach { it.dismiss() }
        host.back()
        host.tap("id:tvZp")
        host.tap("id:searchEmployeeButton")
        assertTrue(host.screen(), host.listed("张三"))
        host.tap("张三")
        assertTrue(host.texts().contains("当前查看简历次数已用完"))
        // No resume view is recorded when the view quota is used up; closeButton returns to the
        // search list.
        assertTrue(host.server.store.list("resumeViews").isEmpty())
        host.tap("id:closeButton")
        assertTrue(host.current is SearchEmployeeActivity)
    }

    /**
     * An account without enterprise status gets PublishRecruitmentLimitDialog on publishing and
     * ViewResumeLimitDialog on opening a resume. No resume-view request reaches the server.
     */
    @Test
    fun anOrdinaryAccountCanNeitherPublishNorViewResumes() {
        talent("zhangsan")
        host.tap("发布招聘")
        assertTrue(shown().any { it is PublishRecruitmentLimitDialog })
        host.tap("id:closeButton")
        host.tap("李四")
        assertTrue(shown().any { it is ViewResumeLimitDialog })
        assertTrue(host.texts().contains("您未认证企业，无法查看简历"))
        assertFalse(host.server.requests.contains("GET /api/zhaopin/resume/saveByid"))
    }

    @Test
    fun publishingNeedsTheRequiredFields() {
        mine()
        host.tap("id:myRecruitmentListButton")
        host.tap("id:publishButton")
        host.tap("id:submitButton")
        assertEquals("请输入招聘标题", toast())
        host.type("id:positionTitleEdit", "招聘")
        host.tap("id:submitButton")
        assertEquals("请选择职位分类", toast())
        assertFalse(host.server.requests.contains("POST /api/zhaopin/position/add"))
    }

    @Test
    fun eachProcessChoiceSetsTheApplicationState() {
        mine()
        host.tap("id:receiveResumeButton")
        host.tap("张三")
        val delivery = host.server.store.list("deliveries").single()
        assertEquals(7, delivery.int("state"))
        // 条件不符 gives 2, 无法联系 gives 3 and 等待通知 gives 1. The choice label is the assertion message,
        // so a failure names the choice.
        for ((choice, state) in listOf("条件不符" to 2, "无法联系" to 3, "等待通知" to 1)) {
            host.tap("id:processButton")
            pick(choice)
            assertEquals(choice, state, delivery.int("state"))
        }
    }
}
