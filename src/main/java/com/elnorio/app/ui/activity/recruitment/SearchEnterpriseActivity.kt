/*
 * Shows a paged, pull-to-refresh list of enterprises, narrowed by a keyword, an address and a
 * scale. The presenter is added as a lifecycle observer, and it receives the `RecyclerDelegate` so
 * it can fill the list. The delegate's refresh and load-next callbacks both route to `getPage`,
 * and every request carries the current `searchName`, `address` and `scale` fields. The filter
 * dialog changes `address` and `scale`, a `RecruitmentSearchEventB` received on the main thread
 * changes the keyword, and each of these changes reloads from the first page.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.backend.event.RecruitmentSearchEventB
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.origin.view.MVPEventActivity
import com.elnorio.app.ui.activity.presenter.SearchEnterprisePresenter
import com.elnorio.app.ui.adapter.recruitment.SearchEnterpriseAdapter
import com.elnorio.app.ui.dialog.SearchEnterpriseFilterDialog
import com.pelvovel.repository.bean.response.recruitment.EnterpriseB
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.MultiplyStateView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchEnterpriseActivity : MVPEventActivity<SearchEnterpriseActivity, SearchEnterprisePresenter>() {

    /**
     * Created in `initList`, so `requestFistPage` and `requestNextPage` must not run before
     * `initList` has run.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, EnterpriseB>
    /**
     * Stays null until the first `RecruitmentSearchEventB` arrives, and is passed unchanged to
     * every page request.
     */
    var searchName: String? = null
    /**
     * Null means no filter, and the dialog's "不限" choice is stored as null.
     */
    var address: String? = null
    var scale: String? = null

    override fun getLayoutResID(): Int = R.layout.activity_search_enterprise

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // The presenter is registered here, before the view is attached, so it follows this
        // activity's lifecycle from the start.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        initToolBar()
        initList()
        // Runs after `initList` because the page request reads `defaultPage` and `mPageSize` from
        // `listDelegate`.
        requestFistPage()


        findViewById<TextView>(R.id.searchButton).setOnClickListener {
            // The search button only opens the search screen; the keyword comes back through
            // `onSearchEventB`.
            RecruitmentSearchActivity.startSearchEnterprise(this)
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("找企业")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setMenuTextColor(R.color.color333333)
            .setMenuTextContent("筛选")
            .setMenuTextClick {
                val dialog = SearchEnterpriseFilterDialog()
                // An unset filter is shown as "不限", the same label that maps back to null in
                // onDone.
                dialog.address = address?:"不限"
                dialog.scale = scale?:"不限"
                // The lambda parameters shadow the fields, so `this.` is needed to write the
                // fields.
                dialog.onDone = { address, scale ->
                    // "不限" (unrestricted) clears the filter
                    this.address = if ("不限" == address) null else address
                    this.scale = if ("不限" == scale) null else scale

                    requestFistPage()

                }

                dialog.show(this)
            }
    }


    private fun initList() {
        val adapter = SearchEnterpriseAdapter(this)

        val mMultiStateView: MultiplyStateView = findViewById(R.id.mMultiStateView)

        val mRefreshLayout: RefreshLayout =
            PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout))

        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)


        listDelegate = RecyclerDelegate(
            this@SearchEnterpriseActivity,
            mMultiStateView, mRefreshLayout, mRecyclerView, adapter
        )

        // The presenter gets the delegate so it can push loaded pages and list states into the
        // list.
        mPresenter.setListAction(listDelegate)
        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })


    }


    /**
     * Restarts at the delegate's `defaultPage` with all current filters, so changing the keyword
     * or a filter discards the pages already loaded.
     */
    fun requestFistPage() {
        mPresenter.getPage(listDelegate.defaultPage,listDelegate.mPageSize, searchName, address, scale)
    }

    private fun requestNextPage() {
        // `mPage` is the next page index kept by the delegate; the filters must match those of the
        // first page, or the pages would mix results.
        mPresenter.getPage(listDelegate.mPage,listDelegate.mPageSize, searchName, address, scale)
    }


    /**
     * Delivered on the main thread, so the button text can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEventB(event: RecruitmentSearchEventB) {

        this.searchName = event.keyWord

        findViewById<TextView>(R.id.searchButton).setText(event.keyWord)

        // The keyword is replaced, while any `address` and `scale` filters stay as they were.
        requestFistPage()
    }

}
