// Stand-in for the unavailable ConvenientBanner library: only the members this app calls.
package com.bigkoo.convenientbanner.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One banner page: shows one data item in updateUI. */
abstract class Holder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun updateUI(data: T)
}
