/*
 * Loads a video's danmaku comments once per URL and overlays those whose time falls within the
 * last SHOW_MS of playback. Loading runs on the IO dispatcher. Any failure, whether network, XML
 * or number format, is logged and leaves the list empty.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.symetor.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.w3c.dom.Element
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/** How long a comment stays on screen after its time. */
private const val SHOW_MS = 5_000L

private class Danmaku(val timeMs: Long, val text: String)

/**
 * Loads the danmaku XML at danmakuUrl (`<d p="seconds,…">text</d>` items) and shows the comments
 * whose time has come within the last few seconds of currentTime (milliseconds).
 */
@Composable
fun DanmakuScreen(modifier: Modifier = Modifier, danmakuUrl: String, currentTime: Long, danmuOn: Boolean) {
    /**
     * Keyed on danmakuUrl: a new URL restarts the load, and the list stays empty until it
     * finishes.
     */
    val items by produceState(emptyList<Danmaku>(), danmakuUrl) {
        value = withContext(Dispatchers.IO) {
            try {
                URL(danmakuUrl).openStream().use { input ->
                    val nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("d")
                    List(nodes.length) { i ->
                        val d = nodes.item(i) as Element
                        // Only the first field of p counts: 12.5,1,25 gives 12500 ms.
                        Danmaku((d.getAttribute("p").substringBefore(',').toDouble() * 1000).toLong(), d.textContent)
                    }.sortedBy { it.timeMs }
                }
            } catch (e: Exception) {
                LogUtil.e("DanmakuScreen", "load failed: $e")
                emptyList()
            }
        }
    }
    Box(modifier) {
        if (danmuOn) Column(Modifier.padding(8.dp)) {
            // The window is inclusive: at currentTime 20_000, comments timed from 15_000 to 20_000
            // show, in time order.
            items.filter { it.timeMs in currentTime - SHOW_MS..currentTime }.forEach { Text(it.text, color = Color.White) }
        }
    }
}
