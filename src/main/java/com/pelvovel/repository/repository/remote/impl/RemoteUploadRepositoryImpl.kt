/*
 * Sends uploads and upload-related lookups through a RemoteUploadRepository proxy obtained from
 * RetrofitClient.default, and returns each Observable after composing it with
 * RxSchedulers.toMain(). Files arrive as ready-made MultipartBody.Part values, and the class keeps
 * no state besides its lazily created singleton.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.response.UploadImageResultB
import com.pelvovel.repository.bean.response.UploadTokenB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteUploadRepository
import com.pelvovel.universalib.rx.RxSchedulers
import io.reactivex.Observable
import okhttp3.MultipartBody

class RemoteUploadRepositoryImpl private constructor() : RemoteUploadRepository {
    companion object {
        val instance: RemoteUploadRepository by lazy { RemoteUploadRepositoryImpl() }
    }

    /**
     * The caller builds the Part, including its form field name and content, and this method
     * passes it on as is.
     */
    override fun uploadPublic(file: MultipartBody.Part): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteUploadRepository::class.java).uploadPublic(file)
                .compose(RxSchedulers.toMain())
    }

    override fun uploadPrivateV2(file: MultipartBody.Part): Observable<NormalResponseB<UploadImageResultB>> {
        return RetrofitClient.default.create(RemoteUploadRepository::class.java).uploadPrivateV2(file)
                .compose(RxSchedulers.toMain())
    }

    /**
     * bucket, and url in getUploadShowUrl below, are handed over unchanged, with no validation in
     * this class.
     */
    override fun getUploadToken(bucket: String): Observable<NormalResponseB<UploadTokenB>> {
        return RetrofitClient.default.create(RemoteUploadRepository::class.java).getUploadToken(bucket)
                .compose(RxSchedulers.toMain())
    }

    override fun getUploadShowUrl(url: String): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteUploadRepository::class.java).getUploadShowUrl(url)
                .compose(RxSchedulers.toMain())
    }
}
