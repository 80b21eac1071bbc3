/*
 * Uploads a list of local files either to Qiniu storage or straight to the app server, and reports
 * the results through an UploadListener. Each public entry point goes through getUploadToken,
 * which asks the server for a private or public token; the response type picks the Qiniu route or
 * the server route. Files go up one at a time in list order. Each success calls
 * singleUploadSuccess, the end of the list calls allUploadSuccess, and the first failure stops the
 * chain and calls uploadFail. The optional view's progress bar is shown when a request starts and
 * hidden when it ends, and the isCancelUpload flag is cleared per request and read only by Qiniu.
 */
package com.elnorio.app.utils

import android.content.Context
import com.elnorio.app.backend.observer.OnRequestObserver
import com.orhanobut.logger.Logger
import com.qiniu.android.common.AutoZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.pelvovel.repository.bean.response.UploadImageResultB
import com.pelvovel.repository.bean.response.UploadTokenB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toastFail
import com.pelvovel.universalib.origin.mvp.BaseView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Built either from a plain Context, with no progress bar, or from a BaseView, whose context is
 * used for toasts.
 */
class UploadHelper {
    private val context: Context
    /**
     * Stays null for the Context constructor, so every progress-bar call goes through the
     * safe-call operator.
     */
    private val mView: BaseView?

    constructor(context: Context) {
        mView = null
        this.context = context
    }

    constructor(mView: BaseView) {
        this.mView = mView
        context = mView.context
    }

    /**
     * 上传公共图片
     */
    fun uploadPublicImage(filePath: ArrayList<String>, callBack: UploadListener) {
        getUploadToken(filePath, UPLOAD_TYPE_FILE_PUBLISH, callBack)
    }

    /**
     * 上传私有图片
     */
    fun uploadPrivateImage(filePath: ArrayList<String>, callBack: UploadListener) {
        getUploadToken(filePath, UPLOAD_TYPE_FILE_PRIVATE, callBack)
    }

    /**
     * 上传文件
     */
    fun uploadFile(filePath: String, callBack: UploadListener) {
        // A single file is wrapped in a one-item list and always sent as private.
        getUploadToken(arrayListOf(filePath), UPLOAD_TYPE_FILE_PRIVATE, callBack)
    }

    /**
     * An empty list only shows a toast and returns before the progress bar appears, so no listener
     * method fires. The cancel flag is cleared before the token request so that a cancel from an
     * earlier upload does not stop this one.
     */
    fun getUploadToken(filePath: ArrayList<String>, uploadType: Int, callBack: UploadListener) {
        if (filePath.isEmpty()) {
            toastFail(context, "上传文件不能为空")
            return
        }
        mView?.showProgressBar()
        isCancelUpload = false

        // Any uploadType other than the private constant is requested as "public".
        val type = if (uploadType == UPLOAD_TYPE_FILE_PRIVATE) "private" else "public"

        RepositoryFactory.remote().upload().getUploadToken(type)
            .subscribe(object : OnRequestObserver<UploadTokenB>() {
                override fun onSucceed(result: UploadTokenB?): Boolean {
                    // Type 0 sends every file to Qiniu with the returned token and domain. Any
                    // other type ignores the token and posts the files to the server.
                    if (result!!.type == 0) {
                        uploadByQiniu(filePath, result.token, uploadType, callBack, result.domain)
                    } else {
                        uploadByDefault(filePath, uploadType, callBack)
                    }
                    return true
                }

                override fun onFail(message: String?) {
                    super.onFail(message)
                    mView?.hideProgressBar()
                    // A failed token request ends the whole upload, and no file is sent.
                    callBack.uploadFail(context, message)
                }

            })
    }

    /**
     * 统一使用 uploadByDefault 上传图片
     */

    private fun uploadByDefault(filePaths: ArrayList<String>, uploadType: Int, callBack: UploadListener) {
        // Only the two constants are handled. Any other value starts no upload and calls back
        // nothing.
        when (uploadType) {
            UPLOAD_TYPE_FILE_PRIVATE -> {
                uploadByDefaultWithPrivateImage(filePaths, callBack)
            }

            UPLOAD_TYPE_FILE_PUBLISH -> {
                uploadByDefaultWithPublishImage(filePaths, callBack)
            }
        }

    }

    private fun uploadByDefaultWithPrivateImage(filePaths: ArrayList<String>, callBack: UploadListener) {
        // concatMap subscribes to the next file's source only after the previous one completes, so
        // uploads run in order. An error ends the chain, and the remaining files are never sent.
        Observable.fromIterable(filePaths)
            .concatMap { filePath ->
                ObservableSource<Unit> { observer ->
                    val file = File(filePath)
                    // The suffix keeps its dot, e.g. "/a/b.png" gives ".png". A file name without
                    // a dot gives an empty suffix.
                    val suffixLength = if (file.name.contains(".")) file.name.substring(file.name.lastIndexOf(".")) else ""
                    val requestFile = RequestBody.create(MultipartBody.FORM, file)
                    // The form field is "file". Its file name is the current epoch milliseconds
                    // followed by the suffix, which gives the server a fresh name for each upload.
                    val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", Calendar.getInstance().time.time.toString() + suffixLength, requestFile)
                    RepositoryFactory.remote().upload().uploadPrivateV2(body)
                        .subscribe(object : OnRequestObserver<UploadImageResultB>() {

                            override fun onSucceed(result: UploadImageResultB?): Boolean {

                                // The server result supplies both the upload URL and the download
                                // URL.
                                callBack.singleUploadSuccess(result!!.url, result.downloadUrl, filePath)
                                // Completing this inner source is what lets concatMap move on to
                                // the next file.
                                observer.onComplete()
                                return true
                            }

                            override fun onFail(e: String?) {
                                // The error reaches the outer subscribe, which hides the progress
                                // bar and reports uploadFail once for the whole batch.
                                observer.onError(RuntimeException(e))
                                super.onFail(e)
                            }

                        })
                }
            }.doOnComplete {
                // Runs only after every file's inner source has completed.
                mView?.hideProgressBar()
                //上传全部文件成功
                callBack.allUploadSuccess()

            }.subscribe({}, {
                mView?.hideProgressBar()
                callBack.uploadFail(context, it.message)
            })
    }

    private fun uploadByDefaultWithPublishImage(filePaths: ArrayList<String>, callBack: UploadListener) {
        Observable.fromIterable(filePaths)
            .concatMap { filePath ->
                ObservableSource<Unit> { observer ->
                    val file = File(filePath)
                    // The suffix is taken from the full path and keeps its dot, so "/a/b.png"
                    // gives ".png".
                    val suffixLength = filePath.substring(filePath.lastIndexOf("."))
                    val requestFile = RequestBody.create(MultipartBody.FORM, file)
                    val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", Calendar.getInstance().time.time.toString() + suffixLength, requestFile)
                    RepositoryFactory.remote().upload().uploadPublic(body)
                        .subscribe(object : OnRequestObserver<String>() {

                            override fun onSucceed(result: String?): Boolean {
                                // The server returns one string, which is used as both the upload
                                // URL and the show URL.
                                callBack.singleUploadSuccess(result!!, result, filePath)
                                observer.onComplete()
                                return true
                            }

                            override fun onFail(e: String?) {
                                observer.onError(RuntimeException(e))
                                super.onFail(e)
                            }

                        })
                }
            }.doOnComplete {
                mView?.hideProgressBar()
                //上传全部文件成功
                callBack.allUploadSuccess()

            }.subscribe({}, {
                mView?.hideProgressBar()
                callBack.uploadFail(context, it.message)
            })
    }


    /**
     * 使用七牛上传图片
     */

    private fun uploadByQiniu(filePaths: ArrayList<String>, token: String, uploadType: Int, callBack: UploadListener, domain: String) {
        // This follows the same sequential chain as the server routes, and every file shares the
        // same token and domain.
        Observable.fromIterable(filePaths)
            .concatMap { filePath ->
                ObservableSource<Unit> { observer ->
                    uploadSingleByQiniu(filePath,
                        token,
                        uploadType,
                        domain,
                        // 每上传一个文件成功回调
                        onSingleSuccess = { uploadUrl,showUrl,path ->

                            callBack.singleUploadSuccess(uploadUrl,showUrl, path)
                            observer.onComplete()
                        }, onSingleFail = { msg ->
                            observer.onError(RuntimeException(msg))
                        },
                        onProgressUpdate = { percent ->
                            callBack.uploadProgressUpdate(percent)
                        })
                }
            }.doOnComplete {
                mView?.hideProgressBar()
                //上传全部文件成功
                callBack.allUploadSuccess()

            }.subscribe({}, {
                mView?.hideProgressBar()
                callBack.uploadFail(context, it.message)
            })

    }

    /**
     * Creates a new UploadManager for each file. Upload progress is forwarded to onProgressUpdate,
     * and Qiniu stops the upload once isCancelUpload is true.
     */
    private fun uploadSingleByQiniu(
        filePath: String,
        token: String,
        uploadType: Int,
        domain: String,
        onSingleSuccess: (uploadUrl: String ,downloadUrl:String,filePath: String) -> Unit,
        onSingleFail: (String) -> Unit,
        onProgressUpdate: (percent: Double) -> Unit
    ) {
        //声明上传管理器
        val uploadManager = UploadManager(
            Configuration.Builder()
                // 选择 zone 自动方式
                .zone(AutoZone())
                .build()
        )

        // 上传异步完成后，获取到key和info
        val completionHandler =
            UpCompletionHandler { key, info, response ->
                //info.error中包含了错误信息，可打印调试
                if (info.isOK) {
                    Logger.e("七牛上传成功")

                    // For a public upload, domain + key serves as both URLs. A private upload
                    // counts as done only after the server has turned that URL into a show URL.
                    if (uploadType == UPLOAD_TYPE_FILE_PUBLISH) {
                        onSingleSuccess(domain + key, domain + key, filePath)
                    } else {

                        getUploadShowUrl(filePath, domain + key, onSingleSuccess, onSingleFail)
                    }
                } else {
                    Logger.e("七牛上传失败")
                    onSingleFail("上传失败")
                    // The chain's error handler also hides the progress bar after this failure.
                    mView?.hideProgressBar()
                }
            }

        // 上传配置
        val options =
            UploadOptions(
                null,
                null,
                false,
                { key, percent -> onProgressUpdate(percent) },
                { isCancelUpload }
            )
        val file = File(filePath)
        val name = file.name
        // The storage key comes from the local name. "photo.jpg" gives twelve random characters,
        // an underscore, a yyyyMMddHHmmss stamp and ".jpg". "report.pdf" gives "report_", the
        // stamp and ".pdf".
        val fileName = generateFileName(name)

        // 上传文件
        uploadManager.put(file, fileName, token, completionHandler, options)
    }

    /**
     * 通过上传地址获取显示使用等地址
     */
    private fun getUploadShowUrl(
        filePath: String,
        uploadUrl: String,
        onSingleSuccess: (uploadUrl: String,showUrl:String,filePath: String) -> Unit,
        onSingleFail: (String) -> Unit
    ) {
        // The server maps the storage URL to the URL used for display. Both are passed on with the
        // local path.
        RepositoryFactory.remote().upload().getUploadShowUrl(uploadUrl)
            .subscribe(object : OnRequestObserver<String>() {

                override fun onSucceed(it: String?): Boolean {

                    onSingleSuccess(uploadUrl,it!!, filePath)
                    return true
                }

                override fun onFail(message: String?) {
                    onSingleFail(message!!)
                }
            })
    }

    /**
     * 获得指定数量的随机字符串
     */
    private fun getRandomString(length: Int): String {
        //随机字符串的随机字符库
        val keySource = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // Each character is drawn uniformly from the 62 letters and digits in keySource.
        val sb = StringBuffer()
        val rand = Random()
        for (i in 0 until length) {
            sb.append(keySource[rand.nextInt(keySource.length)])
        }
        return sb.toString()
    }

    /**
     * Returns the text after the last dot, so "a.png" gives "png". If there is no dot, or the dot
     * is the last character, the whole name is returned unchanged.
     */
    private fun getExtensionName(filename: String): String {
        var filename = filename
        if (filename.isNotEmpty()) {
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length - 1) {
                return filename.substring(dot + 1)
            }
        }
        return filename
    }

    /**
     * 获取不带扩展名的文件名
     */
    private fun getFileNameNoEx(filename: String): String {
        // Returns the text before the last dot, so "a.b.png" gives "a.b". A name without a dot is
        // returned whole.
        var filename = filename
        if (filename.isNotEmpty()) {
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length) {
                return filename.substring(0, dot)
            }
        }
        return filename
    }

    /**
     * 生成唯一的不与源文件重复的名称，并且带原始文件扩展名
     *
     * @param filename 源文件名称
     */
    private fun generateFileName(filename: String): String {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val extensionName = getExtensionName(filename)
        var fileName = ""
        // The check is a substring test against this text, so the extensions jpg, jpeg, gif and
        // png, in any case, take the random-name branch.
        if (".jpeg,.jpg,.gif,.png".contains(extensionName.lowercase())) {
            fileName = fileName + getRandomString(12) + "_" + sdf.format(
                Date()
            )
            // Appends the original extension with its original case, dot first.
            fileName = if (extensionName.isEmpty()) fileName else fileName + "." + extensionName
        } else {
            // Other files keep their base name, so the key stays readable and still differs on
            // each upload because of the second-resolution stamp.
            fileName = fileName + getFileNameNoEx(filename) + "_" + sdf.format(
                Date()
            )
            fileName =
                if (extensionName.isEmpty()) fileName else fileName + "." + extensionName
        }
        return fileName
    }

    /**
     * Written by cancelUpload and getUploadToken, and read by the Qiniu cancellation signal while
     * an upload runs.
     */
    private var isCancelUpload = false
    /**
     * Qiniu's cancellation signal reads this flag while an upload runs. The server-upload paths
     * never check it. Each new upload request clears it.
     */
    fun cancelUpload() {
        isCancelUpload = true
    }

    /**
     * Only singleUploadSuccess must be implemented. The other callbacks have defaults.
     */
    abstract class UploadListener {

        /**
         * 上传失败
         */
        open fun uploadFail(context: Context, msg: String?) {
            // The default reports a failure as a toast, and only when a message is present.
            msg?.let { toastFail(context, it) }
        }

        /**
         * 全部上传成功
         */
        open fun allUploadSuccess() {}

        /**
         * @param url 上传地址
         * @param showUrl 展示地址
         *
         */
        abstract fun singleUploadSuccess(url: String,showUrl: String, filePath: String)

        /**
         * 上传进度更新
         */
        open fun uploadProgressUpdate(percent: Double) {
            //当前上传进度
        }
    }

    companion object {
        /**
         * The public entry points pass one of these two values, and getUploadToken maps them to
         * the token type.
         */
        private const val UPLOAD_TYPE_FILE_PRIVATE = 1
        private const val UPLOAD_TYPE_FILE_PUBLISH = 2
        const val BASE_STR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    }
}
