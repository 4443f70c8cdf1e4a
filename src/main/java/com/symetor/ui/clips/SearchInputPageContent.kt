/*
 * Draws a search page: a back button, a single-line keyword field and a search button above a list
 * of results from SearchViewModel. The keyword lives in this composable. Both the keyboard's
 * search action and the button ask the model to search. The list shows whatever the model's
 * results hold, and a tap reports the video id to onClick.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.SearchViewModel

/** A keyword field and the server's matches; a tap on one calls onClick with its id. */
@Composable
fun SearchInputPageContent(onBack: () -> Unit, onClick: (Int) -> Unit, model: SearchViewModel = hiltViewModel()) {
    // rememberSaveable keeps the typed keyword across configuration changes and process
    // recreation.
    var keyword by rememberSaveable { mutableStateOf("") }
    // Collected only while the lifecycle is at least STARTED; the list redraws from each new
    // value.
    val results by model.results.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back") }
            // weight(1f) lets the field take the row's width left over by the two buttons.
            OutlinedTextField(
                value = keyword,
                onValueChange = { keyword = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("输入片名") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { model.search(keyword) }),
            )
            // The same call as the keyboard's search action, so both use the keyword as typed at
            // that moment.
            TextButton(onClick = { model.search(keyword) }) { Text("搜索") }
        }
        LazyColumn {
            // Rows are not keyed, so they are matched by position when results change.
            items(results) { vod ->
                Text(
                    vod.name,
                    style = typographic.bodyLarge,
                    modifier = Modifier.fillMaxWidth().clickable { onClick(vod.id) }.padding(16.dp),
                )
            }
        }
    }
}
