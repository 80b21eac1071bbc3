/*
 * Collects nationality, current residence and language choices for a resume being built, and
 * writes each one into a shared resume request object. Each picker button loads its options from
 * the local misc repository and opens an ItemChooseDialog. The dialog callback stores the pick on
 * the request, then refreshes the labels through updateUI and bindData. The next button opens the
 * position-info screen. The activity finishes when a ResumeCompleteEventB arrives.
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
import com.elnorio.app.origin.view.BaseEventActivity
import com.elnorio.app.ui.dialog.ItemChooseDialog
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.core.RepositoryFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResumeOtherInfoActivity : BaseEventActivity() {

    /**
     * Reads and writes AppData.staticValue.createResume on every access, so these edits stay in
     * that shared object after this activity closes.
     */
    var resumeRequestB: ResumeRequestB
        get() = AppData.staticValue.createResume
        set(value) {
            AppData.staticValue.createResume = value
        }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackPressed() }

        val localMiscRepository = RepositoryFactory.local().localMiscRepository()
        findViewById<FrameLayout>(R.id.countryButton).setOnClickListener {
            // The options are fetched again on each click, so the list matches the repository at
            // the moment the button is tapped.
            val os = localMiscRepository.getZPFilters(4).toTypedArray()
            ItemChooseDialog.newInstance("国籍", os)
                .show(this) { country ->
                    resumeRequestB.country = country
                    updateUI()
                }
        }
        findViewById<FrameLayout>(R.id.addressButton).setOnClickListener {
            val os = localMiscRepository.getZPFilters(3).toTypedArray()
            ItemChooseDialog.newInstance("现居地", os)
                .show(this) { address ->
                    resumeRequestB.address = address
                    updateUI()
                }
        }
        findViewById<FrameLayout>(R.id.languageButton).setOnClickListener {
            val os = localMiscRepository.getZPFilters(11).toTypedArray()
            // The extra true argument is paired with showM, whose callback receives several picks.
            // For example, picks A and B are stored as "A,B".
            ItemChooseDialog.newInstance("语言背景", os, true)
                .showM(this) { languages ->
                    resumeRequestB.language = languages.joinToString(",")
                    updateUI()
                }
        }


        findViewById<TextView>(R.id.nextButton).setOnClickListener {
            // No extras are attached, so the next screen gets the resume data through the shared
            // AppData object.
            startActivity(Intent(this, ResumePositionInfoActivity::class.java))
        }


    }

    fun updateUI() {
        bindData(resumeRequestB)
    }

    fun bindData(data: ResumeRequestB) {
        // A label is overwritten only when its field is non-empty, so a null or empty value keeps
        // the label's current text.
        if (!TextUtils.isEmpty(data.country)) {
            findViewById<TextView>(R.id.countryTV).text = data.country
        }
        if (!TextUtils.isEmpty(data.address)) {
            findViewById<TextView>(R.id.addressTV).text = data.address
        }
        if (!TextUtils.isEmpty(data.language)) {
            findViewById<TextView>(R.id.languageTV).text = data.language
        }

    }

    override fun getLayoutResID(): Int = R.layout.activity_resumeotherinfo

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResumeCompleteEventB(event: ResumeCompleteEventB) {
        // Closes this screen on the main thread once the completion event is posted.
        finish()
    }
}
