package com.pelvinex.android.vdca.app.teststub

import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario

object ScenarioErrorMapper {

    /**
     * Returns the predefined VCFError for the EmptyAppId, IncorrectAppId and
     * SDKInitializationFailed scenarios, or null for any other scenario.
     */
    fun errorFor(scenario: VCFTestScenario): VCFError? {
        return when (scenario) {
            VCFTestScenario.EmptyAppId,
            VCFTestScenario.IncorrectAppId,
            VCFTestScenario.SDKInitializationFailed ->
                TestScenarioResponses().getError(scenario)

            else -> null
        }
    }

}
