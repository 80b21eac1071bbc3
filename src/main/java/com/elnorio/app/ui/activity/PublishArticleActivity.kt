/*
 * Runs an article editor that pairs a native title field with a rich-text body loaded in a WebView
 * and driven through ArticleEditActionHelper, plus a plate (category) picker and image insertion.
 * afterViewAttach sets up the toolbar, views, WebView and permissions, and the publish click is
 * wired only once the editor page has finished loading. The page reports text counts and cursor
 * offsets back through the RRJSBridge proxy. resetPublishBtn combines that report with the title
 * text and isSelectPlate to decide whether publishing is allowed. Images are inserted as
 * placeholders keyed by an id, uploaded by the presenter, and then swapped for their download URL.
 * Publishing, or declining to restore a saved draft, clears the stored draft by saving an empty
 * LocalSavePublishB.
 */
package com.elnorio.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.ktx.destroyWebView
import com.elnorio.app.ktx.initWebView
import com.elnorio.app.ktx.showMissingPermissionDialog
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.PublishArticlePresenter
import com.elnorio.app.ui.dialog.NormalHintDialog
import com.elnorio.app.ui.dialog.PickPictureTypeDialog
import com.elnorio.app.ui.dialog.TwoBtnDialog
import com.elnorio.app.utils.ArticleEditActionHelper
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.WebStatics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.post.LocalSavePublishB
import com.pelvovel.repository.bean.response.PublishArticleDetailB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalib.utils.AndroidBug5497Workaround
import com.pelvovel.universalib.view.widget.PrimaryButtonView
import kotlinx.android.synthetic.main.activity_publish_article.*

class PublishArticleActivity : MVPBaseActivity<PublishArticleActivity, PublishArticlePresenter>() {
    // Read from the "type" extra. Only TYPE_BUSINESS changes which category screen opens; any
    // other value, including the default 0, opens the plate screen.
    private var type = 0
    private var toolBarManager: ToolBarManager? = null
    // Last measured height of scroll_view's hit rect. It is compared on each layout pass so the
    // scroll offset can follow height changes.
    private var lastWebviewHeight = 0
    private var lastWebviewVisibleHeight = 0
    // Set to true only by setSelectPlate. While it is false, the publish button stays disabled
    // whatever the content.
    private var isSelectPlate = false
    // Id of the chosen plate. It is sent with the publish call and returned to the caller as
    // "plateId".
    var pid = 0
    // Filled in parallel with imageUrlList, so the same index holds the shown URL here and the
    // upload URL there.
    private val showImageUrlList = ArrayList<String>()
    private val imageUrlList = ArrayList<String>()
    private var guidance = ""
    private var editActionHelper: ArticleEditActionHelper? = null
    override fun getLayoutResID() = R.layout.activity_publish_article

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
        initWebView()
        checkPermission()
        AndroidBug5497Workaround.assistActivity(this, true)
        // Starts disabled; only resetPublishBtn turns it on, once body text, title and plate are
        // all present.
        tv_publish.isEnabled = false
    }

    private fun checkPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe { aBoolean: Boolean ->
                    if (!aBoolean) {
                        // RxPermissions emits false here when either storage read or camera access
                        // is denied.
                        showMissingPermissionDialog("没有此权限讲无法正常访问图库与上传文件\n是否要获取此权限？")
                    }
                }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        toolBarManager = ToolBarManager.with(getCurrentActivity(), getContentView())
                .setTitle("编辑内容")
                .setLeftMenuTextContent("取消")
                .setLeftMenuTextClick { v: View? -> onBackPressed() }
                .setLeftMenuTextColor(R.color.color333333)
                .setBackground(R.color.white)
    }

    private fun initView() {
        iv_image.setOnClickListener { v: View? -> chooseImage() }
        ll_category.setOnClickListener { v: View? -> gotoSelectPage() }
        tv_category.setOnClickListener { v: View? -> gotoSelectPage() }
        edt_title.addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Body text arrives asynchronously. The literal two-character string of quotes is
                // treated as an empty body.
                editActionHelper?.getText { text: String -> resetPublishBtn(text != "\"\"") }
            }
        })
        // When isChild is set, the caller has already fixed the plate, so it counts as selected.
        // Otherwise pid only seeds the picker and isSelectPlate stays false.
        if (intent.getBooleanExtra("isChild", false)) {
            setSelectPlate(intent.getIntExtra("pid", 0), intent.getStringExtra("plateName") ?: "")
        } else {
            pid = intent.getIntExtra("pid", 0)
        }
    }

    private fun gotoSelectPage() {
        // The current pid is passed so the picker can show the existing choice.
        if (type == TYPE_BUSINESS) {
            UIHelper.gotoBusinessCategoryActivity(this, pid)
        } else {
            UIHelper.gotoPublishSelectPlateActivity(this, pid)
        }
    }

    private fun chooseImage() {
        (PickPictureTypeDialog().show(this) as PickPictureTypeDialog).onImagePickClickListener = object : PickPictureTypeDialog.OnImagePickClickListener {
            // Both choices return through onActivityResult under ImagePicker.REQUEST_CODE.
            override fun takePhoto() {
                ImagePicker.getInstance().takePhoto(this@PublishArticleActivity)
            }

            override fun picImage() {
                ImagePicker.getInstance().pickImage(this@PublishArticleActivity, 9)
            }
        }
    }

    private fun initWebView() {
        // The local webView and the synthetic webview are the same R.id.webview view.
        val webView = findViewById<WebView>(R.id.webview)
        webView.initWebView()
        webview.webViewClient = object : WebViewClient() {
            // Publishing is wired here so that submit cannot call into the editor before its page
            // exists.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                ll_publish_content.requestLayout()
                initData()
            }
        }
        // The bridge is registered before loadUrl, so the page can reach it from its first load.
        webview.addJavascriptInterface(AndroidNativeProxy(), "RRJSBridge")
        webview.loadUrl(WebStatics.getArticleEditPage())
        editActionHelper = ArticleEditActionHelper(webview)
        // When the scroll view's height changes, for example when the keyboard opens, the content
        // is scrolled by the opposite amount. A change from 1200 to 800 gives -(800-1200) = 400,
        // so the view scrolls down 400 px.
        webview.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            scroll_view.getHitRect(r)
            val webviewHeight = r.bottom - r.top
            if (webviewHeight != lastWebviewHeight) {
                val oldHeight = lastWebviewHeight
                lastWebviewHeight = webviewHeight
                scroll_view.scrollBy(0, -(webviewHeight - oldHeight))
            }
        }
    }

    private fun initData() {
        edt_title.performClick()
        tv_publish.setOnClickListener { submit() }
    }

    // Each helper call answers in a callback, so the steps nest: the title check, then the HTML,
    // then the structured article detail, which goes to the presenter with pid and the button.
    private fun submit() {
        editActionHelper?.getText { text: String ->
            val title = edt_title.textStr
            if (title.isEmpty()) {
                toast(context, "标题不能为空")
                return@getText
            }
            editActionHelper?.getHtml { content: String ->
                editActionHelper?.getContent { articleDetail: PublishArticleDetailB ->
                    mPresenter.publish(pid, articleDetail, title, tv_publish)
                }
            }
        }
    }

    // A restore prompt appears only if the saved HTML still has visible text, or images were
    // saved, or the title is non-empty. For example, "<p></p>" renders to an empty string, so the
    // check falls through to the images and the title. A null content skips the prompt entirely.
    private fun initCacheContent() {
        val data = RepositoryFactory.local().localMiscRepository().localSaveArticleContent
        if (data.content != null) {
            val content = Html.fromHtml(data.content!!).toString()
            var fromCache = content.isNotEmpty()
            if (!fromCache) {
                if (data.imageUrlList != null) {
                    fromCache = !data.imageUrlList.isNullOrEmpty()
                }
                if (!fromCache) {
                    // A null or empty title at this point means nothing is worth restoring, so no
                    // dialog is shown.
                    val title = data.title?:return
                    if (title.isEmpty()) return
                }
            }
            val twoBtnDialog = TwoBtnDialog()
            twoBtnDialog.transmit("提示", "是否恢复上次编辑的内容")
            twoBtnDialog.negativeBtn("取消")
            twoBtnDialog.positiveBtn("确认")
            twoBtnDialog.setOnDialogButtonListener_2(object : BaseDialog.OnDialogButtonListener {
                override fun onPositive(baseDialog: BaseDialog) {
                    setCacheContent(data)
                }

                override fun onNegative(baseDialog: BaseDialog) {
                    // Declining overwrites the draft with an empty record, so it is not offered
                    // again.
                    RepositoryFactory.local().localMiscRepository().localSaveArticleContent(LocalSavePublishB())
                }
            })
            twoBtnDialog.show(this)
        }
    }

    // Restores the HTML, title, guidance and both image lists. imageShowUrlList is read at the
    // same index as imageUrlList. Any exception, such as a missing or shorter show list, toasts
    // and discards the draft.
    private fun setCacheContent(data: LocalSavePublishB) {
        try {
            val content = data.content
            if (content != null && content.isNotEmpty()) {
                editActionHelper?.setHtml(content)
            }
            edt_title.setText(data.title)
            guidance = data.guidance?:""
            if (data.imageUrlList != null) {
                var index = 0
                for (item in data.imageUrlList!!) {
                    showImageUrlList.add(data.imageShowUrlList!![index++])
                    imageUrlList.add(item)
                }
            }
        } catch (e: Exception) {
            toast(this, "恢复内容失败")
            RepositoryFactory.local().localMiscRepository().localSaveArticleContent(LocalSavePublishB())
        }
    }

    /**
     * 处理选图、发布与选择板块的返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results come back under ImagePicker.EXTRA_OUTPUT_LIST as a list of local paths.
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            selectImageComplete(data?.getSerializableExtra(ImagePicker.EXTRA_OUTPUT_LIST) as ArrayList<String>)
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.INTENT_TO_PUBLISH) {
            // The publish screen succeeded, so the draft is cleared and its result is passed
            // through to this activity's caller.
            RepositoryFactory.local().localMiscRepository().localSaveArticleContent(LocalSavePublishB())
            setResult(Activity.RESULT_OK, data)
            finish()
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.INTENT_TO_CHOOSE_BUSINESS_CATEGORY) {
            // Both category screens answer with "selectCategory" and "pid", and both go through
            // setSelectPlate.
            val plateName = data!!.getStringExtra("selectCategory")
            val pid = data.getIntExtra("pid", 0)
            setSelectPlate(pid, plateName!!)
        } else if (resultCode == Activity.RESULT_OK && requestCode == Const.INTENT_TO_PUBLISH_SELECT_PLATE) {
            val plateName = data!!.getStringExtra("selectCategory")
            val pid = data.getIntExtra("pid", 0)
            setSelectPlate(pid, plateName!!)
        }
    }

    // Replaces the category placeholder with the plate name, then re-checks the publish button,
    // because a plate may be the last missing requirement.
    private fun setSelectPlate(pid: Int, plateName: String) {
        isSelectPlate = true
        this.pid = pid
        ll_category.gone()
        tv_category.text = plateName
        tv_category.visible()
        //进入发布按钮状态重新判断
        editActionHelper?.getText { text: String -> resetPublishBtn(text != "\"\"") }
    }

    private fun selectImageComplete(localPicList: ArrayList<String>) {
        if (localPicList.isNotEmpty()) {
            for (item in localPicList) {
                // Each picture gets its own placeholder id and a single-item upload, so every
                // upload result maps back to exactly one placeholder.
                val picId = editActionHelper!!.insertImage(item)
                (mPresenter as PublishArticlePresenter).uploadImages(arrayListOf(item), picId)
            }
        }
    }

    // Called after an upload. It fills the placeholder for picId with downloadUrl and records both
    // URLs at the same index.
    fun imageUploadSuccess(uploadUrl: String, localUrl: String, downloadUrl: String, picId: Int) {
        editActionHelper?.uploadSuccess(picId.toString(), downloadUrl)
        showImageUrlList.add(downloadUrl)
        imageUrlList.add(uploadUrl)
    }

    override fun onBackPressed() {
        NormalHintDialog()
                .transmitMessage("退出此次编辑?")
                .show(context)
                .setOnDialogButtonListener_2(object : BaseDialog.OnDialogButtonListener {
                    override fun onPositive(baseDialog: BaseDialog) {
                        // finish runs inside the getHtml callback, so it happens only after the
                        // editor answers. Choosing the negative button leaves the editor open.
                        editActionHelper?.getHtml { content: String ->
                              finish()
                        }
                    }
                })
    }

    /**
     * 重新设置发布按钮状态
     */
    fun resetPublishBtn(contentIsNotEmpty: Boolean) {
        // All three conditions must hold. A body with text and the title "abc" but no plate chosen
        // gives false.
        val enable = contentIsNotEmpty && edt_title.textStr.isNotEmpty() && isSelectPlate
        // The button is written only when its state actually changes.
        if (enable != tv_publish.isEnabled) {
            tv_publish.isEnabled = enable
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The synthetic view can be null by this point, so it is checked before the WebView is
        // torn down.
        if (webview != null) {
            webview.destroyWebView()
        }
    }

    fun publishSuccess() {
        toastSuccess(this, "发布成功")
        RepositoryFactory.local().localMiscRepository().localSaveArticleContent(LocalSavePublishB())
        // The caller receives the plate the article was published to.
        setResult(Activity.RESULT_OK, Intent().putExtra("plateId", pid))
        finish()
    }

    inner class AndroidNativeProxy {
        @JavascriptInterface
        fun textChange(json: String) {
            val map = Gson().fromJson<Map<String, String>>(json, object : TypeToken<HashMap<String, String>>() {}.type)
            runOnUiThread { resetPublishBtn(map["textCnt"] != "0") }
        }

        @JavascriptInterface
        fun selectionChange() {

        }

        @JavascriptInterface
        fun scroll(cursorIndexStr: String) {
            Logger.d("scroll $cursorIndexStr")
            runOnUiThread {
                val top = dip2px(this@PublishArticleActivity, cursorIndexStr.toInt()) + (edt_title.height + view_title_line.height)
                if (top - scroll_view.scrollY < 0 || top - scroll_view.scrollY > scroll_view.height) {
                    scroll_view.scrollY = top - scroll_view.height / 2
                }
            }
        }
    }

    companion object {
        /**
         * Values for the "type" extra. Only TYPE_BUSINESS is tested, in gotoSelectPage.
         */
        const val TYPE_NORMAL = 1
        const val TYPE_BUSINESS = 2
    }
}
