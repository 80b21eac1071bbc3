/*
 * Collects the app's screen navigation in one singleton: each goto method builds an explicit
 * Intent for one activity, fills it with string-keyed extras and starts it from the caller's
 * context. The matching get methods return the same Intent unstarted, so callers can start or
 * deliver it some other way, and the paired goto methods start exactly that Intent. Methods that
 * take an Activity use startActivityForResult, so the result comes back to that activity's
 * onActivityResult under the request code given. Some entries run the launch inside
 * UserCenter.checkLogin, or first test UserCenter.isLogin. The last two methods hand a URI to
 * whatever installed app handles ACTION_VIEW, not to an activity class.
 */
package com.elnorio.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.ui.activity.AboutUsActivity
import com.elnorio.app.ui.activity.AccountSecurityActivity
import com.elnorio.app.ui.activity.AllPlateActivity
import com.elnorio.app.ui.activity.BindPhoneActivity
import com.elnorio.app.ui.activity.BindPhoneDetailActivity
import com.elnorio.app.ui.activity.BindPhoneFirstActivity
import com.elnorio.app.ui.activity.BindPhoneNextActivity
import com.elnorio.app.ui.activity.BusinessCategoryActivity
import com.elnorio.app.ui.activity.BusinessServiceActivity
import com.elnorio.app.ui.activity.ChildPlateActivity
import com.elnorio.app.ui.activity.CompanyIndexActivity
import com.elnorio.app.ui.activity.ContactUsActivity
import com.elnorio.app.ui.activity.DiscoverCommunityDetailActivity
import com.elnorio.app.ui.activity.EditCompanyDetailActivity
import com.elnorio.app.ui.activity.EditNicknameActivity
import com.elnorio.app.ui.activity.EditUserDetailActivity
import com.elnorio.app.ui.activity.EnterpriseApplyActivity
import com.elnorio.app.ui.activity.FeatureDetailActivity
import com.elnorio.app.ui.activity.FollowMessageActivity
import com.elnorio.app.ui.activity.ForgetPwdFirstActivity
import com.elnorio.app.ui.activity.ForgetPwdNextActivity
import com.elnorio.app.ui.activity.HomePlateActivity
import com.elnorio.app.ui.activity.HomeSearchActivity
import com.elnorio.app.ui.activity.ImagePreviewActivity
import com.elnorio.app.ui.activity.LevelInstructionsActivity
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.MedalCenterActivity
import com.elnorio.app.ui.activity.MineMemberActivity
import com.elnorio.app.ui.activity.MinePostActivity
import com.elnorio.app.ui.activity.MorePlateActivity
import com.elnorio.app.ui.activity.MoreTopicActivity
import com.elnorio.app.ui.activity.MyCollectActivity
import com.elnorio.app.ui.activity.MyMedalActivity
import com.elnorio.app.ui.activity.NewsPlateActivity
import com.elnorio.app.ui.activity.NotificationMessageActivity
import com.elnorio.app.ui.activity.NotificationSettingActivity
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.activity.PostMessageActivity
import com.elnorio.app.ui.activity.PublishPostActivity
import com.elnorio.app.ui.activity.PublishSelectPlateActivity
import com.elnorio.app.ui.activity.PublishSelectTopicActivity
import com.elnorio.app.ui.activity.RegisterActivity
import com.elnorio.app.ui.activity.ReplyCommentActivity
import com.elnorio.app.ui.activity.SaveImageActivity
import com.elnorio.app.ui.activity.SettingActivity
import com.elnorio.app.ui.activity.SplashActivity
import com.elnorio.app.ui.activity.TelegramActivity
import com.elnorio.app.ui.activity.TopicDetailActivity
import com.elnorio.app.ui.activity.UserIndexActivity
import com.elnorio.app.ui.activity.UserMsgActivity
import com.elnorio.app.ui.activity.WalletActivity
import com.elnorio.app.ui.activity.WalletRecordActivity
import com.elnorio.app.ui.activity.WebViewActivity
import com.elnorio.app.ui.activity.WithDrawResultActivity
import com.elnorio.app.ui.activity.WithdrawBankCardActivity
import com.elnorio.app.ui.activity.PublishArticleActivity
import com.elnorio.app.ui.activity.recruitment.PositionDetailActivity
import com.elnorio.app.ui.activity.recruitment.ResumeDetailActivity
import com.pelvovel.repository.bean.response.FeatureItemB
import com.pelvovel.repository.bean.response.HomeNewsItemB
import com.pelvovel.universalib.ktx.toastSuccess

/**
 * A Kotlin object holds no per-call state here; every method only reads its arguments and
 * UserCenter, so it can be called from any screen.
 */
object UIHelper {

    /**
     * The url is passed as the "url" extra for SplashActivity to read.
     */
    fun gotoSplashActivity(context: Context, url: String) {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    /**
     * Starts exactly the Intent that getMainActivityIntent returns, so a change to one screen's
     * Intent is made in one place.
     */
    fun gotoMainActivity(context: Context) {
        context.startActivity(getMainActivityIntent(context))
    }

    fun getMainActivityIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
    }

    fun gotoLoginActivity(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    fun gotoRegisterActivity(context: Context) {
        context.startActivity(Intent(context, RegisterActivity::class.java))
    }

    fun gotoForgetPwdFirstActivity(context: Context) {
        context.startActivity(Intent(context, ForgetPwdFirstActivity::class.java))
    }

    /**
     * Same target and extras as gotoSettingNewPwdActivity; only the "type" extra differs (2 here,
     * 1 there), and ForgetPwdNextActivity must branch on it.
     */
    fun gotoForgetPwdNextActivity(context: Context, countryCode: String, phone: String, phoneCode: String) {
        val intent = Intent(context, ForgetPwdNextActivity::class.java)
        intent.putExtra("countryCode", countryCode)
        intent.putExtra("phone", phone)
        intent.putExtra("phoneCode", phoneCode)
        intent.putExtra("type", 2)
        context.startActivity(intent)
    }

    /**
     * Reuses ForgetPwdNextActivity with type 1 instead of 2, so the same country code, phone and
     * verification code extras serve a second flow.
     */
    fun gotoSettingNewPwdActivity(context: Context, countryCode: String, phone: String, phoneCode: String) {
        val intent = Intent(context, ForgetPwdNextActivity::class.java)
        intent.putExtra("countryCode", countryCode)
        intent.putExtra("phone", phone)
        intent.putExtra("phoneCode", phoneCode)
        intent.putExtra("type", 1)
        context.startActivity(intent)
    }

    /**
     * Takes an Activity because startActivityForResult lives on Activity; the result returns to
     * that caller with request code 1.
     */
    fun gotoBindPhoneFirstActivity(context: Activity, forceBind: Boolean) {
        val intent = Intent(context, BindPhoneFirstActivity::class.java)
        intent.putExtra("forceBind", forceBind)
        context.startActivityForResult(intent, 1)
    }

    /**
     * Plain start with no result, unlike its neighbours, so the caller gets no onActivityResult
     * for this screen.
     */
    fun gotoBindPhoneActivity(context: Activity, account: String) {
        val intent = Intent(context, BindPhoneActivity::class.java)
        intent.putExtra("account", account)
        context.startActivity(intent)
    }

    /**
     * Also uses request code 1, so a caller that opens more than one of these screens must tell
     * the results apart by some other means.
     */
    fun gotoBindPhoneNextActivity(context: Activity, mobile: String, mobilePrefix: String) {
        val intent = Intent(context, BindPhoneNextActivity::class.java)
        intent.putExtra("mobile", mobile)
        intent.putExtra("mobilePrefix", mobilePrefix)
        context.startActivityForResult(intent, 1)
    }

    /**
     * Opens search only when UserCenter.isLogin() is true; otherwise the user is sent to login,
     * and the search screen is not opened after login by this method.
     */
    fun gotoHomeSearchActivity(context: Context) {
        if (UserCenter.isLogin()) {
            context.startActivity(Intent(context, HomeSearchActivity::class.java))
        } else {
            gotoLoginActivity(context)
        }
    }

    /**
     * Delegates to the get method, so the "type" extra is set in one place.
     */
    fun gotoPostMessageActivity(context: Context, type: Int) {
        context.startActivity(getPostMessageActivityIntent(context, type))
    }

    fun getPostMessageActivityIntent(context: Context, type: Int): Intent {
        val intent = Intent(context, PostMessageActivity::class.java)
        intent.putExtra("type", type)
        return intent
    }

    fun gotoFollowMessageActivity(context: Context) {
        context.startActivity(getFollowMessageActivityIntent(context))
    }

    fun getFollowMessageActivityIntent(context: Context): Intent {
        return Intent(context, FollowMessageActivity::class.java)
    }

    fun gotoNotificationMessageActivity(context: Context) {
        context.startActivity(Intent(context, NotificationMessageActivity::class.java))
    }

    fun gotoMsgActivity(context: Context) {
        context.startActivity(Intent(context, UserMsgActivity::class.java))
    }

    fun gotoNotificationSettingActivity(context: Context) {
        context.startActivity(Intent(context, NotificationSettingActivity::class.java))
    }

    /**
     * The uid travels as an Int extra; the receiver must read it with getIntExtra or the value is
     * lost.
     */
    fun gotoUserIndexActivity(context: Context, uid: Int) {
        val intent = Intent(context, UserIndexActivity::class.java)
        intent.putExtra("uid", uid)
        context.startActivity(intent)
    }

    fun gotoCompanyIndexActivity(context: Context, uid: Int) {
        val intent = Intent(context, CompanyIndexActivity::class.java)
        intent.putExtra("uid", uid)
        context.startActivity(intent)
    }

    fun gotoSettingActivity(context: Context) {
        context.startActivity(Intent(context, SettingActivity::class.java))
    }

    /**
     * When the caller omits uid, -1 is sent; the "type" extra is always set.
     */
    fun gotoMineMemberActivity(context: Context, type: Int, uid: Int = -1) {
        val intent = Intent(context, MineMemberActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("uid", uid)
        context.startActivity(intent)
    }

    fun gotoMinePostActivity(context: Context) {
        context.startActivity(Intent(context, MinePostActivity::class.java))
    }

    fun gotoAccountSecurityActivity(context: Context) {
        context.startActivity(Intent(context, AccountSecurityActivity::class.java))
    }

    fun gotoTelegramActivity(context: Context) {
        context.startActivity(Intent(context, TelegramActivity::class.java))
    }

    fun gotoWalletActivity(context: Context) {
        context.startActivity(Intent(context, WalletActivity::class.java))
    }

    /**
     * Thin wrapper over getBusinessServiceActivityIntent, which puts the "pid" extra.
     */
    fun gotoBusinessServiceActivity(context: Context, pid: Int) {
        context.startActivity(getBusinessServiceActivityIntent(context, pid))
    }

    fun getBusinessServiceActivityIntent(context: Context, pid: Int): Intent {
        val intent = Intent(context, BusinessServiceActivity::class.java)
        intent.putExtra("pid", pid)
        return intent
    }

    /**
     * The title may be null and is still written to the extra; needMoreBtn defaults to true.
     */
    fun getWebViewActivityIntent(
        context: Context,
        url: String,
        title: String? = null,
        needMoreBtn: Boolean = true
    ): Intent {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("target_url", url)
        intent.putExtra("target_title", title)
        intent.putExtra("needMoreBtn", needMoreBtn)
        // Assigning flags replaces any flags already on the Intent; NEW_TASK lets a non-Activity
        // context, such as an application context, start this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    /**
     * 跳转普通内容页
     */
    fun gotoWebViewActivity(context: Context, url: String, title: String, needMoreBtn: Boolean = true) {
        // Here the title is non-null, unlike the get method, so callers that have no title must
        // call getWebViewActivityIntent instead.
        context.startActivity(getWebViewActivityIntent(context, url, title, needMoreBtn))
    }

    /**
     * Result arrives under Const.INTENT_TO_EDIT_USER_DETAIL in the calling activity.
     */
    fun gotoEditUserDetailActivity(context: Activity) {
        context.startActivityForResult(Intent(context, EditUserDetailActivity::class.java), Const.INTENT_TO_EDIT_USER_DETAIL)
    }

    /**
     * Uses the same request code as gotoEditUserDetailActivity, so one onActivityResult branch
     * receives results from both edit screens.
     */
    fun gotoEditComparyDetailActivity(context: Activity) {
        context.startActivityForResult(Intent(context, EditCompanyDetailActivity::class.java), Const.INTENT_TO_EDIT_USER_DETAIL)
    }

    /**
     * The current nickname is sent so the edit screen can prefill it; the result returns with
     * request code 1.
     */
    fun gotoEditNicknameActivity(context: Activity, nickName: String) {
        val intent = Intent(context, EditNicknameActivity::class.java)
        intent.putExtra("nickName", nickName)
        context.startActivityForResult(intent, 1)
    }

    /**
     * Both pid and plateType go as Int extras through getHomePlateActivityIntent.
     */
    fun gotoHomePlateActivity(context: Context, pid: Int, plateType: Int) {
        context.startActivity(getHomePlateActivityIntent(context, pid, plateType))
    }

    fun getHomePlateActivityIntent(context: Context, pid: Int, plateType: Int): Intent {
        val intent = Intent(context, HomePlateActivity::class.java)
        intent.putExtra("pid", pid)
        intent.putExtra("plateType", plateType)
        return intent
    }

    /**
     * Defaults pid to 0 and plateName to null for a post that is not tied to a chosen plate.
     */
    fun gotoPublishPostActivity(context: Activity, pid: Int = 0, plateName: String? = null) {
        // The Intent is built and started only inside the block handed to UserCenter.checkLogin,
        // so whether the screen opens depends on that call.
        UserCenter.checkLogin(context) {
            val intent = Intent(context, PublishPostActivity::class.java)
            intent.putExtra("pid", pid)
            intent.putExtra("plateName", plateName)
            context.startActivityForResult(intent, Const.INTENT_TO_PUBLISH)
        }
    }

    /**
     * Builds the same Intent as getNewsPlateActivityIntent but inline, so both must be changed
     * together if the extras change.
     */
    fun gotoNewsPlateActivity(context: Context, pid: Int, plateType: Int) {
        val intent = Intent(context, NewsPlateActivity::class.java)
        intent.putExtra("pid", pid)
        intent.putExtra("plateType", plateType)
        context.startActivity(intent)
    }

    /**
     * Picks the target by plateType: for example plateType 1 opens NewsPlateActivity, while 2 or
     * any other value opens ChildPlateActivity, both with the same extras.
     */
    fun gotoChildPlateActivity(context: Context, pid: Int, plateType: Int) {
        if (plateType == 1) {
            context.startActivity(getNewsPlateActivityIntent(context, pid, plateType))
        } else {
            context.startActivity(getChildPlateActivityIntent(context, pid, plateType))
        }
    }

    /**
     * Same extras as the news version; only the target class differs.
     */
    fun getChildPlateActivityIntent(context: Context, pid: Int, plateType: Int): Intent {
        val intent = Intent(context, ChildPlateActivity::class.java)
        intent.putExtra("pid", pid)
        intent.putExtra("plateType", plateType)
        return intent
    }

    fun getNewsPlateActivityIntent(context: Context, pid: Int, plateType: Int): Intent {
        val intent = Intent(context, NewsPlateActivity::class.java)
        intent.putExtra("pid", pid)
        intent.putExtra("plateType", plateType)
        return intent
    }

    /**
     * Starts the Intent from getTopicDetailActivityIntent, carrying pid and plateType.
     */
    fun gotoTopicDetailActivity(context: Context, pid: Int, plateType: Int) {
        context.startActivity(getTopicDetailActivityIntent(context, pid, plateType))
    }

    fun getTopicDetailActivityIntent(context: Context, pid: Int, plateType: Int): Intent {
        val intent = Intent(context, TopicDetailActivity::class.java)
        intent.putExtra("pid", pid)
        intent.putExtra("plateType", plateType)
        return intent
    }

    /**
     * The channel name is sent along with its id, so the detail screen can show a name before
     * loading anything.
     */
    fun gotoCommunityChannelDetail(context: Context, channelId: Int, name: String) {
        val intent = Intent(context, DiscoverCommunityDetailActivity::class.java)
        intent.putExtra("channelId", channelId)
        intent.putExtra("name", name)
        context.startActivity(intent)
    }

    /**
     * Extends the publish flow with a "type" and an "isChild" flag; defaults match
     * gotoPublishPostActivity for pid and plateName.
     */
    fun gotoPublishArticleActivity(
        context: Activity,
        type: Int,
        pid: Int = 0,
        plateName: String? = null,
        isChild: Boolean = false
    ) {
        // Like gotoPublishPostActivity, the launch sits inside the checkLogin block and reports
        // back under Const.INTENT_TO_PUBLISH, so both publish screens share one result branch.
        UserCenter.checkLogin(context) {
            val intent = Intent(context, PublishArticleActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("pid", pid)
            intent.putExtra("plateName", plateName)
            intent.putExtra("isChild", isChild)
            context.startActivityForResult(intent, Const.INTENT_TO_PUBLISH)
        }
    }

    /**
     * Result returns under Const.INTENT_TO_CHOOSE_BUSINESS_CATEGORY, presumably carrying the
     * chosen category back to the caller.
     */
    fun gotoBusinessCategoryActivity(context: Activity, pid: Int) {
        val intent = Intent(context, BusinessCategoryActivity::class.java)
        intent.putExtra("pid", pid)
        context.startActivityForResult(intent, Const.INTENT_TO_CHOOSE_BUSINESS_CATEGORY)
    }

    /**
     * The list is sent under "image_list" and the start position under "image_index"; position
     * defaults to 0, the first image.
     */
    fun gotoImagePreviewActivity(context: Activity, imageList: ArrayList<String>, position: Int = 0) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        intent.putExtra("image_list", imageList)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
        // overridePendingTransition must be called right after startActivity to take effect for
        // that transition, so this order must stay.
        context.overridePendingTransition(R.anim.fade_in, -1)
    }

    /**
     * Adds a second list under "image_index_small" alongside the full-size list; position is
     * shared by both lists.
     */
    fun gotoImagePreviewActivityWithSmall(context: Activity, imageList: ArrayList<String>, smallList: ArrayList<String>, position: Int = 0) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        intent.putExtra("image_list", imageList)
        intent.putExtra("image_index_small", smallList)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
        context.overridePendingTransition(R.anim.fade_in, -1)
    }

    /**
     * Started for a result under Const.INTENT_TO_PREVIEW_IMAGE, so changes made in the preview can
     * be reported back to the caller.
     */
    fun gotoImagePreviewActivityWithDelete(context: Activity, imageList: ArrayList<String>, position: Int = 0, canDelete: Boolean = true) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        intent.putExtra("image_list", imageList)
        intent.putExtra("image_index", position)
        intent.putExtra("image_index_small", canDelete)
        // Request code lets the caller match the preview's result; the fade-in transition follows
        // as in the other preview methods.
        context.startActivityForResult(intent, Const.INTENT_TO_PREVIEW_IMAGE)
        context.overridePendingTransition(R.anim.fade_in, -1)
    }

    /**
     * Starts the Intent from getPostDetailActivityIntent with the post id, plate type and
     * long-text flag.
     */
    fun gotoPostDetailActivity(context: Context, cid: Int, plateType: Int, isLongText: Boolean) {
        context.startActivity(getPostDetailActivityIntent(context, cid, plateType, isLongText))
    }

    fun gotoAllPlateActivity(context: Context) {
        context.startActivity(Intent(context, AllPlateActivity::class.java))
    }

    /**
     * Extras are keyed "cid", "isLongText" and "plateType"; the order they are put in does not
     * matter to the receiver.
     */
    fun getPostDetailActivityIntent(context: Context, cid: Int, plateType: Int, isLongText: Boolean): Intent {
        val intent = Intent(context, PostDetailActivity::class.java)
        intent.putExtra("cid", cid)
        intent.putExtra("isLongText", isLongText)
        intent.putExtra("plateType", plateType)
        return intent
    }

    fun gotoPublishSelectTopicActivity(context: Activity) {
        context.startActivityForResult(Intent(context, PublishSelectTopicActivity::class.java), Const.INTENT_TO_PUBLISH_SELECT_TOPIC)
    }

    fun gotoPublishSelectPlateActivity(context: Activity, pid: Int = 0) {
        val intent = Intent(context, PublishSelectPlateActivity::class.java)
        intent.putExtra("pid", pid)
        context.startActivityForResult(intent, Const.INTENT_TO_PUBLISH_SELECT_PLATE)
    }

    /**
     * All six values are forwarded as extras; comUserName is the only String, the rest are Ints
     * read by key in ReplyCommentActivity.
     */
    fun gotoReplyCommentActivity(
        context: Context,
        pid: Int,
        cid: Int,
        comId: Int,
        comUserName: String,
        plateType: Int,
        level: Int
    ) {
        val intent = Intent(context, ReplyCommentActivity::class.java)
        intent.putExtra("pid", pid)
        intent.putExtra("cid", cid)
        intent.putExtra("comId", comId)
        intent.putExtra("plateType", plateType)
        intent.putExtra("comUserName", comUserName)
        intent.putExtra("level", level)
        context.startActivity(intent)
    }

    fun gotoBindPhoneDetailActivity(context: Context) {
        context.startActivity(Intent(context, BindPhoneDetailActivity::class.java))
    }

    fun gotoAboutUsActivity(context: Context) {
        context.startActivity(Intent(context, AboutUsActivity::class.java))
    }

    fun gotoMoreTopicActivity(context: Context) {
        context.startActivity(Intent(context, MoreTopicActivity::class.java))
    }

    fun gotoMorePlateActivity(context: Context) {
        context.startActivity(Intent(context, MorePlateActivity::class.java))
    }

    /**
     * The whole news item object is put into the Intent, so its type must fit one of the putExtra
     * overloads and is copied across the process boundary.
     */
    fun gotoSaveImageActivity(context: Context, newsData: HomeNewsItemB) {
        val intent = Intent(context, SaveImageActivity::class.java)
        intent.putExtra("newsData", newsData)
        context.startActivity(intent)
    }

    /**
     * Sends the whole feature item under "featureData" rather than just an id.
     */
    fun gotoFeatureDetailActivity(context: Context, featureData: FeatureItemB) {
        val intent = Intent(context, FeatureDetailActivity::class.java)
        intent.putExtra("featureData", featureData)
        context.startActivity(intent)
    }

    fun gotoEnterpriseApplyActivity(context: Context) {
        context.startActivity(Intent(context, EnterpriseApplyActivity::class.java))
    }

    fun gotoContactUsActivity(context: Context) {
        context.startActivity(Intent(context, ContactUsActivity::class.java))
    }

    fun gotoWalletRecordActivity(context: Context) {
        context.startActivity(Intent(context, WalletRecordActivity::class.java))
    }

    /**
     * The amount goes as an Int extra named "price".
     */
    fun gotoWithdrawBankCardActivity(context: Context, price: Int) {
        val intent = Intent(context, WithdrawBankCardActivity::class.java)
        intent.putExtra("price", price)
        context.startActivity(intent)
    }

    fun gotoMyCollectActivity(context: Context) {
        context.startActivity(Intent(context, MyCollectActivity::class.java))
    }

    /**
     * Without a uid, -1 is sent, the same default gotoMineMemberActivity uses.
     */
    fun gotoMyMedalActivity(context: Context, uid: Int = -1) {
        val intent = Intent(context, MyMedalActivity::class.java)
        intent.putExtra("uid", uid)
        context.startActivity(intent)
    }

    fun gotoMedalCenterActivity(context: Context) {
        context.startActivity(Intent(context, MedalCenterActivity::class.java))
    }

    /**
     * One result screen serves both outcomes; isSuccess tells it which to show.
     */
    fun gotoWithDrawResultActivity(context: Context, isSuccess: Boolean) {
        val intent = Intent(context, WithDrawResultActivity::class.java)
        intent.putExtra("isSuccess", isSuccess)
        context.startActivity(intent)
    }

    fun gotoLevelInstructionsActivity(context: Context) {
        context.startActivity(Intent(context, LevelInstructionsActivity::class.java))
    }

    /**
     * Defers to PositionDetailActivity.start inside checkLogin, so the extras used are defined by
     * that start method, not here.
     */
    fun gotoPositionDetailActivity(context: Context, uid: String, id: String, from: Int = 0) {
        UserCenter.checkLogin(context) {
            PositionDetailActivity.start(context, uid, id, from)
        }
    }

    /**
     * deliveryId and deliveryUid default to null and are passed through unchanged to
     * ResumeDetailActivity.start.
     */
    fun gotoResumeDetailActivity(context: Context, id: String, from: Int = 0, deliveryId: String? = null, deliveryUid: String? = null) {
        UserCenter.checkLogin(context) {
            ResumeDetailActivity.start(context, id, from, deliveryId, deliveryUid)
        }
    }

    /**
     * Opens the link in any installed app that handles ACTION_VIEW for it, for example a browser
     * or downloader.
     */
    fun gotoDownloadUrl(context: Context,dlurl:String){
        // An empty or null-equivalent string shows a toast and returns before any Intent is made,
        // so Uri.parse never sees an empty link.
        if (TextUtils.isEmpty(dlurl)){
            this@UIHelper.toastSuccess(context,"无附件")
            return
        }
        try {
            val dlIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(dlurl)
            )
            // With no installed app able to open the URI, startActivity throws. The catch stops
            // that exception from reaching the caller and shows a short toast instead.
            context.startActivity(dlIntent)
        } catch (e: Exception) {
            // Any exception from building or starting the Intent ends here with a short toast and
            // nothing rethrown.
            Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 跳转系统浏览器
     */
    fun gotoSystemWeb(context: Context, url: String) {
        // Uses the raw action string for ACTION_VIEW; with no try/catch, any exception from
        // startActivity, such as no app handling the URI, reaches the caller, unlike
        // gotoDownloadUrl.
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }


}
