/*
 * Loads the signed-in user's resumes, keeps the first as an editable request object, and lets the
 * user pick country, current residence and languages from locally stored filter lists before
 * posting the object back. Each pick writes into that shared object and then redraws the labels.
 * Pickers and save do nothing until the load has assigned the object. A failed load or a
 * successful save closes the screen.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.text.TextUtils

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.ItemChooseDialog
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.repository.core.RepositoryFactory
import kotlinx.android.synthetic.main.activity_editresumeotherinfo.*

class EditResumeOtherInfoActivity : BaseViewActivity()
{
    // Assigned only in the load callback, so it stays uninitialized after a failed load or an
    // empty list; every click handler checks isInitialized for that reason.
    lateinit var resumeRequestB: ResumeRequestB

    override fun getLayoutResID(): Int {
        return R.layout.activity_editresumeotherinfo
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        //获取个人简历详情
        val user = RepositoryFactory.local().accountRepository().user
        // A missing user or id falls back to requesting id 0.
        RepositoryFactory.remote().recruitment().getMyResumeDetail(user?.id?.toLong() ?: 0)
                .subscribe(object : OnRequestObserver<List<ResumeB>>(this) {
                    override fun onSucceed(data: List<ResumeB>?): Boolean {
                        // Only the first resume is edited; a null or empty list leaves nothing loaded.
                        resumeRequestB = data?.firstOrNull() ?: return true
                        updateUI()
                        return true
                    }

                    override fun onFailure(message: String?, code: String): Boolean {
                        // Closing first means the screen never stays open with nothing to edit;
                        // the base observer still handles the failure afterwards.
                        finish()
                        return super.onFailure(message, code)
                    }
                })

        backButton.setOnClickListener { onBackPressed() }

        val repository = RepositoryFactory.local().localMiscRepository()

        countryButton.setOnClickListener {
            if (!::resumeRequestB.isInitialized) return@setOnClickListener
            // Each picker reads its own filter category from the local repository.
            val items = repository.getZPFilters(4).toTypedArray<String>()
            ItemChooseDialog.newInstance("国籍", items).show(this@EditResumeOtherInfoActivity) { item ->
                resumeRequestB.country = item
                updateUI()
            }
        }

        addressButton.setOnClickListener {
            if (!::resumeRequestB.isInitialized) return@setOnClickListener
            val items = repository.getZPFilters(3).toTypedArray<String>()
            ItemChooseDialog.newInstance("现居地", items).show(this@EditResumeOtherInfoActivity) { item ->
                resumeRequestB.address = item
                updateUI()
            }
        }

        languageButton.setOnClickListener {
            if (!::resumeRequestB.isInitialized) return@setOnClickListener
            val items = repository.getZPFilters(11).toTypedArray<String>()
            // This picker allows several choices, which are joined with commas, so picking two
            // languages "A" and "B" stores "A,B".
            ItemChooseDialog.newInstance("语言背景", items, true).showM(this@EditResumeOtherInfoActivity) { language ->
                resumeRequestB.language = language.joinToString(",")
                updateUI()
            }
        }

        saveButton.setOnClickListener { if (::resumeRequestB.isInitialized) submit() }
    }


    fun updateUI() {
        // Reads the lateinit property, so it must run only after the load callback has assigned
        // it.
        bindData(resumeRequestB)
    }

    fun bindData(data: ResumeRequestB) {
        // An empty field leaves the label's current text as it is rather than blanking it.
        if (!TextUtils.isEmpty(data.country)) {
            countryTV.text = data.country
        }
        if (!TextUtils.isEmpty(data.address)) {
            addressTV.text = data.address
        }

        if (!TextUtils.isEmpty(data.language)) {
            languageTV.text = data.language
        }
    }

    fun submit() {

        // Sends the whole edited object; only success closes the screen, and failures fall to the
        // base observer's handling.
        RepositoryFactory.remote().recruitment().publishResume(resumeRequestB)
                .subscribe(object : OnRequestObserver<String>(this) {
                    override fun onSucceed(data: String?): Boolean {
                        finish()
                        return true
                    }
                })


    }
}
