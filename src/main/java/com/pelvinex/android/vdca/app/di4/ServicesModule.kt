/*
 * Builds a Koin module from startup values: the start data, the default locale, the host's gateway
 * and the result deferred, plus a result sender built from them.
 */
@file:JvmName("ServicesModule")

package com.pelvinex.android.vdca.app.di4

import android.app.Activity
import com.pelvinex.android.vdca.app.result.SceneResult
import com.pelvinex.android.vdca.app.viva.StartData
import com.pelvinex.android.vdca.app.mh.ActivityResultSender
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import java.util.Locale

fun createServicesModule(
    activityHost: ActivityHost,
    startData: StartData,
    resultDeferred: ResultDeferred<SceneResult>
): Module = module {

    single { startData }

    single { Locale.getDefault() }

    single { activityHost.gateway }

    single { resultDeferred }

    // The Activity binding comes from createActivityModule, so that module must be loaded
    // alongside this one; the sender can also be resolved as ResultSender.
    single { ActivityResultSender(get<Activity>(), get<ResultDeferred<SceneResult>>()) } bind ResultSender::class

}
