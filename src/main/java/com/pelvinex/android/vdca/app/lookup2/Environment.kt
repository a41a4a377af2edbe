package com.pelvinex.android.vdca.app.lookup2

/**
 * A server environment: one of the fixed environment objects or a [CustomEnvironment] with its own base URL.
 */
sealed class Environment
