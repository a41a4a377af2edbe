package com.pelvinex.android.vdca.app.nn

import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

/**
 * [DirectionDestinationSpec] that keeps the library's default members.
 */
interface DirectionDestinationSpecHelpers : DirectionDestinationSpec, DestinationSpecHelpers<Unit>
