/*
 * Edits the intro text of the resume being created, which is kept in the shared
 * AppData.staticValue.createResume object. Save writes the field back and closes the screen; back
 * closes it and leaves the field unchanged.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.origin.view.BaseViewActivity

class ResumeIntroInputActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_resumeintroinput

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        findViewById<TextView>(R.id.saveButton).setOnClickListener {
            AppData.staticValue.createResume.intro = findViewById<EditText>(R.id.editText).text.toString()
            finish()
        }
        findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackPressed() }
        // Fills the box with any intro already saved, so reopening the screen keeps the earlier
        // text.
        if (!TextUtils.isEmpty(AppData.staticValue.createResume.intro)) {
            findViewById<EditText>(R.id.editText).setText(AppData.staticValue.createResume.intro)
        }
    }
}
