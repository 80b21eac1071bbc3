/*
 * Plain holder for RecommendArticleAdapter rows, exposing only itemView.
 */
package com.elnorio.app.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecommendArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
