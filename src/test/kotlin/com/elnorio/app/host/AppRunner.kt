package com.elnorio.app.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): runs the app from its launcher against the stub API server, then carries
 * out the script named by -Dscript=FILE, one step a line:
 *   tap id:VIEW_ID | tap TEXT      type id:VIEW_ID TEXT      back      idle [MILLIS]
 *   shot NAME                      print                      # comment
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
                    "back" -> host.back()
                    "idle" -> host.idle(rest.toLongOrNull() ?: 0)
                    "shot" -> println("screenshot ${host.shot(rest.ifEmpty { "screen" }).absolutePath}")
                    "print" -> println(host.screen())
                    else -> throw IllegalArgumentException("unknown step: $line")
                }
            }
        } finally {
            host.close()
        }
    }
}
