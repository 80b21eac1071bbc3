package com.elnorio.app

import android.view.View
import com.elnorio.app.host.AppHost
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.SplashActivity
import com.elnorio.app.ui.dialog.NewVersionDialog
import com.elnorio.app.ui.fragment.HomeFragment
import com.elnorio.app.ui.popupwindow.AdPopupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Launch with the splash ad, the main shell. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    @Test
    fun launchShowsTheServersSplashAdThenSkipGoesToHome() {
        val splash = host.launch()
        assertTrue(splash is SplashActivity)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.iv_ad).visibility)
        assertTrue(host.server.requests.contains("GET /api/app/splashlist"))
        host.tap("id:tv_jump_out")
        val main = host.current as MainActivity
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible })
    }

    @Test
    fun mainShowsTheUpdateAndThePopupAdFromTheServer() {
        host.server.store.obj("versions").getAsJsonObject("2").addProperty("version", "2.9.0")
        host.launch()
        host.tap("id:tv_jump_out")
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }
        assertTrue(shown.any { it is NewVersionDialog })
        assertTrue(shown.any { it is AdPopupDialog })
        host.tap("关闭")
        assertTrue(shown.single { it is AdPopupDialog }.isShowing.not())
    }

    @Test
    fun discoverSendsALoggedOutUserToLogin() {
        host.launch()
        host.tap("id:tv_jump_out")
        host.dismissDialogs()
        host.tap("id:tvDiscover")
        assertTrue(host.current is LoginActivity)
    }
}
