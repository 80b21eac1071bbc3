/*
 * Declares no members of its own, binding BasePresenter to DiscoverFragment.
 */
package com.elnorio.app.ui.fragment.presenter

import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.DiscoverFragment

class DiscoverPresenter : BasePresenter<DiscoverFragment>() {

}
