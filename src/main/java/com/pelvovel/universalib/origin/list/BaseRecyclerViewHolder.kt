package com.pelvovel.universalib.origin.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder基类
 */
open class BaseRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
