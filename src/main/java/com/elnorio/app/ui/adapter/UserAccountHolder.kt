/*
 * Plain view holder that only wraps a row view; RecommendUserAccountAdapter creates it for each
 * inflated row.
 */
package com.elnorio.app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class UserAccountHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
