/*
 * Process-wide slot for the current AnalyticsConfig; reading it before any updateConfig call
 * throws, because config is lateinit.
 */
package com.pelvinex.vdca.analyticsShared

object AnalyticsConfigHolder {


    lateinit var config: AnalyticsConfig

    fun getCurrentConfig(): AnalyticsConfig{
        return config
    }

    fun updateConfig(config: AnalyticsConfig){
        this.config = config
    }
}
