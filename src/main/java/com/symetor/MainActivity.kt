/*
 * Hosts the Compose UI: it sets AppLayout as content and provides the two toast functions that
 * Compose code reads through LocalToast and LocalToastExceptDebug.
 */
package com.symetor

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.symetor.ui.clips.LocalToast
import com.symetor.ui.clips.LocalToastExceptDebug
import com.symetor.ui.pages.AppLayout

class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toast = { text: String -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }
        // True only when FLAG_DEBUGGABLE is set; LocalToastExceptDebug then shows its text, and
        // otherwise it does nothing.
        val debuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        setContent {
            CompositionLocalProvider(
                LocalToast provides toast,
                LocalToastExceptDebug provides { if (debuggable) toast(it) },
            ) { AppLayout() }
        }
    }
}
