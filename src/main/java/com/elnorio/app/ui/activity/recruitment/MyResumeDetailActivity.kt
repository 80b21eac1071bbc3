/*
 * Shows the signed-in user's resume in an embedded web page and lets the user toggle its
 * visibility, refresh it and change its photo. Loading runs from reloadData to getMyResume, which
 * either yields a resume id or replaces this screen with the basic-info form. With an id, it
 * builds the AgentWeb view and calls loadData, which stores the result in detail and sets the eye
 * icon. The bottom, refresh and photo actions all read detail, so they need loadData to have
 * succeeded first. A photo change runs from the web page's bridge callback to the picker, then
 * onActivityResult, uploadImages and submitPhoto, and ends with a page reload.
 */
package com.elnorio.app.ui.activity.recruitment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.activity.recruitment.misc.MsJSBridge
import com.elnorio.app.ui.dialog.MyResumeEnableDialog
import com.elnorio.app.ui.dialog.PickPictureTypeDialog
import com.elnorio.app.ui.dialog.ViewCountLimitDialog
import com.elnorio.app.utils.UploadHelper
import com.elnorio.app.utils.WebStatics
import com.just.agentweb.AgentWeb
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.request.IdRequestB
import com.pelvovel.repository.bean.request.ResumePhotoRequestB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import kotlinx.android.synthetic.main.activity_myresume_detail.*

class MyResumeDetailActivity : BaseViewActivity() {
    // Built only inside reloadData's success callback, so it stays null until a resume id is known
    // and every other use goes through safe calls.
    var webView: AgentWeb? = null

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        // The dialog is told whether the resume is currently enabled (status 1). Its callback
        // sends "1" to enable or "0" to disable, and closeResume then reloads detail so the eye
        // icon follows the new state.
        bottomButton.setOnClickListener {
            if (detail != null) {
                val status = detail!!.status
                MyResumeEnableDialog(status == 1) { enable -> closeResume(detail!!.id.toString(), if (enable) "1" else "0") }.show(this)
            }
        }
        refreshButton.setOnClickListener {
            // Throttles refresh to one request per 3 seconds. The first tap always passes because
            // lastrefTime starts at 0. Does nothing until detail is loaded.
            if (detail != null && System.currentTimeMillis() - lastrefTime > 3 * 1000) {
                lastrefTime = System.currentTimeMillis()
                refresh(detail!!.id.toString())
            }
        }
        reloadData()
    }

    fun reloadData() {
        // Needs a signed-in user with an id; if either is null, the !! throws.
        val uid = RepositoryFactory.local().accountRepository().user?.id?.toLong()!!

        getMyResume(uid) { rid ->
            webView = AgentWeb.with(this).setAgentWebParent(web, FrameLayout.LayoutParams(-1, -1)).useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent)).createAgentWeb().go(WebStatics.getMyResume(rid))

            // Page script reaches the bridge under the name "MsJSBridge", and its avatar-edit
            // callback opens the picture-type dialog, so a photo change can start from inside the
            // web page.
            webView!!.jsInterfaceHolder.addJavaObject("MsJSBridge", MsJSBridge(this).apply { onResumeEditAvatar = { addPictureAction() } })

            // Kept so onStart can fetch the detail again when the user returns to this screen.
            this.rid = rid

            loadData(rid)
        }
    }

    fun refWebResume() {
        webView?.webCreator?.webView?.reload()
    }

    // Refreshes both the detail and the page each time the screen becomes visible, for example
    // after editing. Both calls do nothing until reloadData has set rid and webView.
    override fun onStart() {
        super.onStart()
        rid?.let { loadData(it) }
        webView?.webCreator?.webView?.reload()
    }

    fun getMyResume(uid: Long, onsuccess: (String) -> Unit) {
        RepositoryFactory.remote().recruitment().getMyResumeInfo(uid.toString()).subscribe(object : OnRequestObserver<Map<String, String>>(this) {
            override fun onSucceed(result: Map<String, String>?): Boolean {
                // "sumOne" equal to "1" means a resume exists and "sumTwo" holds its id. Any other
                // value, including a null map, opens the basic-info form and closes this screen.
                if ("1" == result?.get("sumOne")) {
                    // 有简历
                    onsuccess(result["sumTwo"]!!)
                } else {
                    // 无简历，进入简历基本信息填写页面
                    startActivity(Intent(this@MyResumeDetailActivity, ResumeBasicInfoActivity::class.java))
                    finish()
                }
                return true
            }

            override fun onFailure(message: String?, code: String): Boolean {
                // 获取简历出错信息，退出当前页面
                finish()
                // The screen has already been closed, so the default handling only reports the
                // error.
                return super.onFailure(message, code)
            }
        })
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_myresume_detail
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity!!, R.color.white)
        val tool = ToolBarManager.with(this, contentView).setBackgroundColor(R.color.colorPrimary).setNavigationIcon((R.drawable.toolbar_arrow_back_black))
        tool.setTitle("简历详情")
    }

    var detail: ResumeB? = null
    var rid: String? = null
    fun loadData(id: String) {
        RepositoryFactory.remote().recruitment().getResumeDetail(id).subscribe(object : OnRequestObserver<ResumeB>(this) {
            override fun onSucceed(result: ResumeB?): Boolean {
                // Assigned even when the result is null, which disables the bottom and refresh
                // buttons again.
                detail = result
                if (result != null) {
                    val status = result.status
                    // Status 1 shows the enabled eye and any other status shows the disabled one;
                    // both get the same colour filter.
                    if (status == 1) {
                        eyeIcon.setImageResource(R.drawable.eyeenable)
                        eyeIcon.drawable.setColorFilter(-13214209, PorterDuff.Mode.SRC_ATOP)
                    } else {
                        eyeIcon.setImageResource(R.drawable.eyedisable)
                        eyeIcon.drawable.setColorFilter(-13214209, PorterDuff.Mode.SRC_ATOP)
                    }
                }
                return true
            }
        })
    }

    internal fun addPictureAction() {
        (PickPictureTypeDialog().show(context) as PickPictureTypeDialog).onImagePickClickListener = object : PickPictureTypeDialog.OnImagePickClickListener {
            override fun takePhoto() {
                ImagePicker.getInstance().takePhoto(this@MyResumeDetailActivity)
            }

            override fun picImage() {
                ImagePicker.getInstance().pickImage(this@MyResumeDetailActivity, 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results carrying the picker's request code are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            val images = data?.getSerializableExtra(ImagePicker.EXTRA_OUTPUT_LIST) as ArrayList<String>
            uploadImages(images)
        }
    }
    // 上传图片到服务器，在获取@服务器相对路径
    private fun uploadImages(filePaths: List<String>) {
        // An empty selection returns without starting an upload.
        if (filePaths.isEmpty()) return
        UploadHelper(this as com.pelvovel.universalib.origin.mvp.BaseView).uploadPublicImage(filePaths as ArrayList<String>, object : UploadHelper.UploadListener() {
            override fun singleUploadSuccess(url: String, showUrl: String, filePath: String) {
                // Each uploaded file submits its server path for the resume held in detail.
                submitPhoto(url, detail!!.id!!)
            }

            override fun uploadFail(context: Context, msg: String?) {
                super.uploadFail(context, msg)
            }
        })
    }

    private fun submitPhoto(url: String, rid: Long) {
        // The request carries the resume id, the photo path and the user id. On success the web
        // page is reloaded so that it shows the new photo.
        val uid = RepositoryFactory.local().accountRepository().user?.id?.toLong()!!
        val b = ResumePhotoRequestB()
        b.id = rid
        b.photoUrl = url
        b.uid = uid
        RepositoryFactory.remote().recruitment().publishResumePhoto(b).subscribe(object : OnRequestObserver<String>(this) {
            override fun onSucceed(postResult: String?): Boolean {
                showToastSuccess("修改成功")
                refWebResume()
                return true
            }
        })
    }

    fun closeResume(id: String, off: String) {
        RepositoryFactory.remote().recruitment().closeResume(id, off).subscribe(object : OnRequestObserver<Any>(this) {
            override fun onSucceed(result: Any?): Boolean {
                // Loads the detail again with the same id so the eye icon matches the server's new
                // status.
                loadData(id)
                return true
            }
        })
    }

    // Set before the refresh request is sent, so a failed refresh still blocks taps for 3 seconds.
    // For example, a tap at 10000 ms blocks taps until after 13000 ms.
    var lastrefTime: Long = 0
    fun refresh(id: String) {
        RepositoryFactory.remote().recruitment().flushResume(IdRequestB(id)).subscribe(object : OnRequestObserver<Any>(this) {
            override fun onSucceed(result: Any?): Boolean {
                loadData(id)
                showToast("刷新成功")
                return true
            }

            override fun onFailure(message: String?, code: String): Boolean {
                // Code "3" means the refresh quota is used up. The limit dialog is shown and true
                // is returned; any other code goes to the default handling.
                return if (code == "3") {
                    ViewCountLimitDialog.create(this@MyResumeDetailActivity, "当前刷新职位次数已用完").show()
                    true
                } else {
                    super.onFailure(message, code)
                }
            }
        })
    }
}
