/*
 * Shows a paged list of post messages, where an intent extra picks comment messages (1) or like
 * messages (2). The presenter is added as a lifecycle observer before the views attach, and it
 * receives the RecyclerDelegate as listAction; the activity itself only starts requests. On start
 * it marks all notifications of this type as read and requests the first page. Pull-to-refresh and
 * load-more from the delegate then map to first-page and next-page requests.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.PostMessagePresenter
import com.elnorio.app.ui.adapter.PostMessageAdapter
import com.pelvovel.repository.bean.response.MsgCommentB
import com.pelvovel.universalib.origin.ToolBarManager

/**
 * 消息列表 - 包含帖子点赞,评论消息
 */
class PostMessageActivity : MVPBaseActivity<PostMessageActivity, PostMessagePresenter>() {

    private var type = 0
    private lateinit var listDelegate: RecyclerDelegate<Any, MsgCommentB>

    override fun getLayoutResID(): Int = R.layout.activity_comment_message

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mPresenter)
        // A missing extra gives 0, which matches neither constant.
        type = intent.getIntExtra("type", 0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initList()
        // Runs once per creation, with the same type that the list requests use.
        mPresenter.readAllNotification(type)
        requestFirstPage()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager.with(getCurrentActivity(), getContentView())
                .setTitle(if (type == TYPE_COMMENT_MESSAGE) "评论消息" else "赞了我")
                .setBackground(R.color.white)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private var mAdapter: PostMessageAdapter? = null

    private fun initList() {
        // The adapter receives the same type as the requests, so the rows and the list data refer
        // to one message kind.
        mAdapter = PostMessageAdapter(this, type)
        listDelegate = RecyclerDelegate(
                this,
                findViewById(R.id.mMultiStateView),
                PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout)),
                findViewById(R.id.mRecyclerView),
                mAdapter!!
        )
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
        // The presenter gets the delegate here, before afterViewAttach makes the first request.
        mPresenter.listAction = listDelegate
    }

    private fun requestFirstPage() {
        // A refresh always restarts from the delegate's default page. A next-page request uses
        // mPage, which the delegate tracks, with the same page size each time.
        mPresenter.getMessageList(listDelegate.getDefaultPage(), listDelegate.mPageSize, type)
    }

    private fun requestNextPage() {
        mPresenter.getMessageList(listDelegate.mPage, listDelegate.mPageSize, type)
    }

    companion object {
        const val TYPE_COMMENT_MESSAGE = 1
        const val TYPE_LIKE_MESSAGE = 2
    }
}
