/*
 * Shows a full-screen splash ad over the Compose content, taken from a preloaded cache or loaded
 * on the spot. A full-screen Box hosts an Android FrameLayout, and the effect keyed on that
 * container only runs its ad logic once the factory has stored the layout. It first tries the
 * cached ad, and otherwise calls loadAndShowSplash, which can start the SDK once, then loads the
 * ad and shows it in the container after it renders. topZ goes from 0 to 2 when an ad is ready, so
 * the layer then covers the main content. A click or close calls onFinished; a failed SDK start,
 * load or render calls onFailed.
 */
package com.symetor.ui.ad

import android.app.Activity
import android.util.DisplayMetrics
import android.widget.FrameLayout
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.symetor.App
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.theme.lightAppBarTextColor
import com.symetor.utils.LogUtil

private const val TAG = "SplashAdLayer 🧚🧚🧚🧚🧚🧚"

@Composable
fun SplashAdLayer(
    placementId: String,
    scenarioId: String = "launch",
    onFinished: () -> Unit,
    onFailed: () -> Unit = {}
) {
    // The cast fails if no Activity is provided here.
    val activity = (LocalActivity.current as Activity)

    // Null until the AndroidView factory runs; the show effect waits for this.
    val container = remember { mutableStateOf<FrameLayout?>(null) }
    val splashAd = remember { mutableStateOf<CSJSplashAd?>(null) }

    // 0 在底；2 盖在主内容之上
    val topZ = remember { mutableFloatStateOf(0f) }

    /**
     * 🔹 提前预热（无论是否展示）
     * 无论是否成功，都不影响 UI
     */
    LaunchedEffect(placementId) {
        // Keyed on placementId, so the preload runs again whenever the placement changes.
        App.SplashAds.preload(activity, placementId, scenarioId)
    }

    DebouncedBackHandler(true,0L){}

    // 顶层容器
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(topZ.floatValue)
            .background(Color.Transparent) // 先不盖住内容
            .pointerInput(Unit) {
                // 吞掉触摸事件，不向下层传递
                awaitPointerEventScope {
                    // This loop never ends on its own; it stops only when the pointerInput
                    // coroutine is cancelled, and it consumes every pointer change the layer
                    // receives.
                    while (true) {
                        awaitPointerEvent().changes.forEach { it.consume() }
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                FrameLayout(ctx).apply {
                    // The FrameLayout gets this color as soon as it is created, before any ad is
                    // shown; the Box's transparent background does not affect it.
                    setBackgroundColor(lightAppBarTextColor.toArgb())
                }.also { container.value = it }
            }
        )
    }

    // Runs once with null and again when the factory sets the container; the null pass returns at
    // once.
    LaunchedEffect(container.value ) {
        val c = container.value ?: return@LaunchedEffect

        // 消费缓存（必须同时持有 Activity 与就绪的容器）
        App.SplashAds.consume()?.let { ad ->
            splashAd.value = ad
            // Set before showing, so the layer already covers the main content when the ad view
            // attaches.
            topZ.floatValue = 2f
            ad.bindAndShow(c, onFinished)
            return@LaunchedEffect
        }

        // 否则现场加载并显示
        loadAndShowSplash(
            activity = activity,
            codeId = placementId,
            scenarioId = scenarioId,
            container = c,
            onReady = {
                splashAd.value = it
                topZ.floatValue = 2f
            },
            onFail = onFailed,
            onClose = onFinished
        )
    }

    DisposableEffect(Unit) {
        // Only drops the held ad reference when the composable leaves; it does not touch the
        // container or the listener.
        onDispose { splashAd.value = null }
    }
}

/* -------------------- tool funcs -------------------- */

private fun CSJSplashAd.bindAndShow(container: FrameLayout, onClose: () -> Unit) {
    // Click and close both run onClose, so tapping the ad also ends the splash.
    setSplashAdListener(object : CSJSplashAd.SplashAdListener {
        override fun onSplashAdClick(csjSplashAd: CSJSplashAd) { onClose() }
        override fun onSplashAdClose(csjSplashAd: CSJSplashAd, i: Int) { onClose() }
        override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {}
    })
    showSplashView(container)
}

/**
 * The hasRetriedStart flag allows at most one SDK start per call chain; after that, loading goes
 * ahead even if the SDK still reports not ready.
 */
private fun loadAndShowSplash(
    activity: Activity,
    codeId: String,
    scenarioId: String,
    container: FrameLayout,
    onReady: (CSJSplashAd) -> Unit,
    onFail: () -> Unit,
    onClose: () -> Unit,
    hasRetriedStart: Boolean = false,
) {
    if (!TTAdSdk.isSdkReady() && !hasRetriedStart) {
        LogUtil.w(TAG, "TTAdSdk not ready, calling start() before load")
        // Returns right after this; the load happens only in success(), through a recursive call
        // with hasRetriedStart = true.
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                LogUtil.i(TAG, "TTAdSdk start success, retry splash load")
                loadAndShowSplash(
                    activity = activity,
                    codeId = codeId,
                    scenarioId = scenarioId,
                    container = container,
                    onReady = onReady,
                    onFail = onFail,
                    onClose = onClose,
                    hasRetriedStart = true,
                )
            }

            override fun fail(code: Int, msg: String) {
                LogUtil.e(TAG, "TTAdSdk start fail code=$code msg=$msg")
                onFail()
            }
        })
        return
    }

    val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
    // The trailing 3000 is the load timeout passed to the SDK.
    adNative.loadSplashAd(
        buildSplashSlot(activity, codeId, scenarioId),
        object : TTAdNative.CSJSplashAdListener {
            // onReady may also run again in onSplashRenderSuccess, so the caller sets the same
            // state twice; that is harmless because it only assigns values.
            override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd) {
                // 如果需要立即给外部一个引用，可在 render 成功或 preload 回调时设置
                onReady(csjSplashAd)
            }

            override fun onSplashLoadFail(adError: CSJAdError) {
                LogUtil.e(TAG, "loadSplashAd fail: code=${adError.code} msg=${adError.msg}")
                onFail()
            }

            // The ad is only shown after rendering succeeds, not on load success.
            override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd) {
                onReady(csjSplashAd)
                csjSplashAd.bindAndShow(container, onClose)
            }

            override fun onSplashRenderFail(csjSplashAd: CSJSplashAd, adError: CSJAdError) {
                LogUtil.e(TAG, "renderSplashAd fail: code=${adError.code} msg=${adError.msg}")
                onFail()
            }
        },
        3000
    )
}

/** 根据当前屏幕尺寸与分层ID构建开屏广告位 */
internal fun buildSplashSlot(activity: Activity, codeId: String, scenarioId: String): AdSlot {
    // getRealMetrics includes the system bars, so the size is the whole physical screen. Example:
    // 1080×2400 px at density 2.75 gives an express size of about 392.7×872.7 dp.
    val dm = DisplayMetrics().apply {
        activity.windowManager.defaultDisplay.getRealMetrics(this)
    }
    val ms = MediationAdSlot.Builder()
        .setScenarioId(scenarioId)
        .setSplashPreLoad(true)
        .build()
    // The image size is given in pixels, while the express view size is the same screen divided by
    // density.
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setAdLoadType(TTAdLoadType.PRELOAD)
        .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
        .setExpressViewAcceptedSize(dm.widthPixels / dm.density, dm.heightPixels / dm.density)
        .setAdCount(1)
        .setMediationAdSlot(ms)
        .build()
}
