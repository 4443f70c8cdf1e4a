/*
 * Builds the content of one lazy-grid item for the profile page: a top-aligned column stacking the
 * profile header and the viewing-history section with fixed gaps. Every callback and the history
 * list are captured at construction and forwarded unchanged to ProfileHeader and HistorySection.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.symetor.persist.VodViewHistoryEntity

internal class ProfileScreenItemContent(
    private val user: UserUi,
    private val topPadding: Dp,
    private val onSettings: () -> Unit,
    private val onLogin: () -> Unit,
    private val onGoAdFree: () -> Unit,
    private val history: List<VodViewHistoryEntity>,
    private val onHistoryClick: (VodViewHistoryEntity) -> Unit,
    private val onMoreHistory: () -> Unit
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyGridItemScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ProfileHeader(user, topPadding, onSettings, onLogin, onGoAdFree)
            // 12dp separates the header from the history section.
            Spacer(Modifier.height(12.dp))
            HistorySection(history, onHistoryClick, onMoreHistory)
            // Trailing gap after the history section pads the item's bottom edge.
            Spacer(Modifier.height(16.dp))
        }
    }
}
