// Stand-in for the unavailable ConvenientBanner library: only the members this app calls.
package com.bigkoo.convenientbanner.holder

import android.view.View

/** Makes the banner's pages: each page is the layout getLayoutId() inflated, bound through its Holder. */
interface CBViewHolderCreator {
    fun createHolder(itemView: View): Holder<*>
    fun getLayoutId(): Int
}
