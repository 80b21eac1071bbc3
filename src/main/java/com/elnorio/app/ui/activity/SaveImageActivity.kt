/*
 * Shows a news item passed in the "newsData" extra as time, title and content. Tapping save
 * renders the cl_content layout to a bitmap and writes it as a PNG under Const.FILE_SHARE_IMAGE.
 * The saved path is then passed to MediaScanner with the MIME type looked up for the png
 * extension. newsData must be assigned in beforeViewAttach before initView reads it.
 */
package com.elnorio.app.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.MimeTypeMap

import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.response.HomeNewsItemB
import com.pelvovel.universalib.center.MediaScanner
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_00
import com.pelvovel.universalib.ktx.readyToWork
import com.pelvovel.universalib.ktx.screenShot
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.FileUtils

/**
 * 保存图片页面
 */
class SaveImageActivity : BaseViewActivity(){
    private lateinit var newsData : HomeNewsItemB
    override fun getLayoutResID(): Int {
        return R.layout.activity_save_image
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // The extra must be a serialized HomeNewsItemB, because the cast throws otherwise and the
        // lateinit field stays unset.
        newsData = intent.getSerializableExtra("newsData") as HomeNewsItemB
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)

        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("分享")
    }

    private fun initView() {
        // newsData.time is converted with second2TimeFormat using DATE_FORMAT_TYPE_00 before it is
        // shown.
        findViewById<TextView>(R.id.tv_time).text = newsData.time.second2TimeFormat(DATE_FORMAT_TYPE_00)
        findViewById<TextView>(R.id.tv_title).text = newsData.title
        findViewById<TextView>(R.id.tv_content).text = newsData.content
        findViewById<TextView>(R.id.tv_save_image).setOnClickListener {
            // Only cl_content is captured, so the toolbar and the save button are left out of the
            // saved image.
            findViewById<LinearLayout>(R.id.cl_content).screenShot { savePictures(it) }
        }
    }

    fun savePictures(viewBitmap: Bitmap) {
        readyToWork {
            val fileShareImage = Const.FILE_SHARE_IMAGE
            // Names follow "shop-<current millis>.png", so each save normally gets a new file.
            val fileName = "shop-" + System.currentTimeMillis() + ".png"
            val filePath = fileShareImage + fileName
            // An existing file at the same path, which can happen when two saves fall in the same
            // millisecond, is deleted before writing.
            if (FileUtils.isFileExist(filePath)) {
                FileUtils.deleteFile(filePath)
            }
            FileUtils.saveBitmapFile(viewBitmap, filePath)
            showToastSuccess("图片保存成功")
            // This rebuilds the same path as filePath, so the scanner is pointed at the file just
            // written.
            val paths = arrayOf(fileShareImage + fileName)
            val mimeTypes =
                arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"))
            MediaScanner(context).scanFiles(paths, mimeTypes)
        }
    }
}
