/*
 * Shows post images in a grid. setDataToAdapter swaps in a new backing list and redraws every
 * cell. Each cell loads its URL with rounded corners and shows a "Gif" tag for GIF URLs. Taps are
 * reported through onCLickListener with the cell's position. The list is held by reference, so if
 * the caller edits it later, nothing changes on screen until a notify call.
 */
package com.elnorio.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.pelvovel.repository.bean.bean.ImageUrlB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.isGifUrl
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.visible
import java.util.ArrayList

class PostImageGridV2Adapter : RecyclerView.Adapter<PostImageGridV2Adapter.ViewHolder>() {
    private var list: ArrayList<ImageUrlB> = ArrayList()
    var onCLickListener: ((View, Int) -> Unit)? = null


    /**
     * Without notifyDataSetChanged, RecyclerView would keep the old item count and cells after the
     * swap.
     */
    fun setDataToAdapter(list: ArrayList<ImageUrlB>) {
        this.list = list
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.grid_post_picture_item_v2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val b = list[position];
        holder.itemView?.run {
            checkTag(b, this, b.width, b.height)
            findViewById<ImageView>(R.id.iv_image)?.loadUrlByRound(b.url, 6)
            setOnClickListener {
                // When the listener is null, taps do nothing.
                onCLickListener?.invoke(it, position)
            }
        }
    }

    /**
     * The tag is set in both branches because cells are recycled. Hiding it for non-GIF URLs stops
     * a reused cell from keeping an earlier "Gif" label.
     */
    private fun checkTag(b: ImageUrlB, view: View, width: Int, height: Int) {
        if (isGifUrl(b.url)) {
            view.findViewById<TextView>(R.id.tv_tag).visible()
            view.findViewById<TextView>(R.id.tv_tag).text = "Gif"
        } else {
            view.findViewById<TextView>(R.id.tv_tag).gone()
        }
    }

    override fun getItemCount(): Int {
        return list.size

    }
}
