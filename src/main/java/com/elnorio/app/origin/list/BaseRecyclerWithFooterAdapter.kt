/*
 * Base list adapter whose footer row shows the paging state. Loading shows a spinner, TheEnd shows
 * a no-more message and ERROR shows an error message, while Idle and Hide hide the footer. Setting
 * mState refreshes only the footer row, and footerViewChange redraws that row from the current
 * state, using the layout returned by getFooterLayoutRes.
 */
package com.elnorio.app.origin.list

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.elnorio.app.R
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

abstract class BaseRecyclerWithFooterAdapter<H, E>(mContext: Context) :
    BaseRecyclerAdapter<H, E>(mContext) {

    enum class State {
        Idle,
        Loading,
        TheEnd,
        Hide,
        ERROR
    }

    var mState: BaseRecyclerWithFooterAdapter.State = BaseRecyclerWithFooterAdapter.State.Idle
        set(value) {
            field = value
            // Takes the footer position as itemCount minus footViewSize; for example, 11 items
            // with footViewSize 1 gives position 10.
            notifyItemChanged(itemCount - footViewSize)
        }

    override fun footerViewChange(holder: BaseRecyclerViewHolder) {

        val itemView = holder.itemView
        // Each visible branch sets the row's visibility again, because the row may have been
        // hidden by an earlier state.
        when (mState) {
            State.Loading -> {
                itemView.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_tip).setText(R.string.base_loading)
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = (View.VISIBLE)
            }
            State.TheEnd -> {
                itemView.visibility = (View.VISIBLE)
                itemView.findViewById<TextView>(R.id.tv_tip)
                    .setText(R.string.base_no_more)
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = (View.GONE)
            }
            State.ERROR -> {
                itemView.visibility = (View.VISIBLE)
                itemView.findViewById<TextView>(R.id.tv_tip).setText(R.string.base_no_error)
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = (View.GONE)
            }
            else -> {
                // Idle and Hide both hide the whole row; the tip text and spinner keep whatever
                // they last showed.
                itemView.visibility = (View.GONE)
            }
        }
    }

    override fun getFooterLayoutRes(): Int {
        return R.layout.content_list_loading_footer
    }

}
