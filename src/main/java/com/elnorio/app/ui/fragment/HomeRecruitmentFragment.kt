/*
 * Shows a paged list of job positions under a header with a banner carousel, resume and enterprise
 * counts, newest/hottest sort buttons, a filter dialog, location and job-type tabs. Every control
 * that changes the query edits the shared filter and then calls requestFirstPage, which asks the
 * presenter for the delegate's default page. The RecyclerDelegate built in afterViewAttach
 * triggers next-page loads and pull refreshes through the listener set in initList, and the
 * presenter receives that delegate as its listAction. Update methods such as bannerUpdate and
 * countUpdate copy data into headerData and redraw header views, while EventBus subscribers react
 * to scroll, category, location, login and message-count events.
 */
package com.elnorio.app.ui.fragment

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.elnorio.app.R
import com.elnorio.app.backend.event.HomeScrollToTopEventB
import com.elnorio.app.backend.event.JobCategorySelectEventB
import com.elnorio.app.backend.event.LocationSelectEventB
import com.elnorio.app.backend.event.LoginOutEventB
import com.elnorio.app.backend.event.LoginSuccessEventB
import com.elnorio.app.backend.event.UpdateHeaderCategoryEventB
import com.elnorio.app.interfaces.BaseHomeListFragment
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.recruitment.CitySelectActivity
import com.elnorio.app.ui.activity.recruitment.SearchEmployeeActivity
import com.elnorio.app.ui.activity.recruitment.SearchEnterpriseActivity
import com.elnorio.app.ui.adapter.HomeRecruitmentAdapter
import com.elnorio.app.ui.dialog.JobcategoryDialog
import com.elnorio.app.ui.dialog.MyResumeDialog
import com.elnorio.app.ui.dialog.PositionFilterDialog
import com.elnorio.app.ui.fragment.presenter.HomeRecruitmentPresenter
import com.elnorio.app.ui.view.HomeJobtypeTabLayout
import com.elnorio.app.ui.view.ZPBannerViewHolder
import com.elnorio.app.ui.view.ZPRatioHomeBannerView
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.UniversalLogicHelper
import com.rd.PageIndicatorView
import com.pelvovel.repository.bean.base.ApiResponse
import com.pelvovel.repository.bean.request.UserJobTabB
import com.pelvovel.repository.bean.request.UserJobTabPostB
import com.pelvovel.repository.bean.request.UserJobtypeSaveRequestB
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.HomeAdB
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.ApiObserver
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.view.widget.MultiplyStateView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Nearly every method here looks views up through requireView(), so they may only run while the
 * fragment's view exists.
 */
class HomeRecruitmentFragment : BaseHomeListFragment<HomeRecruitmentFragment, HomeRecruitmentPresenter>() {

    /**
     * Stays null until afterViewAttach creates it; requestFirstPage, requestNextPage and
     * getMyResume dereference it with !!, so they must not run before that.
     */
    private var listDelegate: RecyclerDelegate<HomeRecruitmentAdapter.HeaderData, PositionB>? = null

    lateinit var adapter: HomeRecruitmentAdapter

    /**
     * The query sent with every list request; the filter dialog replaces the whole object, while
     * sort buttons, tabs, location and category events change its fields in place.
     */
    var filter = HomeRecruitmentPresenter.PositionFilter()

    /**
     * Cached header content; needUpdateBanner decides whether setupBanner rebuilds the carousel or
     * leaves the current pages alone.
     */
    val headerData = HomeRecruitmentAdapter.HeaderData()

    /**
     * Remains null when the layout has no homeJobtypeTabLayout view, in which case tab updates are
     * silently skipped.
     */
    private var homeJobtypeTabLayout: HomeJobtypeTabLayout? = null

    private var sortType = TYPE_SORT_NEW

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // Registering the presenter as a lifecycle observer lets it receive this fragment's
        // lifecycle callbacks from the start.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

        // Safe cast yields null when the fragment is hosted by another activity; the message-dot
        // initialisation below is then skipped.
        val mainActivity = requireActivity() as? MainActivity

        //搜索点击事件
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener { UIHelper.gotoHomeSearchActivity(context) }

        adapter = HomeRecruitmentAdapter(context)

        // Ties the state view, refresh layout, recycler and adapter together; the cast gives the
        // adapter the base type the delegate's generic signature expects.
        listDelegate = RecyclerDelegate<HomeRecruitmentAdapter.HeaderData, PositionB>(
                context,
                requireView().findViewById<MultiplyStateView>(R.id.mMultiStateView),
                PullRefreshLayoutImpl(requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout)),
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView),
                adapter as BaseRecyclerWithFooterAdapter<HomeRecruitmentAdapter.HeaderData, PositionB>
        )

        // 调整底部广告的高度占比
        val floatAdLayout = requireView().findViewById<FrameLayout>(R.id.floatAdLayout)
        val params = floatAdLayout.layoutParams as FrameLayout.LayoutParams
        // The floating ad sits one fifth of the screen height above the bottom, e.g. a 2000 px
        // tall display gives a 400 px bottom margin.
        params.bottomMargin = floatAdLayout.resources.displayMetrics.heightPixels / 5
        floatAdLayout.layoutParams = params

        // The submit action goes through UserCenter.checkLogin, so submitResume runs behind that
        // login gate.
        adapter.onSubmitResume = { position ->
            UserCenter.checkLogin(requireContext()) {
                submitResume(position)
            }
        }

        adapter.onHeaderViewCreated = { }


        // Must precede requestFirstPage: it installs the refresh/next-page listener and hands the
        // delegate to the presenter as listAction.
        initList()

        requestFirstPage()

        // Banner and counts are requested separately from the position list.
        mPresenter.getBanner()
        mPresenter.getCountInfo()

        //消息点击事件
        requireView().findViewById<ImageView>(R.id.msgButton).setOnClickListener(View.OnClickListener {
            UserCenter.checkLogin(requireContext()) {
                UIHelper.gotoMsgActivity(requireContext())
            }
        })

        //初始化小黑点
        if (mainActivity != null) {
            // Applies a message count the activity already holds instead of waiting for the next
            // MessageCntB event.
            mainActivity.messageCntB?.let { setMsgCnt(it) }
        }

        // Runs after listDelegate exists because the header click handlers call requestFirstPage.
        initHeaderView(requireView());
    }

    /**
     * Lookups using ?. tolerate views missing from the layout; plain lookups assume the view is
     * present.
     */
    fun initHeaderView(view: View) {
        val newestButton = view.findViewById<TextView>(R.id.newestButton)
        val hotestButton = view.findViewById<TextView>(R.id.hotestButton)

        newestButton.setOnClickListener {

            // The selected button takes the same colour value used elsewhere for the active state
            // and the other the inactive value; type "1" asks for newest, "2" for hottest, then
            // the list reloads from the first page.
            newestButton.setTextColor(-0xdcb801)
            hotestButton.setTextColor(-0x5c5651)

            filter.type = "1"
            requestFirstPage()
        }

        hotestButton.setOnClickListener {
            hotestButton.setTextColor(-0xdcb801)
            newestButton.setTextColor(-0x5c5651)

            filter.type = "2"
            requestFirstPage()
        }

        view.findViewById<View>(R.id.filterLayout).setOnClickListener {
            val filterDialog = PositionFilterDialog()
            filterDialog.defFilter = filter
            // The dialog result replaces the whole filter, the badge shows filter.count(), and the
            // list reloads from the first page.
            filterDialog.onDone = { filter ->
                this.filter = filter

                //重置小黑标
                filterCountUpdate(filter.count())

                requestFirstPage()
            }
            filterDialog.show(this)
        }

        view.findViewById<View>(R.id.addJobType)?.setOnClickListener {
            UserCenter.checkLogin(context) {
                val dialog =
                        JobcategoryDialog()
                // The category dialog opens pre-selected with the categories stored locally for
                // the home page.
                dialog.setLocalSelected(UniversalLogicHelper.getHomeSelectedJobCategories())
                dialog.show(this)
            }
        }

        view.findViewById<View>(R.id.locationLayout)?.setOnClickListener {
            val intent = Intent(requireActivity(), CitySelectActivity::class.java)
            requireActivity().startActivity(intent)
        }

        view.findViewById<View>(R.id.searchButton).setOnClickListener {
            requestFirstPage()
        }

        val tabLayout = view.findViewById<HomeJobtypeTabLayout>(R.id.homeJobtypeTabLayout)
        if (tabLayout != null) {
            homeJobtypeTabLayout = tabLayout
            // Choosing a tab clears positionNamed and filters by the tab's pid; the DEF_TAB entry
            // carries an empty pid, so it clears the job filter.
            tabLayout.onTabClicked = { name, pid ->
                filter.positionNamed = ""
                filter.jobId = pid
                requestFirstPage()
            }
        }

        view.findViewById<View>(R.id.searchEnterpriseButton)?.setOnClickListener {
            val intent = Intent(requireContext(), SearchEnterpriseActivity::class.java)
            requireContext().startActivity(intent)
        }

        view.findViewById<View>(R.id.searchEmployeeButton)?.setOnClickListener {
            val intent = Intent(requireContext(), SearchEmployeeActivity::class.java)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Rebuilds the carousel pages and keeps the page indicator in sync with the selected page.
     */
    fun initBanner(bannerData: List<BannerB>) {
        val headerLayout = requireView()

        val bannerView = headerLayout.findViewById<ZPRatioHomeBannerView>(R.id.home_banner)
        val context = headerLayout.context

        val indicatorView = headerLayout.findViewById<PageIndicatorView>(R.id.homeBannerIndicatorView)

        (bannerView as ConvenientBanner<BannerB>).setPages(
                ZPBannerViewHolder(context),
                bannerData
        )

        indicatorView.count = bannerData.size
        bannerView.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onPageSelected(index: Int) {
                indicatorView.selection = index
            }
        })
        // With more than one page, an idle carousel starts auto-turning every 10000 ms while a
        // running one jumps back to page 0; e.g. 3 banners start turning, a single banner stops
        // turning.
        if (indicatorView.count > 1) {
            if (!bannerView.isTurning) {
                bannerView.startTurning(10000)
            } else {
                bannerView.setCurrentItem(0, false)
                indicatorView.setSelected(0)
            }
        } else {
            bannerView.stopTurning()
        }
        // A tap hands the banner's extra field to AppLinkHelper, which decides where to navigate.
        bannerView.setOnItemClickListener { position ->
            AppLinkHelper.instance.receiveAppLink(context, bannerData[position].extra)
        }
    }

    /**
     * Each count is written as its number followed by a fixed suffix text.
     */
    fun setCount(personCount: Int, enterpriseCount: Int, resultCount: Int) {
        val headerLayout = requireView()
        val personCountText = headerLayout.findViewById<TextView>(R.id.personCountText)
        personCountText.text = personCount.toString() + "份牛人简历"

        val enterpriseCountText = headerLayout.findViewById<TextView>(R.id.enterpriseCountText)
        enterpriseCountText.text = enterpriseCount.toString() + "家优质名企"
    }

    fun showEmptyView(show: Boolean) {
        requireView().findViewById<View>(R.id.headerEmptyLayout).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the carousel only when banners exist and needUpdateBanner is set, then clears the
     * flag so later calls keep the current pages; counts are refreshed every time.
     */
    fun setupBanner() {
        val banners = headerData.banners
        if (!banners.isNullOrEmpty()) {
            if (headerData.needUpdateBanner) {
                initBanner(banners)
                headerData.needUpdateBanner = false
            }
        }
        setCount(headerData.personCount, headerData.enterpriseCount, headerData.resultCount)
    }

    /**
     * Reads the user id from the local account, fetches that user's resume, and when its syncState
     * equals SYNC_FALSE applies only after the MyResumeDialog is confirmed; otherwise applies at
     * once.
     */
    fun submitResume(position: PositionB) {
        val localProvider = RepositoryFactory.local()
        val id = localProvider.accountRepository().user?.id?.toLong()!!
        getMyResume(id) {
            if (ResumeB.SYNC_FALSE == it.syncState) {
                val dialog = MyResumeDialog()
                dialog.setOnDone {
                    //提交简历
                    mPresenter.applyJob(id, position.id)
                }
                dialog.setRemoteResume(it)
                dialog.show(this@HomeRecruitmentFragment)

            } else {
                //提交简历
                mPresenter.applyJob(id, position.id)
            }
        }
    }

    /**
     * Results pass through an ApiObserver bound to the list's universalListAction; getData returns
     * false for a null body and true after invoking the callback.
     */
    fun getMyResume(uid: Long, onsuccess: (ResumeB) -> Unit) {
        val repository = RepositoryFactory.remote().recruitment()
        repository.getMyResumeDetail(uid).subscribe(object :
                ApiObserver<ApiResponse<ResumeB>, ResumeB>(listDelegate!!.universalListAction) {
            override fun getData(baseResponse: ResumeB): Boolean {
                return if (baseResponse == null) {
                    false
                } else {
                    //更新数据
                    onsuccess(baseResponse)

                    true
                }
            }
        })
    }

    override fun onViewPageVisible() {
        Log.e("homelog", "show")
    }

    override fun onViewPagerLazyLoad() {
        // As MainActivity's Jobs tab there is no HomeFragment parent to take the refresh layout.
        if (parentFragment is HomeFragment) super.onViewPagerLazyLoad()
    }

    /**
     * Pull-to-refresh restarts at the first page and scrolling to the end loads the next page,
     * both through the presenter.
     */
    private fun initList() {
        listDelegate!!.setOnRecyclerDelegateActionListener(object :
                RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginLoadNextPage() {
                requestNextPage()
            }

            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }
        })
        mPresenter.listAction = listDelegate
    }

    private fun requestNextPage() {
        // Next page uses the delegate's current mPage, while requestFirstPage uses defaultPage;
        // both send the same page size and the current filter.
        mPresenter.getPostList(listDelegate!!.mPage, listDelegate!!.mPageSize, filter)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(listDelegate!!.defaultPage, listDelegate!!.mPageSize, filter)
    }

    /**
     * Moves the delegate onto a refresh layout supplied from outside and initialises it;
     * clearRefreshLayout detaches it again by passing null.
     */
    override fun setupRefreshLayout(refreshLayout: RefreshLayout) {
        listDelegate?.setRefreshLayout(refreshLayout)
        listDelegate?.initRefreshLayout()
    }

    override fun clearRefreshLayout() {
        listDelegate?.setRefreshLayout(null)
    }

    fun bannerUpdate(banners: ArrayList<BannerB>) {
        headerData.banners = banners

        setupBanner()
    }

    /**
     * Stores the new counts and redraws them immediately.
     */
    fun countUpdate(personCount: Int, enterpriseCount: Int) {

        if (headerData != null) {
            headerData.personCount = personCount
            headerData.enterpriseCount = enterpriseCount

            setCount(headerData.personCount, headerData.enterpriseCount, headerData.resultCount)

        }
    }

    /**
     * Zero hides the count badge and paints label and arrow with the inactive colour; any other
     * count shows the number with the active colour.
     */
    fun filterCountUpdate(count: Int) {
        val headerLayout = requireView()
        if (count == 0) {
            headerLayout.findViewById<View>(R.id.filterCountLayout).visibility = View.GONE
            headerLayout.findViewById<TextView>(R.id.filterText).setTextColor(-0x5c5651)

            var arrowImgDraw: Drawable = headerLayout.findViewById<ImageView>(R.id.filterArrow).drawable
            // mutate() gives this arrow its own drawable state so the colour filter does not leak
            // to other users of the same drawable.
            arrowImgDraw = arrowImgDraw.mutate()
            arrowImgDraw.setColorFilter(-0x5c5651, PorterDuff.Mode.SRC_ATOP)
            headerLayout.findViewById<ImageView>(R.id.filterArrow).setImageDrawable(arrowImgDraw)
        } else {
            headerLayout.findViewById<View>(R.id.filterCountLayout).visibility = View.VISIBLE

            headerLayout.findViewById<TextView>(R.id.resultCountText).text = count.toString()

            headerLayout.findViewById<TextView>(R.id.filterText).setTextColor(-0xdcb801)

            var arrowImgDraw: Drawable = headerLayout.findViewById<ImageView>(R.id.filterArrow).drawable
            arrowImgDraw = arrowImgDraw.mutate()
            arrowImgDraw.setColorFilter(-0xdcb801, PorterDuff.Mode.SRC_ATOP)
            headerLayout.findViewById<ImageView>(R.id.filterArrow).setImageDrawable(arrowImgDraw)
        }
    }

    /**
     * Rebuilds tabs with DEF_TAB first (empty pid) followed by each type in order; two types give
     * three tabs.
     */
    fun jobTypeTabUpdate(types: List<UserJobTabB>) {
        if (homeJobtypeTabLayout != null) {
            val jobtypeTabLayout = homeJobtypeTabLayout!!
            jobtypeTabLayout.clearTabs()
            jobtypeTabLayout.addItem(DEF_TAB, "")

            for (type in types) {
                jobtypeTabLayout.addItem(type.jobName, type.pid)
            }
        }
    }

    /**
     * An empty image leaves the floating ad's visibility unchanged; otherwise the ad shows, the
     * close button hides it and a tap follows its extra link.
     */
    fun setFloatAd(ad: HomeAdB) {
        if (!TextUtils.isEmpty(ad.img)) {
            requireView().findViewById<FrameLayout>(R.id.floatAdLayout).visibility = View.VISIBLE

            val imageView = requireView().findViewById<ImageView>(R.id.floatAdImage)
            imageView.loadUrl(ad.img)
            requireView().findViewById<ImageView>(R.id.floatAdClose).setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.floatAdLayout).visibility =
                        View.GONE
            }

            requireView().findViewById<ImageView>(R.id.floatAdImage).setOnClickListener {
                AppLinkHelper.instance
                        .receiveAppLink(requireContext(), ad.extra)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: HomeScrollToTopEventB) {
        // Scroll to the top of the list when any HomeScrollToTopEventB is posted.
        listDelegate?.moveToTop(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJobtypeSelect(event: JobCategorySelectEventB) {
        // Only events tagged "HomeRecruitmentAdapter" are handled; others are ignored.
        if ("HomeRecruitmentAdapter" == event.tag) {
            homeJobtypeTabLayout?.clearTabs()
            homeJobtypeTabLayout?.addItem(DEF_TAB, "")
            for (item in event.selectItems) {
                homeJobtypeTabLayout?.addItem(item.positionName, item.id.toString())
            }

            // The job filter is cleared because the previously selected tab no longer exists after
            // the rebuild.
            filter.positionNamed = ""
            filter.jobId = ""
            // An empty selection is not saved remotely, but the list reloads either way.
            if (!event.selectItems.isEmpty()) {
                saveJobTypeItems(event.selectItems)
            }
            requestFirstPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocaltionSelect(event: LocationSelectEventB) {
        // The country filter is set even when the name is empty, which clears it; the label then
        // returns to its default text and inactive colour.
        filter.country = event.name

        if (TextUtils.isEmpty(event.name)) {
            requireView().findViewById<TextView>(R.id.filterLocationText).setTextColor(-0x5c5651)
            requireView().findViewById<TextView>(R.id.filterLocationText).text = "地点"

            var arrowImgDraw: Drawable = requireView().findViewById<ImageView>(R.id.locationArrow).drawable
            arrowImgDraw = arrowImgDraw.mutate()
            arrowImgDraw.setColorFilter(-0x5c5651, PorterDuff.Mode.SRC_ATOP)
            requireView().findViewById<ImageView>(R.id.locationArrow).setImageDrawable(arrowImgDraw)
        } else {
            requireView().findViewById<TextView>(R.id.filterLocationText).setTextColor(-0xdcb801)
            requireView().findViewById<TextView>(R.id.filterLocationText).text = event.name

            var arrowImgDraw: Drawable = requireView().findViewById<ImageView>(R.id.locationArrow).drawable
            arrowImgDraw = arrowImgDraw.mutate()
            arrowImgDraw.setColorFilter(-0xdcb801, PorterDuff.Mode.SRC_ATOP)
            requireView().findViewById<ImageView>(R.id.locationArrow).setImageDrawable(arrowImgDraw)
        }
        requestFirstPage()
    }

    /**
     * Does nothing when no user is logged in or the user has no id.
     */
    fun saveJobTypeItems(items: List<JobTypeItemB>) {
        val localProvider = RepositoryFactory.local()
        val user = localProvider.accountRepository().user
        if (user != null) {
            val uid = user.id
            if (uid != null) {
                val repository = RepositoryFactory.remote().recruitment()

                val request: UserJobtypeSaveRequestB = UserJobtypeSaveRequestB()
                request.zjList = items.map {
                    val b: UserJobTabPostB = UserJobTabPostB()
                    b.uid = uid
                    b.pid = it.id.toString()
                    b.jobName = it.positionName
                    // sortNo is the item's position in the list, e.g. the third item gets 2;
                    // indexOf returns the first match, so equal items share a number.
                    b.sortNo = items.indexOf(it)
                    b
                }
                repository.saveUserJobTypeItems(request).subscribe(object : ApiObserver<ApiResponse<Void>, Void>(listDelegate?.universalListAction) {
                    override fun getData(bean: Void?): Boolean {
                        // After a successful save, UpdateHeaderCategoryEventB is posted.
                        EventBus.getDefault().post(UpdateHeaderCategoryEventB())
                        return true
                    }
                })
            }
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_zp
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEventB) {
        // Counts are refetched after login and after logout.
        mPresenter.getCountInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogOut(event: LoginOutEventB) {//退出
        mPresenter.getCountInfo()
    }

    /**
     * Called directly and as an event subscriber; a totalCnt above zero shows the icon with a dot,
     * otherwise the plain icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMsgCnt(result: MessageCntB) {
        val count = result.totalCnt
        if (count > 0) {
            requireView().findViewById<ImageView>(R.id.msgButton)
                    .setImageResource(R.drawable.msgicong_dot)
        } else {
            requireView().findViewById<ImageView>(R.id.msgButton)
                    .setImageResource(R.drawable.msgicong)
        }
    }

    companion object {
        const val TYPE_SORT_NEW = 1
        const val TYPE_SORT_HOT = 2

        /**
         * Label of the first tab, which always carries an empty pid.
         */
        const val DEF_TAB = "推荐"
    }
}
