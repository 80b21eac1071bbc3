package com.elnorio.app.host

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.Gravity
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.SplashActivity
import com.elnorio.stub.StubApiServer
import com.google.android.material.appbar.AppBarLayout
import com.wx.wheelview.widget.WheelView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.time.Instant
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The app's host under Robolectric: starts the stub API server, points the app at it, launches
 * activities as the system would (launch modes, results) and follows the ones the app starts; its
 * steps act as a user does (a finger's tap, the keyboard's key, a wheel, a scroll). Used by the
 * runner and the tests.
 */
class AppHost {
    val server = AppHost.server

    /** An open activity, the one that started it and the request code it was started for (-1: no result). */
    private class Screen(val controller: ActivityController<out Activity>, val caller: Screen?, val requestCode: Int) {
        val activity: Activity get() = controller.get()
        /** Results (request code, result code, data) waiting for this screen to come back to the front. */
        val results = ArrayList<Triple<Int, Int, Intent?>>()
    }

    private val stack = ArrayList<Screen>()
    private var toastsPrinted = 0

    val current: Activity get() = stack.last().activity

    companion object {
        /** How long a tap waits for the screen to answer: a list's click comes 64 ms after the finger lifts, a switch turns in 300 ms. */
        const val TAP_SETTLE_MS = 500L

        /** One server for the whole run: the app's Retrofit client keeps the first base URL it is given. */
        val server: StubApiServer by lazy { StubApiServer().start().also { System.setProperty("elnorio.api.url", it.baseUrl) } }
    }

    init {
        server.reset()
        // the device's clock reads today's date (Robolectric's starts in 1970); robolectric.properties has the app read it too
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli())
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

    fun start(intent: Intent): Activity = start(intent, stack.lastOrNull(), -1)

    /**
     * Starts the activity of [intent] for [caller] as the system would: a singleTask activity, or one started with
     * CLEAR_TOP and SINGLE_TOP, that is already open has what is above it closed and gets the intent (onNewIntent).
     */
    private fun start(intent: Intent, caller: Screen?, requestCode: Int): Activity {
        val app = RuntimeEnvironment.getApplication()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val singleTask = app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        val clearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val open = stack.indexOfLast { it.activity.javaClass == cls && !it.activity.isFinishing }
        if (open >= 0 && (singleTask || intent.flags and clearTop == clearTop)) {
            if (open == stack.size - 1) stack.last().controller.pause().newIntent(intent).resume()
            else {
                stack.last().controller.pause().stop()
                while (stack.size > open + 1) close(stack.removeAt(stack.size - 1))
                toFront(intent)
            }
            idle()
            return current
        }
        stack.lastOrNull()?.controller?.pause()?.stop()
        stack += Screen(Robolectric.buildActivity(cls, intent).setup(), caller, requestCode)
        idle()
        return current
    }

    /** Destroys a stopped screen; a result it was started for goes to the screen that asked for it. */
    private fun close(s: Screen) {
        s.controller.destroy()
        val caller = s.caller
        if (s.requestCode >= 0 && caller != null && caller in stack) {
            caller.results += Triple(s.requestCode, shadowOf(s.activity).resultCode, shadowOf(s.activity).resultIntent)
        }
    }

    /** Brings the (stopped) top screen back: it takes the results waiting for it (and [intent]), then resumes. */
    private fun toFront(intent: Intent? = null) {
        val top = stack.last()
        top.controller.restart()
        top.results.forEach { (request, code, data) -> shadowOf(top.activity).internalCallDispatchActivityResult(null, request, code, data) }
        top.results.clear()
        if (intent != null) top.controller.newIntent(intent)
        top.controller.resume()
    }

    /** Runs the main looper until nothing is due, starting activities that were asked for and dropping finished ones. */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis)) else looper.idle()
        // Robolectric draws only the focused window; a window under a dialog draws its frame as on a device, where a
        // pager's or a scroller's move ends (computeScroll)
        roots().filter { it.isDirty && !it.hasWindowFocus() }.forEach { it.draw(Picture().beginRecording(it.width, it.height)); looper.idle() }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val caller = stack.lastOrNull() ?: return
            // the same starts are listed twice by the shadow, newest first: with their request codes, and plain
            val started = generateSequence { shadowOf(caller.activity).nextStartedActivityForResult }.toList().asReversed()
            while (app.nextStartedActivity != null) continue
            val ours = started.filter { it.intent.component != null }
            if (ours.isNotEmpty()) {
                ours.forEach { start(it.intent, caller, it.requestCode) }; continue
            }
            val finished = stack.filter { it.activity.isFinishing }.take(stack.size - 1)
            if (finished.isNotEmpty()) {
                val top = stack.last()
                if (top in finished) top.controller.pause().stop()
                finished.forEach { stack.remove(it); close(it) }
                if (stack.last() !== top) toFront()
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

    /** Logs in on the login screen as a user would; seed users all have the password 123456. */
    fun login(account: String = "zhangsan", password: String = "123456") {
        start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
        type("id:et_username", account)
        type("id:edt_pwd_by_account", password)
        tap("id:tv_login_by_account")
    }

    /** The back key: closes the topmost dialog first, else goes back from the activity. */
    fun back() {
        val dialog = dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed() else current.onBackPressed()
        idle()
    }

    private fun activityOf(d: Dialog): Activity? {
        var c = d.context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    /** The dialogs showing over the current activity, in the order they were shown. */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().distinct().filter { it.isShowing && (activityOf(it) ?: current) === current }

    /** Window roots, topmost first. */
    fun roots(): List<View> = dialogs().reversed().mapNotNull { it.window?.decorView } + current.window.decorView

    /** On screen: shown, and some part of it inside its window (not on a hidden page or scrolled away). */
    private fun onScreen(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

    /** The view for id:VIEW_ID or a text (exact before contained), one on screen before one scrolled away or on a hidden page. */
    fun find(target: String): View? {
        val id = if (target.startsWith("id:")) current.resources.getIdentifier(target.substring(3), "id", current.packageName) else 0
        val text = target.removePrefix("text:")
        fun matches(root: View): List<View> {
            if (target.startsWith("id:")) return if (id == 0) emptyList() else visible(root).filter { it.id == id }
            val views = visible(root).filterIsInstance<TextView>()
            return views.filter { it.text.toString() == text } + views.filter { it.text.toString() != text && it.text.toString().contains(text) }
        }
        val all = roots().map { matches(it) }
        return all.firstNotNullOfOrNull { views -> views.firstOrNull { onScreen(it) } } ?: all.firstNotNullOfOrNull { it.firstOrNull() }
    }

    /**
     * A finger's tap: a touch down and up at the middle of what shows of the view or Compose text, scrolled into view
     * first. A text that reads exactly [target], View or Compose ([index]: the index-th such Compose text), wins over one
     * that only contains it.
     */
    fun tap(target: String, index: Int = 0) {
        val text = target.removePrefix("text:")
        val found = find(target)
        val exact = found != null && (target.startsWith("id:") || (found as TextView).text.toString() == text)
        val nodes = if (exact && index == 0 || target.startsWith("id:")) emptyList()
            else composeNodes(laidOut = true).filter { (_, n) -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true }
        val composed = nodes.filter { (_, n) -> n.config[SemanticsProperties.Text].any { it.text == text } }.getOrNull(index)
            ?: nodes.takeIf { found == null }?.getOrNull(index)
        val view = found.takeIf { composed == null }
        if (view != null) {
            if (!view.isShown) throw AssertionError("not shown: $target on ${screen()}")
            if (!onScreen(view)) {
                view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
                idle()
            }
            val shown = Rect()
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            // the middle of what shows of it, or of all of it
            if (!view.getGlobalVisibleRect(shown)) shown.set(at[0], at[1], at[0] + view.width, at[1] + view.height)
            press(view, shown.exactCenterX() - at[0], shown.exactCenterY() - at[1], target)
        } else {
            val (owner, node) = composed ?: throw AssertionError("nothing to tap: $target on ${screen()}")
            val b = node.boundsInRoot
            val r = Rect(b.left.toInt(), b.top.toInt(), b.right.toInt(), b.bottom.toInt())
            if (!showing(owner, r.exactCenterX(), r.exactCenterY())) {
                owner.requestRectangleOnScreen(r, true)
                idle()
            }
            press(owner, node.boundsInRoot.center.x, node.boundsInRoot.center.y, target)
        }
        // the finger lifts and the screen answers (a list's click, a switch's turn)
        idle(TAP_SETTLE_MS)
    }

    /** Whether the point (x, y) of [view] shows in its window. */
    private fun showing(view: View, x: Float, y: Float): Boolean {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val shown = Rect()
        return view.getGlobalVisibleRect(shown) && shown.contains((at[0] + x).toInt(), (at[1] + y).toInt())
    }

    /**
     * A finger on [view] at its point (x, y): through its window when the point shows there. A view that can't be
     * brought on screen (laid out beyond the window) is touched where it lies, its parents taking what it doesn't.
     */
    private fun press(view: View, x: Float, y: Float, target: String) {
        if (showing(view, x, y)) {
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            touch(view.rootView, at[0] + x, at[1] + y)
            return
        }
        System.err.println("tap: $target is not on screen")
        var v = view
        var px = x
        var py = y
        while (!touch(v, px, py)) {
            val p = v.parent as? View ?: return
            px += v.left + v.translationX - p.scrollX
            py += v.top + v.translationY - p.scrollY
            v = p
        }
    }

    /** One finger down and up at (x, y) of [view]; false (and no up) when nothing took the touch. */
    private fun touch(view: View, x: Float, y: Float): Boolean {
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN }
            val taken = view.dispatchTouchEvent(e)
            e.recycle()
            shadowOf(Looper.getMainLooper()).idle()
            if (!taken && action == MotionEvent.ACTION_DOWN) return false
        }
        return true
    }

    /**
     * Types [text] into a text field: id:VIEW_ID, or for a Compose field the text shown in it (its hint or value).
     * {sms} stands for the last SMS code sent and {captcha} for the code drawn in the last captcha image.
     */
    fun type(target: String, text: String) {
        var value = text
        if ("{sms}" in value) value = value.replace("{sms}", code { server.smsCodes.lastOrNull()?.code })
        if ("{captcha}" in value) value = value.replace("{captcha}", code { server.captchaCodes.lastOrNull() })
        val view = find(target)
        if (view is EditText) view.setText(value)
        else if (view != null) throw AssertionError("no text field: $target on ${screen()}")
        else composeField(target).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** A code as the user reads it, once it has arrived (the captcha image loads in the background). */
    private fun code(read: () -> String?): String {
        repeat(100) {
            read()?.let { return it }
            Thread.sleep(50)
            idle(50)
        }
        throw AssertionError("no such code was sent yet")
    }

    /** The Compose text field showing [target] (its value, or a hint drawn where it sits). */
    private fun composeField(target: String): SemanticsNode {
        val nodes = composeNodes(laidOut = true).map { it.second }
        val fields = nodes.filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields.firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text?.contains(target) == true }?.let { return it }
        val label = nodes.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(target) } == true }
            ?: throw AssertionError("no text field: $target on ${screen()}")
        return fields.firstOrNull { it.boundsInRoot.contains(label.boundsInRoot.center) } ?: throw AssertionError("no text field at: $target on ${screen()}")
    }

    /** The keyboard's action key on a text field: the field's action (search, done…), or the enter key where it has none. */
    fun enter(target: String) {
        val view = find(target)
        if (view is EditText) {
            val info = EditorInfo()
            view.onCreateInputConnection(info)
            if (info.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
                view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            } else view.onEditorAction(info.imeOptions and EditorInfo.IME_MASK_ACTION)
        } else if (view != null) throw AssertionError("no text field: $target on ${screen()}")
        else composeField(target).config[SemanticsActions.OnImeAction].action!!.invoke()
        idle()
    }

    /** Turns the wheel on screen that offers [item] to it. */
    fun pick(item: String) {
        val wheel = roots().flatMap { visible(it) }.filterIsInstance<WheelView<*>>().filter { onScreen(it) }
            .firstOrNull { w -> w.wheelData.any { it.toString() == item } } ?: throw AssertionError("no wheel offers $item on ${screen()}")
        // a tapped row turns to the middle and becomes the selection
        wheel.performItemClick(null, wheel.wheelData.indexOfFirst { it.toString() == item } + wheel.headerViewsCount, 0)
        idle()
    }

    /** Scrolls the lists on screen, as a user would, until a row showing [text] comes into view; false (and back at the top) when none does. */
    fun listed(text: String): Boolean {
        fun shown() = roots().any { root -> visible(root).any { it is TextView && it.text.toString().contains(text) && onScreen(it) } } ||
            composeNodes().any { (_, n) -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true }
        if (shown()) return true
        val lists = roots().flatMap { visible(it) }.filter { (it is RecyclerView || it is AbsListView && it !is WheelView<*>) && onScreen(it) }
        for (list in lists) {
            fun count() = if (list is RecyclerView) list.adapter?.itemCount ?: 0 else (list as AbsListView).count
            fun scrollTo(i: Int) = if (list is RecyclerView) list.scrollToPosition(i) else (list as AbsListView).setSelection(i)
            // a drag on a list that scrolls nested first folds the collapsing header above it (and unfolds it back at the top)
            val coordinator = generateSequence(list.parent) { it.parent }.firstOrNull { it is CoordinatorLayout } as CoordinatorLayout?
            val headers = if (list.isNestedScrollingEnabled) coordinator?.children?.filterIsInstance<AppBarLayout>()?.toList().orEmpty() else emptyList()
            headers.forEach { it.setExpanded(false, false) }
            var i = 0
            while (i < count()) {
                scrollTo(i++)
                idle()
                if (shown()) return true
            }
            scrollTo(0)
            headers.forEach { it.setExpanded(true, false) }
            idle()
        }
        return false
    }

    /**
     * The web page showing on the screen (else the first one it holds), as its own scripts would act: "loaded",
     * "answers VALUE" (to the app's last script call), or BRIDGE.METHOD [ARG].
     */
    fun page(action: String) {
        val web = web() ?: throw AssertionError("no web page on ${screen()}")
        val word = action.substringBefore(' ')
        val arg = action.substringAfter(' ', "")
        when {
            word == "loaded" -> shadowOf(web).webViewClient?.onPageFinished(web, shadowOf(web).lastLoadedUrl)
            word == "answers" -> (shadowOf(web).lastEvaluatedJavascriptCallback
                ?: throw AssertionError("the app called no script on ${screen()}")).onReceiveValue(arg)
            else -> {
                val name = word.substringBefore('.')
                val bridge = shadowOf(web).getJavascriptInterface(name) ?: throw AssertionError("no bridge $name on ${screen()}")
                val method = bridge.javaClass.methods.firstOrNull { it.name == word.substringAfter('.') && it.parameterCount <= 1 }
                    ?: throw AssertionError("no method $word")
                method.isAccessible = true
                if (method.parameterCount == 1) method.invoke(bridge, arg) else method.invoke(bridge)
            }
        }
        idle()
    }

    /** The last script the app called on the screen's web page. */
    fun pageScript(): String? = web()?.let { shadowOf(it).lastEvaluatedJavascript }

    /** The web view showing on the screen, else the first one it holds. */
    private fun web() = roots().flatMap { visible(it) }.filterIsInstance<WebView>().sortedBy { !onScreen(it) }.firstOrNull()

    /** The toasts shown since the last call. */
    fun newToasts(): List<String> {
        val all = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        return all.drop(toastsPrinted).also { toastsPrinted = all.size }.map { t ->
            ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(Shadow.extract<ShadowToast>(t)) as String?
                ?: ((t as Toast).view as? TextView)?.text?.toString() ?: ""
        }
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

    /** The Compose nodes of every window, each with the Compose view that holds it; [laidOut]: placed as a frame would place them. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun composeNodes(laidOut: Boolean = false): List<Pair<View, SemanticsNode>> = roots().flatMap { root ->
        val out = ArrayList<Pair<View, SemanticsNode>>()
        visible(root).filterIsInstance<ViewRootForTest>().forEach { owner ->
            if (laidOut && owner.hasPendingMeasureOrLayout) owner.measureAndLayoutForTest()
            fun nodes(n: SemanticsNode) {
                out += owner.view to n; n.children.forEach { nodes(it) }
            }
            nodes(owner.semanticsOwner.unmergedRootSemanticsNode)
        }
        out
    }

    /** The visible texts of every window, Compose texts included. */
    fun texts(): List<String> = roots().flatMap { root ->
        visible(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
    } + composeNodes().flatMap { (_, n) -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

    fun screen(): String = "${current.javaClass.simpleName}: ${texts()}"

    /** The open activities, bottom first (the last one stays the current screen when it finishes, but is no longer open). */
    fun screens(): List<String> = stack.filter { !it.activity.isFinishing }.map { it.activity.javaClass.simpleName }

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
        stack.asReversed().forEach { runCatching { it.controller.pause().stop().destroy() } }
        stack.clear()
    }
}
