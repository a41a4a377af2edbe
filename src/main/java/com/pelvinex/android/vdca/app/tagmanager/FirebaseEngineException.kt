/*
 * Exception thrown by FirebaseEngine.track for unsupported event property value types.
 */
package com.pelvinex.android.vdca.app.tagmanager

class FirebaseEngineException(message: String?, cause: Throwable? = null): Exception(message, cause)
