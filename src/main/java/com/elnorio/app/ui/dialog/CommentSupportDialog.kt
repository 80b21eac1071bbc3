/*
 * A plain Dialog whose cancel first hides the keyboard of the et_comment field, so a back press or
 * outside touch on the comment sheet also closes the keyboard. CommentDialog builds it with the
 * theme constructor.
 */
package com.elnorio.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText

import com.elnorio.app.R
import com.pelvovel.universalib.ktx.*

/**
 * 评论弹窗使用的Dialog，取消时收起键盘
 */
class CommentSupportDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) :
            super(context, cancelable, cancelListener)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun cancel() {
        val editText = findViewById<EditText>(R.id.et_comment)
        editText.hideKeyBoard()
        super.cancel()
    }
}
