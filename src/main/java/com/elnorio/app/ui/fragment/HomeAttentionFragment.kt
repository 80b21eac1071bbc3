/*
 * Hosts two AttentionFragment children in one container and switches between them with two text
 * buttons. On view attach, both children are added in a single transaction with the post child
 * hidden, so the news child is what shows first. Each button's click handler restyles both buttons
 * and swaps which child is visible. Both children stay added, so switching hides and shows them
 * rather than recreating them.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.view.base.BaseViewFragment

class HomeAttentionFragment : BaseViewFragment() {
    /**
     * The two children differ only in the type they are given.
     */
    var newsFragment = AttentionFragment().apply {
        type = 1
    }
    var postFragment = AttentionFragment().apply {
        type = 2
    }
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }
    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_attention
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // Adding both children and hiding the post child in the same commit means the first frame
        // shows only news; without the hide, both views would overlap in the same container.
        childFragmentManager.beginTransaction()
            .add(R.id.frameLayout, newsFragment, "newsFragment")
            .add(R.id.frameLayout, postFragment, "postFragment")
            .hide(postFragment)
            .commit()
        requireView().findViewById<TextView>(R.id.newsButton).setOnClickListener { showNewsTab(it) }
        requireView().findViewById<TextView>(R.id.postButton).setOnClickListener { showPostTab(it) }
    }

    private fun showNewsTab(view: View) {
        // The active tab gets the newstbg1 background and text color 0xFF2347FF, and the inactive
        // tab gets newstbg2 and 0xFF666666; showPostTab applies the same pair with the roles
        // swapped.
        requireView().findViewById<TextView>(R.id.newsButton).setBackgroundResource(R.drawable.newstbg1)
        requireView().findViewById<TextView>(R.id.newsButton).setTextColor(0xFF2347FF.toInt())
        requireView().findViewById<TextView>(R.id.postButton).setBackgroundResource(R.drawable.newstbg2)
        requireView().findViewById<TextView>(R.id.postButton).setTextColor(0xFF666666.toInt())
        // Hiding one child and showing the other in one transaction keeps both fragments alive
        // with their state, and clicking the already active tab just applies the same state again.
        childFragmentManager.beginTransaction()
            .hide(postFragment)
            .show(newsFragment)
            .commit()
    }

    private fun showPostTab(view: View) {
        requireView().findViewById<TextView>(R.id.postButton).setBackgroundResource(R.drawable.newstbg1)
        requireView().findViewById<TextView>(R.id.postButton).setTextColor(0xFF2347FF.toInt())
        requireView().findViewById<TextView>(R.id.newsButton).setBackgroundResource(R.drawable.newstbg2)
        requireView().findViewById<TextView>(R.id.newsButton).setTextColor(0xFF666666.toInt())
        childFragmentManager.beginTransaction()
            .hide(newsFragment)
            .show(postFragment)
            .commit()
    }

    override fun onViewPageVisible() {
        Log.e("kagamilog","show")
    }

    override fun onViewPagerLazyLoad() {
        super.onViewPagerLazyLoad()
    }
}
