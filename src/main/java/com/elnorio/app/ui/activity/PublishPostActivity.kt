/*
 * Runs a post-composing screen where the user writes text, attaches images and picks a plate
 * before publishing. Text edits, finished uploads, image removal and plate selection each call
 * resetPublishBtnState, which recomputes whether publishing is allowed. Picked images go to the
 * presenter for upload, and each finished upload returns through loadUpdateImage. That method
 * appends to two parallel URL lists and to the adapter, so a grid position indexes the same image
 * in all three. A draft is saved locally when the user confirms leaving, offered for restore on
 * the next open, and cleared by jumpBack.
 */
package com.elnorio.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.ktx.showMissingPermissionDialog
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.origin.view.download.DownLoadDelegate
import com.elnorio.app.ui.activity.presenter.PublishPostPresenter
import com.elnorio.app.ui.adapter.ImageGridHasFooterAdapter
import com.elnorio.app.ui.dialog.NormalHintDialog
import com.elnorio.app.ui.dialog.PickPictureTypeDialog
import com.elnorio.app.ui.dialog.TwoBtnDialog
import com.elnorio.app.utils.UIHelper
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.post.LocalSavePublishB
import com.pelvovel.repository.bean.request.PublishPostRequestB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.interfaces.DownLoadFileAction
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getContent
import com.pelvovel.universalib.ktx.getTextStr
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.showKeyBoard
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.list.decoration.GridSpacingItemDecoration
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalib.utils.AndroidBug5497Workaround
import kotlinx.android.synthetic.main.activity_publish_post.*

/**
 * description : 发布帖子
 */
class PublishPostActivity : MVPBaseActivity<PublishPostActivity, PublishPostPresenter>() {
    
    // Plate id sent with the request. It is set only by setSelectPlate and stays zero until a
    // plate is chosen.
    private var pid: Int = 0
    
    //已上传图片路径
    private val uploadPicList = ArrayList<String>()
    
    //已上传图片的展示地址
    private val uploadPicShowList = ArrayList<String>()
    
    // Created in beforeViewAttach and registered as a lifecycle observer so it follows this
    // activity's lifecycle.
    private lateinit var downloader: DownLoadFileAction
    
    private lateinit var mAdapter: ImageGridHasFooterAdapter
    
    override fun getLayoutResID(): Int {
        return R.layout.activity_publish_post
    }
    
    // The presenter is registered as a lifecycle observer here, and the adapter is built here so
    // initList can attach it after the views exist.
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        lifecycle.addObserver(mPresenter)
        mAdapter = ImageGridHasFooterAdapter(context)
        downloader = DownLoadDelegate(this)
        lifecycle.addObserver(downloader)
    }
    
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initListener()
        initList()
        checkPermission()
        etContent.showKeyBoard()
        AndroidBug5497Workaround.assistActivity(this, true)
        checkLastCacheContent()
        
        // The button starts disabled. The pid extra handled below goes through setSelectPlate,
        // which re-evaluates it, and a draft restored from the dialog re-evaluates it too.
        tv_publish.isEnabled = false
        
        ll_category.setOnClickListener {
            UIHelper.gotoPublishSelectTopicActivity(this)
        }
        tv_category.setOnClickListener {
            UIHelper.gotoPublishSelectTopicActivity(this)
        }
        
        // Only a nonzero pid extra preselects a plate, so zero means no plate was passed. A
        // missing plateName becomes an empty label.
        if (intent.getIntExtra("pid", 0) != 0) {
            setSelectPlate(intent.getIntExtra("pid", 0), intent.getStringExtra("plateName") ?: "")
        }
        
    }
    
    //是否已选择圈子
    private var isSelectPlate = false
    
    private fun initListener() {
        iv_add_picture.setOnClickListener {
            addPictureAction()
        }
        
        etContent.addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                resetPublishBtnState()
            }
        })
        
        tv_publish.setOnClickListener {
            showConfirmDialog()
        }
    }
    
    
    // Counts only finished uploads, not images still uploading. For example, empty text plus one
    // uploaded image with a plate chosen enables the button, while text with no plate leaves it
    // disabled.
    private fun resetPublishBtnState() {
        tv_publish.isEnabled = ((etContent.getTextStr().isNotEmpty()
                                || uploadPicList.isNotEmpty())
                                && isSelectPlate)
    }
    
    /**
     * 检查最后一次缓存内容
     */
    private fun checkLastCacheContent() {
        val cache = RepositoryFactory.local().localMiscRepository().getLocalSavePublishContent()
        // When both the text and the image list are null or empty, there is nothing to restore and
        // no dialog is shown.
        if (cache.content.isNullOrEmpty() && cache.imageUrlList.isNullOrEmpty()) {
            return
        }
        
        val dialog = TwoBtnDialog()
        dialog.transmit("提示", "是否恢复上次编辑的内容")
        dialog.negativeBtn("取消")
        dialog.positiveBtn("确认")
        dialog.setOnDialogButtonListener(object : BaseDialog.OnDialogButtonListener {
            override fun onPositive(dialog: BaseDialog) {
                setCacheContent(cache)
            }
        })
        dialog.show(this)
    }
    
    
    /**
     * 保存缓存内容
     */
    private fun saveCacheContent() {
        var cache = LocalSavePublishB()
        cache.content = etContent.getTextStr()
        cache.imageUrlList = uploadPicList
        cache.imageShowUrlList = uploadPicShowList
        RepositoryFactory.local().localMiscRepository().localSavePublishContent(cache)
    }
    
    /**
     * 恢复上次内容
     */
    private fun setCacheContent(data: LocalSavePublishB) {
        etContent.setText(data.content)
        // Each entry of imageShowUrlList is read at the same index as imageUrlList, so the two
        // saved lists must be the same length. The show URL is passed to the adapter twice because
        // no local path is saved.
        data.imageUrlList?.let { imageUrlList ->
            imageUrlList.forEachIndexed { index, imageUrl ->
                mAdapter.addImageWithThumbnail(
                        data.imageShowUrlList!![index],
                        data.imageShowUrlList!![index])
                uploadPicShowList.add(data.imageShowUrlList!![index])
                uploadPicList.add(imageUrl)
            }
        }
        // Restored text already fires the text watcher, but images added here do not, so the state
        // is recomputed at the end.
        resetPublishBtnState()
    }
    
    
    /**
     * 初始化头部导航栏
     */
    private fun initToolBar(): ToolBarManager {
        StatusBarCenter.setColor(this, R.color.white)
        return ToolBarManager.with(currentActivity, contentView)
                .setBackground(R.color.white)
                .setLeftMenuTextContent("取消")
                .setTitle("编辑内容")
                .setLeftMenuTextClick {
                    onBackPressed()
                }
        
    }
    
    
    private fun publish() {
        
        // Blank text with images becomes the default caption "分享图片". Blank text with no images is
        // sent as an empty string.
        val content = etContent.getContent().let {
            if (it != "") etContent.getContent() else if (uploadPicList.isNotEmpty()) "分享图片" else ""
        }
        
        val publishPostRequestB = PublishPostRequestB()
        publishPostRequestB.content = content
        publishPostRequestB.pid = pid
        publishPostRequestB.picList = uploadPicList
        
        val json = publishPostRequestB.toJson()
        Logger.json(json)
        mPresenter.publishPost(publishPostRequestB, tv_publish)
    }
    
    
    /**
     * 初始化图片展示
     */
    private fun initList() {
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        // The grid has three columns with 13dp spacing, and edge spacing is included.
        mRecyclerView.layoutManager = GridLayoutManager(context, 3)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(3, context.dip2px(13f), true))
        mRecyclerView.adapter = mAdapter
        mAdapter.onAddClickListener = {
            addPictureAction()
        }
        // Removing the same position from the adapter and both lists keeps them aligned. This
        // relies on the adapter position matching the list index, which loadUpdateImage and
        // setCacheContent maintain by appending together.
        mAdapter.onRemoveClickListener = {
            mAdapter.removeItem(it)
            uploadPicList.removeAt(it)
            uploadPicShowList.removeAt(it)
            resetPublishBtnState()
        }
        mAdapter.setOnItemClick { _, pos ->
            UIHelper.gotoImagePreviewActivity(this, mAdapter.dataList, pos)
        }
        
        
    }
    
    /**
     * 添加图片
     */
    private fun addPictureAction() {
        (PickPictureTypeDialog().show(getContext()) as PickPictureTypeDialog)
                .onImagePickClickListener =
                        object : PickPictureTypeDialog.OnImagePickClickListener {
                            override fun takePhoto() {
                                ImagePicker.getInstance().takePhoto(this@PublishPostActivity)
                            }
                            
                            override fun picImage() {
                                val selectNum = mAdapter.selectNum
                                ImagePicker.getInstance().pickImage(this@PublishPostActivity, selectNum)
                            }
                        }
        
    }
    
    
    /**
     * 申请权限
     */
    private fun checkPermission() {
        
        // Storage and camera permissions are requested together. RxPermissions emits false if any
        // of them is denied, which triggers the explanation dialog.
        RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
                                   ).subscribe { result ->
            if (!result) {
                this.showMissingPermissionDialog(
                        "没有此权限讲无法正常访问图库与上传文件\n是否要获取此权限？")
            }
        }
        
    }
    
    
    // Overwrites the saved draft with an empty LocalSavePublishB so checkLastCacheContent finds
    // nothing next time. It then returns RESULT_OK to the caller and closes the screen.
    fun jumpBack() {
        toastSuccess(this, "发表成功")
        RepositoryFactory.local().localMiscRepository().localSavePublishContent(LocalSavePublishB())
        setResult(Activity.RESULT_OK)
        finish()
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for ImagePicker.REQUEST_CODE carry the picked paths under ImagePicker.EXTRA_OUTPUT_LIST. These are handed
        // to the presenter for upload, and each finished upload comes back through
        // loadUpdateImage.
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            val list = data?.getSerializableExtra(ImagePicker.EXTRA_OUTPUT_LIST) as ArrayList<String>
            (mPresenter as PublishPostPresenter).uploadImages(list)
        } else if (requestCode == Const.INTENT_TO_PUBLISH_SELECT_TOPIC && resultCode == Activity.RESULT_OK) {
            // Result from the topic screen opened by gotoPublishSelectTopicActivity. The chosen
            // plate's pid and shortName replace any earlier choice.
            val topic = data!!.getSerializableExtra("selectTopic") as PlateItemB
            setSelectPlate(topic.pid, topic.shortName)
        }
        
    }
    
    // Hides the category placeholder, shows the plate name in its place, and re-evaluates the
    // publish button.
    private fun setSelectPlate(pid: Int, plateName: String) {
        isSelectPlate = true
        this.pid = pid
        ll_category.gone()
        tv_category.text = plateName
        tv_category.visible()
        resetPublishBtnState()
    }
    
    // uploadUrl goes into the request and the draft, downloadUrl is kept for restoring thumbnails
    // from a draft, and localUrl is what the grid shows. Appending all three together keeps their
    // positions aligned for removal.
    fun loadUpdateImage(uploadUrl: String, localUrl: String, downloadUrl: String) {
        uploadPicList.add(uploadUrl)
        uploadPicShowList.add(downloadUrl)
        mAdapter.addData(localUrl)
        resetPublishBtnState()
    }
    
    
    // Publishing happens only after the user confirms this dialog. Dismissing it leaves the post
    // unchanged.
    fun showConfirmDialog() {
        //提示
        
        NormalHintDialog()
                .transmitMessage("确定要发布?")
                .show(getContext())
                .setOnDialogButtonListener(object : BaseDialog.OnDialogButtonListener {
                    override fun onPositive(dialog: BaseDialog) {
                        publish()
                    }
                })
        
        
    }
    
    // Both the system back key and the toolbar's left menu come here. The screen closes only if
    // the user confirms, otherwise editing continues.
    override fun onBackPressed() {
        //提示
        
        NormalHintDialog()
                .transmitMessage("退出此次编辑?")
                .show(getContext())
                .setOnDialogButtonListener(object : BaseDialog.OnDialogButtonListener {
                    override fun onPositive(dialog: BaseDialog) {
                        // The draft is saved after finish() is called. This still works because
                        // finish() only schedules the close, so the views remain readable during
                        // this callback.
                        finish()
                        saveCacheContent()
                    }
                })
    }
}
