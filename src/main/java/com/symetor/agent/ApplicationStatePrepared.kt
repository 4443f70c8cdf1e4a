/*
 * Holds the start-up state that App's onCreate writes; it reads Loading until App sets it.
 */
package com.symetor.agent

import kotlinx.coroutines.flow.MutableStateFlow

enum class SharedStat { Loading, Success, Failed }

/** Start-up state: the server's config is loading, loaded, or could not be had. */
object ApplicationStatePrepared {
    val state = MutableStateFlow(SharedStat.Loading)
}
