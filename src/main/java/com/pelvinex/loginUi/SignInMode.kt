/*
 * Sign-in mode: non-sim, or sim carrying its own base URL.
 */
package com.pelvinex.loginUi

sealed interface SignInMode {
    object NonSim : SignInMode
    data class Sim(val baseUrl: String) : SignInMode
}
