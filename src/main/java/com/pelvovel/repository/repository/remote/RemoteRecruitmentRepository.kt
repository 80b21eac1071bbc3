/*
 * Declares the Retrofit HTTP API behind the recruitment feature. It covers listing, searching and
 * managing positions and resumes, deliveries and interview invitations, Q&A entries, job-type and
 * filter lookups, banners and overall counts. Every method returns an RxJava Observable wrapping
 * NormalResponseB, so a request is only issued when a caller subscribes. GET methods carry their
 * inputs as query parameters, and POST methods send a single request bean through @Body. Paged
 * lists take index and pageSize and return PageB. Two pairs of methods share one path:
 * postRecruitmentQA and postUserQAAnswer, and publishResume and publishResumePhoto.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.bean.QuantityB
import com.pelvovel.repository.bean.request.AddDeliveryRequestB
import com.pelvovel.repository.bean.request.AddInterviewRequestB
import com.pelvovel.repository.bean.request.AddRecruitmentQARequestB
import com.pelvovel.repository.bean.request.AddUserQARequestB
import com.pelvovel.repository.bean.request.IdRequestB
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.bean.request.PostInterviewResultRequestB
import com.pelvovel.repository.bean.request.ResumePhotoRequestB
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.bean.request.UserJobtypeRequestB
import com.pelvovel.repository.bean.request.UserJobtypeSaveRequestB
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.repository.bean.response.recruitment.EnterpriseB
import com.pelvovel.repository.bean.response.recruitment.EnterpriseContactItemB
import com.pelvovel.repository.bean.response.recruitment.FirmTypeB
import com.pelvovel.repository.bean.response.recruitment.InterviewB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.bean.response.recruitment.JobTypeResponseB
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.repository.bean.response.recruitment.PositionDetailB
import com.pelvovel.repository.bean.response.recruitment.RecruitmentQAB
import com.pelvovel.repository.bean.response.recruitment.ResumeApplyLogB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.bean.response.recruitment.UserQAB
import com.pelvovel.repository.bean.response.recruitment.ViewMyResumeLogB
import com.pelvovel.repository.bean.response.recruitment.ZPFilterB
import com.pelvovel.repository.bean.response.recruitment.ZPLocationItemB

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Default arguments here only apply to Kotlin callers, through the compiler-generated default
 * helpers; Java callers must pass every argument. Retrofit leaves out any query parameter whose
 * value is null, so the null defaults in searchEnterprise, searchEmployee and getInterviewList
 * drop those filters. The "" defaults in getPositions, closePosition and closeResume are still
 * sent, with an empty value. Several Kotlin names differ from the wire names: getReceiveResumes
 * sends uid as fid and type as state, the close methods send pid as id, and getPositions sends
 * type as stype. getMyRecruitmentInfo defaults to index 1 and pageSize 2147483647.
 */
interface RemoteRecruitmentRepository {

    /**
     * BANNER
     */
    @GET("/api/zhaopin/banner/glist")
    fun getBanner(@Query("type") type: String? = "2"): Observable<NormalResponseB<ArrayList<BannerB>>>

    /**
     * 获取招聘职位
     */
    @GET("/api/zhaopin/position/saveList")
    fun getPositions(@Query("index") index: Int,
                     @Query("pageSize") pageSize: Int,
                     @Query("stype") type: String,
                     @Query("positionName") positionNamed: String = "",
                     @Query("salary") salary: String? = "",
                     @Query("experience") experience: String? = "",
                     @Query("education") education: String? = "",
                     @Query("country") country: String? = "",
                     @Query("welfare") welfare: String? = "",
                     @Query("req_country") req_country: String? = "",
                     @Query("gender") gender: String? = "",
                     @Query("jobId") jobId: String? = "",
                     @Query("workHome") workHome: String? = "",
                     @Query("keyWord") keyWord: String? = "")
            : Observable<NormalResponseB<PageB<PositionB>>>

    /**
     * 获取职位详情
     */
    @GET("/api/zhaopin/position/save")
    fun getPositionDetail(@Query("uid") uid: String,
                          @Query("id") id: String)
            : Observable<NormalResponseB<PositionDetailB>>

    /**
     * 刷新职位
     */
    @GET("/api/zhaopin/position/refresh")
    fun refreshPosition(@Query("uid") uid: String,
                        @Query("id") id: String)
            : Observable<NormalResponseB<Any>>

    /**
     * 关闭职位
     */
    @GET("/api/zhaopin/position/close")
    fun closePosition(@Query("id") pid: String = "",
                      @Query("off") off: String = "")
            : Observable<NormalResponseB<Any>>

    /**
     * 删除职位
     */
    @POST("/api/zhaopin/position/del")
    fun deletePosition(@Body body: IdRequestB)
            : Observable<NormalResponseB<Any>>

    /**
     * 关闭简历
     */
    @GET("/api/zhaopin/resume/off")
    fun closeResume(@Query("id") pid: String = "",
                      @Query("off") off: String = "")
            : Observable<NormalResponseB<Any>>


    /**
     * 获取企业查询条件
     */
    @GET("/api/userFirmCon/firmType")
    fun getFirmTypes()
            : Observable<NormalResponseB<List<FirmTypeB>>>


    /**
     * 获取企业联系人
     */
    @GET("/api/userFirmCon/info")
    fun getEnterpriseContacts(@Query("uid") uid: String,
                              @Query("pid") pid: String? = null)
            : Observable<NormalResponseB<List<EnterpriseContactItemB>>>

    /**
     * 获取企业职位类型
     */
    @GET("/api/zhaopin/job/list")
    fun getAllJobs()
            : Observable<NormalResponseB<Map<String, List<JobTypeItemB>>>>

    /**
     * 搜索招聘企业
     */
    @GET("/api/zhaopin/zuserFirm/comp")
    fun searchEnterprise(@Query("index") index: Int,
                         @Query("pageSize") pageSize: Int,
                         @Query("names") names: String? = null,
                         @Query("address") address: String? = null,
                         @Query("scale") scale: String? = null)
            : Observable<NormalResponseB<PageB<EnterpriseB>>>

    /**
     * 搜索招聘员工
     */
    @GET("/api/zhaopin/resume/saveList")
    fun searchEmployee(@Query("type") type: Int = 1,
                       @Query("index") index: Int,
                       @Query("pageSize") pageSize: Int,
                       @Query("jobId") jobId: String? = null,
                       @Query("education") education: String? = null,
                       @Query("experience") experience: String? = null,
                       @Query("gender") gender: String? = null,
                       @Query("country") country: String? = null,
                       @Query("hopeSalary") hopeSalary: String? = null,
                       @Query("hopeCountry") hopeCountry: String? = null,
                       @Query("keyWord") keyWord: String? = null)
            : Observable<NormalResponseB<PageB<EmployeeB>>>

    /**
     * 获取我的投递记录
     */
    @GET("/api/zhaopin/delivery/savemore")
    fun getApplyLog(@Query("uid") uid: String,
                    @Query("index") index: Int,
                    @Query("pageSize") pageSize: Int)
            : Observable<NormalResponseB<PageB<ResumeApplyLogB>>>

    /**
     * 获取近期浏览记录
     */
    @GET("/api/zhaopin/zuserFirm/info")
    fun getViewMyResumeLog(@Query("uid") uid: String,
                           @Query("index") index: Int,
                           @Query("pageSize") pageSize: Int)
            : Observable<NormalResponseB<PageB<ViewMyResumeLogB>>>


    /**
     * 获取简历面试邀请
     */
    @GET("/api/zhaopin/interview/saveList")
    fun getInterviewList(@Query("index") index: Int,
                         @Query("pageSize") pageSize: Int,
                         @Query("interviewType") interviewType: String? = null,
                         @Query("uid") uid: String? = null,
                         @Query("rid") rid: String? = null)
            : Observable<NormalResponseB<PageB<InterviewB>>>

    /**
     * 获取简历面试邀请详情
     */
    @GET("/api/zhaopin/interview/one")
    fun getInterviewDetail(@Query("id") id: String)
            : Observable<NormalResponseB<InterviewB>>

    /**
     * 百科问答回复
     */
    @POST("/api/zhaopin/question/add")
    fun postRecruitmentQA(@Body body: AddRecruitmentQARequestB)
            : Observable<NormalResponseB<Any>>

    /**
     * 百科问答分页列表
     */
    @GET("/api/zhaopin/question/saveList")
    fun getRecruitmentQAList(@Query("index") index: Int,
                             @Query("pageSize") pageSize: Int,
                             @Query("isReply") isReply: Int = 1,
                             @Query("fid") fid: String,
                             @Query("pid") pid: String)
            : Observable<NormalResponseB<PageB<RecruitmentQAB>>>

    /**
     * Returns the entries for one fid and uid pair as a plain list, not a PageB, so it has no
     * index or pageSize. Both arguments default to "" and are then sent with empty values. Passing
     * null instead leaves that parameter out of the URL entirely.
     */
    @GET("/api/zhaopin/question/saveInfo")
    fun getUserQAList(@Query("fid") fid: String? = "",
                      @Query("uid") uid: String? = "")
            : Observable<NormalResponseB<List<UserQAB>>>

    /**
     * Posts to the same question/add path as postRecruitmentQA. Only the body type differs, so the
     * fields this request carries come from AddUserQARequestB rather than
     * AddRecruitmentQARequestB. Editing the path here moves only this method, not its twin.
     */
    @POST("/api/zhaopin/question/add")
    fun postUserQAAnswer(@Body body: AddUserQARequestB)
            : Observable<NormalResponseB<Any>>

    /**
     * 获取面试邀请标签数量
     */
    @GET("/api/zhaopin/interview/number")
    fun getResumeBadge(@Query("uid") uid: String,
                       @Query("userType") userType: String)
            : Observable<NormalResponseB<Map<String, String>>>

    /**
     * 发送面试邀请
     */
    @POST("/api/zhaopin/interview/add")
    fun inviteInterview(@Body body: AddInterviewRequestB)
            : Observable<NormalResponseB<Any>>

    /**
     * 提交面试结果
     */
    @POST("/api/zhaopin/interview/edit")
    fun postInterviewResult(@Body body: PostInterviewResultRequestB)
            : Observable<NormalResponseB<Any>>

    /**
     * Takes no parameters and returns a single JobTypeResponseB object rather than a list. By
     * contrast, getAllJobs returns JobTypeItemB lists already grouped in a map keyed by String,
     * and getJobTypeItems below fetches the list for one jid.
     */
    @GET("/api/zhaopin/jobType/saveList")
    fun getJobTypes()
            : Observable<NormalResponseB<JobTypeResponseB>>


    /**
     * jid is a non-null Long, so it is always sent and written in decimal; for example, 12L goes
     * out as jid=12. Unlike the String ids used elsewhere in this interface, an id held as text
     * must be converted before calling.
     */
    @GET("/api/zhaopin/job/save")
    fun getJobTypeItems(@Query("jid") jid: Long)
            : Observable<NormalResponseB<List<JobTypeItemB>>>


    /**
     * Fetches the whole ZPFilterB list in one request, with no paging and no query parameters.
     * getZPLocationItems below is the parameterised lookup that returns ZPLocationItemB entries.
     */
    @GET("/api/zhaopin/zp/list")
    fun getZPFilterItems()
            : Observable<NormalResponseB<List<ZPFilterB>>>

    /**
     * pid is a non-null Long, so its default of 0 is always sent as pid=0. type defaults to "3"
     * and is sent unless a caller passes null explicitly, in which case Retrofit drops it. A call
     * with no arguments therefore requests type=3&pid=0.
     */
    @GET("/api/zhaopin/zp/one")
    fun getZPLocationItems(@Query("type") type: String? = "3",
                           @Query("pid") pid: Long = 0)
            : Observable<NormalResponseB<List<ZPLocationItemB>>>

    /**
     * 投递简历
     */
    @POST("/api/zhaopin/delivery/add")
    fun submitResume(@Body body: AddDeliveryRequestB)
            : Observable<NormalResponseB<Any>>

    /**
     * 推荐投递职位列表
     */
    @GET("/api/zhaopin/position/saveListLimit")
    fun getRecPositions(@Query("stype") type: String? = "1",
                        @Query("jobId") jobId: String? = "")
            : Observable<NormalResponseB<PageB<PositionB>>>


    /**
     * 一键投递简历
     */
    @POST("/api/zhaopin/delivery/addAll")
    fun deliveryAddAll()
            : Observable<NormalResponseB<Any>>

    /**
     * 个人简历
     */
    @GET("/api/zhaopin/resume/selectListInfo")
    fun getMyResumeInfo(@Query("uid") uid: String)
            : Observable<NormalResponseB<Map<String, String>>>

    /**
     * 获取我的简历列表
     */
    @GET("/api/zhaopin/resume/selectList")
    fun getMyResumeDetail(@Query("uid") uid: Long)
            : Observable<NormalResponseB<List<ResumeB>>>

    /**
     * 保存用户感兴趣职位
     */
    @POST("/api/zhaopin/userJobType/save")
    fun saveUserJobTypeItems(@Body body: UserJobtypeSaveRequestB)
            : Observable<NormalResponseB<Any>>

    /**
     * 获取用户感兴趣职位
     */
    @GET("/api/zhaopin/userJobType/info")
    fun getUserJobTypeItems(@Query("uid") uid: String?)
            : Observable<NormalResponseB<UserJobtypeRequestB>>

    /**
     * 企业我的职位
     */
    @GET("/api/zhaopin/position/selectList")
    fun getMyRecruitmentInfo(@Query("uid") uid: String,
                             @Query("type") type: Int?,
                             @Query("index") index: Int = 1,
                             @Query("pageSize") pageSize: Int = Int.MAX_VALUE)
            : Observable<NormalResponseB<PageB<MyPubPositionB>>>

    /**
     * 个人近期浏览
     */
    @GET("/api/zhaopin/resume/saveInfo")
    fun getResumeViewLog(@Query("uid") uid: String,
                         @Query("jobTypeId") jobTypeId: String?,
                         @Query("index") index: Int,
                         @Query("pageSize") pageSize: Int)
            : Observable<NormalResponseB<PageB<ResumeB>>>

    /**
     * 个人简历详情
     */
    @GET("/api/zhaopin/resume/saveByid")
    fun getResumeDetail(@Query("id") id: String)
            : Observable<NormalResponseB<ResumeB>>


    /**
     * 企业招聘的收到简历投递详情
     */
    @GET("/api/zhaopin/delivery/saveList")
    fun getReceiveResumes(@Query("fid") uid: String,
                          @Query("state") type: String,
                          @Query("index") index: Int,
                          @Query("pageSize") pageSize: Int)
            : Observable<NormalResponseB<PageB<EmployeeB>>>


    /**
     * 简历操作
     */
    @GET("/api/zhaopin/delivery/update")
    fun updateDelivery(@Query("id") id: String,
                       @Query("uid") uid: String,
                       @Query("state") state: String,
                       @Query("fid") fid: String)
            : Observable<NormalResponseB<Any>>

    /**
     * 刷新简历
     */
    @POST("/api/zhaopin/resume/flush")
    fun flushResume(@Body body: IdRequestB)
            : Observable<NormalResponseB<Any>>


    /**
     * 发布招聘信息
     */
    @POST("/api/zhaopin/position/add")
    fun publishPosition(@Body body: PositionRequestB)
            : Observable<NormalResponseB<String>>

    /**
     * 发布求职信息（简历编辑，带经验）
     */
    @POST("/api/zhaopin/resume/add")
    fun publishResume(@Body body: ResumeRequestB)
            : Observable<NormalResponseB<String>>

    /**
     * Shares the resume/add path and the NormalResponseB<String> result type with publishResume,
     * and differs only in its body bean. Both calls reach one endpoint, each with the body shape
     * of its own request class.
     */
    @POST("/api/zhaopin/resume/add")
    fun publishResumePhoto(@Body body: ResumePhotoRequestB)
            : Observable<NormalResponseB<String>>

    /**
     * 获取统计的数字
     */
    @GET("/api/quantity")
    fun getQuantity(): Observable<NormalResponseB<QuantityB>>
}
