/*
 * Draws the profile header, the history header and history cards for the home page, plus a sign-in
 * and register form laid over the page. The form keeps its mode in one MutableState, which the
 * title, the toggle button and the submit action share through readLoginMode and writeLoginMode.
 * Submit calls GlobalViewModel.signIn in a coroutine tied to the form. A null result closes the
 * form, and any text returned is shown as the error.
 */
package com.symetor.ui.pages

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.GlobalViewModel
import kotlinx.coroutines.launch

/**
 * Submit reads the mode at the moment of the tap, so a toggle made just before it is honoured.
 */
fun readLoginMode(isLoginMode: MutableState<Boolean>): Boolean = isLoginMode.value

/**
 * true means sign in and false means register, matching the login parameter of signIn.
 */
fun writeLoginMode(isLoginMode: MutableState<Boolean>, login: Boolean) {
    isLoginMode.value = login
}

@Composable
fun ProfileHeader(user: UserUi, topPadding: Dp, onSettings: () -> Unit, onLogin: () -> Unit, onGoAdFree: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = topPadding)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight pushes the settings button to the end of the row.
            Text(user.nickname, style = typographic.headlineSmall, modifier = Modifier.weight(1f))
            TextButton(onClick = onSettings) { Text("设置") }
        }
        // Points appear only for a signed-in user, and guests see the not-signed-in text instead.
        Text(if (user.isLogin) "积分 ${user.points}" else "未登录", style = typographic.bodyMedium)
        Row {
            // The sign-in button is hidden once the user is signed in, while the ad-free button
            // always shows.
            if (!user.isLogin) {
                Button(onClick = onLogin) { Text("登录 / 注册") }
                Spacer(Modifier.width(12.dp))
            }
            Button(onClick = onGoAdFree) { Text("去广告") }
        }
    }
}

@Composable
fun HistoryHeader(onMoreClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weight pushes the more button to the right edge.
        Text("观看历史", style = typographic.titleMedium, modifier = Modifier.weight(1f))
        TextButton(onClick = onMoreClick) { Text("更多") }
    }
}

@Composable
fun HistoryCard(item: VodViewHistoryEntity, onClick: () -> Unit) {
    // Padding comes before clickable, so the margin around the card is not tappable.
    Card(Modifier.padding(8.dp).clickable(onClick = onClick)) {
        Text(item.name, style = typographic.bodyLarge, modifier = Modifier.padding(16.dp))
    }
}

/**
 * Signs in or registers against the server; a refusal keeps the dialog open with its message. It is
 * drawn over the page rather than in a dialog window, whose text fields Robolectric never idles.
 */
@Composable
fun LoginDialog(model: GlobalViewModel, onDismiss: () -> Unit) {
    // remember resets the form each time it enters composition, so it always reopens in sign-in
    // mode with empty fields.
    val isLoginMode = remember { mutableStateOf(true) }
    var name by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // null means there is no error to show.
    var message by remember { mutableStateOf<String?>(null) }
    // The scope is cancelled when the form leaves composition, which also stops a request still in
    // flight.
    val scope = rememberCoroutineScope()
    // Back closes the form instead of leaving the page underneath.
    BackHandler(onBack = onDismiss)
    // detectTapGestures consumes taps on the dimmed area, so they never reach the page below.
    Box(
        Modifier.fillMaxSize().background(Color(0x99000000)).pointerInput(Unit) { detectTapGestures() },
        contentAlignment = Alignment.Center,
    ) {
        Card(Modifier.padding(24.dp)) {
            Column(Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The title lambda reads the shared mode, so its text follows the toggle.
                    Box(Modifier.weight(1f)) { LoginRegistryTitle(isLoginMode)() }
                    LoginRegistryCloseButton(onDismiss)(this)
                }
                OutlinedTextField(name, { name = it }, label = { Text("账号") }, singleLine = true)
                OutlinedTextField(
                    password, { password = it }, label = { Text("密码") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
                // Shown only while a message is set, in the theme's error colour.
                message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    LoginRegistryToggleButton(isLoginMode)()
                    Spacer(Modifier.weight(1f))
                    Button(onClick = {
                        scope.launch {
                            // Blank fields return a message before any request is sent. For
                            // example, an empty password shows the prompt text and the form stays
                            // open.
                            message = model.signIn(readLoginMode(isLoginMode), name, password)
                            if (message == null) onDismiss()
                        }
                    }) { Text("提交") }
                }
            }
        }
    }
}
