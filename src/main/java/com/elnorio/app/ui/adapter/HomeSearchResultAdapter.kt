/*
 * Shows home search results of one kind per adapter instance, picked by the constructor's type:
 * news or community posts, topics, users, enterprises or job positions. That type decides the row
 * layout in getItemLayoutRes and, in itemViewChange, which init method binds a row and what bean
 * class each item is cast to. A separate header row shows a single ad from getHeaderData. Each
 * init method fills its views and sets click listeners that open the matching detail screen
 * through UIHelper. Taps on a position's submit button are passed out through onSubmitResume.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.MineMemberItemB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.SearchPostB
import com.pelvovel.repository.bean.response.recruitment.EnterpriseB
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.standard.BaseB
import kotlinx.android.synthetic.main.item_recruitment.view.avatarIV
import kotlinx.android.synthetic.main.item_recruitment.view.educationText
import kotlinx.android.synthetic.main.item_recruitment.view.experienceText
import kotlinx.android.synthetic.main.item_recruitment.view.nameTV
import kotlinx.android.synthetic.main.item_recruitment.view.reqCountryText
import kotlinx.android.synthetic.main.item_recruitment.view.salaryText
import kotlinx.android.synthetic.main.item_recruitment.view.submitButton
import kotlinx.android.synthetic.main.item_recruitment.view.titleText
import kotlinx.android.synthetic.main.item_recruitment.view.workHomeLayout
import kotlinx.android.synthetic.main.list_home_list_ad.view.iv_ad_image
import kotlinx.android.synthetic.main.list_home_list_ad.view.tv_ad_name
import kotlinx.android.synthetic.main.list_home_list_ad.view.tv_ad_title
import kotlinx.android.synthetic.main.list_home_search_post.view.iv_image
import kotlinx.android.synthetic.main.list_home_search_post.view.tv_read_cnt
import kotlinx.android.synthetic.main.list_home_search_post.view.tv_title
import kotlinx.android.synthetic.main.list_home_search_topic.view.iv_topic_image
import kotlinx.android.synthetic.main.list_home_search_topic.view.tv_member_cnt
import kotlinx.android.synthetic.main.list_home_search_topic.view.tv_topic_intro
import kotlinx.android.synthetic.main.list_home_search_topic.view.tv_topic_name
import kotlinx.android.synthetic.main.list_home_search_user.view.iv_avatar
import kotlinx.android.synthetic.main.list_home_search_user.view.tv_name

/**
 * Function:首页搜索内容适配器
 */
class HomeSearchResultAdapter(context: Context, private val type: Int) : BaseRecyclerWithFooterAdapter<RandomAdB, BaseB>(context) {

    /**
     * Called only from a position row's submit button, and only when UserCenter reports an
     * employee user. While it is null, that tap does nothing.
     */
    var onSubmitResume:((PositionB) -> Unit) ?= null

    /**
     * Every row uses the same layout, because the type is fixed for the adapter's lifetime. News
     * and community share the post layout. Any value other than the six companion constants
     * throws, so the constructor type must be one of them.
     */
    override fun getItemLayoutRes(): Int {
        return when (type) {
            TYPE_NEWS -> {
                R.layout.list_home_search_post
            }
            TYPE_COMMUNITY -> {
                R.layout.list_home_search_post
            }
            TYPE_TOPIC -> {
                R.layout.list_home_search_topic
            }
            TYPE_USER -> {
                R.layout.list_home_search_user
            }
            TYPE_ENTERPRISE -> { //企业
                R.layout.item_search_enterprise
            }
            TYPE_EMPLOYEE -> { //职位
                R.layout.item_recruitment
            }
            else -> throw RuntimeException("nonsupport this type")
        }
    }

    override fun getHeaderLayoutRes(): Int {
        return R.layout.list_home_list_ad
    }

    /**
     * Each cast must match the type, for example every item must be a SearchPostB when type is
     * TYPE_NEWS. A list holding another bean class fails with a ClassCastException when the row is
     * bound. An unknown type binds nothing here, but getItemLayoutRes has already thrown for it.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val itemData = getItem(position)
        when (type) {
            TYPE_NEWS -> {
                initPostView(holder.itemView, itemData as SearchPostB)
            }
            TYPE_COMMUNITY -> {
                initPostView(holder.itemView, itemData as SearchPostB)
            }
            TYPE_TOPIC -> {
                initTopicView(holder.itemView, itemData as PlateItemB)
            }
            TYPE_USER -> {
                initUserView(holder.itemView, itemData as MineMemberItemB)
            }
            TYPE_ENTERPRISE->{
                initEnterpriseView(holder.itemView,itemData as EnterpriseB)
            }
            TYPE_EMPLOYEE->{
                initEmployeeView(holder.itemView,itemData as PositionB)
            }
        }
    }

    /**
     * When header data is null the row is left untouched and gets no click listener. A null
     * linkUrl is passed on as an empty string.
     */
    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        val adData = getHeaderData()
        if (adData != null) {
            holder.itemView.tv_ad_title.text = adData.title
            holder.itemView.iv_ad_image.loadUrlByRound(adData.picUrl,4)
            holder.itemView.tv_ad_name.text = adData.businessName
            holder.itemView.setOnClickListener {
                AppLinkHelper.instance.receiveAppLink(mContext, adData.linkUrl?:"")
            }
        }
    }

    /**
     * Only the first picture is shown. The image view is hidden when picInfoList is null or empty,
     * so a recycled row does not keep an old picture.
     */
    private fun initPostView(itemView: View, postData: SearchPostB) {
        itemView.tv_title.text = postData.title
        itemView.tv_read_cnt.text = postData.plateShortName.toString()
        //图片
        if (!postData.picInfoList.isNullOrEmpty()) {
            itemView.iv_image.loadUrl( postData.picInfoList!![0].url)
            itemView.iv_image.visible()
        } else {
            itemView.iv_image.gone()
        }
        itemView.setOnClickListener {
            // isLongText() returns a number, and only 1 is passed on as true.
            UIHelper.gotoPostDetailActivity(mContext, postData.cid, postData.plateType, postData.isLongText() == 1)
        }
    }

    private fun initTopicView(itemView: View, topicData: PlateItemB) {
        itemView.iv_topic_image.loadUrl( topicData.logoUrl)
        itemView.tv_topic_name.text = topicData.shortName
        itemView.tv_topic_intro.text = topicData.intro.toString()
        // The member count is the raw joinCnt with a fixed suffix appended, for example 25 gives
        // "25人参与".
        itemView.tv_member_cnt.text = "${topicData.joinCnt}人参与"
        itemView.setOnClickListener {
            UIHelper.gotoTopicDetailActivity(mContext, topicData.pid,topicData.plateType)
        }
    }

    private fun initUserView(itemView: View, userData: MineMemberItemB) {
        itemView.iv_avatar.loadUrlByCircle(userData.photoUrl)
        itemView.tv_name.text = userData.nickname
        itemView.setOnClickListener {
            UIHelper.gotoUserIndexActivity(mContext, userData.uid)
        }
    }

    private fun initEnterpriseView(itemView: View, data: EnterpriseB) {
        // These views are looked up with findViewById on each bind, not through synthetic
        // properties.
        val welfareLayout = itemView.findViewById<View>(R.id.welfareLayout)

        // TextUtils.isEmpty treats null and "" alike, so either one hides the whole welfare block.
        if (TextUtils.isEmpty(data.cWelfare)) {
            welfareLayout.visibility = View.GONE
        }else{
            welfareLayout.visibility = View.VISIBLE
            val welfareTV1 = itemView.findViewById<TextView>(R.id.welfareTV1)
            val welfareTV2 = itemView.findViewById<TextView>(R.id.welfareTV2)
            val welfareTV3 = itemView.findViewById<TextView>(R.id.welfareTV3)
            val welfareTV4 = itemView.findViewById<TextView>(R.id.welfareTV4)
            val welfareTV5 = itemView.findViewById<TextView>(R.id.welfareTV5)

            val listViews = arrayOf<TextView>(welfareTV1, welfareTV2, welfareTV3, welfareTV4, welfareTV5)

            // All five tags are hidden first because rows are recycled. Without this, a row that
            // showed four tags and is rebound to an item with two would still show the old third
            // and fourth tags.
            for (index in 0..4){
                listViews[index].visibility = View.GONE
            }

            // Comma-separated values fill the tags in order. For example "a,b,c" shows the first
            // three tags. getOrNull drops any value past the fifth, and a trailing comma yields an
            // empty but visible tag.
            val array = data.cWelfare.split(",")

            array.forEachIndexed { index, str ->
                val textView: TextView? = listViews.getOrNull(index)
                if (textView != null){
                    textView.text = str
                    textView.visibility = View.VISIBLE
                }
            }
        }

        val nameTV = itemView.findViewById<TextView>(R.id.nameTV)
        val welfareDesTV = itemView.findViewById<TextView>(R.id.welfareDesTV)
        val scaleTV = itemView.findViewById<TextView>(R.id.scaleTV)
        val avatarIV = itemView.findViewById<ImageView>(R.id.avatarIV)
        avatarIV.loadUrlByCircle(data.logo, R.drawable.ic_default_avatar)
        nameTV.text = data.name
        welfareDesTV.text = data.pWelfare

        // With a country the text reads "country | scale". Without one it is just the scale.
        if (TextUtils.isEmpty(data.country)){
            scaleTV.text = data.scale
        }else{
            scaleTV.text = data.country + " | " + data.scale
        }

        itemView.setOnClickListener {
            // The uid is converted with toInt() before it is passed on.
            UIHelper.gotoCompanyIndexActivity(itemView.context, data.uid.toInt())
        }
    }

    private fun initEmployeeView(itemView: View, data: PositionB) {
        itemView.titleText.text = data.title

        // Rounded with radius 2, using the default avatar drawable as the fallback image.
        itemView.avatarIV.loadUrlByRound(
            data.log, 2,
            itemView.resources.getDrawable(R.drawable.ic_default_avatar)
        )
        // The firm name and scale are joined with a middle dot.
        itemView.nameTV.text = "${data.firmName}·${data.scale}"

        // Education, location and experience each fall back to the same fixed label when empty.
        if (TextUtils.isEmpty(data.education)) {
            itemView.educationText.text = "全部"
        } else {
            itemView.educationText.text = "${data.education}"
        }

        // The city is shown only together with a country. When the country is empty the city is
        // ignored, even if it is set.
        if (TextUtils.isEmpty(data.country)) {
            itemView.reqCountryText.text = "全部"
        } else if (TextUtils.isEmpty(data.city)) {
            itemView.reqCountryText.text = "${data.country}"
        } else {
            itemView.reqCountryText.text = "${data.country}·${data.city}"
        }

        if (TextUtils.isEmpty(data.experience)) {
            itemView.experienceText.text = "全部"
        } else {
            itemView.experienceText.text = "${data.experience}"
        }

        // Only a value of 1 shows the work-from-home marker. Both branches set visibility so a
        // recycled row is reset.
        if (data.workHome == 1) {
            itemView.workHomeLayout.visibility = View.VISIBLE
        } else {
            itemView.workHomeLayout.visibility = View.GONE
        }

        itemView.salaryText.text = data.salary

        // Non-employee users get a toast instead of the callback. Employee users with no callback
        // set get no feedback at all.
        itemView.submitButton.setOnClickListener {
            if (UserCenter.isEmployeeUser()) {
                onSubmitResume ?.let { it1 -> it1(data) }
            } else {
                itemView.toast(it.context, "请使用个人账号投递")
            }
        }

        // The avatar opens the company page with uid, while a tap elsewhere on the row opens the
        // position detail with uid and id as strings.
        itemView.avatarIV.setOnClickListener {
            UIHelper.gotoCompanyIndexActivity(itemView.context, data.uid.toInt())
        }

        //进入职位详情
        itemView.setOnClickListener {
            UIHelper.gotoPositionDetailActivity(itemView.context, data.uid.toString(), data.id.toString())
        }
    }

    /**
     * These are the accepted values of the constructor's type argument. News and community differ
     * only in the constant itself, since both bind the same post view.
     */
    companion object {
        const val TYPE_NEWS = 1
        const val TYPE_COMMUNITY = 2
        const val TYPE_TOPIC = 3
        const val TYPE_USER = 4
        const val TYPE_ENTERPRISE = 5 //企业
        const val TYPE_EMPLOYEE = 6 //职位
    }
}
