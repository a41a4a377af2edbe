package com.pelvinex.android.vdca.app.stoppayment3

import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario

object ScenarioErrors {
    /**
     * Returns a general test error for the given scenario.
     *
     * @param scenario The test scenario used for fetching the general error.
     * @return A `VSPError` representing the general error for the scenario, or `null` if not applicable.
     */
    fun errorForScenario(scenario: VSPTestScenario?): VSPError? {
        return when (scenario) {
            VSPTestScenario.EmptyAppId,
            VSPTestScenario.SDKInitializationFailed,
            VSPTestScenario.IncorrectAppId -> {
                StopPaymentClient().createError(scenario)
            }
            else -> {
                null
            }
        }
    }
}
