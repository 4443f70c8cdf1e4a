/*
 * Plays danmaku over a black full-screen box, driven by a simulated playback clock in milliseconds
 * that moves forward one second per tick.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.symetor.ui.clips.DanmakuScreen

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun TestScreen() {
    val scope = rememberCoroutineScope()
    // A primitive long state, so every increment triggers a recomposition that passes the new time
    // on.
    val currentTime = remember { mutableLongStateOf(0L) }
    // Keyed on Unit, so the ticker starts once; the loop runs until the composition-bound scope is
    // cancelled.
    LaunchedEffect(Unit) {
        scope.launch {
            // Advance the simulated playback position by one second every second
            while (true) {
                // Incrementing before the delay gives 1000 at start and 2000 after one second.
                currentTime.longValue += 1000L
                delay(1000L)
            }
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // currentTime is read here, so each tick recomposes this call with the new position.
        // danmuOn is fixed on.
        DanmakuScreen(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            danmakuUrl = "https://artplayer.org/assets/sample/danmuku.xml",
            currentTime = currentTime.longValue,
            danmuOn = true
        )
    }
}
