/*
 * Gives the footer-capable base adapter the list_user_index_post row layout for a user's post list
 * over items of any type, and overrides the per-row binding hook.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class UserIndexPostAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, Any>(context) {
    override fun getItemLayoutRes(): Int = R.layout.list_user_index_post

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        getItem(position)
    }
}
