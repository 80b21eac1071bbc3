package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.response.CancelNoteItem
import com.pelvovel.repository.bean.response.CheckVersionB
import com.pelvovel.repository.bean.response.HomeAdB
import com.pelvovel.repository.bean.response.HomeNewsMessageB
import com.pelvovel.repository.bean.response.HomeRecommendModuleB
import com.pelvovel.repository.bean.response.HomeTabB
import com.pelvovel.repository.bean.response.HomeTownCityB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.ShareUrlBean
import com.pelvovel.repository.bean.response.SplashAdB

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 杂项接口
 */
interface RemoteMiscRepository {
    /**
     * 获取随机开屏广告图
     *  @param type 图片类型：L  H5链接， A App 图片
     */
    @GET("/api/app/splashlist")
    fun getSplashImage(
        @Query("type") type: String = "S"
    ): Observable<NormalResponseB<List<SplashAdB>>>

    /**
     * 获取随机广告地址
     *  @param type 广告类型
     */
    @GET("/api/advertisementRand/get")
    fun getRandomAd(
        @Query("type") type: Int = 2
    ): Observable<NormalResponseB<RandomAdB>>

    /**
     * 获取app版本信息
     */
    @GET("/api/getAuditStatus/getNewest?type=2")
    fun checkVersion(): Observable<NormalResponseB<CheckVersionB>>


    /**
     * 获取最新新闻信息
     */
    @GET("/api/newsMessage/time")
    fun getHomeNewsMessage(): Observable<NormalResponseB<HomeNewsMessageB>>

    /**
     * 获取首页上框模块数据
     * @param type  1:百分比 2:直接跳转 3:地址译员 4加入我们 5 发现
     * @param cnt  展示的数据量
     */
    @GET("/api/titleBar/list")
    fun getHomeRecommendModule(
        @Query("type") type: Int = 0,
        @Query("cnt") cnt: Int = 5
    ): Observable<NormalResponseB<HomeRecommendModuleB>>

    /**
     * 获取首页中部广告（均匀覆盖主界面的中下部）
     * @param type 1:白天 2:黑夜
     */
    @GET("/api/wicket/list")
    fun getHomeAd(
        @Query("type") type: Int = 0
    ): Observable<NormalResponseB<HomeAdB>>

    /**
     * 获取注销信息列表
     */
    @GET("/api/user/cancelNote")
    fun getCancelNote(): Observable<NormalResponseB<List<CancelNoteItem>>>

    /**
     * 获取主要分享链接
     */
    @GET("/api/h5/url/get")
    fun getShareUrl(): Observable<NormalResponseB<ShareUrlBean>>

    /**
     * 根据类型获取城市数据
     */
    @GET("/api/province/city/list")
    fun getCityData(@Query("type") type: Int)
    : Observable<NormalResponseB<ArrayList<HomeTownCityB>>>

    /**
     * 获取首页顶部tab
     */
    @GET("/api/navigationBar/list")
    fun getHomeTabs(): Observable<NormalResponseB<List<HomeTabB>>>
}
