/*
 * Shows the search input page and turns a picked result id into navigation. Back presses are
 * debounced and call safeNavigateBack. A picked id becomes a Route.Vod instance whose params feed
 * withMapArgs, and the result is emitted as a NavigateNew event through GlobalViewModel.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.SearchInputPageContent
import com.symetor.ui.vm.GlobalViewModel

@Composable
fun SearchViewPage(navController: NavController) {
    val model: GlobalViewModel = hiltViewModel()
    val onBack = { navController.safeNavigateBack() }

    DebouncedBackHandler(onBack = { onBack() })
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Remembered with model as key, so the same lambda is handed to SearchInputPageContent on
        // each recomposition. For id 42, the instance key is "42" and params hold id to 42.
        val onClick = remember(model) {
            { id: Int ->
                val instance = RouteInstance(
                    id.toString(),
                    Route.Vod,
                    params = mutableMapOf<String, Any>("id" to id)
                )
                model.emitNavEvent(
                    NavigationEvent.NavigateNew(
                        instance.route.withMapArgs(instance.params)
                    )
                )
            }
        }
        SearchInputPageContent({ onBack() }, onClick)
    }

}
