/*
 * GlobalViewModel joins the navigation bus, the DataStore preferences and the API. It derives the
 * current user from the stored nickname and points, writes them after a successful sign-in, and
 * turns off the ads flag on request. SplashViewModel reads that same ads flag, defaulting to on,
 * so that the splash knows before its first frame whether to show an ad.
 */
package com.symetor.ui.vm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.agent.DataStoreModule
import com.symetor.agent.NavigationBus
import com.symetor.agent.NavigationEvent
import com.symetor.rpc.ApiService
import com.symetor.ui.pages.UserUi
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

@HiltViewModel
class GlobalViewModel @Inject constructor(
    val navigationBus: NavigationBus,
    private val dataStore: DataStore<Preferences>,
    private val api: ApiService,
) : ViewModel() {
    /**
     * A user counts as signed in only while a nickname is stored, and missing points count as 0.
     * For example, a stored nickname with no points gives a signed-in user with 0 points.
     */
    val userFlow: Flow<UserUi> = dataStore.data.map { prefs ->
        prefs[DataStoreModule.USER_NICKNAME]?.let { UserUi(true, it, prefs[DataStoreModule.USER_POINTS] ?: 0) }
            ?: UserUi.guest()
    }

    /**
     * Forwards the event to the shared NavigationBus.
     */
    fun emitNavEvent(event: NavigationEvent) = navigationBus.emit(event)

    /** Reads the preferences once ahead, so the profile has them when home shows. */
    suspend fun prefetch() {
        // first collects a single value and drops it, which makes DataStore load its preferences
        // now.
        dataStore.data.first()
    }

    /** Signs in or registers; returns the message to show, or null once the user is kept. */
    suspend fun signIn(login: Boolean, name: String, password: String): String? {
        // Checked before any request is sent, so blank input never reaches the server.
        if (name.isBlank() || password.isBlank()) return "请输入账号和密码"
        val user = try {
            // The name is trimmed but the password is sent exactly as typed.
            if (login) api.login(name.trim(), password) else api.register(name.trim(), password)
        } catch (e: Exception) {
            // Any Exception becomes the message for the current mode, and nothing is written.
            return if (login) "登录失败：账号或密码错误" else "注册失败：账号已存在"
        }
        // Writing both keys makes userFlow emit again, which switches the profile header to the
        // signed-in view.
        dataStore.edit {
            it[DataStoreModule.USER_NICKNAME] = user.nickname
            it[DataStoreModule.USER_POINTS] = user.points
        }
        return null
    }

    /** Turns the ads flag off; the next splash shows no ad. */
    fun goAdFree() {
        // Runs in viewModelScope without waiting. userFlow is unaffected, and only the ads key
        // changes.
        viewModelScope.launch { dataStore.edit { it[DataStoreModule.ADV_ENABLED] = false } }
    }
}

@HiltViewModel
class SplashViewModel @Inject constructor(dataStore: DataStore<Preferences>) : ViewModel() {
    /**
     * A missing key counts as true. advEnabled gets its first value through runBlocking, which
     * blocks the constructing thread until DataStore answers, so collectors see the stored flag
     * rather than a default.
     */
    private val flag = dataStore.data.map { it[DataStoreModule.ADV_ENABLED] ?: true }

    /** The ads flag, on by default; read before the splash decides on its ad. */
    val advEnabled: StateFlow<Boolean> = flag.stateIn(viewModelScope, SharingStarted.Eagerly, runBlocking { flag.first() })
}
