/*
 * Declares the Retrofit calls for Qiniu storage: fetching an upload token for a bucket, posting a
 * multipart file to a public or a private endpoint, and turning a stored private URL into an
 * access link.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.response.UploadImageResultB
import com.pelvovel.repository.bean.response.UploadTokenB

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Both upload methods take one prebuilt MultipartBody.Part, so the caller sets the form field
 * name, file name and content type. Each result arrives wrapped in NormalResponseB once its
 * Observable is subscribed.
 */
interface RemoteUploadRepository {

    /**
     * 获取七牛上传Token
     */
    @GET("/api/qiniu/token")
    fun getUploadToken(@Query("bucket") bucket: String): Observable<NormalResponseB<UploadTokenB>>

    /**
     * 上传公开图片，返回七牛云公开空间链接
     */
    @Multipart
    @POST("/api/qiniu/public")
    fun uploadPublic(@Part file: MultipartBody.Part): Observable<NormalResponseB<String>>

    /**
     * 上传私有图片
     */
    @Multipart
    @POST("/api/qiniu/private")
    fun uploadPrivateV2(@Part file: MultipartBody.Part): Observable<NormalResponseB<UploadImageResultB>>

    /**
     * 获取私有文件的访问链接
     */
    @GET("/api/qiniu/private/url")
    fun getUploadShowUrl(@Query("url") url: String): Observable<NormalResponseB<String>>
}
