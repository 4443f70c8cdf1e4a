// Stand-in for the ad SDK's mediation slot (not the real SDK): only the members that the app calls.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot private constructor(val scenarioId: String, val splashPreLoad: Boolean) {
    class Builder {
        private var scenarioId = ""
        private var splashPreLoad = false

        fun setScenarioId(scenarioId: String) = apply { this.scenarioId = scenarioId }

        fun setSplashPreLoad(preload: Boolean) = apply { splashPreLoad = preload }

        fun build() = MediationAdSlot(scenarioId, splashPreLoad)
    }
}
