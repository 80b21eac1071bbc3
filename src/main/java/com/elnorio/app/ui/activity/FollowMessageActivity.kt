/*
 * Shows the follow-message list, and on opening it marks all notifications as read and loads the
 * first page. FollowMessagePresenter is added as a lifecycle observer in beforeViewAttach, before
 * any view setup. initList wraps the adapter, multi-state view, refresh layout and recycler view
 * in a RecyclerDelegate. It wires the delegate's refresh and load-more callbacks to page requests
 * and hands the delegate to the presenter as listAction. requestFirstPage must run after initList
 * because both request methods read the lateinit listDelegate.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.FollowMessagePresenter
import com.elnorio.app.ui.adapter.FollowMessageAdapter
import com.pelvovel.repository.bean.response.FollowMessageItemB
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.MultiplyStateView

class FollowMessageActivity : MVPBaseActivity<FollowMessageActivity, FollowMessagePresenter>() {

    private lateinit var listDelegate : RecyclerDelegate<Any, FollowMessageItemB>
    private var mAdapter: FollowMessageAdapter? = null

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registering the presenter here lets it follow this activity's lifecycle from the start.
        // mPresenter must therefore already exist when beforeViewAttach runs.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initList()
        // The two presenter calls are issued back to back, and nothing here waits for the read-all
        // call to finish before the list is requested.
        mPresenter.readAllNotification()
        requestFirstPage()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_follow_message
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager
            .with(getCurrentActivity(), getContentView())
            .setTitle("关注消息")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    /**
     * 初始化 列表
     */
    private fun initList() {
        mAdapter = FollowMessageAdapter(this)
        val mMultiStateView : MultiplyStateView = findViewById(R.id.mMultiStateView)
        val mRefreshLayout : RefreshLayout = PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout))
        val mRecyclerView : RecyclerView = findViewById(R.id.mRecyclerView)

        //获取 listDelegate
        listDelegate = RecyclerDelegate(this, mMultiStateView, mRefreshLayout, mRecyclerView, mAdapter!!)
        //回调相应的下拉刷新操作
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() = requestFirstPage()
            override fun beginLoadNextPage() = requestNextPage()
        })
        //获取 presenter 并将 listDelegate 传入
        mPresenter.listAction = listDelegate
    }

    /**
     * 请求第一页
     */
    private fun requestFirstPage() {
        // A refresh always restarts at getDefaultPage(). requestNextPage uses the delegate's
        // current mPage with the same page size.
        mPresenter.getMessageList(
            listDelegate.getDefaultPage(),
            listDelegate.mPageSize)
    }

    /**
     * 请求下一页
     */
    private fun requestNextPage() {
        mPresenter.getMessageList(
            listDelegate.mPage,
            listDelegate.mPageSize)
    }
}
