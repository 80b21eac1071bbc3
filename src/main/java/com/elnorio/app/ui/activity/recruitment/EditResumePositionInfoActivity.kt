/*
 * Edits the position part of a resume held in the app-wide shared request, then publishes it. On
 * attach it fetches the current user's resume detail; success sets the loaded flag and binds the
 * views, while failure closes the screen. Each picker button writes one field of the shared
 * request and rebinds. Save runs verify, which checks fields in a fixed order, before submit sends
 * the request.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.elnorio.app.ui.dialog.JobtypeSelectListDialog
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast

class EditResumePositionInfoActivity : BaseViewActivity() {

    /**
     * Has no backing field of its own: reads and writes go straight to the shared static request,
     * so other screens opened from here see and change the same object.
     */
    var resumeRequestB: ResumeRequestB
        get() = AppData.staticValue.createResume
        set(value) {
            AppData.staticValue.createResume = value
        }


    /**
     * Stays false until the detail request succeeds; until then updateUI binds nothing, even
     * though picker choices are already stored in the shared request.
     */
    var isLoaded = false
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // A missing user or id falls back to 0L, so the request is still sent rather than skipped.
        RepositoryFactory.remote().recruitment().getMyResumeDetail(RepositoryFactory.local().accountRepository().getUser()?.id?.toLong() ?: 0L)
            .subscribe(object : OnRequestObserver<List<ResumeB>>(this) {
                override fun onSucceed(result: List<ResumeB>?): Boolean {
                    // When the list has a resume, the first one replaces the shared request before
                    // anything is bound; otherwise the shared request is kept.
                    result?.firstOrNull()?.let { resumeRequestB = it }
                    isLoaded = true
                    updateUI()
                    return true
                }

                // Closes the screen before deferring to the base handling, so the form is never
                // shown without loaded data.
                override fun onFailure(message: String?, code: String): Boolean {
                    finish()
                    return super.onFailure(message, code)
                }
            })


        findViewById<FrameLayout>(R.id.positionNameButton).setOnClickListener {
            //选择求职岗位
            JobtypeSelectListDialog().show(this) {
                onJobSelect(it)
            }
        }

        //期望薪资
        val repostoty = RepositoryFactory.local().localMiscRepository()
        findViewById<FrameLayout>(R.id.hopeSalaryButton).setOnClickListener {
            val array = repostoty.getZPFilters(5).toTypedArray()
            ItemWheelDialog.newInstance("期望薪资", array).show(this) {
                resumeRequestB?.hopeSalary = it
                updateUI()
            }
        }

        //期望国家
        findViewById<FrameLayout>(R.id.hopeCountryButton).setOnClickListener {
            // The "不限" entry is inserted at index 0 only when the repository returns an ArrayList;
            // any other list type yields the filters without it.
            var fromList = repostoty.getZPFilters(3)
            if (fromList is ArrayList<String>) {
                fromList.add(0, "不限")
            }
            val array = fromList.toTypedArray()
            ItemWheelDialog.newInstance("期望国家", array).show(this) {
                resumeRequestB?.hopeCountry = it
                updateUI()
            }
        }

        //目前在岗  最快到岗时间
        findViewById<FrameLayout>(R.id.workTimeButton).setOnClickListener {
            val list = repostoty.getZPFilters(10)
            ItemWheelDialog.newInstance("到岗时间", list.toTypedArray()).show(this) {
                resumeRequestB?.workTime = it
                updateUI()
            }
        }


        //求职状态
        findViewById<FrameLayout>(R.id.stateButton).setOnClickListener {
            // Any choice other than "暂不考虑" maps to status 1, matching how bindData renders every
            // non-zero status.
            ItemWheelDialog.newInstance("求职状态", arrayOf("暂不考虑", "找工作中")).show(this) {
                if (it == "暂不考虑") {
                    resumeRequestB?.status = 0
                } else {
                    resumeRequestB?.status = 1
                }
                updateUI()
            }
        }

        //个人简介
        findViewById<FrameLayout>(R.id.introButton).setOnClickListener {
            startActivity(Intent(this, ResumeIntroInputActivity::class.java))
        }


        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.saveButton).setOnClickListener {
            if (verify()) {
                submit()
            }
        }
    }

    /**
     * 选择岗位后的回调
     */
    fun onJobSelect(it: JobTypeItemB) {
        // Category id and name come from the parent item; with no parent, jobTypeId and types keep
        // their previous values while the position fields still change.
        it.parent?.apply {
            resumeRequestB?.jobTypeId = "${this.id}"
            resumeRequestB?.types = this.jobName
        }

        resumeRequestB?.jobId = "${it.id}"
        resumeRequestB?.position = it.positionName
        updateUI()
    }


    /**
     * Rebinding here shows changes made to the shared request by the intro screen once this screen
     * is visible again, but only after the initial load has finished.
     */
    override fun onStart() {
        super.onStart()
        updateUI()
    }

    fun updateUI() {
        if (isLoaded) {
            bindData(resumeRequestB)
        }
    }

    /**
     * Empty string fields are skipped, so the view keeps the text it already has instead of being
     * blanked.
     */
    fun bindData(data: ResumeRequestB) {

        if (!TextUtils.isEmpty(data.hopeSalary))
            findViewById<TextView>(R.id.hopeSalaryTV).setText(data.hopeSalary)

        if (!TextUtils.isEmpty(data.hopeCountry))
            findViewById<TextView>(R.id.hopeCountryTV).setText(data.hopeCountry)

        if (!TextUtils.isEmpty(data.workTime))
            findViewById<TextView>(R.id.workTimeTV).setText(data.workTime)

        if (!TextUtils.isEmpty(data.types))
            findViewById<TextView>(R.id.typeTV).setText(data.types)

        if (!TextUtils.isEmpty(data.position))
            findViewById<TextView>(R.id.positionNameText).setText(data.position)

        // Intro is bound without an emptiness check, so an empty intro clears the text view.
        findViewById<TextView>(R.id.introTV).setText(data.intro)

        // Only status 0 shows "暂不考虑"; every other value, for example 1, shows "找工作中".
        if (data.status == 0) {
            findViewById<TextView>(R.id.stateTV).setText("暂不考虑")
        } else {
            findViewById<TextView>(R.id.stateTV).setText("找工作中")
        }
    }

    /**
     * Checks stop at the first failure and show one toast. The order is position, then types, then
     * salary, then intro; country and work time are not required.
     */
    fun verify(): Boolean {
        if (TextUtils.isEmpty(resumeRequestB?.position)) {
            toast(this, "请选择求职岗位")
            return false
        }

        if (TextUtils.isEmpty(resumeRequestB?.types)) {
            toast(this, "请选择岗位分类")
            return false
        }

        if (TextUtils.isEmpty(resumeRequestB?.hopeSalary)) {
            toast(this, "请选择期望薪资")
            return false
        }


        // The intro is read from the displayed text rather than the request, then copied into the
        // request so submit sends what the user sees.
        val introduction = findViewById<TextView>(R.id.introTV).text.toString()
        if (TextUtils.isEmpty(introduction)) {
            toast(this, "请填写个人简介")
            return false
        }
        resumeRequestB.intro = introduction
        return true
    }


    /**
     * Posts the whole shared request and closes on success; failures fall to the observer's
     * default handling, and the screen stays open.
     */
    fun submit() {
        RepositoryFactory.remote().recruitment().publishResume(resumeRequestB).subscribe(object : OnRequestObserver<String>(this) {
            override fun onSucceed(result: String?): Boolean {
                finish()
                return true
            }
        })
    }


    override fun getLayoutResID(): Int = R.layout.activity_editresumepositioninfo
}
