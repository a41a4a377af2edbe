/*
 * Singleton Environment case that holds no data of its own.
 */
package com.pelvinex.android.vdca.app.lookup2

object Development : Environment()
