/*
 * Declares a list adapter with footer support that uses the post-list row layout. Its item binding
 * leaves every inflated row exactly as the layout defines it.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class DiscoverCommunityDetailAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any,Any>(context) {
    override fun getItemLayoutRes(): Int = R.layout.list_post_list

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
    }
}
