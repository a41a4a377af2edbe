/*
 * Singleton Environment case with no state, compared by identity.
 */
package com.pelvinex.android.vdca.app.lookup2

object Staging : Environment()
