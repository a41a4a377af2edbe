package com.pelvinex.android.mep.enrollment.newflow

import android.os.Bundle
import com.pelvinex.android.vdca.app.combine.Launcher
import com.pelvinex.android.vdca.app.combine.LauncherFactory
import com.pelvinex.enrollUi.EnrollFeatureOutput
import com.pelvinex.enrollUi.EnrollFlow
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams

/**
 * Launcher of the new enrolment flow: sets up the enrolment feature for the flow's dependencies and,
 * for each request, runs it and hands its outcome on as a Bundle of the output's fields.
 */
class EnrollmentFlowLauncher : LauncherFactory<NewEnrollmentFlow, FeatureParams, Bundle> {

    override suspend fun init(dependencies: NewEnrollmentFlow): Launcher<FeatureParams, Bundle> {
        val enroll = EnrollFlow().init(dependencies)
        return object : Launcher<FeatureParams, Bundle> {
            override suspend fun launch(input: FeatureParams): Bundle = toBundle(enroll.launch(Unit))
        }
    }

    private fun toBundle(output: EnrollFeatureOutput): Bundle = Bundle().apply {
        putBoolean("afterEnroll", output.afterEnroll)
        putString("firstName", output.firstName)
        putString("lastName", output.lastName)
        putString("userName", output.userName)
        putString("userGuid", output.userGuid)
    }
}
