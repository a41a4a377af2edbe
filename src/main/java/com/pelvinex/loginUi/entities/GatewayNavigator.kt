/*
 * Two outcome callbacks: fail takes no data, and success receives a LoginFeatureOutput.
 */
package com.pelvinex.loginUi.entities

import com.pelvinex.loginUi.LoginFeatureOutput

interface GatewayNavigator {
    fun fail()
    fun success(response: LoginFeatureOutput)
}
