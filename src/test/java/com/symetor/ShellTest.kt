/*
 * Tests the app shell: the exit dialog on back, navigation driven by GlobalViewModel events, every
 * page entry with both back paths, and the offline notice.
 */
package com.symetor

import android.net.ConnectivityManager
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.symetor.agent.NavigationEvent
import com.symetor.agent.NavigationEventData
import com.symetor.config.Route
import com.symetor.ui.vm.GlobalViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

class ShellTest : AppTest() {
    @Test
    fun backOnHomeAsksBeforeExit() {
        rule.waitForHome()
        // The first back opens the exit dialog; cancelling must close it, and a second back opens
        // it again.
        rule.back()
        rule.tap("取消")
        rule.pumpUntil { !rule.shows("您确定要退出应用吗？") }
        rule.back()
        rule.waitForText("您确定要退出应用吗？")
        rule.tap("确定")
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun busEventsMoveTheNavHost() {
        rule.waitForHome()
        val model = ViewModelProvider(rule.activity)[GlobalViewModel::class.java]
        // GotoVod carries its query as a key$value string, here video 3.
        model.emitNavEvent(NavigationEvent.GotoVod(NavigationEventData(Route.Vod(), "vodId\$3")))
        rule.waitForText("第3集")
        model.emitNavEvent(NavigationEvent.Retreat)
        rule.waitForHome()
        // GotoKind to the search route opens the search page, known by its input hint.
        model.emitNavEvent(NavigationEvent.GotoKind(NavigationEventData(Route.Search(), 2)))
        rule.waitForText("输入片名")
        model.emitNavEvent(NavigationEvent.NavigateNew(Route.Privacy()))
        rule.pumpUntil { !rule.shows("输入片名") && rule.shows("隐私") }
        model.emitNavEvent(NavigationEvent.GotoHome)
        rule.waitForHome()
        model.emitNavEvent(NavigationEvent.DebugPopup(NavigationEventData(Route.Popup(), "调试信息")))
        rule.waitForText("调试信息")
    }

    @Test
    fun everyRouteOpensItsPageAndGoesBack() {
        rule.waitForHome()
        val pages = listOf("片库" to "分享视频", "分享" to "分享", "投屏" to "投屏", "下载" to "下载", "收藏" to "收藏",
            "声明" to "声明", "隐私" to "隐私", "设置" to "设置", "更多" to "观看历史")
        // Settings and More are tapped where they stand; the other entries are first scrolled into
        // view in home's grid.
        pages.forEachIndexed { i, (entry, title) ->
            if (entry == "设置" || entry == "更多") rule.tap(entry) else rule.tapHomeEntry(entry)
            rule.pumpUntil { !rule.shows("去广告") && rule.shows(title) }
            // Even-indexed pages leave by system back and odd ones by the top bar's back button,
            // so both ways are exercised.
            if (i % 2 == 0) rule.back() else rule.onNodeWithContentDescription("back").performClick()
            rule.waitForHome()
        }
    }

    @Test
    fun offlineShowsTheNoticeAndTheSplashGoesOnWithoutItsAd() {
        val manager = shadowOf(rule.activity.getSystemService(ConnectivityManager::class.java))
        // Sending onLost to every registered callback makes the app see the network as gone.
        val network = ShadowNetwork.newInstance(1)
        manager.networkCallbacks.forEach { it.onLost(network) }
        rule.waitForText("没有网络连接，请检查您的网络设置。")
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast())
        // The splash must still reach home while offline.
        rule.pumpUntil { !rule.shows("加载完成，即将进入应用") && rule.shows("去广告") }
        // Restoring the network must clear the notice.
        manager.networkCallbacks.forEach { it.onAvailable(network) }
        rule.pumpUntil { !rule.shows("没有网络连接，请检查您的网络设置。") }
    }
}
