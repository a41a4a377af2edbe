/*
 * Declares a Compose Destinations navigation graph nested in the root graph as its start.
 */
package com.pelvinex.loginUi

import com.ramcosta.composedestinations.annotation.NavGraph
import com.ramcosta.composedestinations.annotation.RootNavGraph

@NavGraph
@RootNavGraph(true)
annotation class LoginNavGraph(
    val start: Boolean = false
)
