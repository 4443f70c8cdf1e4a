package com.symetor.ui.pages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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

/** Runs onClose once: the first call sets hasNavigated, later calls return at once. */
fun goNext(scope: CoroutineScope, hasNavigated: MutableState<Boolean>, onClose: () -> Unit) {
    if (hasNavigated.value) return
    hasNavigated.value = true
    scope.launch { onClose() }
}
