/*
 * Extends DestinationSpec unchanged, keeping its navigation argument type T.
 */
package com.pelvinex.android.vdca.app.destinations2

import com.ramcosta.composedestinations.spec.DestinationSpec

interface ScreenSpec<T> : DestinationSpec<T>
