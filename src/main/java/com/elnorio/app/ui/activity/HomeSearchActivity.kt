/*
 * Runs a search screen made of a text field, a history list, an ad slot and a tabbed pager of
 * result fragments. Setup in afterViewAttach wires the input, tabs and history, resets the screen
 * to its empty state, and then asks the presenter for an ad, which comes back through setupAd. The
 * keyword is kept in keyWords, which is set by the keyboard search action or a history tap.
 * search() reads it, records it through the presenter and rebuilds the pager so that every result
 * fragment is created with the new keyword. The tab bar and pager keep each other's selection in
 * step by index.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.HomeSearchPresenter
import com.elnorio.app.ui.adapter.GlobalSearchHistoryAdapter
import com.elnorio.app.ui.fragment.HomeSearchResultFragment
import com.elnorio.app.utils.AppLinkHelper
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pelvovel.repository.bean.TabEntity
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.clearContent
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.hideAllViews
import com.pelvovel.universalib.ktx.hideKeyBoard
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.showKeyBoard
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentLinearLayoutManger
import com.pelvovel.universalib.origin.pager.BaseFragmentPagerAdapter
import com.pelvovel.universalib.origin.view.BaseFragment
import com.pelvovel.universalib.view.widget.MultiplyStateView
import com.pelvovel.universalib.view.widget.ScrollViewExtend
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class HomeSearchActivity : MVPBaseActivity<HomeSearchActivity, HomeSearchPresenter>() {

    /**
     * The ad slot starts INVISIBLE rather than GONE so that setupAd can still reveal it. Once a
     * search has run, initViewPager sets it to GONE, so an ad that arrives late stays hidden.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        initBase()
        initTabLayout()
        initSearchHistory()
        hideAllSearchContent()
        findViewById<FrameLayout>(R.id.adLayout).visibility = View.INVISIBLE
        mPresenter.loadAd()
    }

    /**
     * Fills the ad slot from the presenter's result. An ad with no link passes an empty string to
     * the link helper when tapped.
     */
    fun setupAd(data: RandomAdB) {
        val adContainer = findViewById<FrameLayout>(R.id.adLayout)
        adContainer.findViewById<TextView>(R.id.tv_ad_title).text = data.title
        val adImage = adContainer.findViewById<ImageView>(R.id.iv_ad_image)
        adImage.loadUrlByRound(data.picUrl, 4)
        adContainer.findViewById<TextView>(R.id.tv_ad_name).text = data.businessName
        adContainer.setOnClickListener {
            AppLinkHelper.instance.receiveAppLink(this, data.linkUrl?:"")
        }
        // GONE means a search has already replaced the ad area, so only the pre-search INVISIBLE
        // state is turned into VISIBLE.
        if (adContainer.visibility != View.GONE) {
            adContainer.visibility = View.VISIBLE
        }
    }

    private var viewpager: ViewPager? = null
    /**
     * Shared by the editor action, the history tap and search(), which reads it to validate and to
     * build the fragments.
     */
    private var keyWords = ""
    private val fragmentList: ArrayList<BaseFragment> = ArrayList()
    /**
     * Tears down any previous pager before making a new one, so every search gets fresh fragments
     * carrying the current keyWords. The previous fragments are removed with a synchronous commit,
     * so they are gone from the manager before the replacement pager is attached.
     */
    private fun initViewPager(currentPosition: Int = 0) {
        if (null != viewpager) {
            findViewById<LinearLayout>(R.id.ll_pager_container).removeView(viewpager)
            val transaction = supportFragmentManager.beginTransaction()
            fragmentList.forEach { transaction.remove(it) }
            transaction.commitNowAllowingStateLoss()
        }
        findViewById<FrameLayout>(R.id.adLayout).visibility = View.GONE
        viewpager = ViewPager(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overScrollMode = View.OVER_SCROLL_NEVER
            // A fragment-hosting pager needs a view id, and each rebuilt pager gets a new
            // generated one.
            id = View.generateViewId()
        }
        // The five fragments are added in the same order as the five tab titles in initTabLayout,
        // because selection is synced by position alone.
        fragmentList.clear()
        fragmentList.add(HomeSearchResultFragment.newInstance(1, keyWords))
        fragmentList.add(HomeSearchResultFragment.newInstance(2, keyWords))
        fragmentList.add(HomeSearchResultFragment.newInstance(4, keyWords))
        fragmentList.add(HomeSearchResultFragment.newInstance(6, keyWords))
        fragmentList.add(HomeSearchResultFragment.newInstance(5, keyWords))
        viewpager!!.adapter =
            BaseFragmentPagerAdapter(supportFragmentManager, fragmentList)
        // With five pages this keeps up to three neighbours alive on each side. From page 0, pages
        // 1 to 3 stay loaded and page 4 is created on demand.
        viewpager!!.offscreenPageLimit = 3
        viewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Pushes swipes back to the tab bar. onTabSelect does the reverse.
            override fun onPageSelected(position: Int) {
                findViewById<CommonTabLayout>(R.id.tablayout).currentTab = position
            }
        })
        // Applied before the pager is attached, so a rebuilt pager opens on the tab the user was
        // viewing without animating.
        viewpager!!.setCurrentItem(currentPosition, false)
        findViewById<LinearLayout>(R.id.ll_pager_container).addView(viewpager)


    }

    private fun initTabLayout() {
        val mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(TabEntity("新闻"))
        mTabEntities.add(TabEntity("社区"))
        mTabEntities.add(TabEntity("用户"))
        mTabEntities.add(TabEntity("招聘"))
        mTabEntities.add(TabEntity("企业"))
        findViewById<CommonTabLayout>(R.id.tablayout).setTabData(mTabEntities)
        findViewById<CommonTabLayout>(R.id.tablayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewpager!!.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
    }

    private var historyAdapter: GlobalSearchHistoryAdapter? = null
    private fun initSearchHistory() {
        // The first callback handles a tap on a history entry: it copies the entry into the field
        // and searches. The second handles a delete, and hides the history panel once the adapter
        // reports no items left after the presenter call.
        historyAdapter = GlobalSearchHistoryAdapter(this, {
            findViewById<EditText>(R.id.et_search).setText(it)
            keyWords = it
            search()
        }, {
            mPresenter.deleteSearchHistory(it)
            if (historyAdapter!!.dataList.size == 0) {
                findViewById<ScrollViewExtend>(R.id.scroll_search_default).gone()
            }
        })
        findViewById<RecyclerView>(R.id.recy_history).layoutManager = WrapContentLinearLayoutManger(context)
        findViewById<RecyclerView>(R.id.recy_history).adapter = historyAdapter
        findViewById<TextView>(R.id.tv_clear_history).setOnClickListener {
            mPresenter.clearSearchHistory()
            findViewById<ScrollViewExtend>(R.id.scroll_search_default).gone()
        }
    }

    private fun initBase() {
        StatusBarCenter.setColor(this, R.color.white)
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text that is only whitespace counts as empty. The clear icon is hidden and the
                // keyboard is shown again.
                if (s.toString().trim().isEmpty()) {
                    findViewById<ImageView>(R.id.iv_clear).gone()
                    findViewById<EditText>(R.id.et_search).showKeyBoard()
                } else {
                    findViewById<ImageView>(R.id.iv_clear).visible()
                }
            }
        })
        // keyWords is refreshed on every editor action, but only the search action triggers a
        // search. Returning true consumes all actions.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            keyWords = findViewById<EditText>(R.id.et_search).textStr
            // 3 is the IME "search" action
            if (actionId == 3) {
                search()
            }
            true
        }
        // Clicks are ignored for 600 ms after each handled click
        var isClearDoing = false
        // Returns the screen to its pre-search state through hideAllSearchContent.
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            if (isClearDoing) return@setOnClickListener
            hideAllSearchContent()
            isClearDoing = true
            Observable.timer(600L, TimeUnit.MILLISECONDS).subscribe { isClearDoing = false }
        }

        var isCancelDoing = false
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (isCancelDoing) return@setOnClickListener
            onBackPressed()
            isCancelDoing = true
            Observable.timer(600L, TimeUnit.MILLISECONDS).subscribe { isCancelDoing = false }
        }
    }

    /**
     * Hides the results view and clear icon, empties the field, and reloads history. The history
     * panel is shown only when there is at least one entry; with an empty list its visibility is
     * left unchanged.
     */
    internal fun hideAllSearchContent() {
        hideAllViews(this, findViewById<MultiplyStateView>(R.id.mMultiStateView_result), findViewById(R.id.iv_clear))
        findViewById<EditText>(R.id.et_search).clearContent()
        val historyList = mPresenter.getSearchHistory()
        if (null != historyAdapter && historyList.isNotEmpty()) {
            historyAdapter!!.setDataToAdapter(historyList)
            findViewById<ScrollViewExtend>(R.id.scroll_search_default).visible()
        }
    }

    /**
     * A blank or whitespace-only keyword shows the field's hint as a failure toast and does
     * nothing else. Otherwise the history panel is hidden, the keyword is stored, the keyboard is
     * closed and the pager is rebuilt.
     */
    fun search() {
        if (TextUtils.isEmpty(keyWords.trim())) {
            showToastFail(findViewById<EditText>(R.id.et_search).hint)
            return
        }
        findViewById<MultiplyStateView>(R.id.mMultiStateView_result).gone()
        findViewById<ScrollViewExtend>(R.id.scroll_search_default).gone()
        mPresenter.addSearchHistory(keyWords)
        findViewById<EditText>(R.id.et_search).hideKeyBoard()
        // Keeps the current tab across searches. If tab 2 is open, the new results open on tab 2.
        // The first search has no pager yet, so it opens tab 0.
        initViewPager(viewpager?.currentItem?:0)
        // The result container was hidden above, so it is shown only after the new pager is in
        // place.
        findViewById<MultiplyStateView>(R.id.mMultiStateView_result).visible()
    }

    /**
     * Supplies the layout that the base activity inflates before afterViewAttach runs.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_home_search
    }
}
