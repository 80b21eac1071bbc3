/*
 * Serves the recruitment features over the network by forwarding every call to an implementation
 * of the same RemoteRecruitmentRepository interface. That implementation comes from
 * RetrofitClient.default.create, and each returned Observable is composed with
 * RxSchedulers.toMain(). Every override passes its arguments through unchanged and in declared
 * order. So the interface is both the contract callers use and the declaration the client builds
 * from. No state is kept between requests beyond the lazily built singleton, and no method
 * inspects or unwraps the NormalResponseB wrapper.
 */
package com.pelvovel.repository.repository.remote.impl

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
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteRecruitmentRepository
import com.pelvovel.universalib.rx.RxSchedulers

import io.reactivex.Observable

import java.util.ArrayList

/**
 * The private constructor leaves the companion's instance as the only way to obtain this class, so
 * all callers share one object.
 */
class RemoteRecruitmentRepositoryImpl private constructor(): RemoteRecruitmentRepository {
    companion object{
        /**
         * The lazy delegate uses its default synchronized mode, so the first access builds the
         * object and any concurrent first reads receive that same instance.
         */
        val instance by lazy {
            RemoteRecruitmentRepositoryImpl()
        }
    }

    /**
     * Of the eleven parameters, type, index and pageSize are Ints and the remaining eight are
     * nullable Strings. They are forwarded by position, so the order below must stay identical to
     * the interface declaration. A swap between two String filters would still compile and would
     * send the wrong values.
     */
    override fun searchEmployee(
        type: Int,
        index: Int,
        pageSize: Int,
        jobId: String?,
        education: String?,
        experience: String?,
        gender: String?,
        country: String?,
        hopeSalary: String?,
        hopeCountry: String?,
        keyWord: String?
    ): Observable<NormalResponseB<PageB<EmployeeB>>> {
        // A new implementation is requested from the client on every call instead of being stored
        // in a field, which is why the singleton holds no per-request state.
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .searchEmployee(
                type,
                index,
                pageSize,
                jobId,
                education,
                experience,
                gender,
                country,
                hopeSalary,
                hopeCountry,
                keyWord
            ).compose(RxSchedulers.toMain())
    }

    /**
     * The three nullable filters names, address and scale follow the paging pair and are forwarded
     * in that order.
     */
    override fun searchEnterprise(
        index: Int,
        pageSize: Int,
        names: String?,
        address: String?,
        scale: String?
    ): Observable<NormalResponseB<PageB<EnterpriseB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .searchEnterprise(
                index,
                pageSize,
                names,
                address,
                scale
            ).compose(RxSchedulers.toMain())
    }

    /**
     * Here type is a nullable Int, unlike the non-null Int type of searchEmployee. A null value is
     * passed through to the delegate as is.
     */
    override fun getMyRecruitmentInfo(
        uid: String,
        type: Int?,
        index: Int,
        pageSize: Int
    ): Observable<NormalResponseB<PageB<MyPubPositionB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getMyRecruitmentInfo(uid, type, index, pageSize)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Here type is a non-null String, while getMyRecruitmentInfo takes an Int. The page holds
     * EmployeeB items, the same element type that searchEmployee returns.
     */
    override fun getReceiveResumes(
        uid: String,
        type: String,
        index: Int,
        pageSize: Int
    ): Observable<NormalResponseB<PageB<EmployeeB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getReceiveResumes(uid, type, index, pageSize)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Takes only uid and the paging pair, with no filter arguments.
     */
    override fun getApplyLog(
        uid: String, index: Int, pageSize: Int
    ): Observable<NormalResponseB<PageB<ResumeApplyLogB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getApplyLog(uid, index, pageSize).compose(RxSchedulers.toMain())
    }

    /**
     * Takes no arguments and yields one JobTypeResponseB rather than a PageB, so no index or
     * pageSize applies.
     */
    override fun getJobTypes(): Observable<NormalResponseB<JobTypeResponseB>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getJobTypes().compose(RxSchedulers.toMain())
    }

    /**
     * jid is a non-null Long. The result is a plain List, not a page.
     */
    override fun getJobTypeItems(jid: Long): Observable<NormalResponseB<List<JobTypeItemB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getJobTypeItems(jid).compose(RxSchedulers.toMain())
    }

    /**
     * The map from String keys to item lists is delivered exactly as the delegate emits it; no
     * grouping or sorting happens here.
     */
    override fun getAllJobs(): Observable<NormalResponseB<Map<String, List<JobTypeItemB>>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getAllJobs().compose(RxSchedulers.toMain())
    }

    /**
     * The request body is forwarded as is; the payload of the result is typed as a String.
     */
    override fun publishResume(body: ResumeRequestB): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .publishResume(body).compose(RxSchedulers.toMain())
    }

    /**
     * Sent separately from publishResume, and nothing in this class orders or links the two calls,
     * so any required sequence is up to the caller.
     */
    override fun publishResumePhoto(body: ResumePhotoRequestB): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .publishResumePhoto(body).compose(RxSchedulers.toMain())
    }

    /**
     * uid is a Long here while most other methods take a String uid, so callers must convert
     * before calling. The result is a List of ResumeB.
     */
    override fun getMyResumeDetail(uid: Long): Observable<NormalResponseB<List<ResumeB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getMyResumeDetail(uid).compose(RxSchedulers.toMain())
    }

    /**
     * The PositionRequestB body is forwarded unchanged.
     */
    override fun publishPosition(body: PositionRequestB): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .publishPosition(body).compose(RxSchedulers.toMain())
    }

    /**
     * Fourteen parameters; every String but type and positionNamed is nullable. The forwarded list
     * must match the interface declaration one for one, because a swap between String arguments is
     * invisible to the compiler. The trailing comma is legal Kotlin and has no effect.
     */
    override fun getPositions(
        index: Int,
        pageSize: Int,
        type: String,
        positionNamed: String,
        salary: String?,
        experience: String?,
        education: String?,
        country: String?,
        welfare: String?,
        req_country: String?,
        gender: String?,
        jobId: String?,
        workHome: String?,
        keyWord: String?,
    ): Observable<NormalResponseB<PageB<PositionB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getPositions(
                index,
                pageSize,
                type,
                positionNamed,
                salary,
                experience,
                education,
                country,
                welfare,
                req_country,
                gender,
                jobId,
                workHome,
                keyWord,
            ).compose(RxSchedulers.toMain())
    }

    /**
     * Both filters are nullable and there are no paging arguments, yet the result is still typed
     * as a PageB.
     */
    override fun getRecPositions(
        type: String?, jobId: String?
    ): Observable<NormalResponseB<PageB<PositionB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getRecPositions(type, jobId).compose(RxSchedulers.toMain())
    }

    /**
     * The signature names java.util.ArrayList rather than Kotlin's List, which is why that class
     * is imported at the top of the file.
     */
    override fun getBanner(type: String?): Observable<NormalResponseB<ArrayList<BannerB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getBanner(type).compose(RxSchedulers.toMain())
    }

    /**
     * The payload is typed Any, so callers get no typed result and can only read the
     * NormalResponseB wrapper itself.
     */
    override fun submitResume(body: AddDeliveryRequestB): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .submitResume(body).compose(RxSchedulers.toMain())
    }

    /**
     * The nullable jobTypeId sits between uid and the paging pair. Keep it in that position when
     * forwarding.
     */
    override fun getResumeViewLog(
        uid: String, jobTypeId: String?, index: Int, pageSize: Int
    ): Observable<NormalResponseB<PageB<ResumeB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getResumeViewLog(uid, jobTypeId, index, pageSize).compose(RxSchedulers.toMain())
    }

    /**
     * Takes only uid and the paging pair; the items are ViewMyResumeLogB.
     */
    override fun getViewMyResumeLog(
        uid: String, index: Int, pageSize: Int
    ): Observable<NormalResponseB<PageB<ViewMyResumeLogB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getViewMyResumeLog(uid,index, pageSize).compose(RxSchedulers.toMain())
    }

    /**
     * The payload type is UserJobtypeRequestB, a class from the request package used here as a
     * response. The trailing comma after uid is legal Kotlin and has no effect.
     */
    override fun getUserJobTypeItems(uid: String?, ): Observable<NormalResponseB<UserJobtypeRequestB>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getUserJobTypeItems(uid)
            .compose(RxSchedulers.toMain())
    }

    /**
     * The counterpart of getUserJobTypeItems, which sends a UserJobtypeSaveRequestB body. The
     * payload is typed Any.
     */
    override fun saveUserJobTypeItems(body: UserJobtypeSaveRequestB): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .saveUserJobTypeItems(body).compose(RxSchedulers.toMain())
    }

    /**
     * uid comes before id and both are Strings, so exchanging them would compile unnoticed.
     */
    override fun getPositionDetail(
        uid: String,
        id: String
    ): Observable<NormalResponseB<PositionDetailB>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getPositionDetail(uid,id).compose(RxSchedulers.toMain())
    }

    /**
     * Uses the same uid-then-id order as getPositionDetail.
     */
    override fun refreshPosition(uid: String, id: String): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .refreshPosition(uid, id).compose(RxSchedulers.toMain())
    }

    /**
     * Takes only the id. Unlike getMyResumeDetail, it yields a single ResumeB, not a list.
     */
    override fun getResumeDetail(id: String): Observable<NormalResponseB<ResumeB>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getResumeDetail(id)
            .compose(RxSchedulers.toMain())
    }

    /**
     * The AddInterviewRequestB body is forwarded unchanged and the payload is typed Any.
     */
    override fun inviteInterview(
        body: AddInterviewRequestB
    ): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .inviteInterview(body).compose(RxSchedulers.toMain())
    }

    /**
     * interviewType, uid and rid are nullable and follow the paging pair in that order.
     */
    override fun getInterviewList(
        index: Int,
        pageSize: Int,
        interviewType: String?,
        uid: String?,
        rid: String?
    ): Observable<NormalResponseB<PageB<InterviewB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getInterviewList(index, pageSize, interviewType, uid, rid)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Takes only the id and yields a single InterviewB.
     */
    override fun getInterviewDetail(id: String): Observable<NormalResponseB<InterviewB>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getInterviewDetail(id).compose(RxSchedulers.toMain())
    }

    /**
     * The PostInterviewResultRequestB body is forwarded unchanged and the payload is typed Any.
     */
    override fun postInterviewResult(
        body: PostInterviewResultRequestB
    ): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .postInterviewResult(body).compose(RxSchedulers.toMain())
    }

    /**
     * The payload is an untyped Map of String to String, so callers must know which keys to read.
     */
    override fun getMyResumeInfo(uid: String): Observable<NormalResponseB<Map<String, String>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getMyResumeInfo(uid).compose(RxSchedulers.toMain())
    }

    /**
     * uid is required and pid is nullable. The result is an unpaged List.
     */
    override fun getEnterpriseContacts(uid: String, pid: String?): Observable<NormalResponseB<List<EnterpriseContactItemB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getEnterpriseContacts(uid, pid).compose(RxSchedulers.toMain())
    }

    /**
     * Takes no arguments at all, so the request carries nothing chosen by the caller.
     */
    override fun deliveryAddAll(): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .deliveryAddAll().compose(RxSchedulers.toMain())
    }

    /**
     * All four parameters are non-null Strings in the order id, uid, state, fid. The compiler
     * cannot catch a reordering between them.
     */
    override fun updateDelivery(
        id: String,
        uid: String,
        state: String,
        fid: String
    ): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .updateDelivery(id, uid, state, fid).compose(RxSchedulers.toMain())
    }

    /**
     * Like getMyResumeInfo, the payload is a String-to-String Map; here it is keyed by the server
     * for the given uid and userType.
     */
    override fun getResumeBadge(
        uid: String,
        userType: String
    ): Observable<NormalResponseB<Map<String, String>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getResumeBadge(uid, userType).compose(RxSchedulers.toMain())
    }

    /**
     * isReply is an Int, while fid and pid are non-null Strings and follow it in that order.
     */
    override fun getRecruitmentQAList(
        index: Int,
        pageSize: Int,
        isReply: Int,
        fid: String,
        pid: String
    ): Observable<NormalResponseB<PageB<RecruitmentQAB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getRecruitmentQAList(index, pageSize, isReply, fid, pid).compose(RxSchedulers.toMain())
    }

    /**
     * The AddRecruitmentQARequestB body is forwarded unchanged and the payload is typed Any.
     */
    override fun postRecruitmentQA(body: AddRecruitmentQARequestB): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .postRecruitmentQA(body).compose(RxSchedulers.toMain())
    }

    /**
     * The AddUserQARequestB body is forwarded unchanged and the payload is typed Any.
     */
    override fun postUserQAAnswer(body: AddUserQARequestB): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .postUserQAAnswer(body).compose(RxSchedulers.toMain())
    }

    /**
     * Both fid and uid are nullable, and the result is an unpaged List of UserQAB.
     */
    override fun getUserQAList(fid: String?, uid: String?): Observable<NormalResponseB<List<UserQAB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getUserQAList(fid, uid).compose(RxSchedulers.toMain())
    }

    /**
     * pid and off are both plain Strings, passed in that order.
     */
    override fun closePosition(pid: String, off: String): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .closePosition(pid, off).compose(RxSchedulers.toMain())
    }

    /**
     * Takes an IdRequestB body, unlike closePosition, which takes plain String arguments.
     */
    override fun deletePosition(body: IdRequestB): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .deletePosition(body).compose(RxSchedulers.toMain())
    }

    /**
     * Has the same shape as closePosition, including the parameter named pid.
     */
    override fun closeResume(pid: String, off: String): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .closeResume(pid, off).compose(RxSchedulers.toMain())
    }

    /**
     * Takes no arguments and yields an unpaged List of FirmTypeB.
     */
    override fun getFirmTypes(): Observable<NormalResponseB<List<FirmTypeB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getFirmTypes().compose(RxSchedulers.toMain())
    }

    /**
     * Takes no arguments and yields an unpaged List of ZPFilterB.
     */
    override fun getZPFilterItems(): Observable<NormalResponseB<List<ZPFilterB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getZPFilterItems().compose(RxSchedulers.toMain())
    }

    /**
     * type may be null but pid is a non-null Long, so a caller without a parent id must still
     * supply a number.
     */
    override fun getZPLocationItems(type: String?, pid: Long): Observable<NormalResponseB<List<ZPLocationItemB>>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getZPLocationItems(type, pid).compose(RxSchedulers.toMain())
    }

    /**
     * Uses the same IdRequestB body type as deletePosition.
     */
    override fun flushResume(body: IdRequestB): Observable<NormalResponseB<Any>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .flushResume(body).compose(RxSchedulers.toMain())
    }

    /**
     * Takes no arguments and yields a single QuantityB payload.
     */
    override fun getQuantity(): Observable<NormalResponseB<QuantityB>> {
        return RetrofitClient.default.create(RemoteRecruitmentRepository::class.java)
            .getQuantity().compose(RxSchedulers.toMain())
    }
}
