/*
 * Runs the app's startup screen. SplashScreen shows a stretched startup image and a status tip
 * over black, and reports its visibility to AdStrategyManager while it is composed. It fixes a
 * single ad decision from the ad strategy and the view model's ad flag, then calls onClose after a
 * delay once the ad finishes, fails, is skipped or loses its connection. NetworkMonitor's
 * connection state both shows a toast and controls whether the ad layer appears. AppBanner and
 * BaseSplash render logo, name and version layouts, and ADUnitView hosts an Android FrameLayout
 * for ad views.
 */
package com.symetor.ui.pages

import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.nb_android.R
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.ApplicationStatePrepared
import com.symetor.agent.SharedStat
import com.symetor.extension.getVersionName
import com.symetor.extension.NetworkMonitor
import com.symetor.ui.ad.SplashAdLayer
import com.symetor.ui.clips.LocalToast
import com.symetor.ui.clips.LocalToastExceptDebug
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.SplashViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every exit path goes through goNext, so onClose is called at most once per composition of this
 * screen.
 */
@Composable
fun SplashScreen(
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    model: SplashViewModel = hiltViewModel(),
) {
    // The flag is set once, after the first composition; the paired onDispose below clears it when
    // the screen leaves composition.
    LaunchedEffect(Unit) {
        AdStrategyManager.markSplashVisible(true)
    }
    DisposableEffect(Unit) { onDispose { AdStrategyManager.markSplashVisible(false) } }
    val appState = ApplicationStatePrepared.state.collectAsState()
    val tipsText = remember {
        mutableStateOf("")
    }
    // There are three outcomes: Loading and Success get their own tips, and any other state falls
    // through to the network advice tip.
    LaunchedEffect(appState.value) {
        if (appState.value == SharedStat.Loading) {
            tipsText.value = "正在初始化核心，请稍后"
        } else if (appState.value == SharedStat.Success) {
            tipsText.value = "加载完成，即将进入应用"
        } else {
            tipsText.value = "请检查网络，或稍后重试"
        }
    }
    val scope = rememberCoroutineScope()

    // This is the one-shot guard read by goNext; it is kept across recompositions but reset if the
    // screen is composed again.
    val hasNavigated = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val showToast = LocalToast.current
    val showDebugToast = LocalToastExceptDebug.current
    // remember keeps one monitor per composition. observeAsState(true) treats the device as
    // connected until the first reading, so no offline toast appears at start.
    val monitor = remember { NetworkMonitor(context) }
    val isConnected by monitor.isConnected().observeAsState(true)
    DisposableEffect(Unit) {
        monitor.startMonitoring()
        onDispose { monitor.stopMonitoring() }
    }
    // This is keyed on the value, so a toast appears each time the connection turns false, not
    // only once.
    LaunchedEffect(isConnected) {
        if (!isConnected) showToast("请检查网络")
    }

    // Navigates only once; waits longer after the ad has finished.
    fun goNext(delayed: Boolean = false) {
        // The flag is set before the delay is launched, so a second caller during the wait returns
        // here. For example, onFailed followed by losing the connection schedules only the first
        // call.
        if (hasNavigated.value) return
        hasNavigated.value = true
        scope.launch {
            // Delayed exits wait 3000 ms and others wait 1000 ms. The delay runs in the
            // composition's scope, so leaving composition cancels it before onClose.
            if (delayed) delay(3_000)
            else delay(1000)
            onClose()
        }
    }

    val strategyState = AdStrategyManager.strategy.collectAsState()
    val advEnabled = model.advEnabled.collectAsState()
    // This stays null until a strategy exists, then is written once; later changes to the strategy
    // or advEnabled no longer alter it.
    val finalAdDecision = remember { mutableStateOf<Boolean?>(null) }
    LaunchedEffect(strategyState.value, advEnabled.value) {
        // For example, advEnabled true with splashEnabled false fixes the decision at false.
        if (finalAdDecision.value != null || strategyState.value == null) return@LaunchedEffect
        val adv = advEnabled.value
        val s = strategyState.value!!
        finalAdDecision.value = adv && s.splashEnabled
    }

    val shouldShowAd = finalAdDecision.value
    // This turns true only from onFailed; the effect keyed on it shows the failure toast once.
    val adFailed = remember { mutableStateOf(false) }
    LaunchedEffect(adFailed.value) {
        if (adFailed.value) {
            showToast("广告加载失败，请稍后重试")
        }
    }

    val hasLoggedAdToast = remember { mutableStateOf(false) }
    // A false decision skips the ad and leaves with the 3 s delay. A true decision only logs here
    // and leaves navigation to the ad layer's callbacks. While the decision is null, nothing here
    // or below navigates.
    LaunchedEffect(shouldShowAd) {
        val decision = finalAdDecision.value
        if (decision != null && !hasLoggedAdToast.value) {
            hasLoggedAdToast.value = true
            showDebugToast("广告加载 $decision")
            if (decision != true) {
                scope.launch { goNext(true) }
            }
        }
    }

    // The zero insets let the black box and image extend under the system bars.
    Scaffold(
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // The startup image is stretched to the full box with FillBounds, ignoring its aspect
            // ratio, and drawn at zIndex 1.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .zIndex(1f)
                    .paint(
                        painterResource(id = R.drawable.ad_startup),
                        contentScale = ContentScale.FillBounds
                    )
            ) {}
            Text(
                tipsText.value,
                modifier = Modifier.align(Alignment.BottomCenter).zIndex(1f).padding(48.dp),
                color = Color.White,
                style = typographic.bodyMedium
            )
            // The ad layer needs both a true decision and a connection; losing the connection
            // removes it from composition, and the splash goes on as after a failed ad.
            if (shouldShowAd == true && isConnected) {
                // A finished ad leaves after 3 s. A failed ad sets adFailed for the toast and
                // leaves after 1 s.
                SplashAdLayer(
                    "your-splash-ad-slot-id",
                    onFinished = {
                        goNext(true)
                    },
                    onFailed = {
                        adFailed.value = true
                        goNext()
                    }
                )
            } else if (shouldShowAd == true) {
                // An ad was wanted but there is no connection, so the screen moves on after the
                // short delay. Re-entering this branch relaunches the effect, but goNext's guard
                // ignores repeats.
                LaunchedEffect(Unit) { goNext() }
            }
        }
    }
}

/**
 * This renders BaseSplash with its default starting text.
 */
@Composable
fun PreviewBaseSplash() {
    BaseSplash()
}

/**
 * This shows the logo beside the app name, with desc on the second line. A blank or default desc
 * is replaced by a version line.
 */
@Composable
fun AppBanner(modifier: Modifier = Modifier, desc: String = "") {
    val context = LocalContext.current
    val versionName = context.getVersionName()
    val appName = context.getString(R.string.app_name)

    Row(
        modifier = modifier
            .padding(12.dp)
            .wrapContentHeight()
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.me_icon_website),
            contentDescription = "Logo",
            modifier = Modifier.size(52.dp),
            contentScale = ContentScale.Fit
        )
        // weight(1f) gives the text column the row width left over after the 52 dp logo and the 12
        // dp spacing.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = appName,
                color = Color.Black,
                style = typographic.titleMedium
            )
            Text(
                desc.takeIf { it.isNotBlank() } ?: "版本号: $versionName |  YSAAA",
                color = Color.Black,
                style = typographic.titleSmall
            )
        }
    }
}

/**
 * alpha(0f) makes the centered logo, name and desc invisible while they still take up layout
 * space, so only the bottom version line shows.
 */
@Composable
fun BaseSplash(desc: String = "正在启动中...") {
    val context = LocalContext.current
    val versionName = context.getVersionName()
    val appName = context.getString(R.string.app_name)

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .alpha(0f)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.me_icon_website),
                contentDescription = "Logo",
                modifier = Modifier.height(72.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = appName,
                color = Color.White.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(36.dp))
            Text(
                text = desc,
                color = Color.White.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
            )
        }

        // The footer is drawn at half opacity, dimmer than the 0.7 alpha texts in the hidden
        // column.
        Text(
            text = "版本号: $versionName | $appName  YSAAA",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
            color = Color.White.copy(alpha = 0.5f),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The factory runs once when the view is created and hands the empty, non-clickable, non-focusable
 * FrameLayout to onViewReady before returning it, so the caller can attach child views to it.
 */
@Composable
fun ADUnitView(modifier: Modifier = Modifier, onViewReady: (View) -> Unit) {
    AndroidView(
        factory = { ctx ->
            val container = FrameLayout(ctx)
            container.isClickable = false
            container.isFocusable = false
            onViewReady(container)
            container
        }, modifier = modifier
    )
}

@Composable
fun SplashAd(onEmitStateChange: (Boolean) -> Unit) {
}
