/*
 * Draws one episode button for position i of a lazy list, labelled from the episodes state and
 * highlighted when its 1-based number equals activeNid.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.symetor.data.vmodel.VodChanPlayUrl
import com.symetor.ui.clips.EpisodeButton

class EpisodeItemContent(
    val items: List<VodChanPlayUrl>,
    val onSelectNid: (Int) -> Unit,
    val activeNid: Int,
    private val episodes: State<List<VodChanPlayUrl>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val url = items[i]
        // episode numbers are 1-based
        val nid = i + 1
        // i must be a valid index into both items and episodes; index 0 reports episode 1, and the
        // remembered click lambda changes only with the callback or the number.
        EpisodeButton(
            modifier = Modifier.clickable(
                onClick = remember(onSelectNid, nid) { { onSelectNid(nid) } },
            ),
            text = episodes.value[i].name ?: "",
            active = activeNid == nid
        )
    }
}
