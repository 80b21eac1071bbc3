/*
 * Shows a paged, pull-to-refresh list of notification messages under a white toolbar. The
 * presenter is registered as a lifecycle observer before the views attach. Then afterViewAttach
 * builds the toolbar and the list and loads the first page at once. The delegate's refresh and
 * load-more callbacks call requestFirstPage and requestNextPage, which pass a page number and page
 * size to the presenter. The presenter delivers its results through listAction.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.NotificationMessagePresenter
import com.elnorio.app.ui.adapter.NotificationMessageAdapter
import com.pelvovel.repository.bean.response.NoticeItemB
import com.pelvovel.universalib.origin.ToolBarManager

class NotificationMessageActivity : MVPBaseActivity<NotificationMessageActivity, NotificationMessagePresenter>() {
    private lateinit var listDelegate: RecyclerDelegate<Any, NoticeItemB>

    private var mAdapter: NotificationMessageAdapter? = null
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registering here, before any request, lets the presenter receive lifecycle events for
        // this activity's whole life.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initList()
        // This must come after initList, because it reads the lateinit listDelegate.
        requestFirstPage()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_notification_message
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager
                .with(getCurrentActivity(), getContentView())
                .setTitle("官方消息")
                .setBackground(R.color.white)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private fun initList() {
        val context = this@NotificationMessageActivity
        mAdapter = NotificationMessageAdapter(context)
        listDelegate = RecyclerDelegate(context,
                findViewById(R.id.mMultiStateView),
                PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout)),
                findViewById(R.id.mRecyclerView),
                mAdapter!!)
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })

        // This is assigned at the end of initList but before afterViewAttach makes its first
        // request, so that request's results have a target.
        mPresenter.listAction = listDelegate
    }

    private fun requestFirstPage() {
        // Refreshing starts from the delegate's defaultPage, while load-more uses its current
        // mPage.
        mPresenter.getMessageList(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    private fun requestNextPage() {
        mPresenter.getMessageList(listDelegate.mPage, listDelegate.mPageSize)
    }
}
