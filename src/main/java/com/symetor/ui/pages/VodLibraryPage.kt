/*
 * Draws a page with a top app bar titled "分享视频" and a back arrow, placed in
 * ImmersiveTopBarWithBodyView with an empty body. The back arrow and the system back action both
 * call the same remembered callback, which navigates back through safeNavigateBack on the given
 * NavController.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.lightAppBgColor

import unnamed.QueryState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VodLibraryPage(query: QueryState, navController: NavController) {
    // remember keyed on navController keeps one lambda instance across recompositions. A new
    // controller produces a new callback, so the handler never calls a stale controller.
    val onBack = remember(navController) { { navController.safeNavigateBack() } }
    // System back presses go through DebouncedBackHandler to the same callback as the toolbar
    // icon.
    DebouncedBackHandler(onBack = onBack)
    val topBar: @Composable () -> Unit = {
        TopAppBar(
            title = { Text("分享视频") },
            modifier = Modifier.background(lightAppBgColor),
            navigationIcon = {
                IconButton(
                    onClick = { onBack() }
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "back",
                        tint = accentBgTextColor
                    )
                }
            },
            colors = TopAppBarColors(
                titleContentColor = accentBgTextColor,
                containerColor = lightAppBgColor,
                actionIconContentColor = accentBgTextColor,
                navigationIconContentColor = accentBgTextColor,
                scrolledContainerColor = lightAppBgColor,
                subtitleContentColor = accentBgTextColor
            )
        )
    }
    ImmersiveTopBarWithBodyView(
        topBar = topBar,
        body = {})
}
