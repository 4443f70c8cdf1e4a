/*
 * Hosts the app's whole navigation graph and the top-level gates around it: the splash screen, the
 * exit confirmation, an offline overlay and a periodic interstitial ad loop. Events from
 * globalViewModel.navigationBus are collected into navController calls or into popup state, and
 * the confirm dialog and back handler read that state. showSplash is the pivot: while it is true
 * the graph starts at Splash and both ad effects stay idle, and once SplashDestination clears it
 * the NavHost is rebuilt with Home as its start and the ad effects begin. Network monitoring,
 * prefetch and the type list refresh start once when this layout enters composition.
 */
package com.symetor.ui.pages

import android.app.Activity
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.annotation.RequiresApi
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.NavigationEvent
import com.symetor.agent.NavigationEventData
import com.symetor.config.Route
import com.symetor.extension.NetworkMonitor
import com.symetor.ui.clips.ConfirmDialog
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.LocalToastExceptDebug
import com.symetor.ui.clips.ObserveAppForeground
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.AdsViewModel
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.TypedPagesScreenViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A static local with a null default, so any reader must handle null when no provider wraps it,
 * and a change of its provided value recomposes the whole providing subtree rather than only its
 * readers.
 */
@RequiresApi(Build.VERSION_CODES.R)
val LocalSharedScope = staticCompositionLocalOf<SharedTransitionScope?> { null }

val LocalAnimatedScope = staticCompositionLocalOf<AnimatedVisibilityScope?> { null }

/**
 * 应用主布局：承载路由图与开屏、退出确认、插屏广告门控等顶层逻辑。
 *
 * @param globalViewModel       全局 VM，提供用户数据、导航事件总线与预取。
 * @param adsViewModel          广告 VM。
 */
@RequiresApi(Build.VERSION_CODES.R)
@Suppress("UnusedParameter")
@Composable
fun AppLayout(
    globalViewModel: GlobalViewModel = hiltViewModel<GlobalViewModel>(),
    adsViewModel: AdsViewModel = hiltViewModel<AdsViewModel>(),
) {
    /**
     * 整体架构与重组规则
     * - 状态承载：统一使用 `remember` 或 `rememberSaveable` 持有
     * - 条件重组：仅当被 `remember` 或 `rememberSaveable` 标记的状态值发生变化时触发重新组合
     * - 生命周期：`DisposableEffect/LaunchedEffect/ObserveAppForeground` 结合宿主生命周期，管理资源生命周期
     */
    val typedPagesViewModel: TypedPagesScreenViewModel = hiltViewModel<TypedPagesScreenViewModel>()
    // Keyed on Unit, so the refresh runs once per entry of AppLayout into composition, not on
    // recomposition.
    LaunchedEffect(Unit) { typedPagesViewModel.refreshTypeList() }
    // 配置路由控制器和顶层依赖
    val context = LocalContext.current
    val navController = rememberNavController()
    val userPrefs by globalViewModel.userFlow.collectAsStateWithLifecycle(initialValue = null)
    val activity = context as? Activity
    // Casts without a check, so the host context must be a ComponentActivity or calling onExitApp
    // throws ClassCastException.
    val onExitApp: () -> Unit = { (context as ComponentActivity).finish() }
    val networkMonitor = remember { NetworkMonitor(context) }
    // Starts as connected, so the offline overlay does not flash before the LiveData delivers its
    // first value.
    val isConnected = networkMonitor.isConnected().observeAsState(initial = true)
    // Monitoring is bound to this layout's time in composition, and stopMonitoring runs in
    // onDispose so the monitor is released when the layout leaves.
    DisposableEffect(Unit) {
        networkMonitor.startMonitoring()
        onDispose { networkMonitor.stopMonitoring() }
    }
    LaunchedEffect(Unit) {
        globalViewModel.prefetch()
    }
    // 按需声明需要联动的状态并触发副作用
    val showAdUnlockDialog = remember { mutableStateOf(false) }
    // Saveable, unlike the other flags, so it survives configuration changes and process
    // recreation.
    val showAdPlayGate = rememberSaveable { mutableStateOf(false) }
    var showPopup by remember { mutableStateOf(false) }
    var showExitPopup by remember { mutableStateOf(false) }
    var popupData by remember { mutableStateOf<NavigationEventData?>(null) }

    // 订阅事件总线，处理跨组件事件
    LaunchedEffect(globalViewModel.navigationBus) {
        // The collection lasts as long as the effect and is restarted only if the navigationBus
        // instance changes, so each emitted event is handled at most once per collector.
        globalViewModel.navigationBus.navEvents.collect { event ->
            when (event) {
                is NavigationEvent.Retreat -> navController.popBackStack()
                is NavigationEvent.GotoHome -> navController.navigate(Route.Home()) {
                    // Removing Login inclusively from the back stack means pressing back on Home
                    // cannot return to the login screen.
                    popUpTo(Route.Login()) {
                        inclusive = true
                    }
                }

                is NavigationEvent.GotoKind -> navController.navigate(
                    Route.Search(
                        event.data.value.toString()
                    )
                )

                is NavigationEvent.GotoVod -> navController.navigate(Route.Vod(event.data.value))

                is NavigationEvent.DebugPopup -> { popupData = event.data; showPopup = true }
                is NavigationEvent.ExitPopup -> { popupData = event.data; showPopup = true }
                is NavigationEvent.NavigateNew -> navController.navigate(event.route)
                else -> Unit
            }
        }
    }

    /** 处理返回键：退出确认已显示时将其关闭，否则发出退出确认事件。 */
    val handleExitPopup: () -> Unit = {
        if (showExitPopup) {
            // Clears the local flag only; when the flag is false, the press is turned into an
            // ExitPopup event that the bus collector above turns into the dialog.
            showExitPopup = false
        } else {
            globalViewModel.emitNavEvent(
                NavigationEvent.ExitPopup(NavigationEventData(Route.Popup(), "您确定要退出应用吗？"))
            )
        }
    }
    // 统一返回处理逻辑
    DebouncedBackHandler(
        onBack = handleExitPopup,
    )

    // Read during composition, because a CompositionLocal cannot be read inside the coroutines
    // below that call it.
    val toastExceptDebug = LocalToastExceptDebug.current
    // 管理开屏页展示与广告生命周期
    var showSplash by remember { mutableStateOf(true) }

    // Restarts whenever showSplash changes and returns at once while it is true, so the home-entry
    // interstitial runs only after the splash closes, after a 200 ms pause for the Home route to
    // settle.
    LaunchedEffect(showSplash) {
        if (showSplash) return@LaunchedEffect
        // 开屏→首页首次展插屏
        delay(200)
        toastExceptDebug("首次100%展示")
        // Both ad calls need an Activity; with a non-Activity context the toast still shows but no
        // ad is attempted.
        if (activity != null) {
            AdStrategyManager.warmupInterstitial(activity, "YOUR_AD_SLOT_ID", "home_launch")
            AdStrategyManager.showOnHomeEnter(activity, "YOUR_AD_SLOT_ID", "home_launch")
        }
    }

    // 无论页面来源，周期检查并在满足间隔时展示插屏
    // Keyed on activity and showSplash, so the loop is cancelled and restarted with a fresh
    // counter when either changes. It stays idle while the splash is showing.
    LaunchedEffect(activity, showSplash) {
        // Returning here ends the coroutine, so nothing ticks during the splash or without an
        // Activity.
        if (activity == null || showSplash) return@LaunchedEffect
        val codeId = "YOUR_AD_SLOT_ID"
        val checkMs = 5_000L
        // Starts at one check period because the first delay below has already elapsed before the
        // first check.
        var elapsedMs = checkMs
        delay(checkMs)
        while (true) {
            val intervalMs = AdStrategyManager.intervalMs()
            // Caps the counter while a show is blocked. For example, with a 30 000 ms interval, a
            // counter that reaches 300 000 drops to 60 000, which still meets the interval, so the
            // next eligible tick shows at once.
            if (elapsedMs >= intervalMs * 10) elapsedMs = intervalMs * 2
            // The interval is read again on each tick, so a change in AdStrategyManager takes
            // effect without restarting the loop. With a 30 000 ms interval and nothing blocking,
            // the counter goes 5 000, 10 000 and so on, and the show fires on the sixth tick.
            if (!AdStrategyManager.ignoreIntervalUntilShown && elapsedMs >= intervalMs && !AdStrategyManager.isPlaybackActive() && AdStrategyManager.canTryInterstitial()) {
                toastExceptDebug("展示插屏！igi=${AdStrategyManager.ignoreIntervalUntilShown} ${intervalMs}")
                AdStrategyManager.warmupInterstitial(activity, codeId, "global_tick")
                AdStrategyManager.showInterstitialIfDue(activity, codeId, "global_tick")
                // Resetting only after an attempt makes the next attempt wait a full interval,
                // counted in 5 s steps.
                elapsedMs = 0L
            }
            delay(checkMs)
            elapsedMs += checkMs
        }
    }

    // 建立导航图与公共子树并提供入口
    SharedTransitionLayout {
        val sharedTransitionScope = this
        // The start destination follows showSplash, and key(start) disposes and recreates the
        // NavHost when it changes, because a NavHost built with one startDestination does not
        // switch to another.
        val start = if (showSplash) Route.Splash() else Route.Home()
        key(start) {
            NavHost(
                navController = navController,
                startDestination = start
            ) {
                // Splash is registered only while it is the start, so after the rebuild the graph
                // has no Splash route to navigate back to.
                if (showSplash) {
                    composable(route = Route.Splash()) {
                        // Clearing showSplash triggers the NavHost rebuild, the home-entry
                        // interstitial and the periodic ad loop together.
                        SplashDestination(conditionNav = showSplash, onClose = { showSplash = false })
                    }
                }

                composable(route = Route.Home()) {
                    HomeDestination(
                        sharedTransitionScope = sharedTransitionScope,
                    )
                }

                // Registered without route arguments, and reached by the GotoKind event with the
                // event's value converted by toString.
                composable(route = Route.Search()) {
                    SearchDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                // The query suffix is optional: when it is omitted, the destination receives the
                // declared default.
                composable(
                    route = Route.Topic() + "?query={query}",
                    arguments = listOf(
                        navArgument("query") {
                            defaultValue = "randId$-1"
                            nullable = true
                        },
                    )
                ) {
                    TopicDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(
                    route = Route.VodLibrary() + "?query={query}",
                    arguments = listOf(
                        navArgument("query") {
                            // An empty default here, in place of null, lets readers of the
                            // argument treat a missing query as an empty string.
                            defaultValue = ""
                            nullable = true
                        },
                    )
                ) {
                    VodLibraryDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.History()) {
                    HistoryDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.Share()) {
                    ShareDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.Cast()) {
                    CastDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.Download()) {
                    DownloadDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.Favor()) {
                    FavorDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.Statement()) {
                    StatementDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.Privacy()) {
                    PrivacyDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(route = Route.Settings()) {
                    SettingsDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }

                composable(
                    route = Route.Vod() + "?query={query}",
                    arguments = listOf(
                        navArgument("query") {
                            // Like the Topic route, Vod takes an optional query whose declared
                            // default stands in when none is given.
                            defaultValue = "vodId$0"
                            nullable = true
                        },
                    )
                ) {
                    VodDestination(
                        sharedTransitionScope = sharedTransitionScope,
                        navController = navController,
                    )
                }
            }
        }
    }

    // Emitted after the navigation host, so within the same parent it composes over the current
    // page while offline.
    if (!isConnected.value) NoNetworkNotice()
    // 退出确认弹窗
    if (showPopup && popupData != null) {
        // Confirming always exits the app, whichever event opened the dialog. The message cast
        // requires popupData.value to be a String, and the cast throws if it is not.
        ConfirmDialog(
            title = "提示",
            message = popupData?.value as String,
            onConfirm = { onExitApp() },
            onDismiss = { showPopup = false },
        )
    }
    // Confirming hands off to the play gate by setting showAdPlayGate, which keeps its value
    // across recreation.
    if (showAdUnlockDialog.value) {
        ConfirmDialog(
            title = "观看广告解锁播放权限",
            message = "观看一条广告，即可解锁全天免费观看",
            confirmText = "确定观看",
            dismissText = "暂时不了",
            onConfirm = {
                showAdUnlockDialog.value = false
                showAdPlayGate.value = true
            },
            onDismiss = { showAdUnlockDialog.value = false },
        )
    }

    // Coroutines launched from this scope are cancelled when AppLayout leaves composition, so a
    // pending foreground delay dies with it.
    val scope = rememberCoroutineScope()
    // 监听应用回到前台
    ObserveAppForeground(
        onForeground = {
            scope.launch {
                // Each return to the foreground launches its own delayed coroutine, so quick
                // repeated returns each produce a toast after 5 seconds.
                delay(5000)
                toastExceptDebug("我在前台：播放 VIDEO 广告")
            }
        },
    )
}

/**
 * Fills the available space with a black background and centres the offline message on it in
 * white.
 */
@RequiresApi(Build.VERSION_CODES.R)
@Composable
fun NoNetworkNotice() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable(enabled = false) { }
    ) {
        Text(
            text = "没有网络连接，请检查您的网络设置。",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            style = typographic.bodySmall
        )
    }
}
