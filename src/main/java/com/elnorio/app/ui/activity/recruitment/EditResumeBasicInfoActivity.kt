/*
 * Lets the user edit the basic fields of their resume and publish them. On attach it requests the
 * user's resumes and adopts the first one as the editable request before binding it to the views.
 * Every picker dialog and gender tap writes into the shared resumeRequestB and then calls
 * updateUI, which rebinds the whole form. Contacts are stored as text that ResumeContact builds
 * from a main type/value row plus extra rows held in contactVHs. Save runs verify, which copies
 * the name and contacts text into the request, then submit publishes it and closes the page on
 * success.
 */
package com.elnorio.app.ui.activity.recruitment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.activity.recruitment.misc.ResumeContact
import com.elnorio.app.ui.dialog.DatepickDialog
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import kotlinx.android.synthetic.main.activity_editresumebasicinfo.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 编辑简历基本信息页面
 */
class EditResumeBasicInfoActivity : BaseViewActivity() {

    /**
     * Type label of the main contact row, set from the dialog or from the first parsed contact;
     * getContactText dereferences it with !!, so it must be set before that call.
     */
    var contactType: String? = null
    /**
     * Starts as a blank request in onCreate, so taps made before the fetch returns still have an
     * object to write into.
     */
    lateinit var resumeRequestB: ResumeRequestB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resumeRequestB = ResumeRequestB()
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        val repository = RepositoryFactory.local().localMiscRepository()

        // The resumes are requested for the current user's id, and a missing user or id falls back
        // to 0.
        RepositoryFactory.remote().recruitment().getMyResumeDetail(RepositoryFactory.local().accountRepository().user?.id?.toLong() ?: 0L)
            .subscribe(object : OnRequestObserver<List<ResumeB>>(this) {
                override fun onSucceed(result: List<ResumeB>?): Boolean {
                    // The first returned resume, if any, replaces the blank request created in onCreate.
                    result?.firstOrNull()?.let { resumeRequestB = it }
                    updateUI()
                    return true
                }

                // Failing to load closes the page, then the base observer's failure handling still
                // runs.
                override fun onFailure(message: String?, code: String): Boolean {
                    finish()
                    return super.onFailure(message, code)
                }
            })

        backButton.setOnClickListener { onBackPressed() }
        birthdayButton.setOnClickListener { showDatePicker() }
        experienceButton.setOnClickListener {
            // The picked string is stored directly as the experience value, and the option list is
            // read again on every tap.
            val items = repository.getZPFilters(1).toTypedArray()
            ItemWheelDialog.newInstance("工作经验", items).show(this) {
                resumeRequestB.experience = it
                updateUI()
            }
        }
        educationButton.setOnClickListener {
            val items = repository.getZPFilters(2).toTypedArray()
            ItemWheelDialog.newInstance("最高学历", items).show(this) {
                resumeRequestB.education = it
                updateUI()
            }
        }
        findViewById<LinearLayout>(R.id.contactTypeButton).setOnClickListener {
            val types = repository.getZPFilters(8).toTypedArray()
            // contactType is assigned before getContactText runs because that method requires it,
            // and rebuilding the contacts text here keeps the request in step with the new type.
            ItemWheelDialog.newInstance("联系方式", types).show(this) {
                this.contactType = it
                resumeRequestB.contacts = getContactText()
                updateUI()
            }
        }
        gender1Layout.setOnClickListener {
            // Gender 0 and 1 match the highlighting in bindData, and verify treats -1 as not
            // chosen.
            resumeRequestB.gender = 0
            updateUI()
        }
        gender2Layout.setOnClickListener {
            resumeRequestB.gender = 1
            updateUI()
        }
        saveButton.setOnClickListener {
            if (verify()) {
                submit()
            }
        }
        // Adds an empty row labelled with the chosen type; its value reaches the request only when
        // getContactText runs again in verify or on a type change.
        addContactButton.setOnClickListener {
            val types = repository.getZPFilters(8).toTypedArray()
            ItemWheelDialog.newInstance("联系方式", types).show(this) {
                addNewContact(it)
            }
        }
    }

    private fun showDatePicker() {
        val dialog = DatepickDialog()
        // The picked time arrives in milliseconds and is stored in seconds; for example,
        // 946684800000 becomes 946684800, which bindData multiplies back by 1000 for display.
        dialog.onDatePicked = {
            resumeRequestB.birth = it / 1000L
            updateUI()
        }
        dialog.show(this)
    }

    /**
     * Reformats a compact yyyyMMdd string, so "19900512" becomes "1990-05-12", and an empty input
     * returns an empty string.
     */
    private fun getBirthdayStr(birthday: String): String {
        if (birthday == "") return ""
        val y = birthday.substring(0, 4)
        val m = birthday.substring(4, 6)
        val d = birthday.substring(6)
        return "$y-$m-$d"
    }

    fun updateUI() {
        bindData(resumeRequestB)
    }

    /**
     * Both gender rows are reset to the unselected style before the chosen one is highlighted. The
     * name is filled only while the field is empty, so text the user has typed survives repeated
     * rebinds. A birth of 0 or an empty education or experience leaves the previous label text in
     * place.
     */
    fun bindData(data: ResumeRequestB) {
        gender1Layout.setBackgroundResource(R.drawable.gendershape1)
        gender2Layout.setBackgroundResource(R.drawable.gendershape1)
        gender1TV.setTextColor(Color.LTGRAY)
        gender2TV.setTextColor(Color.LTGRAY)
        when (data.gender) {
            0 -> {
                gender1Layout.setBackgroundResource(R.drawable.gendershape2)
                gender1TV.setTextColor(0xFF333333.toInt())
            }
            1 -> {
                gender2Layout.setBackgroundResource(R.drawable.gendershape2)
                gender2TV.setTextColor(0xFF333333.toInt())
            }
        }
        if (TextUtils.isEmpty(nameEdit.text)) {
            nameEdit.setText(data.name)
        }
        if (data.birth != 0L) {
            birthdayTV.text = SimpleDateFormat("yyyy-MM-dd").format(Date(data.birth * 1000L))
        }
        if (!TextUtils.isEmpty(data.education)) {
            educationTV.text = data.education
        }
        if (!TextUtils.isEmpty(data.experience)) {
            experienceTV.text = data.experience
        }

        // The first parsed contact sets the contact type and fills the main row while it is empty.
        // Every later contact becomes an extra row while no extra rows exist yet.
        val contacts = ResumeContact.parse(resumeRequestB.contacts)
        // parse may yield null, and in that case the contact rows and type are left untouched.
        if (contacts != null) {
            val first = contacts.firstOrNull()
            if (first != null) {
                this.contactType = first.name
                if (TextUtils.isEmpty(contactEdit.text)) {
                    contactEdit.setText(first.value)
                }
            }
            val addRows = contactVHs.isEmpty()
            contacts.forEachIndexed { index, resumeContact ->
                if (index > 0 && addRows) {
                    addNewContact(resumeContact.name, resumeContact.value)
                }
            }
        }

        // While no type is known, the label keeps whatever text it already had.
        if (this.contactType != null) {
            contactTypeTV.text = this.contactType
        }
    }

    /**
     * Checks run in form order and stop at the first missing field with a toast. Only after every
     * check passes are the name and the rebuilt contacts text written into the request, so submit
     * always sends current values.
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
        if (TextUtils.isEmpty(this.contactType)) {
            toast(this, "请选择联系方式")
            return false
        }
        if (TextUtils.isEmpty(contactEdit.text)) {
            toast(this, "请输入联系方式")
            return false
        }

        resumeRequestB.name = nameEdit.text.toString()
        resumeRequestB.contacts = getContactText()
        return true
    }

    fun submit() {
        // A successful publish closes the page, and a failure is left to the base observer's
        // handling.
        RepositoryFactory.remote().recruitment().publishResume(resumeRequestB)
            .subscribe(object : OnRequestObserver<String>(this) {
                override fun onSucceed(result: String?): Boolean {
                    finish()
                    return true
                }
            })
    }

    /**
     * Holds the extra contact rows in display order, and rows are only appended here.
     */
    private val contactVHs = ArrayList<ContactVH>()

    /**
     * 添加一条联系方式条目
     */
    fun addNewContact(name: String, contact: String = "") {
        // The row is inflated with contactsLayout for layout params but is not attached, so it is
        // added explicitly below.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.viewitem_resumecontact, contactsLayout, false)
        val vh = ContactVH(view)
        vh.labelText.setText(name)
        vh.contactEdit.setText(contact)
        contactsLayout.addView(view)
        contactVHs.add(vh)
    }

    /**
     * The main row comes first and the extra rows follow in their order. For example, a main row
     * plus two added rows gives a list of three entries for ResumeContact.toText.
     */
    fun getContactText(): String {
        val list = ArrayList<ResumeContact>()
        list.add(ResumeContact().apply {
            name = this@EditResumeBasicInfoActivity.contactType!!
            value = contactEdit.text.toString()
        })
        list.addAll(contactVHs.map {
            ResumeContact().apply {
                name = it.labelText.text.toString()
                value = it.contactEdit.text.toString()
            }
        })

        return ResumeContact.toText(list)
    }

    override fun getLayoutResID(): Int = R.layout.activity_editresumebasicinfo

    /**
     * Wraps the label and input views of one inflated contact row.
     */
    private class ContactVH(val view: View) {
        val labelText: TextView = view.findViewById(R.id.childContactName)
        val contactEdit: EditText = view.findViewById(R.id.childContactEdit)
    }
}
