package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.request.EditUserDetailRequestB
import com.pelvovel.repository.bean.response.CheckInB
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.repository.bean.response.ContactUsB
import com.pelvovel.repository.bean.response.LevelInstructionB
import com.pelvovel.repository.bean.response.MedalListB
import com.pelvovel.repository.bean.response.MineMemberItemB
import com.pelvovel.repository.bean.response.MineToolListB
import com.pelvovel.repository.bean.response.MineWalletB
import com.pelvovel.repository.bean.response.MobilePrefixB
import com.pelvovel.repository.bean.response.MyCollectItemB
import com.pelvovel.repository.bean.response.MyMedalDataB
import com.pelvovel.repository.bean.response.MyReplyItemB
import com.pelvovel.repository.bean.response.NotificationSettingB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.TaskCategoryB
import com.pelvovel.repository.bean.response.TaskItemB
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.repository.bean.response.UserInfoB
import com.pelvovel.repository.bean.response.UserPhotoItemB
import com.pelvovel.repository.bean.response.recruitment.CompanyIndexDataB
import com.pelvovel.repository.bean.response.recruitment.EditCompanyIndexRequestB
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户账号相关接口
 */
interface RemoteAccountRepository {
    /**
     * 用户登录
     */
    @POST("/api/mobile/logins")
    fun loginByAccount(@Body body: RequestBody):
            Observable<NormalResponseB<UserB>>

    /**
     * 用户注销
     */
    @GET("/api/user/cancelApply")
    fun appleDeleteAccount(): Observable<NormalResponseB<BaseB>>

    /**
     * 获取首页个人基础数据（收益、粉帖数、帖子浏览、点赞数、发帖数）
     */
    @GET("/api/user/homepage/info")
    fun getMineUserInfo():
            Observable<NormalResponseB<UserInfoB>>

    /**
     * 获取用户注册前置准备数据
     */
    @POST("/api/register/step1")
    fun preRegister(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    /**
     * 用户开始注册动作
     */
    @POST("/api/register/step2")
    fun register(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    /**
     * 用户注册账号提交
     */
    @POST("/api/register/step")
    fun accountRegister(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    /**
     * 获取用户个人主页首页数据
     * @param uid 用户id
     */
    @GET("/api/user/homepage/info")
    fun getUserIndexData(
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<UserIndexDataB>>

    /**
     * 获取用户照片列表
     * @param index 页码
     * @param pageSize 每页大小
     * @param lastTime 上一次的时间，第一页的时候传值为-1
     * @param uid 用户ID
     */
    @GET("/api/user/content/attachment/list")
    fun getUserPhotoList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("lastTime") lastTime: Long,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<UserPhotoItemB>>>

    /**
     * 获取用户点赞列表
     * @param index 页码
     * @param pageSize 每页大小
     */
    @GET("/api/user/content/like/list")
    fun getMyLikeList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<PostItemB>>>

    /**
     * 获取用户发布帖子/podcast列表
     * @param index 页码
     * @param pageSize 每页大小
     * @param uid 用户UID
     */
    @GET("/api/user/content/publish/list")
    fun getMyPublish(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<PostItemB>>>

    /**
     * 获取用户发布帖子/podcast列表
     * @param index 页码
     * @param pageSize 每页大小
     * @param uid 用户UID
     */
    @GET("/api/user/content/announce/list")
    fun getMyPublishTopic(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<PostItemB>>>

    /**
     * 获取手机号码前置数据
     */
    @GET("/api/mobile/prefix/list")
    fun getMobilePrefix(): Observable<NormalResponseB<ArrayList<MobilePrefixB>>>

    /**
     * 获取用户回复列表
     * @param index 页码
     * @param pageSize 每页大小
     * @param uid 用户UID
     */
    @GET("/api/content/comment/reply")
    fun getMyReplyByTopic(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<MyReplyItemB>>>

    /**
     * 获取用户回复列表
     * @param index 页码
     * @param pageSize 每页大小
     * @param uid 用户UID
     */
    @GET("/api/post/reply")
    fun getMyReplyByBbs(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<MyReplyItemB>>>

    /**
     * 关注用户
     */
    @POST("/api/follow/user")
    fun followUser(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 取消关注用户
     */
    @POST("/api/unfollow/user")
    fun unfollowUser(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取用户关注列表
     * @param index 页码
     * @param pageSize 每页大小
     * @param uid 用户UID
     */
    @GET("/api/user/follow/list")
    fun getUserFollow(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>>

    /**
     * 获取用户粉丝列表
     * @param index 页码
     * @param pageSize 每页大小
     * @param uid 用户UID
     */
    @GET("/api/user/fan/list")
    fun getUserFans(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>>

    /**
     * 绑定手机号码
     */
    @POST("/api/register/bindPhone")
    fun bindPhone(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    /**
     * 搜索用户信息
     * @param index 页码
     * @param pageSize 每页大小
     * @param type 搜索类型 0搜索关注用户 1搜索粉丝用户
     * @param searchStr 搜索字段
     * @param uid 用户UID
     */
    @GET("/api/search/user/list")
    fun searchUser(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int,
        @Query("searchStr") searchStr: String,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>>

    /**
     * 获取黑名单列表
     * @param index 页码
     * @param pageSize 每页大小
     */
    @GET("/api/user/black/list")
    fun getMyBlackList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>>

    /**
     * 用户拉黑
     */
    @POST("/api/user/black")
    fun blackUser(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取提现银行卡折扣
     */
    @GET("/api/user/cash/discount")
    fun getMineWallet(): Observable<NormalResponseB<MineWalletB>>

    /**
     * 获取我的收藏数据
     */
    @GET("/api/plate/collect")
    fun getMyCollectList(): Observable<NormalResponseB<ArrayList<MyCollectItemB>>>

    /**
     * 获取手机验证码（绑定手机号）
     */
    @POST("/api/sms/mobile/bind")
    fun sendbindPhonePhoneCode(
        @Body body: RequestBody
    ): Observable<NormalResponseB<String>>

    /**
     * 通过银行卡提现余额
     */
    @POST("/api/user/cash")
    fun withdrawByBankcard(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取银行卡提现验证码
     */
    @POST("/api/sms/bankSmsSend")
    fun sendPhoneCodeWithWithdraw(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取设置页面主播工具列表
     */
    @GET("/api/tool/list")
    fun getMineToolList(): Observable<NormalResponseB<ArrayList<MineToolListB>>>

    /**
     * 获取签到数据
     */
    @POST("/api/signIn")
    fun checkIn(): Observable<NormalResponseB<CheckInB>>

    /**
     * 获取消息通知设置
     */
    @GET("/api/user/push/setting/get")
    fun getNotificationSetting(): Observable<NormalResponseB<NotificationSettingB>>

    /**
     * 设置用户消息通知设置
     */
    @POST("/api/user/push/setting/update")
    fun editNotificationSetting(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取用户评论二级评论
     * @param index 页码
     * @param pageSize 每页大小
     * @param plateType 板块类型
     * @param cid 评论ID
     * @param comId 一级评论ID。当要获取一级评论列表的时候为0
     */
    @GET("/api/contentSubComment/pageList")
    fun getChildCommentList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("plateType") plateType: Int,
        @Query("cid") cid: Int,
        @Query("comId") comId: Int
    ): Observable<NormalResponseB<PageB<CommentItemB.SubCommentB>>>

    /**
     * 获取任务类目
     */
    @GET("/api/taskGroup/list")
    fun getTaskCategory(): Observable<NormalResponseB<ArrayList<TaskCategoryB>>>

    /**
     * 获取任务清单
     * @param taskGroupId 任务类目
     */
    @GET("/api/task/list")
    fun getTaskList(
        @Query("taskGroupId") taskGroupId: Int
    ): Observable<NormalResponseB<ArrayList<TaskItemB>>>

    /**
     * 标记完成任务
     */
    @POST("/api/task/receive/award")
    fun completeTask(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取等级制度说明
     */
    @GET("/api/user/level")
    fun getLevelInstruction(): Observable<NormalResponseB<LevelInstructionB>>

    /**
     * 获取联系我们信息
     */
    @GET("/api/relation/we")
    fun getContactUs(): Observable<NormalResponseB<ArrayList<ContactUsB>>>

    /**
     * 获取用户信息编辑
     */
    @POST("/api/user/info/update")
    fun editUserDetail(
        @Body body: EditUserDetailRequestB
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取勋章中心
     */
    @GET("/api/medal/centre")
    fun getMedalList(
        @Query("action") action: String,
        @Query("uid") uid: Int?
    ): Observable<NormalResponseB<MedalListB>>

    /**
     * 更改公司信息详情
     */
    @POST("/api/userFirm/change")
    fun editCompatyDetail(
        @Body body: EditCompanyIndexRequestB
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 获取公司主页数据
     */
    @GET("/api/userFirm/oneDetail")
    fun getCompatyIndexData(
        @Query("uid") uid: String = ""
    ): Observable<NormalResponseB<CompanyIndexDataB>>

    /**
     * 获取忘记密码信息数据
     */
    @POST("/api/login/password/forget/step1")
    fun forgetPwdStep1(@Body body: RequestBody)
    : Observable<NormalResponseB<String>>

    /**
     * 请求重置密码
     */
    @POST("/api/login/password/forget/step2")
    fun forgetPwdStep2(@Body body: RequestBody)
    : Observable<NormalResponseB<String>>

    /**
     * 获取重置密码手机验证码
     */
    @POST("/api/sms/forgetpwd")
    fun sendForgetPwdPhoneCode(@Body body: RequestBody)
    : Observable<NormalResponseB<String>>

    /**
     * 获取telegram列表
     */
    @GET("/api/tgPlate/list")
    fun getTelegramData(): Observable<NormalResponseB<String>>

    /**
     * 获取注册手机验证码
     */
    @POST("/api/sms/register")
    fun sendRegisterPhoneCode(@Body body: RequestBody)
    : Observable<NormalResponseB<String>>

    /**
     * 获取用户勋章情况
     */
    @GET("/api/medal/stars")
    fun getMyMedalData(): Observable<NormalResponseB<MyMedalDataB>>

    /**
     * 获取他人用户勋章情况
     */
    @GET("/api/him/medal/stars")
    fun getOtherMedalData(@Query("uid") uid: Int): Observable<NormalResponseB<MyMedalDataB>>

    /**
     * 用户勋章购买
     */
    @POST("/api/medal/apply")
    fun buyMedal(@Body body: RequestBody)
    : Observable<NormalResponseB<BaseB>>
}
