/*
 * Marker type: extends DestinationSpec and declares no members of its own.
 */
package com.pelvinex.android.vdca.app.destinations

import com.ramcosta.composedestinations.spec.DestinationSpec

interface DefaultDestinationSpec<T> : DestinationSpec<T>
