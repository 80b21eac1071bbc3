package com.elnorio.app.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): runs the app from its launcher against the stub API server, then carries
 * out the script named by -Dscript=FILE, one step (one user action) a line:
 *   tap id:tv_login_by_account | tap 租房       a finger's touch (down, up) on the view or text shown (exact before contained), Compose texts included
 *   type id:et_username zhangsan               types into a field; a Compose field by the text in it: type 请输入银行账号 6222…
 *   type id:et_phone_code {sms}                {sms}: the last SMS code sent; {captcha}: the code in the last captcha image
 *   enter id:et_search                         the keyboard's action key (search, done…) of a text field
 *   scroll 电话客服                             scrolls the lists on screen (folding a collapsing header) until a row showing the text comes into view
 *   pick 855 柬埔寨                             turns the wheel on screen that offers the row to it
 *   page MsJSBridge.goInviteInterview {}       the web page on screen calls its JavaScript bridge with the argument
 *   page loaded | page answers "押一付一"        the web page has loaded | answers the app's last script call
 *   back                                       the back key: the topmost dialog first
 *   idle [MILLIS]   shot NAME   print (texts, toasts since the last print, open activities)   # comment
 * Without a script it lands on the main screen, prints it and saves a screenshot. -Dlink=URL starts
 * it as a link would (the launch intent's data) instead of from the launcher.
 * Not part of the test run (surefire excludes it); the README's start command names it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {

    @Test
    fun run() {
        val host = AppHost()
        try {
            host.launch(System.getProperty("link")?.takeIf { it.isNotBlank() })
            val script = System.getProperty("script")?.takeIf { it.isNotBlank() }
            val steps = if (script != null) File(script).readLines() else listOf("idle 5000", "print", "shot main")
            for (raw in steps) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                val word = line.substringBefore(' ')
                val rest = line.substringAfter(' ', "")
                println("> $line")
                when (word) {
                    "tap" -> host.tap(rest)
                    "type" -> host.type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                    "enter" -> host.enter(rest)
                    "scroll" -> if (!host.listed(rest)) throw AssertionError("no row shows $rest on ${host.screen()}")
                    "pick" -> host.pick(rest)
                    "page" -> {
                        if (rest.startsWith("answers")) println("(the page answers: ${host.pageScript()})")
                        host.page(rest)
                    }
                    "back" -> host.back()
                    "idle" -> host.idle(rest.toLongOrNull() ?: 0)
                    "shot" -> println("screenshot ${host.shot(rest.ifEmpty { "screen" }).absolutePath}")
                    "print" -> {
                        println(host.screen())
                        host.newToasts().forEach { println("toast: $it") }
                        println("open: ${host.screens().joinToString(" > ")}")
                    }
                    else -> throw IllegalArgumentException("unknown step: $line")
                }
            }
        } finally {
            host.close()
        }
    }
}
