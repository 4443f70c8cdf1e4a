/*
 * Walks the catalogue through the UI: searching by title and opening a result, and opening a
 * type's topic list, a video in it and one of its episodes.
 */
package com.symetor

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertFalse
import org.junit.Test

class CatalogTest : AppTest() {
    @Test
    fun searchShowsMatchesAndOpensOne() {
        rule.waitForHome()
        rule.tapHomeEntry("搜索")
        // Waits for home's label to go, so the next tap hits the search page's button, not home's
        // entry of the same name.
        rule.pumpUntil { !rule.shows("去广告") }
        rule.tap("搜索")
        rule.pump(1000)
        assertFalse(rule.shows("星际归途"))
        rule.onNode(hasSetTextAction()).performTextInput("星际")
        rule.tap("搜索")
        rule.waitForText("星际归途")
        assertFalse(rule.shows("山海之间"))
        rule.tap("星际少年")
        rule.waitForText("第2集")
    }

    @Test
    fun typeOpensItsTopicThenAVideoWhoseEpisodeIsPicked() {
        rule.waitForHome()
        rule.tapHomeEntry("剧集")
        rule.waitForText("专题")
        assertFalse(rule.shows("星际归途"))
        rule.tap("山海之间")
        rule.waitForText("第3集")
        // The first episode is selected when a video opens.
        rule.onNodeWithText("第1集").assertIsSelected()
        rule.tap("第2集")
        rule.onNodeWithText("第2集").assertIsSelected()
        rule.onNodeWithText("第1集").assertIsNotSelected()
    }
}
