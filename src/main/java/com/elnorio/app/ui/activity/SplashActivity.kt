/*
 * Launch screen that registers the presenter for lifecycle events, then requests storage
 * permissions. Only when they are granted does it ask the presenter for ads, and `loadAdInfo`
 * receives the list. `loadAdInfo` either shows one random ad with a skip countdown or goes
 * straight to `dispatchGo`. `dispatchGo` always opens the main activity and forwards any deep link
 * or "url" extra to `AppLinkHelper`, then finishes. `isClickLink` and the countdown together make
 * sure an ad tap, a skip tap and the timer do not each navigate.
 */
package com.elnorio.app.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.view.ViewCompat
import com.elnorio.app.R
import com.elnorio.app.ktx.showMissingPermissionDialog
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.SplashPresenter
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.UIHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.repository.bean.response.SplashAdB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.gadget.SplashCountDownTimer
import com.pelvovel.universalib.ktx.loadSplashUrlByGlide
import com.pelvovel.universalib.ktx.visible
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 启动页面
 */
class SplashActivity : MVPBaseActivity<SplashActivity, SplashPresenter>() {

    // Set only by an ad tap. `dispatchGo` returns early while it is true, so a late timer or skip
    // cannot open the main activity twice.
    private var isClickLink: Boolean = false//是否点击跳转链接
    // Assigned only after the task-root check passes. Reading it before that assignment throws
    // `UninitializedPropertyAccessException`.
    private lateinit var smsCounter: SplashCountDownTimer//倒计时


    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registered before the view is attached, so the presenter observes lifecycle events from
        // this activity's start.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // Runs before the early return, so it is called even when the activity is about to finish.
        mPresenter.getShareUrl()

        // 如果页面是被带到前台启动的，并且Intent中没有数据，则直接返回
        if (!isOnTaskRoot() && intent.data == null) {
            return
        }

        // 检查权限
        checkPermission()

        smsCounter = SplashCountDownTimer(tv_jump_out)

        //保存状态栏高度
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val inset = insets.systemWindowInsetTop
            // A zero inset falls back to the `def_statebar` dimension, so a height is stored
            // either way.
            if (inset > 0) {
                RepositoryFactory.local().localMiscRepository().saveInsetTop(inset)
            } else {
                RepositoryFactory.local().localMiscRepository().saveInsetTop(resources.getDimensionPixelSize(R.dimen.def_statebar))
            }
            // The insets are returned unchanged to the framework.
            insets
        }
    }

    /**
     * 如果页面是被带到前台启动的，则关闭当前页面并返回false
     */
    private fun isOnTaskRoot(): Boolean {
        // Bitwise test for `FLAG_ACTIVITY_BROUGHT_TO_FRONT`. The method has the side effect of
        // finishing the activity when the flag is set.
        return if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            false
        } else {
            true
        }
    }

    /**
     * 进行权限检查
     */
    private fun checkPermission() {
        RxPermissions(this).request(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { granted ->
            if (granted) {
                mPresenter.getAd()
            } else {
                showMissingPermissionDialog(positiveListener = {
                    finish()
                }, negativeListener = {
                    finish()
                })
            }
        }
    }

    /**
     * 加载广告
     */
    fun loadAdInfo(result: List<SplashAdB>?) {
        // A null or empty list, or a finishing activity, skips the ad and navigates at once.
        if (result.isNullOrEmpty() || isFinishing) {
            dispatchGo()
            return
        }
        // Picks one ad at random. With three ads, each has a one-in-three chance.
        val b = result.random()
        tv_jump_out.visible()
        iv_ad.visible()
        Log.e("kagamilog", b.url)
        iv_ad.loadSplashUrlByGlide(b.url)
        iv_ad.setOnClickListener {
            isClickLink = true
            // The countdown is stopped before navigating, so its time-up listener does not also
            // fire.
            smsCounter.endCountTime()
            UIHelper.gotoMainActivity(this)
            AppLinkHelper.instance.receiveAppLink(this, b.link)
            finish()
        }
        smsCounter.startCountTime()
        smsCounter.setOnTimeIsUpListener {
            dispatchGo()
        }
        tv_jump_out.setOnClickListener {
            smsCounter.endCountTime()
            dispatchGo()
        }
    }

    /**
     * 进行跳转
     */
    fun dispatchGo() {
        // After an ad tap the main activity is already open, so nothing more happens here.
        if (isClickLink) {
            return
        }
        // Priority is the intent's data URI first, then the "url" extra, and only then a plain
        // main-activity launch.
        if (intent.data != null) {
            pushJump(intent.data?.toString() ?: "")
        } else if (intent.extras?.getString("url") != null) {
            pushJump(intent.extras?.getString("url") ?: "")
        } else {
            normalJump()
        }
        // Reached in every branch except the ad-tap guard, so the splash never stays in the back
        // stack.
        finish()
    }

    /**
     * 正常跳转
     */
    fun normalJump() {
        UIHelper.gotoMainActivity(this)
    }

    /**
     * 推送跳转
     */
    fun pushJump(url: String) {
        UIHelper.gotoMainActivity(this)
        // The main activity is started first, then the link is handled with this activity as
        // context.
        AppLinkHelper.instance.receiveAppLink(this, url)
    }


    override fun getLayoutResID(): Int {
        return R.layout.activity_splash
    }
}
