/*
 * Holds a private string callback that ignores whatever text it receives.
 */
package com.pelvinex.mobileEnablement.scenes

private val loginSceneTextChange5: (String) -> Unit = { }
