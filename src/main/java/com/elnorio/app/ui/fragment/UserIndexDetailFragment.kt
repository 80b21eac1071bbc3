/*
 * Shows a user's profile details from a serializable bean passed in the fragment's arguments. If
 * no bean was given, it shows a hidden-profile container instead. newInstance stores the bean
 * under "userInfo" and beforeViewAttach reads it back. afterViewAttach then fills the text views,
 * showing a shared placeholder for blank values.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import com.elnorio.app.R
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.view.base.BaseViewFragment
import kotlinx.android.synthetic.main.fragment_user_index_detail.*

class UserIndexDetailFragment : BaseViewFragment() {

    private var userInfo: UserIndexDataB.UserInfoBean? = null


    override fun getLayoutResID(): Int {
        return R.layout.fragment_user_index_detail
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        val serializable = arguments?.getSerializable("userInfo")
        if (serializable != null) {
            userInfo = serializable as UserIndexDataB.UserInfoBean
        }
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // A missing bean hides the details and shows fl_hide; this includes null passed to
        // newInstance.
        if (userInfo == null) {
            ll_container.gone()
            fl_hide.visible()
            return
        }
        // Joins the gender label and age. For example, age 25 gives the label, a space and "25岁";
        // a null or empty age leaves the label and a trailing space.
        tv_user_detail.text = "${getGemderStr(userInfo!!.gender)} ${(userInfo!!.age ?: "").let { if (it == "") "" else "${it}岁" }}"
        tv_signature.text = userInfo!!.intro.let { if (it == null || it == "") "我太懒了，什么都不想说哦" else it }
        tv_location.text = ((userInfo!!.area ?: "").let { if (it == "") "保密" else userInfo!!.area })
        // If both city and province are null or empty, the placeholder shows. Otherwise province
        // and city are joined by a space.
        tv_hometown.text = ((userInfo!!.homeCity ?: "").let { if (it == "") (userInfo!!.homeProvince ?: "").let { if (it == "") "保密" else "${userInfo!!.homeProvince} ${userInfo!!.homeCity}" } else "${userInfo!!.homeProvince} ${userInfo!!.homeCity}" })
    }

    private fun getGemderStr(genderCode: Int): String {
        // Codes 1 and 2 map to their labels; any other code gets the placeholder also used for a
        // blank location.
        return when (genderCode) {
            1 -> "男"
            2 -> "女"
            else -> "保密"
        }
    }


    companion object {
        fun newInstance(userInfo: UserIndexDataB.UserInfoBean?): UserIndexDetailFragment {
            val fragment = UserIndexDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("userInfo", userInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
