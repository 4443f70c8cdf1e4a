/*
 * Runs a cold start through the splash and its ad to home, then saves a screenshot of home to
 * target/screenshots/home.png and prints the screen's texts.
 */
package com.symetor

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as a user does; the README's start command runs this test. */
class AppStartTest : AppTest() {
    /**
     * captureToImage needs Robolectric's native graphics to render the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun splashShowsItsAdThenHome() {
        rule.waitForText("加载完成，即将进入应用")
        rule.pumpUntil { rule.activity.adViews("AD") > 0 }
        rule.waitForHome()
        // The splash's placeholder ad must be gone once home shows.
        assertEquals(0, rule.activity.adViews("AD"))
        rule.scrollHomeTo("电影")

        val shot = rule.onRoot().captureToImage().asAndroidBitmap()
        val out = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = rule.texts()
        println("screenshot: ${out.absolutePath}\nscreen texts: ${texts.joinToString(" | ")}")
        assertTrue("Guest" in texts)
    }
}
