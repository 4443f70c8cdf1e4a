package com.symetor.ui.pages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private suspend fun closeAfterDelay(
    onClose: () -> Unit,
    scope: CoroutineScope,
    hasNavigated: MutableState<Boolean>
) {
    // After three seconds onClose runs, then goNext, which also receives it.
    delay(3000)
    onClose()
    goNext(scope, hasNavigated, onClose)
}
