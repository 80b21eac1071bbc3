/*
 * Lets the user fill in the position part of a resume draft through selection dialogs, then checks
 * and publishes it. The draft lives in AppData.staticValue.createResume: each dialog callback
 * writes one field there and calls updateUI, which copies the draft back into the views. onStart
 * also re-binds, so the screen shows the draft again whenever it becomes visible. A successful
 * publish opens the success screen and posts ResumeCompleteEventB, which onResumeCompleteEventB
 * handles by finishing this activity.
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
import com.elnorio.app.backend.event.ResumeCompleteEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BaseEventActivity
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.elnorio.app.ui.dialog.JobtypeSelectListDialog
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.utils.EventBusPro
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResumePositionInfoActivity : BaseEventActivity(){

    /**
     * Both getter and setter go straight to AppData.staticValue.createResume, so this activity
     * keeps no draft of its own and every read sees the current shared object.
     */
    var resumeRequestB:ResumeRequestB
        get(){
            val staticValue = AppData.staticValue
            return staticValue.createResume
        }
        set(value){
            AppData.staticValue.createResume = value
        }


    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        findViewById<FrameLayout>(R.id.positionNameButton).setOnClickListener {
            // The chosen job type item is handed to onJobSelect, which fills the job and category
            // fields.
            JobtypeSelectListDialog().show(this){
                onJobSelect(it)
            }
        }

        val repository = RepositoryFactory.local().localMiscRepository()
        findViewById<FrameLayout>(R.id.hopeSalaryButton).setOnClickListener {
            ItemWheelDialog.newInstance("期望薪资",
                    repository.getZPFilters(5).toTypedArray()
            ).show(this){
                resumeRequestB.hopeSalary = it
                updateUI()
            }
        }

        findViewById<FrameLayout>(R.id.hopeCountryButton).setOnClickListener {
            val zpFilters = repository.getZPFilters(3)
            // The extra first option is inserted only when the list is an ArrayList; any other
            // list type is shown without it.
            if (zpFilters is ArrayList<String>){
                (zpFilters as ArrayList<String>)?.add(0,"不限")
            }
            ItemWheelDialog.newInstance("期望国家",
                    zpFilters.toTypedArray()
            ).show(this){
                resumeRequestB.hopeCountry = it
                updateUI()
            }
        }

        findViewById<FrameLayout>(R.id.workTimeButton).setOnClickListener {
            ItemWheelDialog.newInstance("到岗时间",
                    repository.getZPFilters(10).toTypedArray()
            ).show(this){
                resumeRequestB.workTime = it
                updateUI()
            }
        }

        // Status is forced to 1 each time the views attach, replacing whatever status the draft
        // already held, and the label is set to match.
        findViewById<TextView>(R.id.stateTV).text = "找工作中"
        resumeRequestB.status = 1
        findViewById<FrameLayout>(R.id.stateButton).setOnClickListener {
            ItemWheelDialog.newInstance("求职状态", arrayOf("暂不考虑","找工作中")).show(this){
                // Only the first option maps to status 0; any other selection maps to 1.
                if (it == "暂不考虑"){
                    resumeRequestB.status = 0
                }else{
                    resumeRequestB.status = 1
                }
                updateUI()
            }
        }

        findViewById<FrameLayout>(R.id.introButton).setOnClickListener {
            startActivity(Intent(this, ResumeIntroInputActivity::class.java))
        }

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.submitButton).setOnClickListener {
            if (verify()){
                submit()
            }
        }
    }

    /**
     * A parent item supplies jobTypeId and types, and the item itself supplies jobId and position.
     * For example, item 12 under parent 3 gives jobTypeId "3" and jobId "12". An item without a
     * parent leaves types unchanged, so verify can still reject it.
     */
    fun onJobSelect(it: JobTypeItemB) {
        it.parent?.let {
            resumeRequestB.jobTypeId = it.id.toString()
            resumeRequestB.types = it.jobName
        }
        resumeRequestB.jobId = it.id.toString()
        resumeRequestB.position = it.positionName
        updateUI()
    }

    /**
     * Re-binding here shows draft changes made while another screen was on top, such as after
     * returning from the intro screen.
     */
    override fun onStart() {
        super.onStart()
        updateUI()
    }

    fun updateUI(){
        bindData(resumeRequestB)
    }

    /**
     * An empty field keeps the view's current text, so existing labels are not cleared. Intro is
     * always written, even when empty. Status 0 shows the first label and any other value shows
     * the second.
     */
    fun bindData(data:ResumeRequestB){
        if (!TextUtils.isEmpty(data.hopeSalary))
            findViewById<TextView>(R.id.hopeSalaryTV).text = data.hopeSalary
        if (!TextUtils.isEmpty(data.hopeCountry))
            findViewById<TextView>(R.id.hopeCountryTV).text = data.hopeCountry
        if (!TextUtils.isEmpty(data.workTime))
            findViewById<TextView>(R.id.workTimeTV).text = data.workTime
        if (!TextUtils.isEmpty(data.types))
            findViewById<TextView>(R.id.typeTV).text = data.types
        if (!TextUtils.isEmpty(data.position))
            findViewById<TextView>(R.id.positionNameText).text = data.position
        findViewById<TextView>(R.id.introTV).text = data.intro
        //status
        if (data.status == 0){
            findViewById<TextView>(R.id.stateTV).text = "暂不考虑"
        }else{
            findViewById<TextView>(R.id.stateTV).text = "找工作中"
        }
    }

    /**
     * Checks run in this order: position, types, hopeSalary, intro. The first missing value shows
     * a toast and stops the submit. hopeCountry and workTime are not required.
     */
    fun verify():Boolean{
        if (TextUtils.isEmpty(resumeRequestB.position)){
            toast(this,"请选择求职岗位")
            return false
        }
        if (TextUtils.isEmpty(resumeRequestB.types)){
            toast(this,"请选择岗位分类")
            return false
        }

        if (TextUtils.isEmpty(resumeRequestB.hopeSalary)){
            toast(this,"请选择期望薪资")
            return false
        }

        // Intro is read from the TextView, not from the draft, so this check depends on bindData
        // having copied it there.
        val introStr = findViewById<TextView>(R.id.introTV).text.toString()
        if (TextUtils.isEmpty(introStr)){
            toast(this,"请填写个人简介")
            return false
        }
        return true
    }

    fun submit(){
        RepositoryFactory.remote().recruitment().publishResume(resumeRequestB)
            .subscribe(object : OnRequestObserver<String>(this){
                override fun onSucceed(result: String?): Boolean {

                    // The success screen receives the jobId that onJobSelect stored.
                    ResumePublishSuccessActivity.start(this@ResumePositionInfoActivity,
                        resumeRequestB.jobId
                    )
                    EventBusPro.post(ResumeCompleteEventB())
                    return true
                }
            })
    }

    /**
     * Runs on the main thread for any ResumeCompleteEventB, including the one submit posts, and
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResumeCompleteEventB(event: ResumeCompleteEventB) {
        finish()
    }

    /**
     * Supplies the layout whose views the findViewById calls above look up.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_resumepositioninfo
    }
}
