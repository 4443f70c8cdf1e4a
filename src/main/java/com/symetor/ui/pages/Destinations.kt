/*
 * Maps each route to the composable that draws it, with the home page as the hub. HomeDestination
 * builds a three-column grid of the profile header, the server's video types and the fixed routes,
 * and sends every tap to GlobalViewModel's navigation bus as an event. The other pages navigate
 * with the NavController they are given. TitledPage supplies the bar and back handling that the
 * simple pages share, with titles taken from routeTitles. VodDestination tells AdStrategyManager
 * that playback is active for as long as it is composed.
 */
package com.symetor.ui.pages

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.NavigationEvent
import com.symetor.agent.NavigationEventData
import com.symetor.config.Route
import com.symetor.extension.safeNavigateBack
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.TopicVodsViewModel
import com.symetor.ui.vm.TypedPagesScreenViewModel
import com.symetor.ui.vm.ViewHistoryViewModel
import com.symetor.ui.vm.VodDetailViewModel
import unnamed.QueryState

/** Titles of the routes that the home page opens by name. */
internal val routeTitles = linkedMapOf(
    Route.Search to "搜索", Route.VodLibrary to "片库", Route.Share to "分享", Route.Cast to "投屏",
    Route.Download to "下载", Route.Favor to "收藏", Route.Statement to "声明", Route.Privacy to "隐私",
    Route.Settings to "设置",
)

/**
 * Builds the video route with its vodId argument, the key that VodDetailViewModel reads first from
 * the query.
 */
private fun vodRoute(id: Int) = Route.Vod.withMapArgs(mapOf("vodId" to id))

/** A page with a titled bar and a back arrow, built as VodLibraryPage builds its bar. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TitledPage(title: String, navController: NavController, body: @Composable () -> Unit = {}) {
    // Keyed on the controller, so the back handler and the arrow get one shared lambda, which is
    // rebuilt only when the controller changes.
    val onBack = remember(navController) { { navController.safeNavigateBack() } }
    // System back takes the same path as the arrow in the bar.
    DebouncedBackHandler(onBack = onBack)
    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back", tint = accentBgTextColor)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = lightAppBgColor, titleContentColor = accentBgTextColor),
            )
        },
        body = body,
    )
}

@Composable
fun SplashDestination(conditionNav: Boolean, onClose: () -> Unit) {
    // When conditionNav is false nothing is drawn, and onClose is never reached from here.
    if (conditionNav) SplashScreen(onClose = onClose)
}

@Composable
fun HomeDestination(sharedTransitionScope: SharedTransitionScope) {
    // With no owner given, this GlobalViewModel is scoped to the current destination, unlike the
    // activity-scoped type list below.
    val model: GlobalViewModel = hiltViewModel()
    // AppLayout refreshes the activity's type list, so the page reads that one.
    val typed: TypedPagesScreenViewModel = hiltViewModel(LocalActivity.current as ComponentActivity)
    val historyModel: ViewHistoryViewModel = hiltViewModel()
    // Shows a guest until DataStore delivers its first value, which prefetch can read ahead of
    // time.
    val user by model.userFlow.collectAsStateWithLifecycle(UserUi.guest())
    val types by typed.types.collectAsStateWithLifecycle()
    val history by historyModel.history.collectAsStateWithLifecycle()
    var showLogin by remember { mutableStateOf(false) }
    // Home sends navigation as NavigateNew events on the bus and never calls a NavController.
    val go = { route: String -> model.emitNavEvent(NavigationEvent.NavigateNew(route)) }
    // A history tap builds the query as "vodId$" plus the id. For id 42 the query is vodId$42,
    // which VodDetailViewModel parses back to 42.
    val profile = ProfileScreenItemContent(
        user, 24.dp,
        onSettings = { go(Route.Settings()) },
        onLogin = { showLogin = true },
        onGoAdFree = model::goAdFree,
        history = history,
        onHistoryClick = { model.emitNavEvent(NavigationEvent.GotoVod(NavigationEventData(Route.Vod(), "vodId\$${it.vodId}"))) },
        onMoreHistory = { go(Route.History()) },
    )
    // Three fixed columns. The full-span item below puts the profile on a row of its own.
    LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize()) {
        // maxLineSpan is 3 here, so the profile fills the whole first row.
        item(span = { GridItemSpan(maxLineSpan) }) { profile(this) }
        // Each server type opens Topic with its typeId. TopicVodsViewModel falls back to -1 when
        // the id is missing.
        items(types) { HomeEntry(it.name) { go(Route.Topic.withMapArgs(mapOf("typeId" to it.id))) } }
        // Settings is left out because the profile header has its own button for it. That leaves 8
        // fixed entries, which fill rows of 3, 3 and 2 after the types. getValue cannot throw,
        // since every key comes from the map itself.
        items(routeTitles.keys.filter { it != Route.Settings }) { HomeEntry(routeTitles.getValue(it)) { go(it()) } }
    }
    // Drawn after the grid so that it lies over it. Dismissing clears the flag and removes the
    // overlay.
    if (showLogin) LoginDialog(model, onDismiss = { showLogin = false })
}

@Composable
private fun HomeEntry(label: String, onClick: () -> Unit) {
    // Padding comes before clickable, so the 6dp margin around the card does not react to taps.
    Card(Modifier.padding(6.dp).clickable(onClick = onClick)) {
        Text(label, style = typographic.titleMedium, modifier = Modifier.padding(16.dp))
    }
}

@Composable
fun SearchDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) {
    // The search page does not take the shared transition scope.
    SearchViewPage(navController)
}

@Composable
fun TopicDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) {
    // The model reads typeId from this destination's saved state and loads its list once, when it
    // is created.
    val model: TopicVodsViewModel = hiltViewModel()
    val vods by model.vods.collectAsStateWithLifecycle()
    TitledPage("专题", navController) {
        LazyColumn {
            // Rows navigate straight through the NavController rather than through the bus that
            // home uses.
            items(vods) { vod ->
                Text(vod.name, Modifier.fillMaxWidth().clickable { navController.navigate(vodRoute(vod.id)) }.padding(16.dp))
            }
        }
    }
}

@Composable
fun VodLibraryDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) {
    // Inside a NavHost destination the lifecycle owner is the back stack entry, so the cast holds
    // there. A missing "query" argument passes null to QueryState.
    val entry = LocalLifecycleOwner.current as NavBackStackEntry
    VodLibraryPage(QueryState(entry.arguments?.getString("query")), navController)
}

@Composable
fun HistoryDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) {
    // Reads the same store-backed history that the home profile shows.
    val history by hiltViewModel<ViewHistoryViewModel>().history.collectAsStateWithLifecycle()
    TitledPage("观看历史", navController) {
        LazyColumn {
            items(history) { item -> HistoryCard(item) { navController.navigate(vodRoute(item.vodId)) } }
        }
    }
}

/**
 * These pages show only the titled bar with an empty body. getValue holds because each of their
 * routes is a key of routeTitles.
 */
@Composable
fun ShareDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) =
    TitledPage(routeTitles.getValue(Route.Share), navController)

@Composable
fun CastDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) =
    TitledPage(routeTitles.getValue(Route.Cast), navController)

@Composable
fun DownloadDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) =
    TitledPage(routeTitles.getValue(Route.Download), navController)

@Composable
fun FavorDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) =
    TitledPage(routeTitles.getValue(Route.Favor), navController)

@Composable
fun StatementDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) =
    TitledPage(routeTitles.getValue(Route.Statement), navController)

@Composable
fun PrivacyDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) =
    TitledPage(routeTitles.getValue(Route.Privacy), navController)

@Composable
fun SettingsDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) =
    TitledPage(routeTitles.getValue(Route.Settings), navController)

/** The video's name and its episodes; opening it records the video in the viewing history. */
@Composable
fun VodDestination(sharedTransitionScope: SharedTransitionScope, navController: NavController) {
    val model: VodDetailViewModel = hiltViewModel()
    // Kept as a State rather than delegated, so the derivedStateOf below can read vod.value.
    val vod = model.vod.collectAsStateWithLifecycle()
    val activeNid by model.activeNid.collectAsStateWithLifecycle()
    // Recomputed only when the video changes. Before it loads, or when it is null, the list is
    // empty.
    val episodes = remember { derivedStateOf { vod.value?.episodes.orEmpty() } }
    // The page counts as playback while it shows, as the splash marks its visibility.
    DisposableEffect(Unit) {
        // Set on entering composition and cleared on dispose, so leaving the page always turns it
        // off.
        AdStrategyManager.markPlaybackActive(true)
        onDispose { AdStrategyManager.markPlaybackActive(false) }
    }
    // The title stays empty until the video has loaded.
    TitledPage(vod.value?.name.orEmpty(), navController) {
        Column(Modifier.padding(16.dp)) {
            Text("选集", style = typographic.titleMedium)
            // The content gets the list, the selection callback, the current nid and the derived
            // state, so a selected episode updates through activeNid.
            val content = EpisodeItemContent(episodes.value, model::selectEpisode, activeNid, episodes)
            // One item per episode index. Nothing is shown while the list is empty.
            LazyRow { items(episodes.value.size) { i -> content(this, i) } }
        }
    }
}
