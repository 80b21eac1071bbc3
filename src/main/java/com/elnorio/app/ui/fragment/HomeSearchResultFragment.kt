/*
 * Shows a paged list of search results for one search type and keyword, with an ad header and a
 * way to send the user's resume to a listed position. The type and keyword come from the arguments
 * set in newInstance and are read back in beforeViewAttach. The list, its adapter and the first
 * page request are created only on onViewPagerLazyLoad. The RecyclerDelegate is shared with the
 * presenter as listAction and turns pull-to-refresh and load-more into page requests. Submitting
 * checks login first, then fetches the user's resume, then posts the delivery request.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ui.adapter.HomeSearchResultAdapter
import com.elnorio.app.ui.dialog.EmptyResumeDialog
import com.elnorio.app.ui.fragment.presenter.HomeSearchResultPresenter
import com.pelvovel.repository.bean.request.AddDeliveryRequestB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.standard.BaseB

/**
 * 搜索结果的列表页
 */
class HomeSearchResultFragment : MVPBaseFragment<HomeSearchResultFragment, HomeSearchResultPresenter>() {

    // 查询工作或求职
    private var type = -1

    // 关键字
    private var keyword = ""

    /**
     * Assigned only in initList, so setupAd and both page requests must not run before
     * onViewPagerLazyLoad, or the lateinit access throws.
     */
    private lateinit var listDelegate: RecyclerDelegate<RandomAdB, BaseB>
    lateinit var adapter: HomeSearchResultAdapter

    companion object {
        /**
         * The keys "type" and "keyword" must match the ones read in beforeViewAttach.
         */
        fun newInstance(type: Int, keyword: String) = HomeSearchResultFragment().apply {
            val bundle = Bundle().apply {
                putInt("type", type)
                putString("keyword", keyword)
            }
            arguments = bundle
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A missing type keeps -1. A missing keyword makes the !! throw.
        type = arguments!!.getInt("type", type)
        keyword = arguments!!.getString("keyword")!!
        // Registers the presenter as a lifecycle observer before the view is attached.
        lifecycle.addObserver(mPresenter)
    }

    override fun onViewPagerLazyLoad() {
        // initList must come first, because requestFistPage reads listDelegate's page values.
        initList()
        requestFistPage()
        mPresenter.loadAd()
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {}

    override fun getLayoutResID(): Int = R.layout.fragment_home_search_result

    fun setupAd(data: RandomAdB) {
        // The safe call skips the header when the delegate has no adapter.
        listDelegate.adapter?.setHeaderDataToAdapter(data)
    }

    private fun initList() {
        // 创建Adapter
        adapter = HomeSearchResultAdapter(context, type)
        // The adapter's submit callback goes through a login check before submitResume.
        adapter.onSubmitResume = {
            UserCenter.checkLogin(requireContext()) { submitResume(it) }
        }
        // 创建列表帮助类
        listDelegate = RecyclerDelegate(
            context,
            requireView().findViewById(R.id.mMultiStateView),
            PullRefreshLayoutImpl(requireView().findViewById(R.id.mRefreshLayout)),
            requireView().findViewById(R.id.mRecyclerView),
            adapter
        )

        // 将列表帮助类注入到Presenter中
        mPresenter.listAction = listDelegate
        // Pull-to-refresh restarts from defaultPage, and load-more asks for the delegate's current
        // mPage, both with the same type and keyword.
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
        mPresenter.getSearchList(
            listDelegate.defaultPage,
            listDelegate.mPageSize,
            type,
            keyword
        )
    }

    private fun requestNextPage() {
        mPresenter.getSearchList(
            listDelegate.mPage,
            listDelegate.mPageSize,
            type,
            keyword
        )
    }

    // 提交简历
    fun submitResume(position: PositionB) {
        // Throws if no local user or id is stored.
        val uid = RepositoryFactory.local().accountRepository().getUser()?.id?.toLong()!!

        // The request is built and sent only once a resume is found. With no resume, nothing is
        // submitted.
        getMyResume(uid) { resume ->

            val repository = RepositoryFactory.remote().recruitment()
            val request = AddDeliveryRequestB()
            request.uid = uid
            request.pid = position.id
            request.positionName = position.positionName
            request.fid = position.uid
            request.firmName = position.firmName
            // Uses the first resume returned by getMyResume.
            request.rid = resume.id!!
            repository.submitResume(request).subscribe(object :
                OnRequestObserver<Any?>(this@HomeSearchResultFragment) {
                override fun onSucceed(result: Any?): Boolean {
                    showToast("投递成功")
                    // Changes passed on the shared item object itself, then redraws the whole list
                    // so the row shows the new state.
                    position.passed = 0
                    adapter.notifyDataSetChanged()
                    return true
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    return super.onFailure(message, code)
                }
            })
        }
    }

    fun getMyResume(uid: Long, onsuccess: (ResumeB) -> Unit) {
        RepositoryFactory.remote().recruitment()
            .getMyResumeDetail(uid).subscribe(object : OnRequestObserver<List<ResumeB>?>(this) {
                override fun onSucceed(result: List<ResumeB>?): Boolean {
                    // A null or empty list shows the dialog and never calls onsuccess.
                    if (result.isNullOrEmpty()) {
                        // 返回空数据，则弹出dialog，提醒用户去完善简历信息
                        EmptyResumeDialog.create(requireContext(), false).show()
                    } else {
                        onsuccess(result.first())
                    }
                    return true
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    return super.onFailure(message, code)
                }
            })
    }
}
