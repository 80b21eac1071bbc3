/*
 * Shows an enterprise's interview records as a paged, pull-to-refresh list filtered by two tabs.
 * On attach, the presenter is added as a lifecycle observer. The list delegate is then built and
 * handed to the presenter, and tab 0 is selected, which loads the first page. Each tab tap
 * recolors the tabs, maps the tab to a type filter and reloads from the first page. Refresh and
 * load-more callbacks from the delegate run the same presenter query with the delegate's page
 * numbers.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.InterviewListPresenter
import com.elnorio.app.ui.adapter.recruitment.InterviewAdapter
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager

class EnterpriseInterviewListActivity : MVPBaseActivity<EnterpriseInterviewListActivity, InterviewListPresenter>() {


    override fun getLayoutResID(): Int = R.layout.activity_enterpriseinterview_list
    private lateinit var listDelegate: RecyclerDelegate<Any, InterviewB>

    lateinit var tabViews: Array<TextView>


    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        tabViews = arrayOf(findViewById(R.id.tab1), findViewById(R.id.tab2))
        mPresenter.let {
            lifecycle.addObserver(it)
        }

        initToolBar()
        // initList has to run before selectTab(0), because the first-page request reads the
        // lateinit listDelegate and would throw if it were still unset.
        initList()

        selectTab(0)
        tabViews.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                selectTab(index)
            }
        }

    }

    /**
     * Index 0 sends type 2 and index 1 sends type 1. Any other index clears the filter, so the
     * query goes out with a null type.
     */
    fun selectTab(index: Int) {
        tabViews.forEach {
            it.setTextColor(0xFFA3A9AF.toInt())
        }
        tabViews[index].setTextColor(0XFF333333.toInt())
        currType = when (index) {
            0 -> {
                2
            }
            1 -> {
                1
            }
            else -> {
                null
            }
        }

        // Every tab change restarts paging from the delegate's default page instead of continuing
        // from the current page.
        requestFistPage()
    }


    /**
     * Null means no type filter. A non-null value reaches the presenter as its decimal string.
     */
    var currType: Int? = null
    private fun initList() {
        val adapter = InterviewAdapter(this)


        listDelegate = RecyclerDelegate(
            this,
            findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(findViewById(R.id.mRefreshLayout)),
            findViewById(R.id.mRecyclerView),
            adapter
        )

        mPresenter.listAction = listDelegate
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

    private fun requestFistPage() {
        val user = RepositoryFactory.local().accountRepository().user
        // The company id is the signed-in user's id. If there is no user or no id, the !! throws
        // and no request is sent.
        val companyId = user?.id?.toLong()!!
        mPresenter.getData(
            listDelegate.defaultPage,
            listDelegate.mPageSize,
            currType?.toString(),
            companyId.toString()
        )
    }

    private fun requestNextPage() {

        val user = RepositoryFactory.local().accountRepository().user
        val companyId = user?.id?.toLong()!!
        mPresenter.getData(
            listDelegate.mPage,
            listDelegate.mPageSize,
            currType?.toString(),
            companyId.toString()
        )
    }

    private fun initToolBar() {
        // 沉浸式状态栏
        StatusBarCenter.setColor(currentActivity, R.color.gray)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("面试记录")
            .setBackground(R.color.gray)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }


}
