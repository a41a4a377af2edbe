/*
 * Serializable record holding a nullable message text and a non-null location.
 */
package com.pelvinex.loginUi.usecases

import java.io.Serializable

data class ErrorMessage(val message: String?, val location: String) : Serializable
