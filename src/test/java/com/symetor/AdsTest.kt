/*
 * Checks the ad flow against the stubbed ad SDK: AdsTest runs the whole app, while
 * AdStrategyManagerTest drives AdStrategyManager on a bare activity. Time here is Robolectric's
 * paused main-looper time, which moves only when a test idles or pumps it. TTAdSdk and
 * AdStrategyManager are single objects that outlive a test, so each class resets what it changes.
 */
package com.symetor

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import com.bytedance.sdk.openadsdk.AD_DISPLAY_MS
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.symetor.agent.AdStrategy
import com.symetor.agent.AdStrategyManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

private const val INTERSTITIAL = "INTERSTITIAL AD"

class AdsTest : AppTest() {
    /**
     * Runs after every test, so a test that sets noFill cannot starve later tests' ads.
     */
    @After
    fun fill() {
        TTAdSdk.noFill = false
    }

    @Test
    fun failedSplashAdToastsAndHomeFollows() {
        // Set before the splash loads, so its load fails with no fill and the app must toast and
        // still reach home.
        TTAdSdk.noFill = true
        rule.waitForHome()
        assertTrue(ShadowToast.showedToast("广告加载失败，请稍后重试"))
    }

    @Test
    fun interstitialShowsOnEnteringHomeThenOncePerInterval() {
        rule.pumpUntil { rule.activity.adViews(INTERSTITIAL) > 0 }
        assertTrue(rule.shows("去广告"))
        val first = SystemClock.uptimeMillis()
        rule.pumpUntil { rule.activity.adViews(INTERSTITIAL) == 0 }
        rule.pumpUntil(40_000) { rule.activity.adViews(INTERSTITIAL) > 0 }
        // The next show must come 30 s after the first, give or take a second for the 100 ms pump
        // steps; uptimeMillis moves with the idled looper.
        assertTrue(SystemClock.uptimeMillis() - first in 29_000L..31_000L)
    }
}

/** The rules of AdStrategyManager, driven directly on a plain activity. */
@RunWith(RobolectricTestRunner::class)
class AdStrategyManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val shown get() = activity.adViews(INTERSTITIAL)

    /**
     * Runs main-looper tasks due within ms, moving the clock; with 0 it runs only what is due now,
     * such as the stub's posted load.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun showFirst() {
        AdStrategyManager.showOnHomeEnter(activity, "slot", "home")
        AdStrategyManager.warmupInterstitial(activity, "slot", "home")
        idle()
    }

    @Before
    fun allowInterstitials() {
        // Each test starts with interstitials allowed every 30 s and no splash on screen.
        AdStrategyManager.strategy.value = AdStrategy(splashEnabled = true, interstitialEnabled = true, intervalSeconds = 30)
        AdStrategyManager.markSplashVisible(false)
        // Shows and closes whatever an earlier test left loaded.
        showFirst()
        idle(AD_DISPLAY_MS)
    }

    @Test
    fun triesOnlyWhenTheStrategyAllowsAndNeverOverTheSplash() {
        assertTrue(AdStrategyManager.canTryInterstitial())
        AdStrategyManager.markSplashVisible(true)
        assertFalse(AdStrategyManager.canTryInterstitial())
        AdStrategyManager.markSplashVisible(false)
        AdStrategyManager.strategy.value = AdStrategy(splashEnabled = true, interstitialEnabled = false, intervalSeconds = 30)
        assertFalse(AdStrategyManager.canTryInterstitial())
        AdStrategyManager.strategy.value = null
        assertFalse(AdStrategyManager.canTryInterstitial())
        // With no strategy the test expects a 60 s interval.
        assertEquals(60_000L, AdStrategyManager.intervalMs())
    }

    @Test
    fun homeEnterWaitsForTheLoadAndHoldsTheTickUntilShown() {
        AdStrategyManager.showOnHomeEnter(activity, "slot", "home")
        assertTrue(AdStrategyManager.ignoreIntervalUntilShown)
        assertEquals(0, shown)
        AdStrategyManager.warmupInterstitial(activity, "slot", "home")
        idle()
        assertEquals(1, shown)
        assertFalse(AdStrategyManager.ignoreIntervalUntilShown)
    }

    @Test
    fun showsAgainOnlyAfterAFullInterval() {
        showFirst()
        idle(AD_DISPLAY_MS)
        AdStrategyManager.warmupInterstitial(activity, "slot", "tick")
        AdStrategyManager.showInterstitialIfDue(activity, "slot", "tick")
        // The first show was at T and the close idled to T+2 000; this reaches T+29 900, so the
        // interval counts from the first show and nothing is due yet; the next 100 ms reaches T+30
        // 000.
        idle(30_000 - AD_DISPLAY_MS - 100)
        assertEquals(0, shown)
        idle(100)
        assertEquals(1, shown)
    }
}
