/*
 * Forwards every account, profile, social, medal and task request to a Retrofit-generated
 * implementation of RemoteAccountRepository. Each method follows the same path: it asks
 * RetrofitClient.default to create a service proxy for that interface, calls the method with the
 * same name and arguments, and passes the result through the shared RxSchedulers.toMain()
 * transformer. The class implements the same interface it hands to Retrofit, so it acts both as
 * the API definition and as the repository contract. No state is kept between calls, and nothing
 * here subscribes, so the caller owns subscription, error handling and disposal.
 */
package com.pelvovel.repository.repository.remote.impl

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
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteAccountRepository
import com.pelvovel.universalib.rx.RxSchedulers
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

/**
 * Has no fields, so calls made at the same time share nothing here except RetrofitClient.default.
 * A new proxy is requested from create on every call rather than held in a field.
 */
class RemoteAccountRepositoryImpl : RemoteAccountRepository {

    companion object {
        /**
         * The delegate uses Kotlin's default synchronized lazy mode, so the first thread to read
         * instance builds the object and every later read gets that same object. The constructor
         * stays public, so other instances can still be made directly.
         */
        val instance: RemoteAccountRepository by lazy { RemoteAccountRepositoryImpl() }
    }


    /**
     * The call after create goes to the Retrofit proxy, not to this class. Replacing the create
     * chain with a plain call on this object would make the method call itself and never end.
     * Every method below relies on the same chain.
     */
    override fun getMobilePrefix(): Observable<NormalResponseB<ArrayList<MobilePrefixB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMobilePrefix()
            .compose(RxSchedulers.toMain())
    }

    /**
     * The RequestBody is sent exactly as the caller built it. Its content type and fields are set
     * by the caller, not in this method.
     */
    override fun sendRegisterPhoneCode(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .sendRegisterPhoneCode(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Each call here is an independent request. Nothing ties preRegister to register or
     * accountRegister, so the caller must run them in whatever order the server expects.
     */
    override fun preRegister(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .preRegister(body)
            .compose(RxSchedulers.toMain())
    }

    override fun register(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .register(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Returns the same String-typed wrapper as register. Any parsing of the string payload is left
     * to the caller.
     */
    override fun accountRegister(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .accountRegister(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Sending the code and the two forgotten-password steps are three separate requests. Any value
     * from an earlier response that a later step needs must be carried by the caller into the next
     * body.
     */
    override fun sendForgetPwdPhoneCode(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .sendForgetPwdPhoneCode(body)
            .compose(RxSchedulers.toMain())
    }

    override fun forgetPwdStep1(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .forgetPwdStep1(body)
            .compose(RxSchedulers.toMain())
    }

    override fun forgetPwdStep2(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .forgetPwdStep2(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Like the other code-sending calls, it forwards the body unchanged. The matching bindPhone
     * request has no link to this one inside this class.
     */
    override fun sendbindPhonePhoneCode(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .sendbindPhonePhoneCode(body)
            .compose(RxSchedulers.toMain())
    }

    override fun bindPhone(body: RequestBody): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .bindPhone(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * The UserB result is returned but not stored here. Keeping the logged-in user for later
     * requests is up to the caller.
     */
    override fun loginByAccount(body: RequestBody): Observable<NormalResponseB<UserB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .loginByAccount(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Takes no user argument, so the request carries only what the shared client itself adds.
     */
    override fun getMineUserInfo(): Observable<NormalResponseB<UserInfoB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMineUserInfo()
            .compose(RxSchedulers.toMain())
    }

    override fun getMineToolList(): Observable<NormalResponseB<ArrayList<MineToolListB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMineToolList()
            .compose(RxSchedulers.toMain())
    }

    override fun getMineWallet(): Observable<NormalResponseB<MineWalletB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMineWallet()
            .compose(RxSchedulers.toMain())
    }

    /**
     * The withdrawal code and the bank-card withdrawal are separate requests returning the BaseB
     * wrapper. Because nothing here caches or shares the stream, subscribing to it more than once
     * can send the withdrawal more than once.
     */
    override fun sendPhoneCodeWithWithdraw(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .sendPhoneCodeWithWithdraw(body)
            .compose(RxSchedulers.toMain())
    }

    override fun withdrawByBankcard(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .withdrawByBankcard(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * The payload is typed as a raw String, so any structure inside it must be parsed by the
     * caller.
     */
    override fun getTelegramData(): Observable<NormalResponseB<String>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getTelegramData()
            .compose(RxSchedulers.toMain())
    }

    /**
     * index and pageSize are forwarded with no bounds checks. Whether index starts at 0 or 1, and
     * how an out-of-range page is answered, is decided by the server.
     */
    override fun getMyBlackList(
        index: Int,
        pageSize: Int
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyBlackList(index, pageSize)
            .compose(RxSchedulers.toMain())
    }

    /**
     * uid is nullable and passed through unchanged. What a null uid does to the request depends on
     * how the interface declares the parameter.
     */
    override fun getUserFollow(
        index: Int,
        pageSize: Int,
        uid: Int?
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getUserFollow(index, pageSize, uid)
            .compose(RxSchedulers.toMain())
    }

    override fun getUserFans(
        index: Int,
        pageSize: Int,
        uid: Int?
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getUserFans(index, pageSize, uid)
            .compose(RxSchedulers.toMain())
    }


    /**
     * type and searchStr go out exactly as given. An empty or blank searchStr is not filtered here
     * and still produces a request.
     */
    override fun searchUser(
        index: Int,
        pageSize: Int,
        type: Int,
        searchStr: String,
        uid: Int?
    ): Observable<NormalResponseB<PageB<MineMemberItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .searchUser(index, pageSize, type, searchStr, uid)
            .compose(RxSchedulers.toMain())
    }

    override fun getMyLikeList(
        index: Int,
        pageSize: Int
    ): Observable<NormalResponseB<PageB<PostItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyLikeList(index, pageSize)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Shares its result type and parameters with getMyPublishTopic. Only the proxy method called
     * differs, so swapping the two names would compile and silently fetch the other list.
     */
    override fun getMyPublish(
        index: Int,
        pageSize: Int,
        uid: Int?
    ): Observable<NormalResponseB<PageB<PostItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyPublish(index, pageSize, uid)
            .compose(RxSchedulers.toMain())
    }

    override fun getMyPublishTopic(
        index: Int,
        pageSize: Int,
        uid: Int?
    ): Observable<NormalResponseB<PageB<PostItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyPublishTopic(index, pageSize, uid)
            .compose(RxSchedulers.toMain())
    }

    /**
     * The reply lists by board and by topic differ only in the proxy method called. Both return
     * PageB of MyReplyItemB.
     */
    override fun getMyReplyByBbs(
        index: Int,
        pageSize: Int,
        uid: Int?
    ): Observable<NormalResponseB<PageB<MyReplyItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyReplyByBbs(index, pageSize, uid)
            .compose(RxSchedulers.toMain())
    }

    override fun getMyReplyByTopic(
        index: Int,
        pageSize: Int,
        uid: Int?
    ): Observable<NormalResponseB<PageB<MyReplyItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyReplyByTopic(index, pageSize, uid)
            .compose(RxSchedulers.toMain())
    }

    /**
     * All five arguments are Int and are passed by position. Reordering plateType, cid and comId
     * here or in the interface would still compile but send the wrong values.
     */
    override fun getChildCommentList(
        index: Int,
        pageSize: Int,
        plateType: Int,
        cid: Int,
        comId: Int
    ): Observable<NormalResponseB<PageB<CommentItemB.SubCommentB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getChildCommentList(index, pageSize, plateType, cid, comId)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Takes a nullable Int uid, while getCompatyIndexData below takes a String uid. Callers
     * switching between the two must convert the id.
     */
    override fun getUserIndexData(uid: Int?): Observable<NormalResponseB<UserIndexDataB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getUserIndexData(uid)
            .compose(RxSchedulers.toMain())
    }

    override fun getCompatyIndexData(uid: String): Observable<NormalResponseB<CompanyIndexDataB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getCompatyIndexData(uid)
            .compose(RxSchedulers.toMain())
    }


    /**
     * lastTime is a Long sent alongside index and pageSize. Both are forwarded as given, and how
     * the server combines them is not decided here.
     */
    override fun getUserPhotoList(
        index: Int,
        pageSize: Int,
        lastTime: Long,
        uid: Int?
    ): Observable<NormalResponseB<PageB<UserPhotoItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getUserPhotoList(index, pageSize, lastTime, uid)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Takes a typed request bean instead of a RequestBody, so turning it into the request body is
     * left to the converter configured on RetrofitClient.default.
     */
    override fun editUserDetail(body: EditUserDetailRequestB): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .editUserDetail(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Uses the typed-bean form, like editUserDetail, with the company request bean.
     */
    override fun editCompatyDetail(body: EditCompanyIndexRequestB): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .editCompatyDetail(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * The block, follow and unfollow calls each forward a caller-built body and return only the
     * BaseB wrapper. Nothing here records the resulting relationship.
     */
    override fun blackUser(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .blackUser(body)
            .compose(RxSchedulers.toMain())
    }

    override fun followUser(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .followUser(body)
            .compose(RxSchedulers.toMain())
    }

    override fun unfollowUser(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .unfollowUser(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * The fetched settings are not cached. A later editNotificationSetting call does not update
     * anything returned earlier.
     */
    override fun getNotificationSetting(): Observable<NormalResponseB<NotificationSettingB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getNotificationSetting()
            .compose(RxSchedulers.toMain())
    }

    override fun editNotificationSetting(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .editNotificationSetting(body)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Has no parameters, so the account acted on is identified only by what the shared client
     * sends with the request.
     */
    override fun appleDeleteAccount(): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .appleDeleteAccount()
            .compose(RxSchedulers.toMain())
    }

    /**
     * Unlike the paged lists above, the collected items come back as one ArrayList with no index
     * or pageSize.
     */
    override fun getMyCollectList(): Observable<NormalResponseB<ArrayList<MyCollectItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyCollectList()
            .compose(RxSchedulers.toMain())
    }

    /**
     * Each call is a fresh request with no local guard. Repeated check-ins on the same day are
     * handled only by the server's response.
     */
    override fun checkIn(): Observable<NormalResponseB<CheckInB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .checkIn()
            .compose(RxSchedulers.toMain())
    }

    override fun getContactUs(): Observable<NormalResponseB<ArrayList<ContactUsB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getContactUs()
            .compose(RxSchedulers.toMain())
    }

    override fun getMyMedalData(): Observable<NormalResponseB<MyMedalDataB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMyMedalData()
            .compose(RxSchedulers.toMain())
    }

    /**
     * Returns the same MyMedalDataB type as getMyMedalData. Here uid is a non-null Int, while
     * getMedalList accepts a nullable one.
     */
    override fun getOtherMedalData(uid: Int): Observable<NormalResponseB<MyMedalDataB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getOtherMedalData(uid)
            .compose(RxSchedulers.toMain())
    }

    override fun getLevelInstruction(): Observable<NormalResponseB<LevelInstructionB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getLevelInstruction()
            .compose(RxSchedulers.toMain())
    }

    /**
     * action is a free-form String forwarded unchanged. No value is checked or mapped in this
     * method.
     */
    override fun getMedalList(
        action: String,
        uid: Int?
    ): Observable<NormalResponseB<MedalListB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getMedalList(action, uid)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Returns only the BaseB wrapper. Any updated balance or medal list must be fetched again by
     * the caller.
     */
    override fun buyMedal(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .buyMedal(body)
            .compose(RxSchedulers.toMain())
    }

    override fun getTaskCategory(): Observable<NormalResponseB<ArrayList<TaskCategoryB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getTaskCategory()
            .compose(RxSchedulers.toMain())
    }

    /**
     * taskGroupId is forwarded as is. No check is made here that it matches a category returned by
     * getTaskCategory.
     */
    override fun getTaskList(taskGroupId: Int): Observable<NormalResponseB<ArrayList<TaskItemB>>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .getTaskList(taskGroupId)
            .compose(RxSchedulers.toMain())
    }

    /**
     * Like the other body-taking writes, it sends the caller's RequestBody unchanged. The returned
     * BaseB wrapper is the only outcome reported.
     */
    override fun completeTask(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default
            .create(RemoteAccountRepository::class.java)
            .completeTask(body)
            .compose(RxSchedulers.toMain())
    }


}
