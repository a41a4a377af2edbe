/*
 * Implements the enrollment launcher. Launching opens EnrollActivity from the controller's
 * activity, then suspends until the shared ResultDeferred yields the output.
 */
package com.pelvinex.enrollUi

import android.content.Intent
import com.pelvinex.android.vdca.app.combine.Launcher
import com.pelvinex.android.vdca.app.combine.ResultDeferred

class EnrollLauncher internal constructor(
    private val state: EnrollController,
    private val result: ResultDeferred<EnrollFeatureOutput>
) : Launcher<Unit, EnrollFeatureOutput> {

    override suspend fun launch(input: Unit): EnrollFeatureOutput = startEnrollActivity(input)


    suspend fun startEnrollActivity(input: Unit): EnrollFeatureOutput {
        state.activity.startActivity(Intent(state.activity, EnrollActivity::class.java))
        // This suspends until the deferred is completed elsewhere, and the input is ignored.
        return result.await()
    }
}
