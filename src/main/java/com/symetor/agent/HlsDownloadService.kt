/*
 * An injected Service whose onBind returns null, so it can be started but not bound.
 */
package com.symetor.agent

import android.content.Intent
import android.os.IBinder

/** The download service of the component tree; nothing in the app starts a download yet. */
class HlsDownloadService : Hilt_HlsDownloadService() {
    override fun onBind(intent: Intent?): IBinder? = null
}
