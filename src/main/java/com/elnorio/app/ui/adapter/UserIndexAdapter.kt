/*
 * Gives the footer-capable base adapter a list_user_index row layout and a list_user_index_header
 * header layout for a user index list over items of any type, and overrides the row and header
 * binding hooks.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class UserIndexAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, Any>(context) {
    override fun getItemLayoutRes(): Int = R.layout.list_user_index

    override fun getHeaderLayoutRes(): Int = R.layout.list_user_index_header

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {

    }

    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
    }
}
