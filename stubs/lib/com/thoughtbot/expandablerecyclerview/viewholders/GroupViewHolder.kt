// Stand-in for the unavailable expandablerecyclerview library: only the members this app calls.
package com.thoughtbot.expandablerecyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A group's row; a tap on it expands or collapses the group. */
open class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
