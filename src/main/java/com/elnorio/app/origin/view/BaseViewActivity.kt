/*
 * Activity base that, after the base view attaches, locks portrait, optionally adds swipe-back and
 * pads the toolbar or inset-top view by the stored top inset; touches reach the swipe helper
 * first, and Glide requests pause and resume with the activity.
 */
package com.elnorio.app.origin.view

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import cn.simonlee.widget.swipeback.SwipeBackHelper
import com.elnorio.app.R
import com.bumptech.glide.Glide
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.origin.view.BaseActivity

abstract class BaseViewActivity : BaseActivity(), BaseView {

    var mSwipeBackHelper: SwipeBackHelper? = null

    final override fun beforeViewAttachBaseViewAction(savedInstanceState: Bundle?) {
        // Multiplying by 1f leaves scaledDensity unchanged; being final, this hook cannot be
        // replaced by subclasses.
        resources.displayMetrics.scaledDensity = resources.displayMetrics.scaledDensity * 1f
    }

    /**
     * Any exception here, from the orientation request or the helper setup, is swallowed, leaving
     * the screen without swipe-back.
     */
    final override fun afterViewAttachBaseViewAction(savedInstanceState: Bundle?) {
        //如果开启了侧滑关闭，则设置侧滑返回
        try {
            //禁止横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            if (openSwipeClose()) {
                mSwipeBackHelper = SwipeBackHelper(this)
                mSwipeBackHelper!!.setWindowBackgroundColor(resources.getColor(R.color.colorBackground))
                contentView.setBackgroundColor(resources.getColor(R.color.colorBackground))
            }
        } catch (e: Exception) {
        }

        // Either id may be absent from the layout; findViewById then yields null and the padding
        // step is skipped.
        arrayOf(findViewById<View>(R.id.toolbar_layout),
            findViewById<View>(R.id.insettop_layout))
            .forEach {
                it?.apply {
                    setPadding(
                        0, RepositoryFactory.local().localMiscRepository().getInsetTop(),
                        0, 0
                    )
                }
            }
    }

    override fun onResume() {
        super.onResume()
        Glide.with(this).resumeRequests()
    }

    override fun onPause() {
        super.onPause()
        Glide.with(this).pauseRequests()
    }

    /**
     * The helper's result is ignored, so normal dispatch still decides the return value.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        mSwipeBackHelper?.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mSwipeBackHelper?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    open fun openSwipeClose(): Boolean = true

}
