/*
 * Tests single composables and a service apart from MainActivity: the host rule still starts
 * VodServer and the startup providers, while the compose rule opens a bare ComponentActivity for
 * each test's content.
 */
package com.symetor

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.nb_android.R
import com.symetor.agent.HlsDownloadService
import com.symetor.ui.clips.DanmakuScreen
import com.symetor.ui.clips.ObserveAppForeground
import com.symetor.ui.pages.ADUnitView
import com.symetor.ui.pages.AppBanner
import com.symetor.ui.pages.BaseSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun danmakuShowsTheCommentsWhoseTimeHasCome() {
        // The danmaku file is read from VodServer under the app's base URL.
        val url = ApplicationProvider.getApplicationContext<Context>().getString(R.string.base_url) + "danmaku.xml"
        val time = mutableLongStateOf(0L)
        val on = mutableStateOf(true)
        rule.setContent { DanmakuScreen(danmakuUrl = url, currentTime = time.longValue, danmuOn = on.value) }
        // At 4 s, 前方高能 and 第一条弹幕 must show and 片尾彩蛋 not yet.
        time.longValue = 4_000
        rule.waitForText("前方高能")
        assertTrue(rule.shows("第一条弹幕"))
        assertFalse(rule.shows("片尾彩蛋"))
        // At 12.5 s the late comment shows and 前方高能 has gone.
        time.longValue = 12_500
        rule.pumpUntil { rule.shows("片尾彩蛋") && !rule.shows("前方高能") }
        // Turning danmaku off hides what is left.
        on.value = false
        rule.pumpUntil { !rule.shows("片尾彩蛋") }
    }

    @Test
    fun bannerViewsShowTheAppsNameAndVersion() {
        var container: View? = null
        rule.setContent {
            Column {
                AppBanner()
                BaseSplash()
                // ADUnitView hands out its container view; the test checks only that it was given.
                ADUnitView { container = it }
            }
        }
        rule.waitForText("版本号: 1.0.0 |  YSAAA")
        rule.waitForText("版本号: 1.0.0 | NB影视  YSAAA")
        assertNotNull(container)
    }

    @Test
    fun comingBackToTheForegroundCallsTheObserver() {
        var calls = 0
        rule.setContent { ObserveAppForeground { calls++ } }
        // CREATED stands for the app going to the background; a second there must not call the
        // observer.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.pump(1_000)
        assertEquals(0, calls)
        // Returning to RESUMED must call it exactly once.
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.pump(100)
        assertEquals(1, calls)
    }

    @Test
    fun componentTreeInjectsTheDownloadService() {
        // A non-null component shows Hilt built the service's injection graph.
        assertNotNull(Robolectric.setupService(HlsDownloadService::class.java).generatedComponent())
    }
}
