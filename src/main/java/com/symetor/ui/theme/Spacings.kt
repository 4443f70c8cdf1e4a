/*
 * Shared Compose dimension constants for app bars, buttons, tabs, cards and book text; most are
 * fixed dp values, and one line height is derived from others.
 */
package com.symetor.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.ShapeDefaults
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

val AppBarTextSpacing: Dp = 16.dp

val AppBarTextSpacingSmall: Dp = 8.dp
val AppBarTextIconSpacingSmall: Dp = 4.dp

val AppBarActionsSpacing: Dp = 16.dp
val AppBarScreenPadding: Dp = 24.dp
val AppBarContentPadding: Dp = 16.dp

val AppBarHeight: Dp = 52.dp
val ButtonHeight: Dp = 52.dp
val AppBarVerticalSpacing: Dp = 4.dp

/**
 * Bar height plus the vertical spacing above and below it: 52 + 2 × 4 = 60 dp.
 */
val AppBarLineHeight = AppBarHeight + 2f * AppBarVerticalSpacing
val TabSize = 32.dp

val ContentPadding = 16.dp

val StreamCardShape: CornerBasedShape = ShapeDefaults.ExtraSmall
val StreamBorderWidth = 3.dp

val TextVerticalSpacing = 2.dp
val ColumnItemSpacing = 4.dp
val CardItemSpacing = 12.dp

/**
 * These are sp rather than dp, so they scale with the user's font size setting.
 */
val BookSpacingBaseLineHeight = 16.sp
val BookSpacingBaseLetterSpacing = 1.sp
