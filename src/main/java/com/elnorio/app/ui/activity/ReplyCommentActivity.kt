/*
 * Posts a reply to an existing comment. The target's pid, cid, plate type, comId, level and author
 * name come in as intent extras, and the user types text and may attach one image. Image selection
 * goes from PickPictureTypeDialog to ImagePicker, and the picked paths come back through
 * onActivityResult to UploadHelper. A successful upload swaps the add tile for a preview and
 * stores the returned url, which submit sends as picUrl and deleteImage clears. A
 * CombineDisposable keyed "sendComment" gates repeated submits and is disposed in onDestroy.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.PickPictureTypeDialog
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.UploadHelper
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.request.CommentRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.content
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.PrimaryButtonView
import com.pelvovel.universalib.view.widget.SquareRelativeLayout

import io.reactivex.disposables.Disposable

/**
 * 回复评论
 */
class ReplyCommentActivity : BaseViewActivity() {
    /**
     * These six values are filled from intent extras in beforeViewAttach. A missing extra leaves
     * 0, or an empty comUserName.
     */
    private var pid: Int = 0
    private var cid: Int = 0
    private var plateType: Int = 0
    private var comId: Int = 0
    private var comUserName: String = ""
    private var level: Int = 0
    /**
     * An empty string means no image is attached. uploadImageSuccess sets it, deleteImage clears
     * it, and submit reads it.
     */
    private var uploadImageUrl = ""

    val combineDisposable = CombineDisposable()

    override fun getLayoutResID(): Int {
        return R.layout.activity_reply_comment
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        pid = intent.getIntExtra("pid",0)
        cid = intent.getIntExtra("cid",0)
        plateType = intent.getIntExtra("plateType",0)
        comId = intent.getIntExtra("comId",0)
        // getStringExtra can yield null, so the elvis keeps the field a non-null String. The hint
        // then reads "回复 :".
        comUserName = intent.getStringExtra("comUserName") ?: ""
        level = intent.getIntExtra("level",0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        findViewById<SquareRelativeLayout>(R.id.rl_add_image).setOnClickListener { addPictureAction() }
        // The hint names the replied-to user, e.g. comUserName "abc" gives "回复 abc:".
        findViewById<EditText>(R.id.etContent).hint = "回复 "+comUserName+":"
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)

        ToolBarManager.with(currentActivity, contentView)
            .setTitle("回复评论").setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
        // The send button is guarded by the single content field, and its click runs submit.
        findViewById<PrimaryButtonView>(R.id.tv_next).addGuard(findViewById<EditText>(R.id.etContent))
        findViewById<PrimaryButtonView>(R.id.tv_next).setOnClickListener { submit() }
    }

    /**
     * 提交回复信息
     */
    private fun submit(){
        // submit goes on only while isDisposable("sendComment") is true. The entry it checks is
        // the one onStart below registers for the running request.
        if (!combineDisposable.isDisposable("sendComment")) return
        val b = CommentRequestB()
        b.pid = pid
        b.cid = cid
        b.comId = comId
        b.plateType = plateType
        b.content = findViewById<EditText>(R.id.etContent).content
        // With no uploaded image, picUrl is left untouched on the fresh request rather than set to
        // an empty string.
        if (uploadImageUrl != ""){
            b.picUrl = uploadImageUrl
        }
        b.level = level
        RepositoryFactory.remote().post().comment(b).
        subscribe(object : OnRequestObserver<String>(findViewById<PrimaryButtonView>(R.id.tv_next)){
            override fun onStart(d: Disposable) {
                // Storing the subscription under "sendComment" gives the guard at the top of
                // submit its request to check, and lets onDestroy dispose it.
                combineDisposable.addDisposable("sendComment", d)
            }

            override fun onSucceed(result: String?): Boolean {
                toastSuccess(this@ReplyCommentActivity, "评论成功")
                // The screen finishes right after the success toast, and super.onSucceed's value
                // is still returned to the observer.
                finish()
                return super.onSucceed(result)
            }

        })
    }

    /**
     * 添加图片
     */
    private fun addPictureAction() {
        val dialog = PickPictureTypeDialog()
        val showDialog = dialog.show(context)
        // The cast is needed to reach onImagePickClickListener, and it throws if show returns
        // another dialog type.
        showDialog as PickPictureTypeDialog
        showDialog.onImagePickClickListener = object : PickPictureTypeDialog.OnImagePickClickListener {
            override fun takePhoto() {
                ImagePicker.getInstance().takePhoto(this@ReplyCommentActivity)
            }

            override fun picImage() {
                ImagePicker.getInstance().pickImage(this@ReplyCommentActivity, 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled pick, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Only ImagePicker.REQUEST_CODE is read as an ImagePicker.EXTRA_OUTPUT_LIST of file paths; other codes are
            // ignored here.
            if (requestCode == ImagePicker.REQUEST_CODE) {
                val filePaths =
                    data?.getSerializableExtra(ImagePicker.EXTRA_OUTPUT_LIST) as ArrayList<String>
                uploadImages(filePaths)
            }
        }
    }

    /**
     * 上传图片
     */
    fun uploadImages(filePaths: List<String>) {
        // An empty list returns before any UploadHelper is created.
        if (filePaths.isEmpty()) return
        UploadHelper(this as com.pelvovel.universalib.origin.mvp.BaseView)
            .uploadPublicImage(filePaths as ArrayList<String>, object : UploadHelper.UploadListener() {
                override fun singleUploadSuccess(url: String, showUrl: String, filePath: String) {
                    // If this is called for more than one file, each call overwrites the preview
                    // and uploadImageUrl, so the last upload is the one sent.
                    uploadImageSuccess(url,showUrl,filePath)
                }
            })
    }

    /**
     * 图片上传成功
     */
    private fun uploadImageSuccess(
        url: String,
        showUrl: String,
        filePath: String
    ) {
        // The add tile is hidden and the preview tile is shown, so only one image can be attached
        // at a time.
        findViewById<SquareRelativeLayout>(R.id.rl_add_image).gone()
        findViewById<SquareRelativeLayout>(R.id.rl_image).visible()
        // showUrl is used only for display and preview, while url is the value stored for the
        // request.
        findViewById<ImageView>(R.id.iv_image).loadUrlByRound(showUrl,10)
        uploadImageUrl = url

        //删除图片
        findViewById<ImageView>(R.id.iv_image_delete).setOnClickListener {
            deleteImage()
        }
        findViewById<ImageView>(R.id.iv_image).setOnClickListener {
            // The preview screen gets a one-element list holding this image's showUrl.
            UIHelper.gotoImagePreviewActivity(this, arrayListOf(showUrl))
        }
    }

    /**
     * 删除图片
     */
    private fun deleteImage() {
        // This restores the add tile, and clearing the url means the next submit leaves picUrl
        // unset.
        findViewById<SquareRelativeLayout>(R.id.rl_add_image).visible()
        findViewById<SquareRelativeLayout>(R.id.rl_image).gone()
        uploadImageUrl = ""
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing after super.onDestroy drops any in-flight comment request, so its callbacks no
        // longer reach this finished screen.
        combineDisposable.dispose()
    }
}
