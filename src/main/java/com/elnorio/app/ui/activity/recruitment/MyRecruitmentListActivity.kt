/*
 * Lists the current user's published positions, filtered by a four-tab status bar, and turns the
 * adapter's per-item actions into remote recruitment calls. The selected tab sets currType, and
 * requestFistPage sends it with the user id to the presenter. The presenter writes results into
 * the RecyclerDelegate it receives as listAction. Most successful changes reload the first page,
 * and onStart reloads it as well.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.RecruitmentInfoPresenter
import com.elnorio.app.ui.adapter.recruitment.RecruitmentInfoAdapter
import com.elnorio.app.ui.dialog.ViewCountLimitDialog
import com.pelvovel.repository.bean.bean.QuantityB
import com.pelvovel.repository.bean.request.IdRequestB
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.MultiplyStateView

/**
 * 发布职位列表
 */
class MyRecruitmentListActivity : MVPBaseActivity<MyRecruitmentListActivity, RecruitmentInfoPresenter>() {

    /**
     * Built in initList and handed to the presenter as its listAction, so it must exist before any
     * page request's results arrive.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, MyPubPositionB>
    /**
     * Only selectTab sets it, and requestFistPage reads it; null means no type code is sent.
     */
    var currType: Int? = null

    /**
     * Index-aligned with tabLines: position i in both arrays belongs to the same tab, and
     * selectTab relies on this pairing.
     */
    lateinit var tabViews: Array<TextView>

    lateinit var tabLines: Array<View>

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // These lateinit arrays must be filled before selectTab(0) below, which indexes them.
        tabViews = arrayOf(findViewById(R.id.tab2), findViewById(R.id.tab3), findViewById(R.id.tab4), findViewById(R.id.tab5))
        tabLines = arrayOf(findViewById(R.id.tabLine2), findViewById(R.id.tabLine3), findViewById(R.id.tabLine4), findViewById(R.id.tabLine5))
        lifecycle.addObserver(mPresenter)
        initToolBar()
        findViewById<TextView>(R.id.publishButton).setOnClickListener {
            checkLimit()
        }
        // Runs before selectTab(0) because selectTab fires requestFistPage, and the presenter
        // needs listAction to be set by then.
        initList()
        selectTab(0)
        tabViews.forEachIndexed { index, textView ->
            textView.setOnClickListener { selectTab(index) }
        }
    }


    /**
     * Checks the remaining publish quota before opening the publish screen. A null result or a
     * null field counts as 0, so publish = 2 opens PublishRecruitmentActivity, while 0 or a
     * missing value shows the limit dialog instead.
     */
    fun checkLimit() {
        RepositoryFactory.remote().recruitment()
            .getQuantity()
            .subscribe(object : OnRequestObserver<QuantityB>(this) {
                override fun onSucceed(result: QuantityB?): Boolean {
                    if ((result?.publish ?: 0) > 0) {
                        startActivity(Intent(this@MyRecruitmentListActivity, PublishRecruitmentActivity::class.java))
                    } else {
                        ViewCountLimitDialog.create(this@MyRecruitmentListActivity, "当前发布职位次数已用完", false).show()
                    }
                    return true
                }
            })
    }


    /**
     * Greys out every tab and hides every underline, then highlights only the chosen one. The
     * index must be in 0..3 because the arrays are indexed before the mapping below.
     */
    fun selectTab(index: Int) {
        tabViews.forEach { tabView -> tabView.setTextColor(0xFF999999.toInt()) }
        tabLines.forEach { tabLine -> tabLine.visibility = View.GONE }
        tabViews[index].setTextColor(0xFF333333.toInt())
        tabLines[index].visibility = View.VISIBLE
        // tab order does not follow the status type codes
        currType = when (index) {
            0 -> 1
            1 -> 0
            2 -> 3
            3 -> 2
            else -> null
        }
        requestFistPage()
    }

    /**
     * Reloads each time the activity becomes visible again, for example after returning from the
     * publish screen, and keeps the current tab's filter.
     */
    override fun onStart() {
        super.onStart()
        requestFistPage()
    }

    private fun initList() {
        // The callback receives the action and the tapped item, and the item's id is turned into a
        // string. Enable and Close share one endpoint and differ only by the "1" or "0" flag.
        val adapter = RecruitmentInfoAdapter(this) { action, position ->
            when (action) {
                RecruitmentInfoAdapter.Action.Enable -> enablePosition("${position.id}", "1")
                RecruitmentInfoAdapter.Action.Close -> enablePosition("${position.id}", "0")
                RecruitmentInfoAdapter.Action.Refresh -> refreshItem("${position.id}")
                RecruitmentInfoAdapter.Action.Delete -> deletePosition("${position.id}")
            }
        }
        val multiStateView = findViewById<MultiplyStateView>(R.id.mMultiStateView)
        // Wraps the library widget so that RecyclerDelegate can drive it through
        // PullRefreshLayoutImpl.
        val refreshLayout = findViewById<PullRefreshLayout>(R.id.mRefreshLayout).let { PullRefreshLayoutImpl(it) }
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        listDelegate = RecyclerDelegate(this, multiStateView, refreshLayout, recyclerView, adapter)
        mPresenter.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            // Left empty, so scrolling never requests further pages and only the first page is
            // ever loaded here.
            override fun beginLoadNextPage() {}
        })
    }

    /**
     * The user id is read from the local account repository on every call, so the current account
     * is used each time.
     */
    fun requestFistPage() {
        mPresenter.getData(RepositoryFactory.local().accountRepository().user?.id!!, currType)
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager.with(getCurrentActivity(), getContentView())
            .setTitle("招聘信息")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }


    /**
     * Sends the refresh request with an empty id and reloads the list on success. Code "3" shows
     * the refresh-limit dialog, and any other failure goes to the default handling.
     */
    fun refresh() {
        RepositoryFactory.remote().recruitment()
            .refreshPosition(RepositoryFactory.local().accountRepository().user?.id!!, "")
            .subscribe(object : OnRequestObserver<Any>(this) {
                override fun onSucceed(result: Any?): Boolean {
                    showToast("更新成功")
                    requestFistPage()
                    return false
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    if (code == "3") {
                        ViewCountLimitDialog.create(this@MyRecruitmentListActivity, "当前刷新职位次数已用完").show()
                        return true
                    }
                    return super.onFailure(message, code)
                }
            })
    }

    /**
     * Same request as refresh but with one position's id. Unlike refresh, it only shows a toast
     * and does not reload the list.
     */
    fun refreshItem(id: String) {
        RepositoryFactory.remote().recruitment()
            .refreshPosition(RepositoryFactory.local().accountRepository().user?.id!!, id)
            .subscribe(object : OnRequestObserver<Any>(this) {
                override fun onSucceed(result: Any?): Boolean {
                    showToast("更新成功")
                    return false
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    if (code == "3") {
                        ViewCountLimitDialog.create(this@MyRecruitmentListActivity, "当前刷新职位次数已用完").show()
                        return true
                    }
                    return super.onFailure(message, code)
                }
            })
    }

    /**
     * Code "3" shows the same limit text that checkLimit uses. Other failures go to the default
     * handler.
     */
    fun enablePosition(id: String, enable: String) {
        RepositoryFactory.remote().recruitment()
            .closePosition(id, enable)
            .subscribe(object : OnRequestObserver<Any>(this) {
                override fun onSucceed(result: Any?): Boolean {
                    requestFistPage()
                    return true
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    if (code == "3") {
                        ViewCountLimitDialog.create(this@MyRecruitmentListActivity, "当前发布职位次数已用完", false).show()
                        return true
                    }
                    return super.onFailure(message, code)
                }
            })

    }

    /**
     * The id is wrapped in IdRequestB. On success the list reloads, and failures get only the
     * default OnRequestObserver handling.
     */
    fun deletePosition(id: String) {
        RepositoryFactory.remote().recruitment()
            .deletePosition(IdRequestB(id))
            .subscribe(object : OnRequestObserver<Any>(this) {
                override fun onSucceed(result: Any?): Boolean {
                    showToast("删除成功")
                    requestFistPage()
                    return true
                }
            })
    }

    /**
     * This layout must contain every view id looked up in afterViewAttach and initList.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_myrecruitment_list
    }


}
