/*
 * Uploads article images and submits a finished article for PublishArticleActivity. uploadImages
 * passes local paths to UploadHelper and reports each successful upload back to the activity,
 * tagged with the caller's picId. publish builds a PublishArticleRequestB from the edited detail
 * and tells the activity once the server accepts it.
 */
package com.elnorio.app.ui.activity.presenter

import android.content.Context

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.PublishArticleActivity
import com.elnorio.app.utils.UploadHelper
import com.pelvovel.repository.bean.request.PublishArticleRequestB
import com.pelvovel.repository.bean.response.PublishArticleDetailB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.view.widget.PrimaryButtonView

import java.util.ArrayList

class PublishArticlePresenter : BasePresenter<PublishArticleActivity>() {

    fun uploadImages(filePaths: List<String>, picId: Int) {

        if (filePaths.isEmpty()) {
            return
        }
        // Both casts are preconditions: mView must be a BaseView and filePaths must be an
        // ArrayList at runtime, or a ClassCastException is thrown.
        UploadHelper(mView as BaseView)
            .uploadPublicImage(
                filePaths as ArrayList,
                object : UploadHelper.UploadListener() {
                    override fun singleUploadSuccess(
                        url: String,
                        showUrl: String,
                        filePath: String
                    ) {
                        // The activity callback takes filePath before showUrl, which is the
                        // reverse of the order received here.
                        mView?.imageUploadSuccess(url, filePath, showUrl, picId)
                    }

                    override fun uploadFail(context: Context, msg: String?) {
                        // A failed upload finishes the activity before the default failure
                        // handling in super runs.
                        mView?.finish()
                        super.uploadFail(context, msg)
                    }
                })
    }

    fun publish(pid: Int, articleDetailB: PublishArticleDetailB, title:String, tvPublish: PrimaryButtonView) {

        val b = PublishArticleRequestB()
        b.content = articleDetailB.content
        b.guidance = articleDetailB.guidance
        b.pid = pid
        b.title = title
        // Only the uploaded url of each picture is sent; showUrl and any other picture fields are
        // dropped.
        b.picList = articleDetailB.picList.map { it.url }

        RepositoryFactory.remote().post().publishArticle(b)
            .subscribe(object : OnRequestObserver<String>(tvPublish){
                override fun onSucceed(result: String?): Boolean {
                    mView?.publishSuccess()
                    return true
                }
            })
    }
}
