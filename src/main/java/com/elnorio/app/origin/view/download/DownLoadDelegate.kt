/*
 * Downloads a file from a URL to a local path with FileDownloader and opens it on the device once
 * it completes. The downloadFile overload without a type works out a FILE type from the URL suffix
 * and hands off to the typed overload. That overload builds the target path, then creates and
 * starts a task and keeps it in `task` so pauseDownload can reach it. Unless downloadListener was
 * set beforehand, a built-in listener drives mView's progress bar, shows a failure toast on error
 * and opens the finished file.
 */
package com.elnorio.app.origin.view.download

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.elnorio.app.Const
import com.elnorio.app.ktx.findUrlSuffix
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.orhanobut.logger.Logger
import com.pelvovel.universalib.interfaces.DownLoadFileAction
import com.pelvovel.universalib.ktx.openFileByLocal
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.type.FILE
import java.io.File

/**
 * 下载
 */
class DownLoadDelegate(private val mView: BaseView) : DownLoadFileAction {

    /**
     * FileDownloader is set up with the view's context here, so it is ready before any task is
     * created; the getImpl result is not kept.
     */
    init {
        FileDownloader.setup(mView.context)
        FileDownloader.getImpl()
    }

    /**
     * Only the most recently started task is held, so a second download replaces the reference and
     * pauseDownload then reaches only the newer one.
     */
    private var task: BaseDownloadTask? = null

    /**
     * When set before downloadFile is called, it replaces the built-in listener entirely, so no
     * progress bar and no automatic opening happen.
     */
    var downloadListener: FileDownloadListener? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

    }

    override fun downloadFile(url: String, name: String, downloadPath: String?) {
        // A null suffix (through !!) or a suffix that matches no FILE constant both land in the
        // catch. For example, suffix "pdf" becomes "PDF" and is looked up by enum name.
        val file: FILE = try {
            FILE.valueOf(url.findUrlSuffix()!!.toUpperCase())
        } catch (e: Exception) {
            FILE.UNKNOW
        }
        downloadFile(url = url, name = name, file = file, downloadPath = downloadPath)
    }

    override fun downloadFile(url: String, name: String, file: FILE, downloadPath: String?) {
        Logger.e("下载Url=$url")
        // The name is appended with no separator, so the directory must end in one: "/dl/" +
        // "a.pdf" gives "/dl/a.pdf".
        val filePath = "${downloadPath ?: Const.FILE_DOWNLOADED}$name"
        Logger.e("目标路径=$filePath")
        task = FileDownloader.getImpl().create(url).setPath(filePath)
                .setListener(getFileDownloadListener(filePath, file))
        task?.start()
    }

    /**
     * 获取文件下载监听器
     */
    private fun getFileDownloadListener(targetPath: String, file: FILE) =
            downloadListener ?: object : FileDownloadListener() {
                override fun pending(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                    mView.showProgressBar("加载中...")
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                // targetPath and file are captured from the call that created this listener, so
                // the opened file is the one this task wrote.
                override fun completed(task: BaseDownloadTask?) {
                    Logger.e("completed")
                    mView.hideProgressBar()
                    openFile(File(targetPath), file)

                }

                override fun warn(task: BaseDownloadTask?) {
                    Logger.e("warn=${task!!.status}")
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    Logger.e("error $e")
                    mView.showToastFail("打开失败")
                    mView.hideProgressBar()
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    Logger.e("paused")
                    mView.hideProgressBar()
                }
            }


    override fun openFile(file: File, type: FILE) {
        mView.context.openFileByLocal(file, type)
    }

    /**
     * Does nothing if no download has been started yet.
     */
    override fun pauseDownload() {
        task?.pause()
    }
}
