/*
 * Holds a private no-argument callback that does nothing when invoked.
 */
package com.pelvinex.mobileEnablement.scenes

private val loginSceneEmptyAction8: () -> Unit = { }
