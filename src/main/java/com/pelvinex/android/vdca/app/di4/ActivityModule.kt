/*
 * Builds a Koin module that registers the given activity under three bindings.
 */
package com.pelvinex.android.vdca.app.di4

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import org.koin.core.module.Module
import org.koin.dsl.module

fun createActivityModule(
    activity: FragmentActivity
): Module = module {

    single { activity }

    single<Activity> {
        activity
    }

    single<Context> {
        // Context resolves to the application context, not to the activity itself.
        activity.applicationContext
    }
}
