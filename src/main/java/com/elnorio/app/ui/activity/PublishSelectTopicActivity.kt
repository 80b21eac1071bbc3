/*
 * Shows a searchable, paged list of topics and returns the tapped one to the caller. A
 * RecyclerDelegate wraps the state view, the pull-to-refresh layout and the RecyclerView, and it
 * is handed to the presenter as listAction so the presenter can deliver results into the list.
 * Pull-to-refresh, a search submit and the initial load all request the first page; scrolling to
 * the end requests the next page. Every request carries the current keywords. initList must run
 * before requestFistPage because listDelegate is lateinit.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.PublishSelectTopicPresenter
import com.elnorio.app.ui.adapter.PublishSelectTopicAdapter
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getTextStr
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.list.decoration.CustomItemDecoration
import com.pelvovel.universalib.view.widget.MultiplyStateView

class PublishSelectTopicActivity : MVPBaseActivity<PublishSelectTopicActivity, PublishSelectTopicPresenter>(){
    override fun getLayoutResID(): Int = R.layout.activity_publish_select_topic

    private lateinit var listDelegate: RecyclerDelegate<Any,PlateItemB>
    /**
     * Holds the last submitted search text; because every page request sends it, refreshes and
     * later pages stay within the same search.
     */
    private var keyWords = ""

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
        initList()
        requestFistPage()
    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity,R.color.white)
        ToolBarManager.with(this,contentView)
                .setBackgroundColor(R.color.colorPrimary)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                .setTitle("请选择话题")
    }

    private fun initView(){
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 3){
                findViewById<EditText>(R.id.et_search).getTextStr().let {
                    keyWords = it
                    requestFistPage()
                }
            }
            true
        }
    }

    private fun initList() {
        val adapter = PublishSelectTopicAdapter(this)
        //创建委托类
        listDelegate = RecyclerDelegate(
                this,
                findViewById<MultiplyStateView>(R.id.mMultiStateView),
                PullRefreshLayoutImpl(findViewById<PullRefreshLayout>(R.id.mRefreshLayout)),
                findViewById<RecyclerView>(R.id.mRecyclerView),
                adapter)
        // Gives the presenter the delegate so it can fill the list and drive its loading states.
        mPresenter.listAction = listDelegate

        //设置recycler样式
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
                CustomItemDecoration(this, 1, 0.5F, false, false).apply {
                    // The divider is inset 16dp from both sides of the list.
                    setPaddingLeft(dip2px(16F))
                    setPaddingRight(dip2px(16F))
                })

        //设置下拉和刷新操作
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener{
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })

        //设置item点击
        adapter.setOnItemClick { item, position ->
            Intent().let {
                // The whole PlateItemB goes back under "selectTopic", so the caller gets the item
                // itself rather than only its name or id.
                it.putExtra("selectTopic",item)
                setResult(Activity.RESULT_OK,it)
                finish()
            }
        }
    }


    private fun requestFistPage() {
        // Starts over from the delegate's default page, so a new search or refresh does not
        // continue from the page reached earlier.
        mPresenter.getTopicList(listDelegate.getDefaultPage(),listDelegate.mPageSize,keyWords)
    }

    private fun requestNextPage() {
        // Uses the delegate's current mPage with the same page size and keywords as the first
        // page.
        mPresenter.getTopicList(listDelegate.mPage , listDelegate.mPageSize,keyWords)
    }

}
