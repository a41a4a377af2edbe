/*
 * Starts the card eligibility flow and suspends until it yields a result. init pairs the
 * dependencies with a fresh ResultDeferred inside a LaunchHandler. launch builds a Koin module
 * from the request, that deferred and its input, and stores it in ModuleHolder. It then starts
 * CardEligibilityActivity and waits for the deferred to complete. ModuleHolder is shared global
 * state, so each launch replaces the module of the one before.
 */
package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import android.content.Intent
import com.pelvinex.android.vdca.app.combine.Launcher
import com.pelvinex.android.vdca.app.combine.LauncherFactory
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.di5.featureModule
import org.koin.core.module.Module

class EligibilityModuleInitializer : LauncherFactory<CardEligibilityDependencies, CardEligibilityOutput, CardEligibilityOutput> {
    override suspend fun init(input: CardEligibilityDependencies): Launcher<CardEligibilityOutput, CardEligibilityOutput> {
        val deferred = ResultDeferred<CardEligibilityOutput>()
        return LaunchHandler(input, deferred)
    }
    class LaunchHandler(private val request: CardEligibilityDependencies, private val result: ResultDeferred<CardEligibilityOutput>): Launcher<CardEligibilityOutput, CardEligibilityOutput> {
        override suspend fun launch(input: CardEligibilityOutput): CardEligibilityOutput {
            // Assigned before startActivity, so the module is already set when the activity is
            // started.
            ModuleHolder.module = featureModule(request, result, input)

            request.activity.startActivity(Intent(request.activity, CardEligibilityActivity::class.java))
            // Suspends until something completes the deferred; what is returned is that
            // completion, not the input passed in.
            return result.await()
        }
    }
    // Holds the Koin module built for the current launch; set anew on every launch.
    object ModuleHolder {
        /**
         * Reading this before the first launch throws UninitializedPropertyAccessException.
         */
        lateinit var module : Module
    }
}
