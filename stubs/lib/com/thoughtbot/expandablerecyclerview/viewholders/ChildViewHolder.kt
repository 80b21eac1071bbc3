// Stand-in for the unavailable expandablerecyclerview library: only the members this app calls.
package com.thoughtbot.expandablerecyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The row of one item of an expanded group. */
open class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
