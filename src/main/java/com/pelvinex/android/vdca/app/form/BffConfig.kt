/*
 * Top-level configuration that maps each string key to its Screen.
 */
package com.pelvinex.android.vdca.app.form

data class BffConfig(val screens: Map<String, Screen>)
