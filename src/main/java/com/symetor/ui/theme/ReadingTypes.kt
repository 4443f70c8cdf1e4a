/*
 * Day or night mode, plus serializable reader settings for padding, spacing and typography, each
 * held as a pair of plain values.
 */
package com.symetor.ui.theme

import kotlinx.serialization.Serializable

enum class ViewMode { DAY, NIGHT }

@Serializable
data class BookContainerPadding(val horizontal: Float, val vertical: Float)

@Serializable
data class BookSpacing(val lineHeight: Float, val letterSpacing: Float)

@Serializable
data class ReaderTypography(val fontSize: Float, val fontFamily: String)
