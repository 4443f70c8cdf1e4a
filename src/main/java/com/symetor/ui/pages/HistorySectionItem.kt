/*
 * Renders a header followed by a horizontally scrolling row with one card per history entry,
 * handing each card a click handler bound to its own entry.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetor.persist.VodViewHistoryEntity

@Composable
fun HistorySection(
    items: List<VodViewHistoryEntity>,
    onItemClick: (VodViewHistoryEntity) -> Unit,
    onMoreClick: () -> Unit
) {
    Column {
        HistoryHeader(onMoreClick = onMoreClick)
        LazyRow {
            items(items) { item ->
                val click = remember(onItemClick, item) {
                    HistoryItemClick(onItemClick, item)
                }
                HistoryCard(item, click)
            }
        }
    }
}

// Click handler bound to a single history entry.
private class HistoryItemClick(
    private val onItemClick: (VodViewHistoryEntity) -> Unit,
    private val item: VodViewHistoryEntity
) : () -> Unit {
    override fun invoke(): Unit = onItemClick(item)
}
