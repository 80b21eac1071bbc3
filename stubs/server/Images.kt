// Stand-in for the unavailable API server: the plain images it serves (seed pictures, captcha).
package com.elnorio.stub

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

internal object Images {
    init { System.setProperty("java.awt.headless", "true") }

    /** A 64x64 PNG of one colour taken from the name. */
    fun plain(name: String): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(0x404040 or (name.hashCode() and 0xBFBFBF))
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return png(img)
    }

    /** The captcha: the code drawn in black on white. */
    fun captcha(code: String): ByteArray {
        val img = BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 100, 40)
        g.color = Color.BLACK
        g.font = Font(Font.MONOSPACED, Font.BOLD, 24)
        g.drawString(code, 18, 28)
        g.dispose()
        return png(img)
    }

    private fun png(img: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}
