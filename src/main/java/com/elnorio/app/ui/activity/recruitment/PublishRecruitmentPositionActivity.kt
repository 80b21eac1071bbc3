/*
 * Lets the user write the description of a position being published and stores it in the shared
 * AppData.staticValue.publishPosition request. When the screen attaches, the edit box is filled
 * from that request. Save checks that the text is not empty, writes it into the request's intro
 * and closes the screen, so later screens read the new text from the same shared request.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.text.TextUtils
import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import kotlinx.android.synthetic.main.activity_publish_recruitment_position.*

class PublishRecruitmentPositionActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_publish_recruitment_position

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        val localMiscRepository = RepositoryFactory.local().localMiscRepository()

        backButton.setOnClickListener {
            onBackPressed()
        }

        saveButton.setOnClickListener {
            if (verify()) {
                // Only reached after verify() passes, so an empty text never overwrites an intro
                // that was already set.
                positionRequestB.intro = editText.text.toString()
                finish()
            }
        }

        updateUI()
    }

    // Both getter and setter use AppData.staticValue.publishPosition directly, so each access sees
    // the current shared request rather than a field of this activity.
    var positionRequestB: PositionRequestB
        get() {
            return AppData.staticValue.publishPosition
        }
        set(value) {
            AppData.staticValue.publishPosition = value
        }

    fun updateUI(){
        bindData(positionRequestB)
    }

    fun bindData(data: PositionRequestB) {
        // An empty intro leaves the edit box unchanged, so its layout default stays visible.
        if(!TextUtils.isEmpty(data.intro))
            editText.setText(data.intro)
    }

    fun verify(): Boolean {
        if(TextUtils.isEmpty(editText.text)){
            toast(this, "请输入职位描述")
            return false
        }
        return true
    }
}
