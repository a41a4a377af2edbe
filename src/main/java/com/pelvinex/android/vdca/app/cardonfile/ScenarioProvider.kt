/*
 * Wraps an optional test scenario as a no-argument function, and invoke returns the constructor
 * value unchanged, including null.
 */
package com.pelvinex.android.vdca.app.cardonfile

import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario

class ScenarioProvider(
    private val scenario: VCFTestScenario?
) : Function0<VCFTestScenario?> {
    fun getScenario(): VCFTestScenario? {
        return scenario
    }

    override fun invoke(): VCFTestScenario? {
        return getScenario()
    }
}
