/*
 * Builds a job-posting form whose state lives in one PositionRequestB kept in AppData.staticValue
 * rather than in this activity, so the address, description, other and welfare screens it opens
 * can fill that object directly. Wheel pickers and the job-category event write into the object
 * and call updateUI, which copies its fields into the views. On return from the sub-screens,
 * onStart refreshes the display the same way. Submitting runs verify, which checks the required
 * fields and fills defaults, then checkLimit, which either submits straight away in edit mode or
 * first asks for the remaining publish quota. Opening with both uid and id extras switches to edit
 * mode and loads the existing position.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.backend.event.JobCategorySelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseEventActivity
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.elnorio.app.ui.dialog.ViewCountLimitDialog
import com.pelvovel.repository.bean.bean.QuantityB
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.bean.response.recruitment.PositionDetailB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import kotlinx.android.synthetic.main.activity_publish_recruitment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishRecruitmentActivity: BaseEventActivity() {

    /**
     * Set only when both uid and id extras are present; it makes checkLimit skip the quota
     * request.
     */
    private var isEdit:Boolean = false
    /**
     * This is a global static slot, so other activities writing
     * AppData.staticValue.publishPosition change what this screen reads, and reassigning it
     * replaces the object for every reader.
     */
    var positionRequestB:PositionRequestB
        get() = AppData.staticValue.publishPosition
        set(value) { AppData.staticValue.publishPosition = value }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        // A new object on each creation discards any draft already in the shared slot, including
        // one left by an earlier edit; it must come before the uid assignment.
        positionRequestB = PositionRequestB()
        // The !! throws if there is no stored user or the user has no id, so a logged-in account
        // is a precondition for opening this screen.
        positionRequestB.uid = RepositoryFactory.local().accountRepository().getUser()?.id?.toLong()!!

        jobTypeButton.setOnClickListener { JobCategoryListActivity.start(this,"PublishRecruitmentActivity") }
        val localMiscRepository = RepositoryFactory.local().localMiscRepository()
        salaryButton.setOnClickListener {
            val items = localMiscRepository.getZPFilters(5).toTypedArray()
            ItemWheelDialog.newInstance("期望薪资", items).show(this) { positionRequestB.salary = it;updateUI() }
        }
        educationButton.setOnClickListener {
            val items = localMiscRepository.getZPFilters(2)
            // The no-limit entry is added only when the repository returns an ArrayList. Choosing
            // it stores an empty string, which bindData shows as the no-limit label and verify
            // later turns into "不限".
            if(items is ArrayList) items.add(0,"学历不限")
            ItemWheelDialog.newInstance("学历", items.toTypedArray()).show(this) { positionRequestB.education = (if(it.equals("学历不限")) "" else it);updateUI() }
        }

        countryButton.setOnClickListener { startActivity(Intent(this,AddAddressActivity::class.java)) }
        experienceButton.setOnClickListener {
            val items = localMiscRepository.getZPFilters(1)
            if(items is ArrayList) items.add(0,"经验不限")
            ItemWheelDialog.newInstance("工作经验", items.toTypedArray()).show(this) { positionRequestB.experience = (if(it.equals("经验不限")) "" else it);updateUI() }
        }

        introButton.setOnClickListener { startActivity(Intent(this,PublishRecruitmentPositionActivity::class.java)) }
        otherButton.setOnClickListener { startActivity(Intent(this,PublishRecruitmentOtherActivity::class.java)) }
        welfareButton.setOnClickListener { startActivity(Intent(this,PublishRecruitmentWelfareActivity::class.java)) }
        // verify must run first, because it also writes workHome and the default values that
        // submit sends.
        submitButton.setOnClickListener {if(verify()) checkLimit() }

        val uid = intent.getStringExtra("uid")
        val id = intent.getStringExtra("id")
        // If either extra is missing, the screen opens as a blank new posting.
        if(id != null && uid != null) {
            isEdit = true
            loadData(uid,id)
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager
            .with(currentActivity, contentView)
            .setTitle("发布职位")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    fun loadData(uid:String,id:String) {
        RepositoryFactory.remote()
            .recruitment()
            .getPositionDetail(uid,id)
            .subscribe(object : OnRequestObserver<PositionDetailB>(this) {

                override fun onSucceed(result: PositionDetailB?): Boolean {
                    // This replaces the whole shared object with the server's details, so the uid
                    // set in afterViewAttach is lost. A null result or null details leaves the
                    // blank form in place.
                    result?.details?.let { this@PublishRecruitmentActivity.positionRequestB = it;updateUI() }
                    return true
                }
            })
    }

    fun submit() {
        // Typing does not update the object, so the title is read from the edit field at send
        // time.
        positionRequestB.title = positionTitleEdit.text.toString()

        // This reverses verify's "不限" default for count only, so the server receives an empty
        // string. Any count that contains that text is also cleared.
        if(positionRequestB.count.contains("不限")) positionRequestB.count = ""

        RepositoryFactory.remote()
            .recruitment()
            .publishPosition(positionRequestB)
            .subscribe(object : OnRequestObserver<String>(this) {

                override fun onSucceed(result: String?): Boolean {
                    toast(this@PublishRecruitmentActivity, "发布成功")
                    RecruitmentPublishSuccessActivity.start(this@PublishRecruitmentActivity,positionRequestB.jobId)
                    finish()
                    return true
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // Code "3" means the quota is used up, even after checkLimit has passed. Other
                    // codes go to the base handling.
                    when(code) {
                        "3" -> ViewCountLimitDialog.create(this@PublishRecruitmentActivity,"当前发布职位次数已用完", true).show()
                        else -> return super.onFailure(message, code)
                    }
                    return true
                }
            })
    }

    fun checkLimit() {
        if(isEdit)  {submit(); return}

        RepositoryFactory.remote()
            .recruitment()
            .getQuantity()
            .subscribe(object : OnRequestObserver<QuantityB>(this) {

                override fun onSucceed(result: QuantityB?): Boolean {
                    // A null result or a missing publish value counts as 0: for example, publish 1
                    // submits and publish 0 shows the limit dialog.
                    if((result?.publish ?: 0) > 0) submit()
                    else ViewCountLimitDialog.create(this@PublishRecruitmentActivity,"当前发布职位次数已用完", true).show()
                    return true
                }
            })
    }

    /**
     * Runs again after each sub-screen closes. It saves the typed title and the checkbox into the
     * shared object first, so updateUI does not put an older title back into the field.
     */
    override fun onStart() {
        super.onStart()
        positionRequestB.title = positionTitleEdit.text.toString()
        positionRequestB.workHome = if(workHomeCheckBox.isChecked) 1 else 0
        updateUI()
    }

    fun updateUI() {
        bindData(positionRequestB)
    }

    fun bindData(positionRequestB: PositionRequestB) {
        // Each empty field is skipped, so bindData never clears text or colour that a view already
        // shows.
        if(!TextUtils.isEmpty(positionRequestB.title)) positionTitleEdit.setText(positionRequestB.title)

        // The check is on the category name, but the text shown is positionName.
        if(!TextUtils.isEmpty(positionRequestB.jobType)) {
            jobTypeTV.text = positionRequestB.positionName
            jobTypeTV.setTextColor(0xFF333333.toInt())
        }

        if(!TextUtils.isEmpty(positionRequestB.education)) educationTV.text = positionRequestB.education
        else educationTV.text = "学历不限"

        if(!TextUtils.isEmpty(positionRequestB.salary)) {
            salaryTV.text = positionRequestB.salary
            salaryTV.setTextColor(0xFF333333.toInt())
        }

        // The parts are joined with slashes and empty parts are skipped, for example country "A",
        // empty city and detailed "B" give "A/B".
        if(!TextUtils.isEmpty(positionRequestB.country)) {
            var address = StringBuilder()
            address.append(positionRequestB.country)
            if(!TextUtils.isEmpty(positionRequestB.city)) address.append("/"+positionRequestB.city)
            if(!TextUtils.isEmpty(positionRequestB.detailed)) address.append("/"+positionRequestB.detailed)
            countryTV.text = address.toString()
            countryTV.setTextColor(0xFF333333.toInt())
        }
        if(!TextUtils.isEmpty(positionRequestB.experience)) experienceTV.text = positionRequestB.experience
        else experienceTV.text = "经验不限"

        if(!TextUtils.isEmpty(positionRequestB.welfare)){
            // The stored text is comma-separated, and it is shown slash-separated, for example
            // "a,b" becomes "a/b".
            welfareTV.text = positionRequestB.welfare?.split(",")?.joinToString("/")
            welfareTV.setTextColor(0xFF333333.toInt())
        }

        if(!TextUtils.isEmpty(positionRequestB.intro)){
            introTV.text = positionRequestB.intro.toString()
            introTV.setTextColor(0xFF333333.toInt())
        }

        var other = StringBuilder()
        // -1 means unset and adds nothing, so a following part then starts the text with "/". 0 or
        // any value other than 1 and 2 shows the no-limit label.
        if(positionRequestB.gender != -1) {
            when(positionRequestB.gender){
                1  -> other.append("男")
                2  -> other.append("女")
                else -> other.append("性别不限")
            }
        }
        if(!TextUtils.isEmpty(positionRequestB.reqCountry)) other.append("/"+positionRequestB.reqCountry)
        if(!TextUtils.isEmpty(positionRequestB.language)) other.append("/"+positionRequestB.language)
        if(!TextUtils.isEmpty(positionRequestB.workTime)) other.append("/"+positionRequestB.workTime)
        if(!TextUtils.isEmpty(positionRequestB.count)) other.append("/"+positionRequestB.count)
        otherTV.text = other.toString()

        // This can only tick the box; a 0 never unticks it.
        if(this.positionRequestB.workHome==1) workHomeCheckBox.isChecked = true
    }

    /**
     * Checks the typed title and then the required fields in order, and shows a toast for the
     * first one missing. Only after all pass does it write workHome and fill the optional
     * defaults, so a failed check leaves the object unchanged.
     */
    fun verify() : Boolean{
        if(TextUtils.isEmpty(positionTitleEdit.text)){
            toast(this, "请输入招聘标题")
            return false
        }
        if(TextUtils.isEmpty(positionRequestB.jobType)) {
            toast(this, "请选择职位分类")
            return false
        }
        if(TextUtils.isEmpty(positionRequestB.salary)){
            toast(this, "请选择薪酬范围")
            return false
        }
        if(TextUtils.isEmpty(positionRequestB.country)){
            toast(this, "请选择工作地点")
            return false
        }
        if(TextUtils.isEmpty(positionRequestB.intro)){
            toast(this, "请填写职位描述")
            return false
        }
        positionRequestB.workHome = if(workHomeCheckBox.isChecked) 1 else 0

        if(positionRequestB.gender == -1) positionRequestB.gender = 0
        if(TextUtils.isEmpty(positionRequestB.reqCountry)) positionRequestB.reqCountry = "不限"
        if(TextUtils.isEmpty(positionRequestB.count)) positionRequestB.count = "不限"
        if(TextUtils.isEmpty(positionRequestB.workTime)) positionRequestB.workTime = "不限"
        if(TextUtils.isEmpty(positionRequestB.language)) positionRequestB.language = "不限"
        if(TextUtils.isEmpty(positionRequestB.education)) positionRequestB.education = "不限"
        if(TextUtils.isEmpty(positionRequestB.experience)) positionRequestB.experience = "不限"
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJobtypeSelect(event: JobCategorySelectEventB){
        // Category events started by other screens carry other tags and are ignored here.
        if(event.tag != "PublishRecruitmentActivity") return
        // first() throws if selectItems is empty.
        val selectJob = event.selectItems.first()
        // Without a parent, jobTypeId and jobType keep their earlier values, which may still be
        // empty and then fail verify.
        selectJob.parent?.let {
            positionRequestB.jobTypeId = it.id.toString()
            positionRequestB.jobType = it.jobName
        }

        positionRequestB.jobId = selectJob.id.toString()
        positionRequestB.positionName = selectJob.positionName

        updateUI()
    }

    override fun getLayoutResID(): Int = R.layout.activity_publish_recruitment

    companion object {
        /**
         * The activity enters edit mode only when both extras are present, so both values are
         * needed here.
         */
        fun startEdit(context: Context, uid:String, id:String) {
            val intent = Intent(context, PublishRecruitmentActivity::class.java)
            intent.putExtra("uid",uid)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }
}
