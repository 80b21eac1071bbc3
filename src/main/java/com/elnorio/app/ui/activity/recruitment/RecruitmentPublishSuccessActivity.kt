/*
 * Shown after a position is published. It reads the job id from the launch intent, asks the remote
 * recruitment repository for one page of employee search results for that job, and lists them in a
 * RecyclerView. Tapping a row opens that person's resume, and the more button replaces this screen
 * with SearchEmployeeActivity.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.EmployeeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.second2AllFormat
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_recruitment_publish_success.*
import kotlinx.android.synthetic.main.item_search_employee.view.*

class RecruitmentPublishSuccessActivity : BaseViewActivity() {

    companion object {
        /**
         * Callers should launch this screen through this method, because afterViewAttach reads the
         * id back under the same "jobid" key.
         */
        fun start(context: Context, jobId: String) {
            val intent = Intent(context, RecruitmentPublishSuccessActivity::class.java)
            intent.putExtra("jobid", jobId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResID(): Int = R.layout.activity_recruitment_publish_success

    lateinit var jobId: String
    lateinit var adapter: Adapter
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()

        // A missing extra becomes an empty string, which is still passed to searchEmployee as the
        // job id.
        jobId = intent.getStringExtra("jobid") ?: ""

        moreButton.setOnClickListener {
            // This screen is finished before the search screen starts, so pressing back from
            // search does not return here.
            finish()
            startActivity(Intent(this, SearchEmployeeActivity::class.java))
        }

        adapter = Adapter()
        recyclerView.adapter = adapter

        loadList()
    }

    fun loadList() {
        // The result is loaded once, with no paging; each success appends its list to the
        // adapter's data.
        RepositoryFactory.remote().recruitment().searchEmployee(1, 1, 2, jobId)
            .subscribe(object : OnRequestObserver<PageB<EmployeeB>>(this) {
                override fun onSucceed(result: PageB<EmployeeB>?): Boolean {
                    // A null result or null list leaves the list untouched.
                    result?.list?.let {
                        adapter.dataSet.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                    return true
                }
            })
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.gray)
        StatusBarUtils.StatusBarLightMode(this)
        ToolBarManager.with(currentActivity, contentView)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("")
    }

    class VH(view: View): RecyclerView.ViewHolder(view)

    class Adapter: RecyclerView.Adapter<VH>(){
        /**
         * Filled only by loadList; the adapter itself never changes this list.
         */
        val dataSet = mutableListOf<EmployeeB>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_employee, parent, false)
            return VH(view)
        }

        override fun getItemCount(): Int = dataSet.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val data = dataSet[position]
            val view = holder.itemView
            view.avatarIV.loadUrlByCircle(data.photoUrl)
            view.nameTV.text = data.name
            view.positionTV.text = data.position
            view.hopeSalaryTV.text = "期望薪资："+data.hopeSalary
            // updateTime is formatted with the library's second2AllFormat extension.
            view.dateTV.text = data.updateTime.second2AllFormat()
            // Gender code 0 shows "男", 1 shows "女", and any other value shows "未知".
            view.genderTV.text = when(data.gender){
                0 -> "男"
                1 -> "女"
                else -> "未知"
            }
            view.educationTV.text = data.education
            view.experienceTV.text = data.experience
            view.hopeCountryTV.text = "意向地："+data.hopeCountry
            view.setOnClickListener {
                // A null id falls back to an empty string before the resume detail screen is
                // opened.
                UIHelper.gotoResumeDetailActivity(it.context, data.id?.toString()?:"")
            }
        }

    }
}
