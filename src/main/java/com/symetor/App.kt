/*
 * Runs the app's start-up and keeps one splash ad ready. onCreate launches a main-thread coroutine
 * that publishes Loading, fetches the server's config and copies its ad strategy into
 * AdStrategyManager. It then publishes Success, or logs and publishes Failed on any exception.
 * SplashAds holds at most one splash ad: preload fills it from the ad SDK's load callback, and
 * consume hands it over and empties it, so each ad is shown once.
 */
package com.symetor

import android.app.Activity
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.ApplicationStatePrepared
import com.symetor.agent.SharedStat
import com.symetor.rpc.ApiService
import com.symetor.ui.ad.buildSplashSlot
import com.symetor.utils.LogUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import javax.inject.Inject

class App : Hilt_App() {
    @Inject
    lateinit var apiService: ApiService

    override fun onCreate() {
        // Hilt_App.onCreate injects apiService here, so this call must come before the coroutine
        // that reads it.
        super.onCreate()
        // The splash follows this state; the strategy in the config decides on its ad.
        MainScope().launch {
            ApplicationStatePrepared.state.value = SharedStat.Loading
            ApplicationStatePrepared.state.value = try {
                // The strategy is written before Success, so whoever reacts to Success can already
                // read it.
                AdStrategyManager.strategy.value = apiService.config().adStrategy
                SharedStat.Success
            } catch (e: Exception) {
                LogUtil.e("App", "config failed: $e")
                SharedStat.Failed
            }
        }
    }

    /** Holds at most one splash ad, loaded ahead of the splash layer that consumes it. */
    object SplashAds {
        private var cached: CSJSplashAd? = null

        fun preload(activity: Activity, codeId: String, scenarioId: String) {
            // Skips when an ad is already held, so a cached ad is never replaced; a failed load
            // leaves the cache empty, and the next call tries again.
            if (!TTAdSdk.isSdkReady() || cached != null) return
            val slot = buildSplashSlot(activity, codeId, scenarioId)
            TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(slot, object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd) {
                    cached = csjSplashAd
                }

                override fun onSplashLoadFail(adError: CSJAdError) {
                    LogUtil.w("SplashAds", "preload fail: ${adError.msg}")
                }

                override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd) {}

                override fun onSplashRenderFail(csjSplashAd: CSJSplashAd, adError: CSJAdError) {}
            }, 3000)
        }

        /** Hands the cached ad over once; later calls get null until another preload. */
        fun consume(): CSJSplashAd? = cached.also { cached = null }
    }
}
