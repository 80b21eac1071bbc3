/*
 * Shows PositionB job postings in item_recruitment rows through a plain RecyclerView adapter that
 * owns its data in dataSet. onCreateViewHolder inflates a row, onBindViewHolder fills it from
 * dataSet at the same position, and getItemCount reports the list's size. Callers that change
 * dataSet need to call a notify method before the list redraws. A tap on a row's submit button
 * hands that row's posting to onSubmitResume.
 */
package com.elnorio.app.ui.adapter.recruitment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.pelvovel.repository.bean.response.recruitment.PositionB
import com.pelvovel.universalib.ktx.loadUrlByRound
import kotlinx.android.synthetic.main.item_recruitment.view.*

class GeneralResumeAdapter() : RecyclerView.Adapter<GeneralResumeAdapter.VH>() {
    val dataSet: MutableList<PositionB> = mutableListOf()
    // Set by the owner; while it is null, tapping the submit button does nothing.
    var onSubmitResume: ((b:PositionB) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recruitment, parent, false));
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.apply {
            val b = dataSet[position]
            titleText.text = b.title
            avatarIV.loadUrlByRound(b.log, 2, resources.getDrawable(R.drawable.ic_default_avatar))
            nameTV.text = "${b.firmName}·${b.scale}"
            if (TextUtils.isEmpty(b.education)) {
                educationText.text = "全部"
            } else {
                educationText.text = b.education.toString()
            }
            if (TextUtils.isEmpty(b.country)) {
                reqCountryText.text = "全部"
            } else if (TextUtils.isEmpty(b.city)) {
                reqCountryText.text = b.country.toString()
            } else {
                reqCountryText.text = "${b.country}·${b.city}"
            }
            if (TextUtils.isEmpty(b.experience)) {
                experienceText.text = "全部"
            } else {
                experienceText.text = b.experience.toString()
            }
            // Only the exact value 1 shows the work-from-home marker. Every other value hides it,
            // which also clears a marker left on a recycled row.
            if (b.workHome == 1) {
                workHomeLayout.visibility = View.VISIBLE
            } else {
                workHomeLayout.visibility = View.GONE
            }

            submitButton.setOnClickListener {
                onSubmitResume?.invoke(b)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    class VH(view: View) : RecyclerView.ViewHolder(view)
}
