/*
 * Draws the centered, full-width dialog title, which reads "登录" (login) when readLoginMode returns
 * true for the flag and "注册" (register) otherwise.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.symetor.ui.theme.typographic

/**
 * Holds the flag by reference, so instances built with the same MutableState render from one
 * value.
 */
internal class LoginRegistryTitle(private val isLoginMode: MutableState<Boolean>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = if (readLoginMode(isLoginMode)) "登录" else "注册",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = typographic.titleLarge,
        )
    }
}
