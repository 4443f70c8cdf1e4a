/*
 * Drives home's account and history features: sign-in and registration through the dialog, the
 * list of opened videos, and the ad-free switch carried into the next start.
 */
package com.symetor

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class HomeTest : AppTest() {
    /**
     * Replaces rather than appends the name in the first field and the password in the second, so
     * a retry starts clean, then submits.
     */
    private fun fill(name: String, password: String) {
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(name)
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement(password)
        rule.onNodeWithText("提交").performClick()
    }

    @Test
    fun signInRefusesEmptyAndWrongThenShowsTheUser() {
        rule.waitForText("Guest")
        rule.tap("登录 / 注册")
        // Submitting with both fields empty must be refused with a prompt.
        rule.tap("提交")
        rule.waitForText("请输入账号和密码")
        fill("demo", "wrong")
        rule.waitForText("登录失败：账号或密码错误")
        fill("demo", "demo123")
        rule.waitForText("演示用户")
        rule.waitForText("积分 120")
        assertFalse(rule.shows("提交"))
    }

    @Test
    fun registerRefusesATakenNameThenShowsTheNewUser() {
        rule.waitForHome()
        rule.tap("登录 / 注册")
        rule.tap("注册")
        rule.waitForText("登录")
        fill("demo", "pw")
        rule.waitForText("注册失败：账号已存在")
        // A nanoTime suffix makes a name unlikely to be taken; a new account starts with 0 points.
        fill("小明${System.nanoTime() % 100000}", "pw")
        rule.waitForText("积分 0")
    }

    @Test
    fun openedVideosAreListedNewestFirstAndOpenAgain() {
        rule.waitForHome()
        val model = ViewModelProvider(rule.activity)[GlobalViewModel::class.java]
        for (id in listOf(1, 3)) {
            // Opens videos 1 and 3 by nav events; 选集 shows on a video page, and Retreat goes back
            // to home.
            model.emitNavEvent(NavigationEvent.NavigateNew(Route.Vod.withMapArgs(mapOf("vodId" to id))))
            rule.waitForText("选集")
            model.emitNavEvent(NavigationEvent.Retreat)
            rule.waitForHome()
        }
        rule.waitForText("星际归途")
        rule.tap("更多")
        rule.pumpUntil { !rule.shows("去广告") && rule.shows("山海之间") }
        // single() fails unless the name shows exactly once, so each video must be listed once.
        val top = { name: String -> rule.onAllNodesWithText(name).fetchSemanticsNodes().single().boundsInRoot.top }
        // 山海之间, opened second, is expected above 星际归途.
        assertEquals(true, top("山海之间") < top("星际归途"))
        rule.tap("星际归途")
        rule.waitForText("正片")
    }

    @Test
    fun goingAdFreeStopsTheNextSplashAd() {
        // Read from the start: DataStore may not pass an edit to a collector that starts while it is written.
        val flag = ViewModelProvider(rule.activity)[SplashViewModel::class.java].advEnabled
        rule.waitForHome()
        rule.tap("去广告")
        // Waits until the stored switch is off, so the next start reads it.
        rule.pumpUntil { !flag.value }
        rule.activity.finish()
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rule.waitForText("加载完成，即将进入应用")
        var sawAd = false
        // Checked on every step, since the ad could show and close between checks; the wait ends
        // when the new start reaches home.
        rule.pumpUntil {
            sawAd = sawAd || next.adViews("AD") > 0
            rule.shows("去广告")
        }
        assertFalse(sawAd)
    }
}
