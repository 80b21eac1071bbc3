/*
 * Implements the BaseView callbacks on top of BaseFragment so that presenters can show toasts, a
 * SnackBar and a progress dialog through this fragment. The three toast methods pass the
 * fragment's context to the toast helpers. The SnackBar is anchored to contentView, and the
 * progress methods go through ProgressUtil with currentActivity. The two view-attach hooks are
 * overridden as final with empty bodies, so subclasses of this class cannot add code to them.
 */
package com.pelvovel.universalib.view.base

import android.os.Bundle
import com.pelvovel.universalib.ktx.toastFail
import com.pelvovel.universalib.ktx.toastNormal
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.origin.view.BaseFragment
import com.pelvovel.universalib.origin.view.ProgressUtil
import com.pelvovel.universalib.utils.SnakerBarCenter

/**
 * - 标题总结：基于MVP的轻量级抽象Fragment类
 *
 * Fragment基类、带有BaseView
 */
abstract class BaseViewFragment : BaseFragment(), BaseView {

    /**
     * 显示Toast
     * @param message Toast内容
     */
    override fun showToast(message: CharSequence) {
        toastNormal(context, message)
    }

    /**
     * 显示成功Toast
     * @param message Toast内容
     */
    override fun showToastSuccess(message : CharSequence){
        toastSuccess(context, message)
    }

    /**
     * 显示失败Toast
     * @param message Toast内容
     */
    override fun showToastFail(message : CharSequence){
        toastFail(context, message)
    }

    /**
     * 显示SnackBar
     * @param message SnackBar内容
     */
    override fun showSnackBar(message: CharSequence) {
        SnakerBarCenter.show(contentView, message)
    }

    /**
     * 显示进度条
     */
    override fun showProgressBar() {
        ProgressUtil.show(currentActivity)
    }

    override fun showProgressBar(message : CharSequence) {
        // The CharSequence is turned into a String here, so any spans in the message are dropped
        // before ProgressUtil receives it.
        ProgressUtil.show(currentActivity, message.toString())
    }

    /**
     * 隐藏进度条
     */
    override fun hideProgressBar() {
        ProgressUtil.hide()
    }

    /**
     * Fragment对View初始化前的一些操作
     *
     * @param savedInstanceState
     */
    final override fun beforeViewAttachBaseViewAction(savedInstanceState: Bundle?) {

    }

    /**
     * Fragment操作view初始化完之后的一些操作，如点击监听等
     *
     * @param savedInstanceState
     */
    final override fun afterViewAttachBaseViewAction(savedInstanceState: Bundle?) {

    }

}
