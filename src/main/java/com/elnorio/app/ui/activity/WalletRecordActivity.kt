/*
 * Lists wallet log records with pull-to-refresh and paged loading, using a presenter. The
 * presenter is registered as a lifecycle observer before the view attaches. initList then wires
 * the multi-state view, refresh layout, recycler view and adapter into a RecyclerDelegate, and
 * gives that delegate to the presenter as listAction. The order matters: listDelegate is lateinit
 * and must exist before requestFirstPage reads its paging values.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.WalletRecordPresenter
import com.elnorio.app.ui.adapter.WalletRecordAdapter
import com.pelvovel.repository.bean.response.WalletLogB
import com.pelvovel.universalib.origin.ToolBarManager

class WalletRecordActivity: MVPBaseActivity<WalletRecordActivity, WalletRecordPresenter>(), LifecycleObserver {

    private lateinit var listDelegate : RecyclerDelegate<Any, WalletLogB>
    private var mAdapter : WalletRecordAdapter?= null

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registering here, before the view attaches, lets the presenter follow the activity's
        // lifecycle from the start.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initList()
        requestFirstPage()
    }


    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity!!, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("新博币明细")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private fun initList(){
        mAdapter = WalletRecordAdapter(this)
        listDelegate = RecyclerDelegate(
            this,
            findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout)),
            findViewById(R.id.mRecyclerView),
            mAdapter!!
        )
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
                override fun beginHeaderRefreshing() {
                    // A pull-down refresh always restarts from the delegate's default page.
                    requestFirstPage()
                }

                override fun beginLoadNextPage() {
                    requestNextPage()
                }
            })
        // The presenter gets the delegate as its list target, so request results can reach the
        // list.
        mPresenter.listAction = listDelegate
    }

    // 请求第一页数据
    private fun requestFirstPage(){
        mPresenter.getWalletRecord(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    private fun requestNextPage(){
        // Unlike the first-page request, this uses the delegate's current page counter, mPage.
        mPresenter.getWalletRecord(listDelegate.mPage, listDelegate.mPageSize)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_wallet_record
    }
}
