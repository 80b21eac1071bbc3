/*
 * A bottom sheet for writing a comment or a reply, with at most one attached picture. A caller
 * fills the shared request through constructRequest before the view is built, because ViewHolder's
 * init reads plateType, comId and comUser when onCreateView inflates the layout. A picked picture
 * arrives in onActivityResult, which uploads it and stores the returned url on the request.
 * Sending copies the typed text into the request, posts it, and passes the new id to the finish
 * listener. The send subscription is tracked under the key "sendComment" and released in
 * onDestroy.
 */
package com.elnorio.app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.UploadHelper
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.request.CommentRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.*
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.pelvovel.universalib.view.widget.PrimaryButtonView

import io.reactivex.disposables.Disposable

class CommentDialog : BottomUpDialog() {
    /**
     * Called with the id parsed from the server reply after a successful post; when null, nobody
     * is notified.
     */
    private var onCommentFinishListener: ((commtId: Int) -> Unit)? = null
    /**
     * A single request object is shared by constructRequest, the picture upload and delete, and
     * sendComment, and each of them writes only its own fields. picUrl therefore stays set until
     * deleteImage clears it.
     */
    private val commentRequest = CommentRequestB()
    /**
     * Name of the user being replied to, shown in the input hint; null keeps the layout's own
     * hint.
     */
    private var comUser: String? = null
    /**
     * Local path of the last picked image, used for the thumbnail and the preview screen; it is
     * empty until a picture is picked.
     */
    private var localPic = ""
    /**
     * Holds the running send under the key "sendComment" until onDestroy disposes it.
     */
    private val combineDisposable = CombineDisposable()

    fun getOnCommentFinishListener(): ((commtId: Int) -> Unit)? {
        return onCommentFinishListener
    }

    fun setOnCommentFinishListener(onCommentFinishListener: ((commtId: Int) -> Unit)?) {
        this.onCommentFinishListener = onCommentFinishListener
    }

    /**
     * 生成评论请求
     *
     * @param pid       主贴id
     * @param cid       回复id
     * @param plateType 帖子板块类型
     * @param comId     评论的id
     * @param comUser   被回复的用户
     * @param level     评论层级
     */
    fun constructRequest(
        pid: Int,
        cid: Int,
        plateType: Int,
        comId: Int? = null,
        comUser: String?,
        level: Int
    ): CommentDialog {
        // This must run before the dialog view is created, since ViewHolder's init reads plateType
        // and comId to decide whether the picture button is shown. It returns this so it can be
        // chained after construction.
        commentRequest.also {
            it.pid = pid
            it.cid = cid
            it.comId = comId
            it.plateType = plateType
            it.level = level
        }
        this.comUser = comUser
        return this
    }

    /**
     * 加载布局并初始化ViewHolder
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val commentView = inflater.inflate(R.layout.dialog_comment, container)
        // The ViewHolder is created here, so its init wires all listeners once per view creation;
        // viewHolder is lateinit, so any use before this point throws.
        viewHolder = ViewHolder(commentView)
        return commentView

    }

    /**
     * 使用CommentSupportDialog，取消时收起键盘
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // CommentSupportDialog hides the keyboard on cancel (back press or outside touch), a path
        // that the dismiss override below does not cover. activity!! throws if the fragment is not
        // attached.
        return CommentSupportDialog(activity!!, theme)
    }

    /**
     * 关闭前先收起键盘
     */
    override fun dismiss() {
        // The keyboard is hidden before dismissing, while the field is still attached; if the
        // dialog or the field is null, nothing is hidden.
        dialog?.findViewById<EditText>(R.id.et_comment)?.hideKeyBoard()
        super.dismiss()
    }

    /**
     * 评论
     */
    private fun sendComment(view: View, btn_send:PrimaryButtonView) {
        var edComment: EditText = view.findViewById(R.id.et_comment)
        val content = edComment.getContent()
        // Empty text is rejected with a toast before any network call is made.
        if (TextUtils.isEmpty(content)) {
            view.toastFail(view.context, "评论不能为空")
            return
        }
        // The send is skipped when combineDisposable reports false for the "sendComment" key,
        // which onStart below fills with the running request's subscription.
        if (!combineDisposable.isDisposable("sendComment")) {
            return
        }
        // Content is copied into the shared request only here, so the pid, cid, comId, level and
        // picUrl set earlier go out with it.
        commentRequest.content = content
        RepositoryFactory.remote().post().comment(commentRequest).subscribe(object : OnRequestObserver<String>(btn_send) {
            override fun onStart(d: Disposable) {
                combineDisposable.addDisposable("sendComment", d)
            }

            override fun onSucceed(result: String?):Boolean {
                // The reply body is parsed as the new comment's id and handed to the listener
                // before the dialog closes.
                onCommentFinishListener?.invoke(result!!.toInt())
                toastSuccess(view.context, "评论成功")
                dismiss()
                return super.onSucceed(result)
            }

            override fun onFailure(message: String?, code: String):Boolean {
                // Prefixes the server message with a failure text before passing it to the base
                // handler.
                return super.onFailure("评论失败 $message", code)
            }
        })
    }

    /**
     * 处理选图结果与预览页删除图片的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            // Only the first path in ImagePicker.EXTRA_OUTPUT_LIST is kept, so a comment carries a single picture.
            val pathList: ArrayList<String> = data?.getSerializableExtra(ImagePicker.EXTRA_OUTPUT_LIST) as ArrayList<String>
            this.localPic = pathList[0]
            // The upload starts right away; the thumbnail appears only after the upload reports
            // success.
            uploadImage(this.localPic)
        } else if (resultCode == Const.RESULT_DELETE_IMAGE && requestCode == Const.INTENT_TO_PREVIEW_IMAGE) {
            // The preview screen reports a delete with Const.RESULT_DELETE_IMAGE, which clears the
            // attachment the same way as the delete icon does.
            deleteImage()
        }
    }

    /**
     * 删除图片
     */
    private fun deleteImage() {
        // Clearing picUrl is what drops the picture from the next send. localPic keeps its old
        // path, but the thumbnail is hidden, so it can no longer be tapped.
        commentRequest.picUrl = ""
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_comment).gone()
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_comment_delete).gone()
    }

    /**
     * 上传图片
     */
    fun uploadImage(filePath: String) {
        // Only the single-file success callback is overridden. The url goes into the request,
        // while the thumbnail is loaded from the local path and not from showUrl.
        UploadHelper(getContext()!!).uploadPublicImage(arrayListOf(filePath), object : UploadHelper.UploadListener() {
            override fun singleUploadSuccess(url: String, showUrl: String, filePath: String) {
                commentRequest.picUrl = url
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_comment).visible()
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_comment_delete).visible()
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_comment).loadUrl(localPic)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes combineDisposable after the base teardown, which covers the "sendComment"
        // subscription added in onStart.
        combineDisposable.dispose()
    }

    override fun getTagName(): String {
        return "comment"
    }

    /**
     * Set in onCreateView; the upload and delete callbacks reach their views through it.
     */
    private lateinit var viewHolder: ViewHolder

    /**
     * Wires every control of the comment layout once, in init, reading the request and comUser
     * that constructRequest must already have set.
     */
    inner class ViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        init {
            //板块4的回复只能做文字评论
            if (commentRequest.plateType == 4 && commentRequest.comId != null) {
                itemView.findViewById<ImageView>(R.id.iv_picture).gone()
            }
            //弹出键盘
            Handler().postDelayed({
                // The keyboard is requested 500 ms after init, not immediately.
                itemView.findViewById<EditText>(R.id.et_comment).showKeyBoard()
            }, 500)
            itemView.findViewById<EditText>(R.id.et_comment).setSelectionEnd()//光标定位到末尾
            itemView.findViewById<EditText>(R.id.et_comment).addTextChangedListener(object : MyTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every text change refreshes the remaining-characters counter.
                    showNumbers(itemView, s.toString())
                }
            })
            //选择图片
            itemView.findViewById<ImageView>(R.id.iv_picture).setOnClickListener {
                (PickPictureTypeDialog().show(mActivity!!) as PickPictureTypeDialog).run {
                    onImagePickClickListener = object : PickPictureTypeDialog.OnImagePickClickListener {
                        override fun takePhoto() {
                            ImagePicker.getInstance().takePhoto(mActivity!!)
                        }

                        override fun picImage() {
                            // The picker is asked for one image, which matches onActivityResult
                            // keeping only the first path.
                            ImagePicker.getInstance().pickImage(mActivity!!, 1)
                        }
                    }
                }
            }
            if (comUser != null) {
                // For a reply, the hint is a reply prefix, the target user's name and a full-width
                // colon.
                itemView.findViewById<EditText>(R.id.et_comment).hint = "回复" + (comUser.toString() + "：")
            }
            //评论
            itemView.findViewById<PrimaryButtonView>(R.id.btn_send).setOnClickListener {
                sendComment(itemView, itemView.findViewById(R.id.btn_send))
            }
            itemView.findViewById<PrimaryButtonView>(R.id.btn_send)
                .addGuard(itemView.findViewById<EditText>(R.id.et_comment))
            itemView.findViewById<PrimaryButtonView>(R.id.btn_send).isEnabled = false
            //图片预览
            itemView.findViewById<ImageView>(R.id.iv_comment).setOnClickListener {
                // The preview shows localPic with a delete option; a delete made there comes back
                // through onActivityResult.
                UIHelper.gotoImagePreviewActivityWithDelete(mActivity!!, arrayListOf(localPic))
            }
            //图片删除
            itemView.findViewById<ImageView>(R.id.iv_comment_delete).setOnClickListener {
                deleteImage()
            }

        }

        private fun showNumbers(view: View, s: String) {
            // Shows how many of the 500 allowed characters remain: 120 typed gives 380. Past 500
            // it shows 0 and moves the cursor to the end instead of showing a negative number.
            if (s.length > 500) {
                view.findViewById<TextView>(R.id.tv_numbers).text = "0"
                view.findViewById<EditText>(R.id.et_comment).setSelectionEnd()
                return
            }
            view.findViewById<TextView>(R.id.tv_numbers).text = (500 - s.length).toString()
        }
    }
}
