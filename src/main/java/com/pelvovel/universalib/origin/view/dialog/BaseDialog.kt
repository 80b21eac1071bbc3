/*
 * DialogFragment base that remembers the showing Activity and sets the dialog window width in
 * onStart from getViewWidth. It reports positive and negative button presses to an optional
 * listener before dismissing. Subclasses supply the tag and may change the width; BottomUpDialog
 * builds on the onStart step.
 */
package com.pelvovel.universalib.origin.view.dialog

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 对话框基类：子类在onCreateDialog中创建Dialog，宽度由getViewWidth()决定
 */
abstract class BaseDialog : DialogFragment() {

    /** show时所在的Activity */
    var mActivity: Activity? = null

    private var onDialogButtonListener: OnDialogButtonListener? = null

    /**
     * @return FragmentManager中使用的tag
     */
    abstract fun getTagName(): String

    /**
     * @return 对话框宽度(px)，默认屏幕宽度的80%
     */
    open fun getViewWidth(): Int {
        // For example, a 1080 px wide screen gives 864.
        return (resources.displayMetrics.widthPixels * 0.8f).toInt()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the dialog starts, once its window exists; with no dialog nothing
        // changes.
        val window = dialog?.window ?: return
        val params = window.attributes
        params.width = getViewWidth()
        window.attributes = params
    }

    /**
     * @param context 须为FragmentActivity
     */
    open fun show(context: Context): BaseDialog {
        return show(context, false)
    }

    /**
     * @param allowStateLoss 为true时在Activity保存状态后（如异步回调中）也能显示
     */
    fun show(context: Context, allowStateLoss: Boolean): BaseDialog {
        // A context that is not a FragmentActivity throws ClassCastException here.
        val activity = context as FragmentActivity
        mActivity = activity
        if (allowStateLoss) {
            // commitAllowingStateLoss avoids the IllegalStateException that DialogFragment.show
            // raises once the activity has saved its state.
            activity.supportFragmentManager.beginTransaction().add(this, getTagName()).commitAllowingStateLoss()
        } else {
            show(activity.supportFragmentManager, getTagName())
        }
        return this
    }

    open fun show(fragment: Fragment): BaseDialog {
        mActivity = fragment.activity
        // Uses the child FragmentManager, so the dialog belongs to that fragment rather than to
        // the activity.
        show(fragment.childFragmentManager, getTagName())
        return this
    }

    fun setOnDialogButtonListener(listener: OnDialogButtonListener): BaseDialog {
        onDialogButtonListener = listener
        return this
    }

    fun setOnDialogButtonListener_2(listener: OnDialogButtonListener): BaseDialog {
        return setOnDialogButtonListener(listener)
    }

    /**
     * 确定按钮：通知监听并关闭
     */
    protected fun actionPositiveClick() {
        // Listener first, then dismiss; with no listener the dialog still closes.
        onDialogButtonListener?.onPositive(this)
        dismiss()
    }

    /**
     * 取消按钮：通知监听并关闭
     */
    protected fun actionNegativeClick() {
        onDialogButtonListener?.onNegative(this)
        dismiss()
    }

    interface OnDialogButtonListener {
        fun onPositive(dialog: BaseDialog)

        /**
         * Empty default, so implementers only need onPositive.
         */
        fun onNegative(baseDialog: BaseDialog) {
        }
    }
}
