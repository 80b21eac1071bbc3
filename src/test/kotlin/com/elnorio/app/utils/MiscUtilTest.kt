/*
 * Runs MiscUtil.checkNeedUpdate under Robolectric, with the plain platform Application in place of
 * the app's own.
 */
package com.elnorio.app.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The update prompt shows only for a newer version than the app's own 2.8.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiscUtilTest {

    @Test
    fun onlyANewerVersionNeedsAnUpdate() {
        assertTrue(MiscUtil.checkNeedUpdate("2.8.0.2"))
        // A version with fewer parts still counts as newer when its first part is higher: 3 beats
        // 2.
        assertTrue(MiscUtil.checkNeedUpdate("3.0"))
        assertFalse(MiscUtil.checkNeedUpdate("2.8.0.1"))
        assertFalse(MiscUtil.checkNeedUpdate("2.7.9.9"))
        // A missing or unreadable version gives no prompt.
        assertFalse(MiscUtil.checkNeedUpdate(null))
        assertFalse(MiscUtil.checkNeedUpdate("2.x"))
    }
}
