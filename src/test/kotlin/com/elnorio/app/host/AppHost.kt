package com.elnorio.app.host

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.Choreographer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.SplashActivity
import com.elnorio.stub.StubApiServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The app's host under Robolectric: starts the stub API server, points the app at it, launches
 * activities as the system would and follows the ones the app starts. Used by the runner and the tests.
 */
class AppHost {
    val server = AppHost.server
    private val stack = ArrayList<ActivityController<out Activity>>()

    val current: Activity get() = stack.last().get()

    companion object {
        /** One server for the whole run: the app's Retrofit client keeps the first base URL it is given. */
        val server: StubApiServer by lazy { StubApiServer().start().also { System.setProperty("elnorio.api.url", it.baseUrl) } }
    }

    init {
        server.reset()
        // the user allows the permissions the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE
        )
        // requests run on the calling thread; their replies are posted to the main looper as on a device, and idle() delivers them
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        repointCompose()
    }

    /**
     * Compose's main dispatcher is made once per JVM: it keeps the Choreographer it was made with, and its "frame and
     * dispatch scheduled" flags stay set when Robolectric clears the looper between tests, so Compose screens would stop
     * redrawing after the first test. Points it (and its frame clock) at this test's Choreographer and schedules it anew.
     */
    private fun repointCompose() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun set(o: Any, name: String, value: Any) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(o, value)
        set(main, "choreographer", Choreographer.getInstance())
        set(main.frameClock, "choreographer", Choreographer.getInstance())
        set(main, "scheduledTrampolineDispatch", false)
        set(main, "scheduledFrameDispatch", false)
        main.dispatch(EmptyCoroutineContext, Runnable { })
    }

    /** Starts the launcher activity as the launcher intent would and follows what it starts. */
    fun launch(link: String? = null): Activity {
        val intent = (if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER) else Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // CLEAR_TOP with SINGLE_TOP closes what is above an open instance and hands that one the intent
        val open = stack.indexOfLast { it.get().javaClass == cls }
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        if (open >= 0 && intent.flags and flags == flags) {
            if (open == stack.size - 1) stack.last().pause().newIntent(intent).resume()
            else {
                while (stack.size > open + 1) stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.last().restart().newIntent(intent).resume()
            }
            idle()
            return current
        }
        stack.lastOrNull()?.pause()?.stop()
        stack += Robolectric.buildActivity(cls, intent).setup()
        idle()
        return current
    }

    /** Runs the main looper until nothing is due, starting activities that were asked for and dropping finished ones. */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis)) else looper.idle()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // the shadow hands back the newest first: start them in the order the app did
            val started = generateSequence { app.nextStartedActivity }.toList().asReversed().filter { it.component != null }
            if (started.isNotEmpty()) {
                started.forEach { start(it) }; continue
            }
            val top = stack.lastOrNull() ?: return
            if (top.get().isFinishing && stack.size > 1) {
                stack.removeAt(stack.size - 1)
                top.pause().stop().destroy()
                stack.last().restart().resume()
                looper.idle(); continue
            }
            return
        }
    }

    /** Closes the dialogs on screen (the main screen's update and ad popups among them). */
    fun dismissDialogs() {
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        idle()
    }

    /** Launches, skips the splash ad and closes the main screen's popups; with an account, logs in and closes them again. */
    fun toMain(account: String? = null) {
        launch()
        tap("id:tv_jump_out")
        dismissDialogs()
        if (account != null) {
            login(account)
            dismissDialogs()
        }
    }

    /** Logs in on the login screen as a user would (J05); seed users all have the password 123456. */
    fun login(account: String = "zhangsan", password: String = "123456") {
        start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
        type("id:et_username", account)
        type("id:edt_pwd_by_account", password)
        tap("id:tv_login_by_account")
    }

    fun back() {
        current.onBackPressed()
        idle()
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** Window roots, topmost first. */
    fun roots(): List<View> = dialogs().reversed().mapNotNull { it.window?.decorView } + current.window.decorView

    fun find(target: String): View? {
        for (root in roots()) {
            val hit = if (target.startsWith("id:")) {
                val id = current.resources.getIdentifier(target.substring(3), "id", current.packageName)
                if (id == 0) null else visible(root).firstOrNull { it.id == id }
            } else {
                val text = target.removePrefix("text:")
                visible(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
                    ?: visible(root).filterIsInstance<TextView>().firstOrNull { it.text.toString().contains(text) }
            }
            if (hit != null) return hit
        }
        return null
    }

    fun tap(target: String) {
        val view = find(target)
        if (view != null) {
            var v: View? = view
            while (v != null && !v.isClickable) v = v.parent as? View
            (v ?: view).performClick()
        } else {
            val node = roots().flatMap { composeNodes(it) }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(target.removePrefix("text:")) } == true }
                ?: throw AssertionError("nothing to tap: $target on ${screen()}")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            n?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
                ?: throw AssertionError("not clickable: $target")
        }
        idle()
    }

    fun type(target: String, text: String) {
        val view = find(target) as? EditText ?: throw AssertionError("no text field: $target on ${screen()}")
        view.setText(text)
        idle()
    }

    private fun visible(root: View): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun composeNodes(root: View): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun nodes(n: SemanticsNode) {
            out += n; n.children.forEach { nodes(it) }
        }
        visible(root).filterIsInstance<ViewRootForTest>().forEach { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /** The visible texts of every window, Compose texts included. */
    fun texts(): List<String> = roots().flatMap { root ->
        visible(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() } +
            composeNodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }
    }

    fun screen(): String = "${current.javaClass.simpleName}: ${texts()}"

    fun shot(name: String): File {
        idle()
        val root = current.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        for (d in dialogs()) {
            val v = d.window?.decorView ?: continue
            val bottom = d.window!!.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
            canvas.save()
            canvas.translate((root.width - v.width) / 2f, if (bottom) (root.height - v.height).toFloat() else (root.height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        val dir = File(System.getProperty("shot.dir", "target/shots")).apply { mkdirs() }
        return File(dir, "$name.png").also { f -> FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    fun close() {
        stack.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        stack.clear()
    }
}
