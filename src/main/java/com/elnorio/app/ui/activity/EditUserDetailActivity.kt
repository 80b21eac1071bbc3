/*
 * Shows a profile-editing screen that loads the current user's data from the remote repository,
 * displays it, and lets the user change gender, birthday, current area, hometown, privacy level
 * and intro. Everything the user changes is written into one shared request bean, `requestB`,
 * which is first filled from the loaded data so that fields the user leaves alone are sent back
 * unchanged. Wheel and date dialogs write their picks into that bean and into the matching labels.
 * The submit button stays disabled until loading completes. A successful submit returns the bean
 * to the caller as the activity result.
 */
package com.elnorio.app.ui.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.PickPictureTypeDialog
import com.elnorio.app.ui.dialog.WheelViewDialog
import com.elnorio.app.utils.UploadHelper
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.request.EditUserDetailRequestB
import com.pelvovel.repository.bean.response.HomeTownCityB
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.hideKeyBoard
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.standard.BaseB
import com.pelvovel.universalib.view.widget.PrimaryButtonView
import kotlinx.android.synthetic.main.activity_edit_user_detail.*

class EditUserDetailActivity : BaseViewActivity() {

    // Shared mutable state for the screen: initRequestB fills it from the server, each dialog
    // callback then overwrites only its own field, and submit sends it.
    val requestB = EditUserDetailRequestB()
    // The toolbar is set up first so the submit button is already disabled before the user-data
    // request starts; setUserData enables it again.
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getUserDetail()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager.with(getCurrentActivity(), getContentView())
            .setTitle("我的资料")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)

        tv_next.setOnClickListener {
            submit()
        }
        // Stays disabled until setUserData has filled requestB, so an empty bean cannot be
        // submitted.
        tv_next.setEnabled(false)
    }

    // Called from setUserData, so row click listeners exist only after data has loaded. Because it
    // runs before edt_intro.setText, that setText fires the watcher, which sets the counter and
    // puts the same intro text back into requestB.
    private fun initView() {
        fl_avatar.setOnClickListener {
            toast(this, "修改头像请前往云帆官网")
        }
        fl_username.setOnClickListener {
            toast(this, "修改用户名请前往云帆官网")
        }
        fl_gender.setOnClickListener {
            showGenderDialog()
        }
        fl_birthday.setOnClickListener {
            showDatePicker()
        }
        fl_location.setOnClickListener {
            getLocationData()
        }
        fl_hometown.setOnClickListener {
            getHometownData()
        }
        fl_privacy.setOnClickListener {
            showPrivacyDialog()
        }
        edt_intro.addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // The counter shows 200 minus the current length; for example, 35 characters
                // displays 165.
                tv_intro_cnt.text = (200 - s?.length!!).toString()
                requestB.intro = s.toString()
            }

        })
    }

    private fun getUserDetail() {
        RepositoryFactory.remote().account().getUserIndexData(null)
            .subscribe(object : OnRequestObserver<UserIndexDataB>(this) {
                override fun onSucceed(result: UserIndexDataB?): Boolean {
                    setUserData(result!!)
                    return true
                }

            })
    }

    private fun getHometownData() {
        // Argument 1 is used here; getLocationData passes 2 to the same call.
        RepositoryFactory.remote().misc().getCityData(1)
            .subscribe(object : OnRequestObserver<ArrayList<HomeTownCityB>>(this) {
                override fun onSucceed(result: ArrayList<HomeTownCityB>?): Boolean {
                    showHomeTownDialog(result!!)
                    return true
                }
            })
    }

    // Builds a two-level wheel: the left column lists province names, and the map gives each
    // province its city names. If a province name appears twice, both stay in the left list, but
    // the map keeps only the later city list. The callback receives the province and then the
    // city, stores them separately, and joins them with a space for the label.
    fun showHomeTownDialog(result: ArrayList<HomeTownCityB>) {
        // The keyboard is hidden first because the intro editor may still have focus when the
        // wheel dialog opens.
        edt_intro.hideKeyBoard()
        val dialog = WheelViewDialog()
        val leftData = ArrayList<String>()
        val map = HashMap<String, List<String>>()
        for (b in result) {
            leftData.add(b.province)
            val rightData: List<String> = b.city.map { it.name }
            map[b.province] = rightData
        }
        dialog.wheelViewData = leftData
        dialog.childWheelViewData = map
        dialog.onSelectListener = { news, popup ->
            requestB.homeProvince = news
            requestB.homeCity = popup
            tv_hometown.text = "${news} $popup"
        }
        dialog.show(this)
    }

    private fun getLocationData() {
        RepositoryFactory.remote().misc().getCityData(2)
            .subscribe(object : OnRequestObserver<ArrayList<HomeTownCityB>>(this) {
                override fun onSucceed(result: ArrayList<HomeTownCityB>?): Boolean {
                    showLocationDialog(result!!)
                    return true

                }
            })
    }

    // Same wheel construction as showHomeTownDialog, but the pick is stored as a single "province
    // city" string in requestB.area.
    fun showLocationDialog(result: ArrayList<HomeTownCityB>) {
        edt_intro.hideKeyBoard()
        val dialog = WheelViewDialog()
        val leftData = ArrayList<String>()
        val map = HashMap<String, List<String>>()
        for (b in result) {
            leftData.add(b.province)
            val rightData: List<String> = b.city.map { it.name }
            map[b.province] = rightData
        }
        dialog.wheelViewData = leftData
        dialog.childWheelViewData = map
        dialog.onSelectListener = { news, popup ->
            requestB.area = "${news} $popup"
            tv_location.text = "${news} $popup"
        }
        dialog.show(this)
    }

    fun setUserData(result: UserIndexDataB) {
        // requestB is seeded before initView attaches the intro watcher, so the watcher's write of
        // the intro happens after seeding and is not overwritten by it.
        initRequestB(result)
        initView()
        iv_avatar.loadUrlByRound(result.photoUrl, 4)
        tv_username.text = result.nickname
        // The codes 0 and 1 map to the first two labels, and any other value maps to the third.
        // This is the same order as the list in showGenderDialog, so a wheel index matches the
        // stored code.
        tv_gender.text = when (result.userInfo!!.gender) {
            0 -> "保密"
            1 -> "男"
            else -> "女"
        }
        // Birthdays are stored as yyyyMMdd, so "19900115" displays as "1990-01-15"; a null
        // birthday becomes an empty label.
        tv_birthday.text = getBirthdayStr(result.userInfo?.birthday ?: "")
        tv_location.text = result.userInfo?.area
        tv_hometown.text = "${result.userInfo?.homeProvince ?: ""} ${result.userInfo?.homeCity ?: ""}"
        edt_intro.setText(result.userInfo?.intro)
        // Null and any value other than 0 or 1 show the third label, in the same order as the list
        // in showPrivacyDialog.
        tv_privacy.text = when (result.userInfo?.hpAuthFlg) {
            0 -> "所有人"
            1 -> "我关注的人"
            else -> "仅限自己"
        }
        tv_next.setEnabled(true)
    }

    // Null numeric fields default to 0 and a null nickname defaults to an empty string; the other
    // fields copy nulls as they are.
    private fun initRequestB(result: UserIndexDataB) {
        requestB.birthday = result.userInfo?.birthday
        requestB.gender = result.userInfo?.gender ?: 0
        requestB.homeCity = result.userInfo?.homeCity
        requestB.homeProvince = result.userInfo?.homeProvince
        requestB.hpAuthFlg = result.userInfo?.hpAuthFlg ?: 0
        requestB.intro = result.userInfo?.intro
        requestB.nickname = result.userInfo?.nickname ?: ""
        requestB.area = result.userInfo?.area
        requestB.phoneSearch = result.userInfo?.isPhoneSearch ?: 0

    }

    private fun showDatePicker() {
        // The label shows yyyy-MM-dd; parse it back as yyyyMMdd
        val textStr = tv_birthday.textStr.replace("-", "")
        // An empty label opens the picker at 1990-01-01. For example, the label "1990-01-15"
        // becomes "19900115", which parses to year 1990, month index 0 and day 15.
        val year: Int = if (textStr == "") 1990 else textStr.substring(0, 4).toInt()
        // DatePickerDialog months are zero-based
        val month: Int = if (textStr == "") 0 else (textStr.substring(4, 6).toInt() - 1)
        val day: Int = if (textStr == "") 1 else textStr.substring(6).toInt()
        // The callback's month is zero-based, so one is added back and padded: year 2001, month 2,
        // day 5 gives "20010305", the same form getBirthdayStr expects.
        val dialog = DatePickerDialog(this, { _, year, month, day ->
            val s = String.format(year.toString() + "%02d%02d", month + 1, day)
            tv_birthday.text = getBirthdayStr(s)
            requestB.birthday = s

        }, year, month, day)

        dialog.show()
    }

    private fun getBirthdayStr(birthday: String): String {
        // A non-empty input must have at least six characters, or the substring calls throw.
        if (birthday == "") return ""
        val year = birthday.substring(0, 4);
        val month = birthday.substring(4, 6);
        val day = birthday.substring(6);
        return "$year-$month-$day"
    }

    private fun showGenderDialog() {
        edt_intro.hideKeyBoard()
        val dialog = WheelViewDialog()
        val list = arrayListOf("保密", "男", "女")
        dialog.wheelViewData = list
        // The gender code is the picked label's position in the list (0, 1 or 2). If no label
        // matched, the code would be left as it was.
        dialog.onSelectListener = { news, popup ->
            tv_gender.text = news
            list.forEachIndexed { index, item ->
                if (item == news) {
                    requestB.gender = index
                }
            }
        }
        dialog.show(this)
    }

    private fun showPrivacyDialog() {
        edt_intro.hideKeyBoard()
        val dialog = WheelViewDialog()
        val list = arrayListOf("所有人", "我关注的人", "仅限自己")
        dialog.wheelViewData = list
        // The privacy flag is set from the picked label's position, in the same order as the
        // setUserData mapping.
        dialog.onSelectListener = { news, popup ->
            tv_privacy.text = news
            list.forEachIndexed { index, item ->
                if (news == item) {
                    requestB.hpAuthFlg = index
                }
            }
        }
        dialog.show(this)
    }

    private fun addPictureAction() {
        (PickPictureTypeDialog().show(getContext()) as PickPictureTypeDialog)
            .onImagePickClickListener = object : PickPictureTypeDialog.OnImagePickClickListener {
                override fun takePhoto() {
                    ImagePicker.getInstance().takePhoto(this@EditUserDetailActivity)
                }

                override fun picImage() {
                    ImagePicker.getInstance().pickImage(this@EditUserDetailActivity, 1)
                }

            }
    }

    private fun submit() {
        // On success the same bean is returned under the "data" extra with RESULT_OK and the
        // screen closes, so the caller receives the values that were sent.
        RepositoryFactory.remote().account().editUserDetail(requestB)
            .subscribe(object : OnRequestObserver<BaseB>(this) {
                override fun onSucceed(result: BaseB?): Boolean {
                    showToastSuccess("修改个人信息成功")
                    val intent = Intent()
                    intent.putExtra("data", requestB)
                    setResult(RESULT_OK, intent)
                    finish()
                    return true
                }
            })
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_edit_user_detail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImagePicker.REQUEST_CODE returns picked file paths under ImagePicker.EXTRA_OUTPUT_LIST. Any other successful
        // result is read as a new nickname.
        if (resultCode == RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            val result: ArrayList<String> =
                data?.getSerializableExtra(ImagePicker.EXTRA_OUTPUT_LIST) as ArrayList<String>
            uploadImages(result)
        } else if (resultCode == RESULT_OK) {
            val newUsername = data!!.getStringExtra("nickname")
            tv_username.text = newUsername
            requestB.nickname = newUsername ?: ""
        }
    }

    // An empty list returns without uploading. Each successful upload shows its display URL in the
    // avatar and stores its other URL as requestB.photoUrl, so with several files the last success
    // wins.
    private fun uploadImages(filePaths: List<String>) {
        if (filePaths.isEmpty()) {
            return
        }
        UploadHelper(this as com.pelvovel.universalib.origin.mvp.BaseView).uploadPublicImage(
            filePaths as ArrayList<String>,
            object : UploadHelper.UploadListener() {
                override fun singleUploadSuccess(url: String, showUrl: String, filePath: String) {
                    iv_avatar.loadUrlByRound(showUrl, 4)
                    requestB.photoUrl = url
                }
            })
    }
}
