/*
 * Shows a splash screen that routes each launch to the main screen and forwards any deep link. It
 * asks the presenter for a share URL and, for a normal launch, requests permissions; if they are
 * granted it asks the presenter for an ad, which comes back through loadAdInfo. An ad runs a
 * countdown whose expiry or skip tap calls dispatchGo, while tapping the ad opens the ad's link
 * instead.
 */
package com.elnorio.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.ktx.showMissingPermissionDialog
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.DispatchJumpSplashPresenter
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.UIHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.repository.bean.response.SplashAdB
import com.pelvovel.universalib.gadget.SplashCountDownTimer
import com.pelvovel.universalib.ktx.loadUrlByGlide
import com.pelvovel.universalib.ktx.visible

class DispatchJumpSplashActivity : MVPBaseActivity<DispatchJumpSplashActivity, DispatchJumpSplashPresenter>() {

    override fun getLayoutResID(): Int = R.layout.activity_splash

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registers the presenter as a lifecycle observer before the view is attached.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        mPresenter.getShareUrl()
        // isOnTaskRoot has already called finish here when the launch only brought the task
        // forward; the method stops only if there is also no data URI.
        if ((!isOnTaskRoot() && intent.data == null)) {
            return
        }
        checkPermission()
        smsCounter = SplashCountDownTimer(findViewById<TextView>(R.id.tv_jump_out))
    }

    // Closes this screen when it was started only to bring an existing task to the front.
    private fun isOnTaskRoot(): Boolean {
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return false;
        }
        return true;
    }

    private fun checkPermission() {
        RxPermissions(this).request(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                // True only when every requested permission is granted; both dialog buttons just
                // close the screen.
                if (it) {
                    mPresenter.getAd()
                } else {
                    showMissingPermissionDialog(negativeListener = { finish() }, positiveListener = { finish() })
                }
            }
    }

    /**
     * Set when the ad is tapped so that a later timer expiry or skip tap does not navigate a
     * second time.
     */
    private var isClickLink = false

    fun loadAdInfo(result: List<SplashAdB>?) {
        if (result != null && result.isNotEmpty() && !isFinishing) {
            // Only the first ad in the list is shown.
            val b = result[0]
            findViewById<TextView>(R.id.tv_jump_out).visible()
            findViewById<ImageView>(R.id.iv_ad).visible()
            findViewById<ImageView>(R.id.iv_ad).loadUrlByGlide(b.url)
            findViewById<ImageView>(R.id.iv_ad).setOnClickListener {
                isClickLink = true
                smsCounter.endCountTime()
                UIHelper.gotoMainActivity(getContext())
                AppLinkHelper.instance.receiveAppLink(getContext(), b.link)
                finish()
            }
            smsCounter.startCountTime()
            smsCounter.setOnTimeIsUpListener { dispatchGo() }
            findViewById<TextView>(R.id.tv_jump_out).setOnClickListener {
                smsCounter.endCountTime()
                dispatchGo()
            }
        } else {
            // A null or empty result, or a closing activity, skips the ad and routes at once.
            dispatchGo()
        }
    }


    fun dispatchGo() {
        // Returns early so the ad's own link is the only navigation.
        if (isClickLink) {
            return
        }
        // A data URI takes priority over a "url" extra; with neither, only the main screen opens.
        if (intent.data != null) {
            pushJump(intent.data?.toString() ?: "")
        } else {
            if (intent.extras?.getString("url") != null) {
                pushJump(intent.extras?.getString("url") ?: "")
            } else {
                normalJump()
            }
        }
        finish()
    }

    private lateinit var smsCounter: SplashCountDownTimer

    fun normalJump() {
        UIHelper.gotoMainActivity(getContext())
    }


    fun pushJump(url: String) {
        // Opens the main screen first, then hands the URL to the link handler.
        UIHelper.gotoMainActivity(this@DispatchJumpSplashActivity)
        AppLinkHelper.instance.receiveAppLink(this@DispatchJumpSplashActivity, url)
    }
}
