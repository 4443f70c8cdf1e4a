/*
 * These ViewModels load catalog data from ApiService into MutableStateFlows that the pages
 * collect. Every call goes through load, which logs an Exception and returns null, so a failure
 * leaves a list empty or unchanged instead of crashing. The topic and detail models read their
 * arguments from the route's "query" saved-state entry through QueryState. The detail model also
 * records each video it opens in VodHistoryStore, and ViewHistoryViewModel exposes that store's
 * flow.
 */
package com.symetor.ui.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.persist.VodHistoryStore
import com.symetor.rpc.ApiService
import com.symetor.rpc.Vod
import com.symetor.rpc.VodType
import com.symetor.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.QueryState
import javax.inject.Inject

/**
 * Logs with the given label, for example "types failed: …", and turns any Exception into null.
 */
private suspend fun <T> load(what: String, call: suspend () -> T): T? =
    try {
        call()
    } catch (e: Exception) {
        LogUtil.e("Catalog", "$what failed: $e")
        null
    }

@HiltViewModel
class TypedPagesScreenViewModel @Inject constructor(private val api: ApiService) : ViewModel() {
    val types = MutableStateFlow<List<VodType>>(emptyList())

    fun refreshTypeList() {
        // On failure the previous type list is kept, because the value is set only when the result
        // is not null.
        viewModelScope.launch { load("types") { api.types() }?.let { types.value = it } }
    }
}

@HiltViewModel
class SearchViewModel @Inject constructor(private val api: ApiService) : ViewModel() {
    val results = MutableStateFlow<List<Vod>>(emptyList())

    /** An empty keyword searches nothing. */
    fun search(keyword: String) {
        // A blank keyword returns at once and leaves the earlier results showing.
        if (keyword.isBlank()) return
        // The keyword is trimmed before the call, and a failed search empties the results.
        viewModelScope.launch { results.value = load("search") { api.search(keyword.trim()) }.orEmpty() }
    }
}

@HiltViewModel
class TopicVodsViewModel @Inject constructor(savedStateHandle: SavedStateHandle, api: ApiService) : ViewModel() {
    val vods = MutableStateFlow<List<Vod>>(emptyList())

    init {
        // Without a typeId, as in the route's default, every type is listed.
        val typeId = QueryState(savedStateHandle["query"])["typeId"]?.toIntOrNull() ?: -1
        viewModelScope.launch { vods.value = load("topic") { api.vods(typeId) }.orEmpty() }
    }
}

@HiltViewModel
class VodDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    api: ApiService,
    history: VodHistoryStore,
) : ViewModel() {
    val vod = MutableStateFlow<Vod?>(null)
    /**
     * The first episode is active until selectEpisode is called.
     */
    val activeNid = MutableStateFlow(1)

    init {
        // `vodId$N` as in the route's default, or `id$N` as the search page builds it.
        val query = QueryState(savedStateHandle["query"])
        // vodId takes precedence over id. A missing or non-numeric value gives null, so nothing
        // loads and vod stays null.
        val id = (query["vodId"] ?: query["id"])?.toIntOrNull()
        if (id != null) viewModelScope.launch {
            load("vod") { api.vod(id) }?.let {
                vod.value = it
                // History is written on the IO dispatcher, and only after the video has loaded.
                withContext(Dispatchers.IO) { history.record(it.id, it.name) }
            }
        }
    }

    fun selectEpisode(nid: Int) {
        activeNid.value = nid
    }
}

@HiltViewModel
class ViewHistoryViewModel @Inject constructor(store: VodHistoryStore) : ViewModel() {
    /**
     * Eagerly starts collecting at creation, so the list is empty only until the store's first
     * emission.
     */
    val history = store.history.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
