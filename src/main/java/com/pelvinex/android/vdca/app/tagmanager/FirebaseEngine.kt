package com.pelvinex.android.vdca.app.tagmanager

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.pelvinex.android.vdca.app.analytics8.AnalyticsConfig
import com.pelvinex.android.vdca.app.analytics8.ContextProvider
import com.pelvinex.android.vdca.app.analytics8.EventSink
import com.pelvinex.android.vdca.app.analytics8.ResultCallback2 as ResultCallback

import kotlin.properties.Delegates

/**
 * Analytics implementation connecting the Analytics library to the Firebase analytics system.
 * When a configuration is given, the engine sets its user property and the user id on initialization.
 *
 * @param context provides the Android context used to obtain the Firebase instance
 * @param config user property configuration applied to the engine, if any
 * @param userId user id set together with the user property
 */
class FirebaseEngine(
    context: ContextProvider,
    config: AnalyticsConfig?,
    userId: String?
) : EventSink {
    private var listener: ResultCallback? = null

    private var analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context.provideContext()).also {
        if (config != null) {
            it.setUserProperty(config.name, config.value)
            it.setUserId(userId)
        }
    }

    private val enabledDelegate = Delegates.observable(false) { property, old, new ->
        if (old != new) {
            listener?.onResult(new)
        }
    }

    init {
        setEnabled(true)
    }

    fun setEnabled(enabled: Boolean) {
        enabledDelegate.setValue(this, ::enabledDelegate, enabled)
    }

    override fun isReady(): Boolean {
        return enabledDelegate.getValue(this, ::enabledDelegate)
    }

    override fun track(event: String, properties: Map<String, *>) {
        analytics.logEvent(event, Bundle().also { bundle ->
            properties.forEach { entry ->
                when (entry.value) {
                    is Int -> bundle.putInt(entry.key, (entry.value as Int))
                    is Float -> bundle.putFloat(entry.key, (entry.value as Float))
                    is Long -> bundle.putLong(entry.key, (entry.value as Long))
                    is Double -> bundle.putDouble(entry.key, (entry.value as Double))
                    is String -> bundle.putString(entry.key, (entry.value as String))
                    is Boolean -> bundle.putBoolean(entry.key, (entry.value as Boolean))
                    else -> throw FirebaseEngineException(
                        "FirebaseEngine does not support event value type for key: ${entry.key} in event $event"
                    )
                }
            }
        })
    }

    override fun setCallback(callback: ResultCallback) {
        listener = callback

        // Update the analytics currently status when adding a new listener.
        if (isReady()) {
            callback.onResult(isReady())
        }
    }
}
