/*
 * Binds each PositionB from getItem into an item_recruitment row. It switches the top icon and
 * remote-work markers on or off, fills the text fields (using fallback text when a field is empty)
 * and loads a rounded avatar. Taps open the company page or the position detail page. The submit
 * button calls onSubmitResume, but only for employee users.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.view.HomeJobtypeTabLayout
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/**
 * Description: 招聘页面的adapter
 */
class HomeRecruitmentAdapter constructor(context: Context) :
    BaseRecyclerWithFooterAdapter<HomeRecruitmentAdapter.HeaderData, PositionB>(context) {

    var onHeaderViewCreated : ((View) -> Unit)? = null

    var onJobtypeTabCreated : ((HomeJobtypeTabLayout) -> Unit)? = null

    /**
     * Receives the bound PositionB when an employee user taps the submit button; while it is null,
     * such taps do nothing.
     */
    var onSubmitResume : ((PositionB) -> Unit)? = null

    /**
     * Type given as the adapter's first generic parameter; counts start at 0, banners at null and
     * needUpdateBanner at true until assigned.
     */
    class HeaderData {
        var needUpdateBanner: Boolean = true
        var banners: ArrayList<BannerB>? = null
        var personCount : Int = 0
        var enterpriseCount : Int = 0
        var resultCount : Int = 0
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_recruitment
    }

    override fun itemViewChange(
        holder: BaseRecyclerViewHolder,
        position: Int
    ) {
        // Every listener below captures this item, so a recycled row's clicks act on its newest
        // data.
        val item = getItem(position)
        val view = holder.itemView
        // Only isTop == 1 shows the icon. The else branch is needed because a recycled view keeps
        // the last row's visibility.
        if (item.isTop == 1) {
            view.findViewById<ImageView>(R.id.topIcon).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.topIcon).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.titleText).text = item.title
        val avatarIV = view.findViewById<ImageView>(R.id.avatarIV)
        val defaultDrawable = view.resources.getDrawable(R.drawable.ic_default_avatar)
        avatarIV.loadUrlByRound(item.log,2,defaultDrawable)
        // Company name and scale are joined by a middle dot, e.g. "Acme" and "50-99" give
        // "Acme·50-99".
        view.findViewById<TextView>(R.id.nameTV).text = item.firmName+"·"+item.scale
        if (TextUtils.isEmpty(item.education)){
            view.findViewById<TextView>(R.id.educationText).text = "学历不限"
        }else {
            view.findViewById<TextView>(R.id.educationText).text = item.education.toString()
        }
        // An empty country shows the fallback whatever the city is. Country without a city shows
        // only the country. Both together give e.g. "Spain·Madrid".
        if (TextUtils.isEmpty(item.country)){
            view.findViewById<TextView>(R.id.reqCountryText).text = "不限"
        }else if (TextUtils.isEmpty(item.city)){
            view.findViewById<TextView>(R.id.reqCountryText).text = item.country.toString()
        }
        else{
            view.findViewById<TextView>(R.id.reqCountryText).text = item.country.toString()+"·"+item.city.toString()
        }
        if (TextUtils.isEmpty(item.experience)){
            view.findViewById<TextView>(R.id.experienceText).text = "经验全部"
        }else {
            view.findViewById<TextView>(R.id.experienceText).text = item.experience.toString()
        }
        // Same rule as the top icon: only 1 shows the layout.
        if (item.workHome == 1){
            view.findViewById<LinearLayout>(R.id.workHomeLayout).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.workHomeLayout).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.salaryText).text = item.salary
        // Listener is set again on every bind so it refers to the current item.
        view.findViewById<TextView>(R.id.submitButton).setOnClickListener {
            if (UserCenter.isEmployeeUser()) {
                if (null != onSubmitResume ){
                    onSubmitResume?.invoke(item)
                }
            }else{
                // Non-employee users get a toast and the callback is not called.
                holder.itemView.toast(it.context, "请使用个人账号投递")
            }
        }
        val avatarImageView = view.findViewById<ImageView>(R.id.avatarIV)
        avatarImageView.setOnClickListener {
            // Company page takes the poster's uid as an Int, while the row tap below passes uid
            // and id as strings.
            UIHelper.gotoCompanyIndexActivity(view.context, item.uid.toInt())
        }
        // Taps on the avatar and submit button go to their own listeners; any other tap on the row
        // opens the detail page.
        view.setOnClickListener {
            UIHelper.gotoPositionDetailActivity(view.context,
                item.uid.toString(),item.id.toString()
            )
        }
    }



}
