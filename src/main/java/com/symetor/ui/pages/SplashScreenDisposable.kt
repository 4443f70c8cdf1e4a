/*
 * Clears the splash-visible flag in AdStrategyManager when the owning disposable effect is
 * disposed.
 */
package com.symetor.ui.pages

import androidx.compose.runtime.DisposableEffectResult
import com.symetor.agent.AdStrategyManager

class SplashScreenDisposable : DisposableEffectResult {

    override fun dispose() {
        // 标记 Splash 不再可见
        AdStrategyManager.markSplashVisible(false)
    }
}
