/*
 * Shows recommended articles in a plain RecyclerView adapter backed by a public list. Each row
 * shows a title and a rounded image, and tapping it opens the article's post detail.
 */
package com.elnorio.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.RecommendArticleB
import com.pelvovel.universalib.ktx.loadUrlByRound

class RecommendArticleAdapter : RecyclerView.Adapter<RecommendArticleHolder>() {


    /**
     * A plain ArrayList, so filling or changing it notifies nothing; whoever changes it must call
     * one of the adapter's notify methods.
     */
    val dataSet: MutableList<RecommendArticleB> = kotlin.collections.ArrayList<RecommendArticleB>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendArticleHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend_articlechild, parent, false)
        return RecommendArticleHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: RecommendArticleHolder, position: Int) {
        val b = dataSet[position]

        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.titleText).text = b.title
        // The image is loaded with a rounding value of 2 through loadUrlByRound.
        itemView.findViewById<ImageView>(R.id.imageView).loadUrlByRound(b.img, 2)

        // The listener captures b, so a recycled row opens the article currently bound; isLongText
        // equal to 1 marks long text.
        itemView.setOnClickListener {
            UIHelper.gotoPostDetailActivity(
                it.context,
                b.cid,
                b.plateType,
                b.isLongText == 1
            )

        }
    }
}
