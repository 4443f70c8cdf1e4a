/*
 * Serializable reader settings; only fullScreen (true) and mode (SCROLL) have defaults, so the
 * rest must always be given.
 */
package com.symetor.ui.theme

import kotlinx.serialization.Serializable

@Serializable
data class ReadingConfig(
    val fullScreen: Boolean = true,
    val mode: ReadingMode = ReadingMode.SCROLL,
    val viewMode: ViewMode,
    val padding: BookContainerPadding,
    val spacing: BookSpacing,
    val typography: ReaderTypography,
)
