/*
 * Gates and shows full-screen interstitials according to the server's AdStrategy.
 * warmupInterstitial loads one ad into loaded. showOnHomeEnter and showInterstitialIfDue show that
 * ad at once, or park the activity in showWhenLoaded for the load callback to show. A show empties
 * loaded, so each ad needs its own warmup. onAdShow stamps lastShownAt, which the interval wait
 * counts from.
 */
package com.symetor.agent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.symetor.utils.LogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable

@Serializable
data class AdStrategy(val splashEnabled: Boolean, val interstitialEnabled: Boolean, val intervalSeconds: Int)

/** Decides when the splash ad and the interstitials may show, and shows them through the ad SDK. */
object AdStrategyManager {
    private const val TAG = "AdStrategyManager"
    private const val DEFAULT_INTERVAL_MS = 60_000L

    /** Null until the server's config arrives. */
    val strategy = MutableStateFlow<AdStrategy?>(null)

    /** Set from entering home until the first interstitial shows; the interval tick waits meanwhile. */
    var ignoreIntervalUntilShown = false
        private set

    private var splashVisible = false
    private var playbackActive = false
    private var lastShownAt: Long? = null
    private var loaded: TTFullScreenVideoAd? = null
    private var showWhenLoaded: Activity? = null

    fun markSplashVisible(visible: Boolean) {
        splashVisible = visible
    }

    fun markPlaybackActive(active: Boolean) {
        playbackActive = active
    }

    fun isPlaybackActive() = playbackActive

    /**
     * Seconds from the strategy, as milliseconds: 30 gives 30_000, and with no strategy yet the
     * result is 60_000. Multiplying by 1000L keeps the product a Long.
     */
    fun intervalMs(): Long = strategy.value?.let { it.intervalSeconds * 1000L } ?: DEFAULT_INTERVAL_MS

    /** Not while the splash shows, nor before the strategy turns interstitials on. */
    fun canTryInterstitial() = !splashVisible && strategy.value?.interstitialEnabled == true

    /** Loads one interstitial ahead of its show, starting the SDK first when it is not ready. */
    fun warmupInterstitial(activity: Activity, codeId: String, tag: String) {
        // At most one ad is held; with one already loaded, or with interstitials off, nothing is
        // loaded.
        if (loaded != null || !canTryInterstitial()) return
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.start(object : TTAdSdk.Callback {
                // Re-runs the whole call once the SDK has started, so the checks above apply
                // again.
                override fun success() = warmupInterstitial(activity, codeId, tag)

                override fun fail(code: Int, msg: String) = LogUtil.e(TAG, "$tag start fail: $msg")
            })
            return
        }
        val slot = AdSlot.Builder()
            .setCodeId(codeId)
            .setMediationAdSlot(MediationAdSlot.Builder().setScenarioId(tag).build())
            .build()
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String) = LogUtil.w(TAG, "$tag load fail: $message")

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                loaded = ad
                // A show that found nothing loaded is served now, under this warmup's tag; the
                // activity is cleared first, so it is shown only once.
                showWhenLoaded?.let {
                    showWhenLoaded = null
                    show(it, tag)
                }
            }
        })
    }

    /** The first interstitial after the splash: shown as soon as one is loaded. */
    fun showOnHomeEnter(activity: Activity, codeId: String, tag: String) {
        if (!canTryInterstitial()) return
        // Raised before the show is tried and lowered only by onAdShow, so it stays set while the
        // ad is still loading.
        ignoreIntervalUntilShown = true
        showOrWait(activity, tag)
    }

    /** Shows only when a full interval has passed since the last show; a call before then waits for it. */
    fun showInterstitialIfDue(activity: Activity, codeId: String, tag: String) {
        if (!canTryInterstitial()) return
        // Time left until a full interval has passed. With the last show at 100_000 ms, an
        // interval of 60_000 and now at 130_000, the wait is 30_000, so the call retries then.
        // With no show yet, the wait is 0.
        val wait = lastShownAt?.let { it + intervalMs() - SystemClock.elapsedRealtime() } ?: 0L
        if (wait > 0) {
            // The retry re-runs every check, so a strategy turned off or a splash shown in the
            // meantime stops it.
            Handler(Looper.getMainLooper()).postDelayed({ showInterstitialIfDue(activity, codeId, tag) }, wait)
            return
        }
        showOrWait(activity, tag)
    }

    private fun showOrWait(activity: Activity, tag: String) {
        // Only warmupInterstitial loads, so a parked activity is served when a warmup's load
        // completes; a later call replaces an earlier parked activity.
        if (loaded == null) showWhenLoaded = activity else show(activity, tag)
    }

    private fun show(activity: Activity, tag: String) {
        val ad = loaded ?: return
        loaded = null
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                LogUtil.i(TAG, "$tag shown")
                lastShownAt = SystemClock.elapsedRealtime()
                ignoreIntervalUntilShown = false
            }

            override fun onAdClose() = LogUtil.i(TAG, "$tag closed")
        })
        ad.showFullScreenVideoAd(activity)
    }
}
