/*
 * Shows a paged, pull-to-refresh list of members, of the kind given by the intent's type extra
 * (follow, fans or black list, per the constants below), optionally for another user given by the
 * uid extra. The extras are read in beforeViewAttach, and afterViewAttach then builds the toolbar,
 * the search box and the RecyclerDelegate before making the first request. Refresh, load-more and
 * search all end in the presenter's getMemberList with the current type, keyWords and uid.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.MineMemberPresenter
import com.elnorio.app.ui.adapter.MineMemberAdapter
import com.pelvovel.repository.bean.response.MineMemberItemB
import com.pelvovel.universalib.ktx.getTextStr
import com.pelvovel.universalib.origin.ToolBarManager
import kotlinx.android.synthetic.main.activity_mine_member.*

/**
 * 我的关注 / 粉丝 / 黑名单
 */
class MineMemberActivity : MVPBaseActivity<MineMemberActivity, MineMemberPresenter>() {

    companion object {
        /** 我的关注 */
        const val TYPE_MY_FOLLOW = 1
        /** 我的粉丝 */
        const val TYPE_MY_FANS = 2
        /** 黑名单 */
        const val TYPE_BLACK_LIST = 3
    }

    private lateinit var listDelegate: RecyclerDelegate<Any?, MineMemberItemB>

    private var type = 0

    private var keyWords = ""

    /**  指定某人的UID */
    private var uid = -1

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A missing type extra leaves 0, which matches no constant, so the toolbar title falls
        // back to the empty string.
        type = intent.getIntExtra("type", 0)
        // -1 marks the viewer's own list, and initToolBar uses the own-list title wording only for
        // -1.
        uid = intent.getIntExtra("uid", -1)
        lifecycle.addObserver(mPresenter)
    }

    // Order matters here: listDelegate is lateinit and is only set in initList, so requestFistPage
    // must run after it.
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
        initList()
        requestFistPage()
    }

    private fun initView() {
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search text is stored so that later refreshes and next pages keep the same
                // filter until another search replaces it.
                keyWords = et_search.getTextStr()
                requestFistPage()
            }
            // Returns true for every action, so the editor action is consumed even when it is not
            // a search.
            true
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle(when(type) {
                TYPE_MY_FOLLOW -> if (uid == -1) "我的关注" else "TA的关注"
                TYPE_MY_FANS -> if (uid == -1) "我的粉丝" else "TA的粉丝"
                TYPE_BLACK_LIST -> "黑名单"
                else -> ""
            })
    }

    private fun initList() {
        val mListAdapter = MineMemberAdapter(this)
        listDelegate = RecyclerDelegate(this,
            mMultiStateView, PullRefreshLayoutImpl(mRefreshLayout),
            mRecyclerView, mListAdapter)
        // The presenter receives the delegate as its listAction before any request is made.
        mPresenter.listAction = listDelegate

        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }
            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun requestFistPage() {
        // Passes the delegate's defaultPage, so a refresh or a new search restarts paging, while
        // requestNextPage passes the delegate's current mPage.
        mPresenter.getMemberList(listDelegate.defaultPage, listDelegate.mPageSize, type, keyWords, uid)
    }

    private fun requestNextPage() {
        mPresenter.getMemberList(listDelegate.mPage, listDelegate.mPageSize, type, keyWords, uid)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_mine_member
    }
}
