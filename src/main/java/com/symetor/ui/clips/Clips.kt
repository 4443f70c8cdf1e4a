/*
 * Small Compose pieces shared by the screens: toast locals that MainActivity fills, a back handler
 * that drops rapid repeats, a two-button confirm dialog, a process-wide foreground callback, a
 * top-bar scaffold and an episode chip. The toast locals default to doing nothing, so code outside
 * MainActivity's provider, such as a preview, shows no toast.
 */
package com.symetor.ui.clips

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.accentColor
import com.symetor.ui.theme.lightAppBgColor

/** Shows a toast; MainActivity provides it. */
val LocalToast = staticCompositionLocalOf<(String) -> Unit> { {} }

/** Shows a toast only in a debuggable app; MainActivity provides it. */
val LocalToastExceptDebug = staticCompositionLocalOf<(String) -> Unit> { {} }

/** A back handler that ignores presses coming within debounceMs of the last one it took. */
@Composable
fun DebouncedBackHandler(enabled: Boolean = true, debounceMs: Long = 500L, onBack: () -> Unit) {
    var last by remember { mutableStateOf<Long?>(null) }
    BackHandler(enabled) {
        val now = SystemClock.uptimeMillis()
        val previous = last
        // Only accepted presses update last. With 500 ms, presses at 1000, 1300 and 1600 run
        // onBack at 1000 and 1600, since 1300 is only 300 ms after the last accepted press.
        if (previous == null || now - previous >= debounceMs) {
            last = now
            onBack()
        }
    }
}

@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmText: String = "确定",
    dismissText: String = "取消",
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A tap outside the dialog or a back press calls onDismiss, the same as the dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissText) } },
    )
}

/** Calls onForeground each time the app comes back to the foreground. */
@Composable
fun ObserveAppForeground(onForeground: () -> Unit) {
    // The observer is registered once, so it reads the latest lambda through this state rather
    // than the one from the first composition.
    val current by rememberUpdatedState(onForeground)
    DisposableEffect(Unit) {
        // The observer replays ON_START when added to an already started process, and this flag
        // keeps that from counting; only a start after an ON_STOP calls back.
        var wasInBackground = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) wasInBackground = true
            if (event == Lifecycle.Event.ON_START && wasInBackground) {
                wasInBackground = false
                current()
            }
        }
        // The process lifecycle stops only when no activity is started, so moving between
        // activities does not count as going to the background.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
}

@Composable
fun ImmersiveTopBarWithBodyView(topBar: @Composable () -> Unit, body: @Composable () -> Unit) {
    Scaffold(topBar = topBar, containerColor = lightAppBgColor) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) { body() }
    }
}

@Composable
fun EpisodeButton(modifier: Modifier = Modifier, text: String, active: Boolean) {
    // The outer 4 dp padding sits outside the background and spaces the chips apart, while the
    // inner padding sits inside it. semantics marks the active chip as selected.
    Text(
        text = text,
        color = if (active) Color.White else accentBgTextColor,
        modifier = modifier
            .semantics { selected = active }
            .padding(4.dp)
            .background(if (active) accentColor else Color.White, RoundedCornerShape(6.dp))
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}
