// Stand-in for the unavailable ConvenientBanner library: only the members this app calls.
package com.bigkoo.convenientbanner.listener

/** A tap on the page showing the position-th item of the data given to setPages. */
fun interface OnItemClickListener {
    fun onItemClick(position: Int)
}
