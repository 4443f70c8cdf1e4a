package com.symetor

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.nb_android.R
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.VodServer
import java.time.Duration

/** Starts the server stand-in at the app's base-URL setting, before the activity's rule starts the app's calls. */
class ServerRule : ExternalResource() {
    override fun before() = VodServer.start(ApplicationProvider.getApplicationContext<Context>().getString(R.string.base_url))
}

/** Moves the main looper's and the composition's clocks in steps of 100 ms until the condition holds. */
fun ComposeTestRule.pumpUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    var waited = 0L
    while (!condition()) {
        check(waited < timeoutMs) { "not reached in $timeoutMs ms" }
        pump(100)
        Thread.sleep(5)
        waited += 100
    }
}

fun ComposeTestRule.pump(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    mainClock.advanceTimeBy(ms)
}

fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitForText(text: String) = pumpUntil { shows(text) }

/** The splash has closed and home shows. */
fun ComposeTestRule.waitForHome() = waitForText("观看历史")

fun ComposeTestRule.tap(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
}

/** Scrolls home's grid to an entry, then taps it. */
fun ComposeTestRule.scrollHomeTo(text: String) =
    pumpUntil { runCatching { onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess }

fun ComposeTestRule.tapHomeEntry(text: String) {
    scrollHomeTo(text)
    onNodeWithText(text).performClick()
}

/** The ad stand-in's placeholder views with this label in the activity's window. */
fun Activity.adViews(label: String): Int {
    fun count(v: View): Int = (if (v is TextView && v.text.toString() == label) 1 else 0) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it)) } } ?: 0)
    return count(window.decorView)
}
