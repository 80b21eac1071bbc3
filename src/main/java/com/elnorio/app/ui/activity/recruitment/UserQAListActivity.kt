/*
 * Shows the signed-in account's Q&A entries in a pull-to-refresh list whose RecyclerDelegate is
 * filled by UserQAListPresenter. The presenter starts observing the lifecycle before the view
 * attaches. After attach, the toolbar and list are built, and every onStart requests the first
 * page. The account type decides whether the query key goes into fid or uid.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.UserQAListPresenter
import com.elnorio.app.ui.adapter.recruitment.UserQAAdapter
import com.pelvovel.repository.bean.response.recruitment.UserQAB
import com.pelvovel.universalib.origin.ToolBarManager

class UserQAListActivity : MVPBaseActivity<UserQAListActivity, UserQAListPresenter>() {

    /**
     * initList fills only one of fid and uid; the other stays an empty string when both are passed
     * to getPage.
     */
    var fid = ""
    var uid = ""

    private lateinit var listDelegate: RecyclerDelegate<Any, UserQAB>

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // Registered here, before afterViewAttach builds the list; mPresenter must already exist
        // or the !! throws.
        lifecycle.addObserver(mPresenter!!)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initList()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen reloads page one; it relies on initList
        // having already set fid or uid.
        requestFistPage()
    }

    override fun getLayoutResID(): Int
        = R.layout.activity_userqa

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        val toolBarManager = ToolBarManager.with(currentActivity,
            contentView!!
        )
        toolBarManager.setTitle("企业问答").setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private fun initList() {
        // Adapter mode follows the account type: 1 queries by fid, 0 by uid
        val mdel: Int
        // Example: type 1 with uid 42 gives fid "42", uid "" and mode 1; any other type puts "42"
        // into uid with mode 0. getUserInfo() must not be null here.
        if( UserCenter.getUserInfo()!!.type == 1){
            fid = UserCenter.getUserInfo()!!.uid.toString()
            mdel = 1
        } else{
            uid = UserCenter.getUserInfo()!!.uid.toString()
            mdel = 0
        }

        val adapter = UserQAAdapter(context = this, mdel)
        listDelegate = RecyclerDelegate(
            this,
            findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(
                findViewById(R.id.mRefreshLayout)
            ),
            findViewById<RecyclerView>(R.id.mRecyclerView),
            adapter
        )
        // Set before any request so the presenter has a list to deliver results to.
        mPresenter!!.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                // A pull-down refresh reloads page one with the same fid and uid.
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun requestFistPage() {
        mPresenter!!.getPage(fid, uid)
    }

    private fun requestNextPage() {}
}
