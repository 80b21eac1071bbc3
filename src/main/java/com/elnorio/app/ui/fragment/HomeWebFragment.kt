/*
 * Shows a web page inside a fragment through AgentWeb, loading the URL passed in the "url"
 * argument. It forwards the fragment's resume, pause and view-destroy events to the web instance.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elnorio.app.R
import com.just.agentweb.AgentWeb

class HomeWebFragment : Fragment() {
    var webView: AgentWeb? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_homeweb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // -1 is MATCH_PARENT for both sides. Without a "url" argument, go receives null.
        webView = AgentWeb.with(this)
                .setAgentWebParent(view.findViewById(R.id.web), FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                .createAgentWeb()
                .go(arguments?.getString("url"))
    }

    override fun onResume() {
        // The web view is resumed before super and paused before super.
        webView?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        webView?.webLifeCycle?.onDestroy()
        // Cleared together with the view, so a recreated view builds a new instance in
        // onViewCreated.
        webView = null
        super.onDestroyView()
    }
}
