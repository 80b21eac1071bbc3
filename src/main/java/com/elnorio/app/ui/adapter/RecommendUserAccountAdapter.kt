/*
 * Shows a list of recommended accounts from the public dataSet, one row per bean, with avatar,
 * nickname, title, an account-type badge and a follow button. onBindViewHolder fills a row and
 * wires its button to followUser. followUser sends a follow or unfollow request for the row's uid
 * and, on success, writes the new isFan value back into the same bean and redraws the list.
 * Loading is left to callers, who change dataSet and must notify the adapter themselves.
 */
package com.elnorio.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.RecommendUserAccountB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.standard.BaseB

class RecommendUserAccountAdapter : RecyclerView.Adapter<UserAccountHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; because callers can change it
     * directly, every change needs a matching notify call or RecyclerView works from a stale
     * count.
     */
    val dataSet: MutableList<RecommendUserAccountB> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserAccountHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_attention_account, parent, false)
        return UserAccountHolder(view)
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: UserAccountHolder, position: Int) {
        val item = dataSet[position]
        holder.itemView.let {
            it.findViewById<ImageView>(R.id.iv_avatar).loadUrlByCircle(item.photoUrl, R.drawable.ic_default_avatar)
            it.findViewById<TextView>(R.id.nameText).text = item.nickname
            it.findViewById<TextView>(R.id.introText).text = item.title

            // Visibility is reset on every bind because a recycled holder may still be GONE from
            // an earlier row; e.g. a type-3 row hides the badge, and a type-1 row later bound to
            // the same holder must show it again.
            it.findViewById<ImageView>(R.id.accountType).visibility = View.VISIBLE
            when(item.type) {
                1 -> {
                    it.findViewById<ImageView>(R.id.accountType).setImageResource(R.drawable.accounttypeicon1)
                }
                2 -> {
                    it.findViewById<ImageView>(R.id.accountType).setImageResource(R.drawable.accounttypeicon2)
                }
                else -> {
                    it.findViewById<ImageView>(R.id.accountType).visibility = View.GONE
                }
            }
            // Only isFan == 1 counts as followed (grey 已关注 look); any other value gets the + 关注
            // look. Both branches set background, text and color, so a recycled view never keeps
            // the other state's styling.
            if (item.isFan == 1) {
                it.findViewById<TextView>(R.id.attentionButton).setBackgroundResource(R.drawable.shape_attention_btbg_disable)
                it.findViewById<TextView>(R.id.attentionButton).text = "已关注"
                it.findViewById<TextView>(R.id.attentionButton).setTextColor(0xFF878787.toInt())
            } else {
                it.findViewById<TextView>(R.id.attentionButton).setBackgroundResource(R.drawable.shape_attention_btbg_enable)
                it.findViewById<TextView>(R.id.attentionButton).text = "+ 关注"
                it.findViewById<TextView>(R.id.attentionButton).setTextColor(0xFFFFFFFF.toInt())
            }
            // isFollow is the inverse of the bound state, so tapping a followed row unfollows and
            // tapping an unfollowed row follows; the listener captures this bind's item and is
            // replaced on each rebind.
            it.findViewById<TextView>(R.id.attentionButton).setOnClickListener { view ->
                followUser(view, item, item.isFan != 1)
            }

            holder.itemView.setOnClickListener { view ->
                UIHelper.gotoUserIndexActivity(view.context, item.uid)
            }
        }
    }

    /**
     * The body carries only the uid, and isFollow picks the followUser or unfollowUser call. Only
     * the success path is handled here, so after a failed request isFan and the button stay as
     * they were. view is used only as the toast's context.
     */
    fun followUser(view: View, data: RecommendUserAccountB, isFollow: Boolean) {
        RequestBodyHelper()
            .addRaw("uid", data.uid)
            .builder().run {
                var request = if (isFollow) {
                    RepositoryFactory.remote().account().followUser(this)
                } else {
                    RepositoryFactory.remote().account().unfollowUser(this)
                }

                request
            }
            .subscribe(object : OnRequestObserver<BaseB>() {
                override fun onSucceed(result: BaseB?): Boolean {
                    toastSuccess(view.context, if (isFollow) "关注成功" else "取消关注成功")
                    // The new state is written into the bean held in dataSet. The whole list is
                    // then redrawn because followUser is not given the row's position.
                    data.isFan = if (isFollow) 1 else 0
                    notifyDataSetChanged()
                    return true
                }
            })
    }
}
