package com.elnorio.app

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.elnorio.app.host.AppHost
import com.elnorio.app.ui.activity.recruitment.ApplyLogActivity
import com.elnorio.app.ui.activity.recruitment.InterviewInvitionDetailActivity
import com.elnorio.app.ui.activity.recruitment.EditResumePositionInfoActivity
import com.elnorio.app.ui.activity.recruitment.MyResumeDetailActivity
import com.elnorio.app.ui.activity.recruitment.PositionDetailActivity
import com.elnorio.app.ui.activity.recruitment.RecruitmentQAListActivity
import com.elnorio.app.ui.activity.recruitment.ResumeApplySuccessActivity
import com.elnorio.app.ui.activity.recruitment.ResumeBasicInfoActivity
import com.elnorio.app.ui.activity.recruitment.ResumePublishSuccessActivity
import com.elnorio.app.ui.activity.recruitment.SearchEnterpriseActivity
import com.elnorio.app.ui.activity.recruitment.UserInterviewListActivity
import com.elnorio.app.ui.activity.recruitment.ViewMyResumeLogActivity
import com.elnorio.app.ui.dialog.EmptyResumeDialog
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Recruitment for job seekers (zhangsan has a resume, wangwu has none, huayu is a company). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SeekerJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    /** Launch, skip the splash, log in and close the main screen's popups. */
    private fun start(account: String = "zhangsan") {
        host.toMain(account)
    }

    private fun openJobsTab(account: String = "zhangsan") {
        start(account)
        host.tap("id:tvZp")
    }

    /** The app learns the account type from the Mine tab, which a user opens before applying. */
    private fun openPosition(name: String, account: String = "zhangsan") {
        openMine(account)
        host.tap("id:tvZp")
        assertTrue(host.screen(), host.listed(name))
        host.tap("text:$name")
        assertTrue(host.screen(), host.current is PositionDetailActivity)
    }

    private fun openMine(account: String = "zhangsan") {
        start(account)
        host.tap("id:tvMe")
    }

    private fun deliveries(uid: Int) = host.server.store.list("deliveries").filter { it.get("uid").asInt == uid }

    private fun addToStore(list: String, json: String) = host.server.store.list(list).add(JsonParser.parseString(json).asJsonObject)

    @Test
    fun jobsTabListsOpenPositionsAndTheFilterNarrowsThem() {
        openJobsTab()
        assertTrue(host.screen(), listOf("中文客服", "Java开发", "电话客服", "Java工程师").all { host.listed(it) })
        assertFalse(host.screen(), host.listed("行政助理")) // closed
        // a city from the location list, then its country's 全部
        host.tap("id:locationLayout")
        host.tap("柬埔寨"); host.tap("西港"); host.tap("id:doneButton")
        assertTrue(host.screen(), host.listed("电话客服"))
        assertFalse(host.screen(), host.listed("Java开发") || host.listed("Java工程师"))
        // a city of one country is dropped once another country is picked
        host.tap("id:locationLayout")
        host.tap("柬埔寨"); host.tap("西港"); host.tap("泰国"); host.tap("id:doneButton")
        assertTrue(host.screen(), host.listed("Java开发"))
        host.tap("id:locationLayout")
        host.tap("柬埔寨"); host.tap("全部"); host.tap("id:doneButton")
        assertTrue(host.screen(), listOf("Java开发", "电话客服", "Java工程师").all { host.listed(it) })
        host.tap("id:filterLayout")
        host.tap("text:本科")
        host.tap("id:doneButton")
        assertTrue(host.screen(), host.listed("Java开发"))
        assertFalse(host.screen(), host.listed("电话客服"))
        assertEquals("1", (host.find("id:resultCountText") as android.widget.TextView).text.toString())
    }

    @Test
    fun newJobCategoriesListUnderTheDefaultTabAgain() {
        openJobsTab()
        host.tap("中文客服") // the tab above the list
        assertFalse(host.screen(), host.listed("电话客服"))
        host.tap("id:addJobType")
        host.tap("Java开发")
        host.tap("id:doneButton")
        assertTrue(host.screen(), host.listed("电话客服") && host.listed("Java开发"))
    }

    @Test
    fun applyingFromThePositionSendsMyResumeAndOffersSimilarJobs() {
        openPosition("Java开发")
        // the owner's edit, close and online buttons are not offered to a job seeker
        assertTrue(listOf("editButton", "closeButton", "enableButton").none { host.find("id:$it") != null })
        host.tap("id:applyButton")
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast())
        assertTrue(host.screen(), host.current is ResumeApplySuccessActivity)
        val d = deliveries(1001).single { it.get("pid").asInt == 2 }
        assertEquals(1, d.get("rid").asInt)
        assertEquals(1002, d.get("fid").asInt)
        // similar jobs: the other company's open position of the same job
        assertTrue(host.screen(), host.listed("Java工程师"))
        assertFalse(host.screen(), host.listed("电话客服"))
    }

    @Test
    fun askingAQuestionAboutAPositionReachesTheCompany() {
        openPosition("Java开发")
        host.tap("id:qaButton")
        assertTrue(host.screen(), host.current is RecruitmentQAListActivity)
        host.type("id:editText", "有住宿吗？")
        host.tap("id:postButton")
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val q = host.server.store.list("questions").last()
        assertEquals("有住宿吗？", q.get("question").asString)
        assertEquals(1002, q.get("fid").asInt)
        assertEquals(2, q.get("pid").asInt)
    }

    @Test
    fun aNewSeekerCreatesAResumeInThreeSteps() {
        openMine("wangwu")
        host.tap("id:myResumeButton")
        assertTrue(host.screen(), host.current is ResumeBasicInfoActivity)
        host.type("id:nameEdit", "王五")
        host.tap("id:gender2Layout")
        host.tap("id:birthdayButton"); host.tap("id:doneButton")
        host.tap("id:educationButton"); host.tap("id:doneButton")
        host.tap("id:experienceButton"); host.tap("id:doneButton")
        host.tap("id:contactTypeButton"); host.tap("id:doneButton")
        host.type("id:contactEdit", "@wangwu")
        host.tap("id:nextButton")
        host.tap("id:nextButton")
        host.tap("id:positionNameButton")
        host.tap("text:客服")
        host.tap("text:中文客服")
        host.tap("id:doneButton")
        host.tap("id:hopeSalaryButton"); host.tap("id:doneButton")
        host.tap("id:introButton"); host.type("id:editText", "能吃苦"); host.tap("id:saveButton")
        host.tap("id:submitButton")
        assertTrue(host.screen(), host.current is ResumePublishSuccessActivity)
        val r = host.server.store.list("resumes").single { it.get("uid").asInt == 1004 }
        assertEquals("王五", r.get("name").asString)
        assertEquals("中文客服", r.get("position").asString)
        assertEquals("能吃苦", r.get("intro").asString)
        assertEquals(1, r.get("status").asInt)
    }

    @Test
    fun myResumeCanBeClosedAndRefreshed() {
        openMine()
        host.tap("id:myResumeButton")
        assertTrue(host.screen(), host.current is MyResumeDetailActivity)
        host.tap("id:bottomButton")
        host.tap("id:disableLayout")
        host.tap("id:doneButton")
        val r = host.server.store.list("resumes").first { it.get("uid").asInt == 1001 }
        assertEquals(0, r.get("status").asInt)
        host.tap("id:refreshButton")
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast())
        assertTrue(r.get("updateTime").asLong > 1717000000)
        // the page's edit buttons call the app through its bridge
        host.page("loaded")
        host.page("MsJSBridge.goResumeEditExpect {}")
        assertTrue(host.screen(), host.current is EditResumePositionInfoActivity)
    }

    @Test
    fun applicationHistoryListsMyApplications() {
        openMine()
        host.tap("id:applyLogButton")
        assertTrue(host.screen(), host.current is ApplyLogActivity)
        assertTrue(host.screen(), host.texts().contains("中文客服"))
    }

    @Test
    fun whoViewedMyResumeListsTheCompany() {
        addToStore("resumeViews", """{"fid":1005,"rid":1,"uid":1001,"time":1717400000}""")
        openMine()
        host.tap("id:viewMyResumelogButton")
        assertTrue(host.screen(), host.current is ViewMyResumeLogActivity)
        assertTrue(host.screen(), host.texts().contains("金边贸易集团"))
    }

    @Test
    fun theSeededInterviewInvitationCanBeCancelled() {
        openMine()
        host.tap("id:userInterviewListButton")
        assertTrue(host.screen(), host.current is UserInterviewListActivity)
        assertTrue(host.screen(), host.texts().containsAll(listOf("华宇科技有限公司", "待面试")))
        host.tap("text:Java开发")
        assertTrue(host.screen(), host.current is InterviewInvitionDetailActivity)
        assertTrue(host.screen(), host.texts().contains("金边 BKK1"))
        host.tap("id:cancelButton")
        assertEquals(4, host.server.store.list("interviews").single().get("result").asInt)
        assertTrue(host.screen(), host.current is UserInterviewListActivity)
    }

    @Test
    fun findACompanyByName() {
        openJobsTab()
        host.tap("id:searchEnterpriseButton")
        assertTrue(host.screen(), host.current is SearchEnterpriseActivity)
        assertTrue(host.screen(), host.listed("华宇科技有限公司"))
        host.tap("id:searchButton")
        host.type("id:et_search", "贸易")
        (host.find("id:et_search") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.idle()
        assertTrue(host.screen(), host.current is SearchEnterpriseActivity)
        assertTrue(host.screen(), host.listed("金边贸易集团"))
        assertFalse(host.screen(), host.listed("华宇科技有限公司"))
    }

    @Test
    fun withoutAResumeApplyingOffersTheWizardAndSendsNothing() {
        openPosition("Java开发", "wangwu")
        host.tap("id:applyButton")
        assertTrue(ShadowDialog.getShownDialogs().any { it is EmptyResumeDialog && it.isShowing })
        assertTrue(deliveries(1004).isEmpty())
        host.tap("id:doneButton")
        assertTrue(host.screen(), host.current is ResumeBasicInfoActivity)
        // the first step keeps the user until every field is given
        host.tap("id:nextButton")
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        host.type("id:nameEdit", "王五")
        host.tap("id:nextButton")
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast())
        assertTrue(host.screen(), host.current is ResumeBasicInfoActivity)
    }

    @Test
    fun anAppliedPositionShowsContactsInsteadOfApply() {
        addToStore("deliveries", """{"id":2,"pid":2,"rid":1,"uid":1001,"fid":1002,"state":0,"createTime":1717300000}""")
        openPosition("Java开发")
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.applyButton).visibility)
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.applyDisButton).visibility)
        host.tap("id:contactButton")
        assertTrue(host.screen(), host.texts().any { it.contains("陈经理") })
    }

    @Test
    fun aCompanyAccountCannotApply() {
        openPosition("电话客服", "huayu")
        host.tap("id:applyButton")
        assertEquals("请使用个人账号投递", ShadowToast.getTextOfLatestToast())
        assertTrue(host.server.store.list("deliveries").none { it.get("pid").asInt == 3 })
    }

    @Test
    fun aFilterThatMatchesNothingShowsTheEmptyView() {
        openJobsTab()
        host.tap("id:filterLayout")
        host.tap("text:2000美金以上")
        host.tap("text:大专")
        host.tap("id:doneButton")
        assertTrue(host.screen(), host.find("id:headerEmptyLayout") != null && host.texts().any { it.startsWith("没有符合条件的职位") })
        assertFalse(host.screen(), host.listed("Java开发") || host.listed("电话客服"))
        assertEquals("2", (host.find("id:resultCountText") as android.widget.TextView).text.toString())
    }

    @Test
    fun aPastInterviewCanNoLongerBeCancelled() {
        host.server.store.list("interviews").single().apply { addProperty("interviewTime", 1717500000); addProperty("interviewType", 1) }
        openMine()
        host.tap("id:userInterviewListButton")
        host.tap("text:Java开发")
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.cancelButton).visibility)
        assertEquals("线上面试", (host.find("id:typeText") as android.widget.TextView).text.toString())
    }
}
