/*
 * Supplies null as the default when no KoinApplication has been provided.
 */
package com.pelvinex.enrollUi

import org.koin.core.KoinApplication

object DefaultKoinProvider: () -> KoinApplication? {
    override fun invoke(): KoinApplication? = null
}
