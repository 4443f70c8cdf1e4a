/*
 * Defines the navigation requests the app passes around and the singleton bus that carries them.
 * Events with data carry a route and an optional value in NavigationEventData.
 */
package com.symetor.agent

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import javax.inject.Inject
import javax.inject.Singleton

data class NavigationEventData(val route: String, val value: Any?)

sealed interface NavigationEvent {
    data object Retreat : NavigationEvent
    data object GotoHome : NavigationEvent
    data class GotoKind(val data: NavigationEventData) : NavigationEvent
    data class GotoVod(val data: NavigationEventData) : NavigationEvent
    data class DebugPopup(val data: NavigationEventData) : NavigationEvent
    data class ExitPopup(val data: NavigationEventData) : NavigationEvent
    data class NavigateNew(val route: String) : NavigationEvent
}

/** One bus for the app: every GlobalViewModel emits into it and AppLayout collects from it. */
@Singleton
class NavigationBus @Inject constructor() {
    private val events = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 16)
    val navEvents: SharedFlow<NavigationEvent> = events

    fun emit(event: NavigationEvent) {
        // tryEmit never suspends. With no collector the event is lost, since nothing is replayed,
        // and once 16 events wait on a slow collector, later ones are dropped.
        events.tryEmit(event)
    }
}
