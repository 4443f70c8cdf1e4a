/*
 * Supplies, as a composable taking a RowScope, a text button showing the close icon ("关闭") that
 * calls onDismiss when pressed; the scope argument is not used.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.nb_android.R

internal class LoginRegistryCloseButton(private val onDismiss: () -> Unit) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        TextButton(onClick = onDismiss) {
            Icon(
                painter = painterResource(R.drawable.iconclose),
                contentDescription = "关闭"
            )
        }
    }
}
