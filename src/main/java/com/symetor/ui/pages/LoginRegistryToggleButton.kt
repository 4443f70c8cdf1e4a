/*
 * Provides a text button that flips the login/register flag, showing a change icon and the name of
 * the mode a press switches to.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.nb_android.R

internal class LoginRegistryToggleButton(private val isLoginMode: MutableState<Boolean>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Writes the negation of what readLoginMode returns, so a press on true writes false.
        TextButton(onClick = { writeLoginMode(isLoginMode, !readLoginMode(isLoginMode)) }) {
            Icon(
                painter = painterResource(R.drawable.iconloginchange),
                contentDescription = null
            )
            Text(
                text = if (!readLoginMode(isLoginMode)) "登录" else "注册",
                modifier = Modifier.padding(start = 4.dp)
            )
        }
    }
}
