/*
 * Uploads images for a new post and submits the post through the remote post repository on behalf
 * of PublishPostActivity. Each uploaded image is passed back to the activity with its url, local
 * path and display url. A successful publish sends the activity back through jumpBack.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.PublishPostActivity
import com.elnorio.app.utils.UploadHelper
import com.pelvovel.repository.bean.request.PublishPostRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.view.widget.PrimaryButtonView

import java.util.ArrayList

class PublishPostPresenter : BasePresenter<PublishPostActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    fun uploadImages(filePaths: List<String>) {

        if(filePaths.isEmpty()){
            return
        }
        // mView must be a BaseView and filePaths must be an ArrayList at runtime; otherwise these
        // casts throw a ClassCastException.
        UploadHelper(mView as BaseView)
            .uploadPublicImage(filePaths as ArrayList, object : UploadHelper.UploadListener(){
                override fun singleUploadSuccess(
                    url: String,
                    showUrl: String,
                    filePath: String
                ) {
                    // Arguments are forwarded in url, filePath, showUrl order.
                    mView?.loadUpdateImage(url, filePath, showUrl)
                }
            })
    }

    fun publishPost(
        request: PublishPostRequestB,
        tvPublish: PrimaryButtonView
    ) {

        RepositoryFactory.remote().post().publishPost(request)
            .subscribe(object : OnRequestObserver<String>(tvPublish){
                override fun onSucceed(result: String?): Boolean {
                    mView?.jumpBack()
                    return true
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {

        combineDisposable.dispose()
    }
}
