/*
 * Wraps the welcome screen's arguments in one immutable value with data-class equality.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.pelvinex.loginUi.scenes.sim.welcome.SimWelcomeContract

data class SimWelcomeState(
    val args : SimWelcomeContract.Args
)
