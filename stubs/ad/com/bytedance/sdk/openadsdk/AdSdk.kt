// Stand-in for the ad SDK, which can't be had here: not the real SDK. It only has the members that
// the app calls. It is ready after start(), "loads" a plain placeholder ad, shows it in the given
// container or over the activity, reports a tap as a click and closes it after a short display time.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

/** How long a placeholder ad shows before it closes by itself. */
const val AD_DISPLAY_MS = 2_000L

private fun main() = Handler(Looper.getMainLooper())

/** Adds a placeholder ad to the container; calls onClose once, when its display time is over. */
private fun showPlaceholder(container: ViewGroup, label: String, onClick: () -> Unit, onClose: () -> Unit) {
    val view = TextView(container.context).apply {
        text = label
        textSize = 28f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A))
        setOnClickListener { onClick() }
    }
    container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    main().postDelayed({
        container.removeView(view)
        onClose()
    }, AD_DISPLAY_MS)
}

class CSJAdError(val code: Int, val msg: String)

enum class TTAdLoadType { PRELOAD }

class AdSlot private constructor(val codeId: String, val mediationAdSlot: MediationAdSlot?) {
    class Builder {
        private var codeId = ""
        private var mediationAdSlot: MediationAdSlot? = null

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }

        /**
         * The load type, image size, express size and ad count are dropped in this stub; the real
         * builder keeps them on the slot.
         */
        fun setAdLoadType(type: TTAdLoadType) = this

        fun setImageAcceptedSize(width: Int, height: Int) = this

        fun setExpressViewAcceptedSize(width: Float, height: Float) = this

        fun setAdCount(count: Int) = this

        fun setMediationAdSlot(slot: MediationAdSlot) = apply { mediationAdSlot = slot }

        fun build() = AdSlot(codeId, mediationAdSlot)
    }
}

object TTAdSdk {
    interface Callback {
        fun success()

        fun fail(code: Int, msg: String)
    }

    private var ready = false

    /** The stand-in ad network has no ad to give while this is set; only tests set it. */
    @Volatile
    var noFill = false

    fun isSdkReady() = ready

    /**
     * Always succeeds on the next main-loop turn here; the real SDK can report fail.
     */
    fun start(callback: Callback) {
        main().post {
            ready = true
            callback.success()
        }
    }

    fun getAdManager() = TTAdManager
}

object TTAdManager {
    fun createAdNative(activity: Activity) = TTAdNative(activity)
}

class TTAdNative(private val activity: Activity) {
    interface CSJSplashAdListener {
        fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd)

        fun onSplashLoadFail(adError: CSJAdError)

        fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd)

        fun onSplashRenderFail(csjSplashAd: CSJSplashAd, adError: CSJAdError)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String)

        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd)
    }

    private fun error(slot: AdSlot): CSJAdError? = when {
        !TTAdSdk.isSdkReady() -> CSJAdError(-1, "sdk not started")
        TTAdSdk.noFill || slot.codeId.isBlank() || activity.isFinishing -> CSJAdError(20001, "no fill")
        else -> null
    }

    /**
     * The timeout is ignored and the result comes on the next main-loop turn; the real SDK reports
     * a load failure when the timeout runs out.
     */
    fun loadSplashAd(slot: AdSlot, listener: CSJSplashAdListener, timeout: Int) {
        main().post {
            val error = error(slot)
            if (error != null) return@post listener.onSplashLoadFail(error)
            val ad = CSJSplashAd()
            listener.onSplashLoadSuccess(ad)
            listener.onSplashRenderSuccess(ad)
        }
    }

    fun loadFullScreenVideoAd(slot: AdSlot, listener: FullScreenVideoAdListener) {
        main().post {
            val error = error(slot)
            if (error != null) listener.onError(error.code, error.msg) else listener.onFullScreenVideoAdLoad(TTFullScreenVideoAd())
        }
    }
}

class CSJSplashAd internal constructor() {
    interface SplashAdListener {
        fun onSplashAdShow(csjSplashAd: CSJSplashAd)

        fun onSplashAdClick(csjSplashAd: CSJSplashAd)

        fun onSplashAdClose(csjSplashAd: CSJSplashAd, i: Int)
    }

    private var listener: SplashAdListener? = null

    fun setSplashAdListener(listener: SplashAdListener) {
        this.listener = listener
    }

    fun showSplashView(container: ViewGroup) {
        showPlaceholder(container, "AD", { listener?.onSplashAdClick(this) }, { listener?.onSplashAdClose(this, 1) })
        listener?.onSplashAdShow(this)
    }
}

class TTFullScreenVideoAd internal constructor() {
    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()

        fun onAdClose()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) {
        showPlaceholder(activity.requireViewById<ViewGroup>(android.R.id.content), "INTERSTITIAL AD", {}, { listener?.onAdClose() })
        listener?.onAdShow()
    }
}
