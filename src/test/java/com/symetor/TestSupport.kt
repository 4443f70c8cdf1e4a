/*
 * Shared scaffolding for the app tests: AppHostRule prepares what MainActivity needs before
 * AppTest's compose rule launches it, and the ComposeTestRule extensions wait, tap, scroll and
 * read text by moving Robolectric's paused main looper and the compose clock together. Every wait
 * goes through pumpUntil, so a stuck screen fails with the texts it shows.
 */
package com.symetor

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.nb_android.R
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.VodServer
import java.time.Duration

/**
 * What a device gives the app before its activity's rule starts it: the manifest's startup provider,
 * which Robolectric does not create, and the server stand-in at the app's base-URL setting.
 */
class AppHostRule : ExternalResource() {
    override fun before() {
        // Runs the androidx.startup initializers that the manifest lists.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Starts VodServer at the app's base_url, so the app's requests reach it.
        VodServer.start(ApplicationProvider.getApplicationContext<Context>().getString(R.string.base_url))
    }
}

/** A test of the app as a user starts it: the host, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Order 0 puts the host before the compose rule, which launches MainActivity.
     */
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()
}

/**
 * Moves the main looper's and the composition's clocks in steps of 100 ms until the condition holds;
 * gives up after timeoutMs of their time, and at least ten seconds, for the server and disk threads.
 */
fun ComposeTestRule.pumpUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val start = System.nanoTime()
    var waited = 0L
    while (!condition()) {
        // Fails only once both limits pass: with the 20 000 ms default, 200 steps sleep only one
        // real second in all, so the ten-second floor keeps waiting on slow background threads.
        check(waited < timeoutMs || System.nanoTime() - start < 10_000_000_000) { "not reached; the screen shows ${texts()}" }
        pump(100)
        Thread.sleep(5)
        waited += 100
    }
}

fun ComposeTestRule.pump(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    // The compose clock moves by the same amount, so delays and animations in composition keep
    // pace with looper time.
    mainClock.advanceTimeBy(ms)
}

/** Every text on the screen. */
fun ComposeTestRule.texts() = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
    .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }

/**
 * Uses the merged tree and accepts any number of matches, unlike tap, which needs exactly one.
 */
fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitForText(text: String) = pumpUntil { shows(text) }

/** The splash has closed and home shows. */
fun ComposeTestRule.waitForHome() = waitForText("去广告")

/** Presses back once the back handlers' debounce time has passed. */
fun AndroidComposeTestRule<*, out ComponentActivity>.back() {
    pump(600)
    activity.onBackPressedDispatcher.onBackPressed()
}

fun ComposeTestRule.tap(text: String) {
    // Waiting first lets the node appear; onNodeWithText then throws if the text shows more than
    // once.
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
    // Counts a view if it is a TextView with exactly this text, then recurses through any
    // children.
    fun count(v: View): Int = (if (v is TextView && v.text.toString() == label) 1 else 0) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it)) } } ?: 0)
    // Starts at the decor view, so views added over the content area are counted too.
    return count(window.decorView)
}
