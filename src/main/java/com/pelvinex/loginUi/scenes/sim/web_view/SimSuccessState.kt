/*
 * Wraps the SIM success screen arguments in one state value.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.pelvinex.loginUi.scenes.sim.success.SimSuccessContract

data class SimSuccessState(
    val args: SimSuccessContract.Args
)
