/*
 * Gives Koin a ParametersHolder that carries the scene arguments held from construction, building
 * a new holder on each call.
 */
package com.pelvinex.android.vdca.app.compose

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class ParametersProvider(
    private val params: VivaCardBlockedSceneArgs,
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = buildParameters()

    fun buildParameters(): ParametersHolder = parametersOf(params)
}
