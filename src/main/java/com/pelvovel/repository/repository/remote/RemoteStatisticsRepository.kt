package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 广告展示、点击次数统计
 */
interface RemoteStatisticsRepository {

    /**
     * 启动页广告展示次数+1
     */
    @POST("/api/statistics/splashAd/show")
    fun splashADShowIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * 启动页广告点击次数+1
     */
    @POST("/api/statistics/splashAd/click")
    fun splashADClickIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * 发现页广告展示次数+1
     */
    @POST("/api/statistics/discoverAd/show")
    fun discoverADShowIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * 发现页广告点击次数+1
     */
    @POST("/api/statistics/discoverAd/click")
    fun discoverADClickIncrease(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>
}
