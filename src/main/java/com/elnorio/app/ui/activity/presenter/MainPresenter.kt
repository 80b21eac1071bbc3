/*
 * Runs the main screen's four bottom tabs and a few background requests. initViews restores
 * currentIndex from saved state, rebuilds the fragment list and the bottom views in matching
 * order, then shows the current tab. setCurrentFragment and selectFragment need initViews to have
 * run first. The same fragment list is also used by onResume and onActivityResult. The remaining
 * methods each start one request: the message count is posted on EventBusPro, a version result is
 * passed to the view, filter titles are saved locally, and an ad is shown when one comes back.
 */
package com.elnorio.app.ui.activity.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.fragment.DiscoverFragment
import com.elnorio.app.ui.fragment.HomeFragment
import com.elnorio.app.ui.fragment.HomeRecruitmentFragment
import com.elnorio.app.ui.fragment.MineFragment
import com.elnorio.app.utils.MiscUtil
import com.pelvovel.repository.bean.response.CheckVersionB
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.recruitment.ZPFilterB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.ktx.doubleClick
import com.pelvovel.universalib.origin.view.BaseFragment
import com.pelvovel.universalib.utils.EventBusPro

import io.reactivex.disposables.Disposable

import com.elnorio.app.interfaces.OnTabReSelectedListener

class MainPresenter : BasePresenter<MainActivity>() {
    /**
     * Fallback tab when the saved state holds no "currentIndex".
     */
    private var DEFAULT_TAB_INDEX = 0
    val fragments = ArrayList<Fragment>()
    private val bomImages = ArrayList<View>()
    var currentIndex = DEFAULT_TAB_INDEX

    private val combineDisposable = CombineDisposable()

    /**
     * Writes the key that initViews reads back after the activity is recreated.
     */
    fun saveStatus(outState: Bundle?) {
        outState?.putInt("currentIndex", currentIndex)
    }

    fun initViews(savedInstanceState: Bundle?) {
        // The view must be attached and its context must be a BaseViewActivity, otherwise this
        // cast throws.
        val activity = mView?.context as BaseViewActivity

        savedInstanceState?.let {
            currentIndex = it.getInt("currentIndex", DEFAULT_TAB_INDEX)
        }
        initFragmentAndBottom(activity)
        setCurrentFragment(currentIndex)
    }

    /**
     * 清空Fragment集合并重新加入（优先复用已存在的Fragment），注册底部导航视图
     */
    private fun initFragmentAndBottom(activity: BaseViewActivity) {
        // List positions 0 to 3 must line up with the bottom views added below, because
        // setCurrentFragment uses one index for both lists.
        fragments.apply {
            clear()
            val supportManager = activity.supportFragmentManager

            // Looks up the same class-name tag that setCurrentFragment uses when adding, so a
            // recreated activity reuses the fragments its FragmentManager restored instead of
            // adding duplicates.
            add(
                index = 0,
                element = supportManager.findFragmentByTag(HomeFragment::class.java.name) ?: HomeFragment.newInstance()
            )

            add(
                index = 1,
                element = supportManager.findFragmentByTag(HomeRecruitmentFragment::class.java.name)
                    ?: HomeRecruitmentFragment()
            )

            add(
                index = 2,
                element = supportManager.findFragmentByTag(DiscoverFragment::class.java.name)
                    ?: DiscoverFragment.newInstance()
            )

            add(
                index = 3,
                element = supportManager.findFragmentByTag(MineFragment::class.java.name) ?: MineFragment.newInstance()
            )
        }

        bomImages.apply {
            clear()
            add(activity.findViewById(R.id.tvHome))
            add(activity.findViewById(R.id.tvZp))
            add(activity.findViewById(R.id.tvDiscover))
            add(activity.findViewById(R.id.tvMe))
        }
    }

    /**
     * 切换底部导航
     *
     * @param chooseIndex 底部Tab的index
     */
    fun selectFragment(chooseIndex: Int) {
        // Both lambdas switch to the tab only when it differs from the current one. The second
        // also calls onTabReSelected when the current tab is chosen again and its fragment
        // implements OnTabReSelectedListener.
        doubleClick({
            if (chooseIndex != currentIndex)
                setCurrentFragment(chooseIndex)
        }, {
            if (chooseIndex == currentIndex) { // 双击底部按钮
                if (fragments[currentIndex] is OnTabReSelectedListener) {
                    (fragments[currentIndex] as OnTabReSelectedListener).onTabReSelected()
                }
            } else {
                setCurrentFragment(chooseIndex)
            }
        })
    }


    /**
     * 切换页面
     *
     * @param index 底部导航的index
     */
    fun setCurrentFragment(index: Int) {
        // With four fragments, the valid indexes are 0 to 3, so an index of 4 throws here.
        if (index < 0 || index >= fragments.size)
            throw IllegalArgumentException("index must more than 0 and less than ${fragments.size}")

        val activity = mView?.context as BaseViewActivity
        // An empty list means initFragmentAndBottom has not run yet.
        if (bomImages.size == 0) {
            throw IllegalStateException("need add bottom views to list")
        } else {
            currentIndex = index
            // Clears the activated state on every bottom view first, so exactly one of them is
            // highlighted.
            for (i in 0..bomImages.size - 1) {
                bomImages[i].isActivated = false
            }
            bomImages[index].isActivated = true
        }

        activity.supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
            // Hides every tab before showing the target, so only one fragment is visible. A
            // fragment is added on its first visit, tagged with its class name.
            for (fragment in fragments) hide(fragment)
            val fragment = fragments[index]
            if (fragment.isAdded) {
                show(fragment)
            } else {
                add(R.id.fragmentContainer, fragment, fragment.javaClass.name)
                show(fragment)
            }
            // Allows the commit after the state has been saved. currentIndex survives separately
            // through saveStatus.
            commitAllowingStateLoss()
        }
    }


    fun getMsgCnt() {
        // Skips the request when the check on the "getMessageCnt" key fails. The key is registered
        // in onStart below.
        if (!combineDisposable.isDisposable("getMessageCnt")) return
        val lastTime = RepositoryFactory.local().accountRepository().lastNoticeTime
        RepositoryFactory.remote().message().getMessageCnt(lastTime)
            .subscribe(object : OnRequestObserver<MessageCntB>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getMessageCnt", d)
                }

                override fun onSucceed(result: MessageCntB?): Boolean {

                    // Returns true without calling super, unlike the other observers here.
                    EventBusPro.post(result!!)

                    return true
                }
            })

    }


    fun checkUpdate() {
        RepositoryFactory.remote().misc().checkVersion().subscribe(object : OnRequestObserver<CheckVersionB>() {
            override fun onSucceed(result: CheckVersionB?): Boolean {
                // The view receives the result only when MiscUtil.checkNeedUpdate accepts its
                // version.
                if (MiscUtil.checkNeedUpdate(result?.version)) {
                    mView?.update(result!!)
                }

                return super.onSucceed(result)
            }
        })

    }

    fun updateZPFilters() {
        RepositoryFactory.remote().recruitment().getZPFilterItems()
            .subscribe(object : OnRequestObserver<List<ZPFilterB>>() {
                override fun onSucceed(result: List<ZPFilterB>?): Boolean {
                    RepositoryFactory.local().localMiscRepository().apply {
                        result?.apply {
                            // Each filter group is saved under its type as a list of item titles.
                            forEach { item ->
                                saveZPFilters(item.type,
                                    item.list.map {
                                    it.title
                                })
                            }
                        }
                    }
                    return super.onSucceed(result)
                }
            })
    }

    fun getPopAd() {
        RepositoryFactory.remote().misc().getRandomAd(3).subscribe(object :OnRequestObserver<RandomAdB>(){
            override fun onSucceed(result: RandomAdB?): Boolean {
                result?.apply {
                    // An adId of 0 is treated as no ad. Otherwise the ad is shown and the time it
                    // popped is stored.
                    if(result.adId != 0L){
                        mView?.popAd(result)
                        RepositoryFactory.local().localMiscRepository().apply {
                            saveLastAdPopTime(System.currentTimeMillis())
                        }
                    }
                }
                return true
            }
        })
    }

    fun onResume() {
        // The current tab's fragment must be a BaseFragment, otherwise this cast throws.
        fragments[currentIndex].apply {
            (this as BaseFragment).onShow()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to every tab fragment, whether or not it has been added yet.
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
