/*
 * Converts intent extras into feature parameters, merges bundles, and builds gateways that drive a
 * launcher through lifecycle callbacks. The gateway starts the launcher in a background coroutine,
 * then hands the lifecycle a registrar. Each request registered after that runs in its own
 * coroutine against the shared launcher handle. It reports either a result bundle or a null
 * failure signal.
 */
package com.pelvinex.android.mep.enrollment

import android.content.Intent
import android.os.Bundle
import com.pelvinex.android.vdca.app.combine.Launcher
import com.pelvinex.android.vdca.app.combine.LauncherFactory
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureGateway.FeatureRegistrar
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import java.io.Serializable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FeatureGatewayHelper {
    @JvmStatic
    fun fromIntentExtras(intent: Intent): FeatureParams {
        val params = FeatureParams()
        // Only Boolean, String and Serializable values are copied; null values and other types are
        // dropped. Boolean and String are matched before Serializable, so they use their own typed
        // setters even though both are Serializable.
        intent.extras?.let { extras ->
            extras.keySet().orEmpty().forEach { key ->
                when (val value = extras.get(key)) {
                    is Boolean -> params.putBoolean(key, value)
                    is String -> params.putString(key, value)
                    is Serializable -> params.putSerializable(key, value)
                }
            }
        }
        return params
    }

    @JvmStatic
    fun mergeBundles(vararg bundles: Bundle?): Bundle {
        val result = Bundle()
        // Bundles are applied in argument order, so for a duplicate key the later bundle wins;
        // null bundles are skipped, and no arguments yield an empty bundle.
        for (bundle in bundles) {
            bundle?.let { result.putAll(it) }
        }
        return result
    }

    /**
     * Returns a gateway that initialises the launcher in the background and, once it is ready,
     * runs every registered request through it and reports the resulting bundle.
     */
    @JvmStatic
    inline fun <D, I, O> createFeatureLauncher(
        launcher: LauncherFactory<D, I, O>,
        context: FeatureGatewayContext,
        lifecycle: GatewayLifecycle,
        data: D,
        crossinline input: (FeatureParams) -> I,
        crossinline onResult: (O) -> Bundle,
    ): FeatureGateway = object : FeatureGateway(context, lifecycle) {
        init {
            // Callbacks run as onStart, launcher init, onPause, then onEvent with the registrar,
            // so registration can only happen once the handle exists.
            GlobalScope.launch {
                try {
                    lifecycle.onStart()
                    val handle: Launcher<I, O> = launcher.init(data)
                    lifecycle.onPause()
                    lifecycle.onEvent(object : FeatureRegistrar {
                        override fun register(request: FeatureParams) {
                            GlobalScope.launch {
                                try {
                                    lifecycle.onSaveState(onResult(handle.launch(input(request))))
                                } catch (e: Exception) {
                                    // Any exception from this request's input, launch, result
                                    // conversion or onSaveState is reported as onDestroy(null).
                                    lifecycle.onDestroy(null)
                                }
                            }
                        }
                    })
                } catch (e: Exception) {
                    // Any exception during startup is reported as onCreate(null).
                    lifecycle.onCreate(null)
                }
            }
        }
    }
}
