/*
 * Default Material typography and fixed colours that the pages import for bars, text and accents.
 */
package com.symetor.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color

val typographic = Typography()

val lightAppBgColor = Color(0xFFF6F6F6)
val lightAppBarTextColor = Color(0xFF303030)
val accentBgTextColor = Color(0xFF1A1A1A)
val accentColor = Color(0xFFE5483C)
