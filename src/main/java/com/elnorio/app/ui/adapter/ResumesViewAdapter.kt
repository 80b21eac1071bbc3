/*
 * Supplies BaseRecyclerAdapter with the item_resumes_view row layout for items of any type, and
 * overrides its per-row binding hook.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class ResumesViewAdapter(context: Context) : BaseRecyclerAdapter<Any, Any>(context) {
    override fun getItemLayoutRes(): Int = R.layout.item_resumes_view

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        TODO("Not yet implemented")
    }
}
