/*
 * Builds route strings from the enum names: Route.Vod() is Vod, Route.Vod(42) is Vod?query=42, and
 * withMapArgs(mapOf("id" to 3, "ep" to 1)) puts id$3,ep$1 after query=.
 */
package com.symetor.config

/** The app's routes: `Route.X()` is the pattern, `Route.X(value)` adds the `query` argument. */
enum class Route {
    Splash, Login, Popup, Home, Search, Topic, VodLibrary, History, Share, Cast, Download, Favor,
    Statement, Privacy, Settings, Vod;

    operator fun invoke(): String = name

    operator fun invoke(value: Any?): String = "$name?query=$value"

    /** The query as `key$value` parts joined by commas, the form of the routes' defaults. */
    fun withMapArgs(args: Map<String, Any>): String =
        invoke(args.entries.joinToString(",") { "${it.key}\$${it.value}" })
}

data class RouteInstance(val id: String, val route: Route, val params: MutableMap<String, Any>)
