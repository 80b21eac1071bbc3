/*
 * Hosts a JobCategoryView and calls its setupData right after setting the layout, with no other
 * logic.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.elnorio.app.R
import com.elnorio.app.ui.view.JobCategoryView

class DeveloperTextActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_text)
        findViewById<JobCategoryView>(R.id.jobCategoryView).setupData()
    }
}
