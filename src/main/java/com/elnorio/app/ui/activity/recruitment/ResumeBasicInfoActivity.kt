/*
 * Collects the basic part of a resume (name, gender, birthday, education, experience and contacts)
 * into a ResumeRequestB held in AppData.staticValue.createResume, so the next screen works on the
 * same object. onCreate puts a fresh request, seeded with the account's uid and photo, into that
 * shared holder. The pickers wired in afterViewAttach write into the request and then call
 * updateUI, which redraws the labels from it. nextStep runs verify, copies the name and contacts
 * into the request and opens ResumeOtherInfoActivity; a ResumeCompleteEventB delivered on the main
 * thread closes this screen.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.backend.event.ResumeCompleteEventB
import com.elnorio.app.origin.view.BaseEventActivity
import com.elnorio.app.ui.activity.recruitment.misc.ResumeContact
import com.elnorio.app.ui.dialog.DatepickDialog
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_resumebasicinfo.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResumeBasicInfoActivity : BaseEventActivity() {


    /**
     * Type of the primary contact, kept outside the request and joined with the typed value only
     * in getContactText; null until picked, which verify rejects.
     */
    var contactType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigning goes through the setter below, so each launch replaces whatever resume the
        // shared holder held.
        resumeRequestB = ResumeRequestB()
        // The !! throws if no user or no id is stored, so this screen needs a logged-in account.
        resumeRequestB.uid = RepositoryFactory.local().accountRepository().user?.id?.toLong()!!
        // A missing user info or photo URL falls back to an empty string.
        resumeRequestB.photoUrl = RepositoryFactory.local().accountRepository().userInfo?.photoUrl ?: ""
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        backButton.setOnClickListener {
            onBackPressed()
        }
        birthdayButton.setOnClickListener { showDatePicker() }
        val repository = RepositoryFactory.local().localMiscRepository()
        experienceButton.setOnClickListener {
            ItemWheelDialog
                .newInstance("工作经验", repository.getZPFilters(1).toTypedArray())
                .show(this) {
                    // The picked item is stored as the given string; updateUI then shows it in
                    // experienceTV.
                    resumeRequestB.experience = it
                    updateUI()
                }
        }

        educationButton.setOnClickListener {
            ItemWheelDialog
                .newInstance("最高学历", repository.getZPFilters(2).toTypedArray())
                .show(this) {
                    resumeRequestB.education = it
                    updateUI()
                }

        }

        contactTypeButton.setOnClickListener {
            ItemWheelDialog
                .newInstance("联系方式", repository.getZPFilters(8).toTypedArray())
                .show(this) {
                    contactType = it
                    updateUI()
                }

        }

        gender1Layout.setOnClickListener {
            // Gender 0 and 1 are the two values bindData highlights; verify treats -1 as not
            // chosen.
            resumeRequestB.gender = 0
            updateUI()
        }

        gender2Layout.setOnClickListener {
            resumeRequestB.gender = 1
            updateUI()
        }
        nextButton.setOnClickListener { nextStep() }

        // Each pick appends another contact row labelled with the picked type and an empty value;
        // the same type can be added twice and rows are never removed here.
        addContactButton.setOnClickListener {
            ItemWheelDialog
                .newInstance("联系方式", repository.getZPFilters(8).toTypedArray())
                .show(this) {
                    addNewContact(it)
                }
        }
    }

    /**
     * The row is inflated with attachToRoot false and then added explicitly, and its holder is
     * kept in contactVHs so getContactText can read the typed value later.
     */
    fun addNewContact(name: String, contact: String = "") {
        val view =
            LayoutInflater.from(this).inflate(R.layout.viewitem_resumecontact, contactsLayout, false)
        val vh = ContactVH(view)
        vh.labelText.text = name
        vh.contactEdit.setText(contact)
        contactsLayout.addView(view)
        contactVHs.add(vh)
    }
    private class ContactVH(val view: View) {
        val labelText: TextView = view.findViewById(R.id.childContactName)
        val contactEdit: EditText = view.findViewById(R.id.childContactEdit)
    }
    /**
     * Extra contact rows in the order added; getContactText lists them after the primary contact.
     */
    private val contactVHs: MutableList<ContactVH> = mutableListOf()

    //简历数据, 使用单例来保存
    var resumeRequestB: ResumeRequestB
        get() = AppData.staticValue.createResume
        set(value) {
            // No backing field: every read and write of resumeRequestB goes to the shared holder,
            // so other screens reading createResume see the same changes.
            AppData.staticValue.createResume = value
        }
    private fun showDatePicker() {
        DatepickDialog()
            .apply {
                // Birth is kept in seconds: the picked value is divided by 1000 here and
                // multiplied back in bindData before building a Date, e.g. 946684800000 becomes
                // 946684800.
                onDatePicked = {
                    resumeRequestB.birth = it / 1000
                    updateUI()
                }
            }
            .show(this)
    }

    private fun getBirthdayStr(birthday: String): String {
        return if (birthday == "") "" else {
            StringBuilder()
                .append(birthday.substring(0, 4))
                .append("-")
                .append(birthday.substring(4, 6))
                .append("-")
                .append(birthday.substring(6))
                .toString()
        }
    }

    fun updateUI() {
        bindData(resumeRequestB)
    }


    fun bindData(data: ResumeRequestB) {
        // Both gender buttons are reset to the unselected style first, so at most one is
        // highlighted; any value other than 0 or 1 leaves both grey.
        run {
            gender1Layout.setBackgroundResource(R.drawable.gendershape1)
            gender2Layout.setBackgroundResource(R.drawable.gendershape1)
            gender1TV.setTextColor(Color.LTGRAY)
            gender2TV.setTextColor(Color.LTGRAY)
            when (data.gender) {
                0 -> {
                    gender1Layout.setBackgroundResource(R.drawable.gendershape2)
                    gender1TV.setTextColor(0xff333333.toInt())
                }
                1 -> {
                    gender2Layout.setBackgroundResource(R.drawable.gendershape2)
                    gender2TV.setTextColor(0xff333333.toInt())
                }
            }
        }

        // Zero birth, empty text or null type leave the label as it was, so labels are only ever
        // overwritten, never blanked.
        if (data.birth != 0L) birthdayTV.text = SimpleDateFormat("yyyy-MM-dd").format(Date(data.birth * 1000))
        if (!TextUtils.isEmpty(data.education)) educationTV.text = data.education
        if (!TextUtils.isEmpty(data.experience)) experienceTV.text = data.experience
        contactType?.let { contactTypeTV.text = it }
    }

    /**
     * Checks run in this order and stop at the first failure with one toast; only the primary
     * contactEdit must be filled, added rows may stay empty.
     */
    fun verify(): Boolean {
        if (TextUtils.isEmpty(nameEdit.text)) {
            toast(this, "请输入姓名")
            return false
        }
        if (resumeRequestB.gender == -1) {
            toast(this, "请选择性别")
            return false
        }
        if (resumeRequestB.birth == 0L) {
            toast(this, "请选择生日")
            return false
        }
        if (TextUtils.isEmpty(resumeRequestB.education)) {
            toast(this, "请选择最高学历")
            return false
        }
        if (TextUtils.isEmpty(resumeRequestB.experience)) {
            toast(this, "请选择工作经验")
            return false
        }
        if (TextUtils.isEmpty(contactType)) {
            toast(this, "请选择联系方式")
            return false
        }
        if (TextUtils.isEmpty(contactEdit.text)) {
            toast(this, "请输入联系方式")
            return false
        }
        return true
    }

    /**
     * Call only after verify returned true, otherwise contactType!! throws; the primary contact
     * comes first, then the added rows in order.
     */
    fun getContactText(): String {
        val list = mutableListOf<ResumeContact>()
        val contact = ResumeContact().apply {
            name = contactType!!
            value = contactEdit.text.toString()
        }
        list.add(contact)
        val contacts =
            contactVHs.map {
                ResumeContact().apply {
                    name = it.labelText.text.toString()
                    value = it.contactEdit.text.toString()
                }
            }
        list.addAll(contacts)

        // The list is flattened into the single string that the request stores as contacts.
        return ResumeContact.toText(list)
    }

    /**
     * Name and contacts reach the shared request only here, after validation; going back and
     * pressing next again rewrites both.
     */
    fun nextStep() {
        if (!verify()) return
        resumeRequestB.contacts = getContactText()
        resumeRequestB.name = nameEdit.text.toString()
        startActivity(Intent(this, ResumeOtherInfoActivity::class.java))
    }

    /**
     * Any ResumeCompleteEventB finishes this screen, whatever step posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResumeCompleteEventB(event: ResumeCompleteEventB) {
        finish()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_resumebasicinfo
    }
}
