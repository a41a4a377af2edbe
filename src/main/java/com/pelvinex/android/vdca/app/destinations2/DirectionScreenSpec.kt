/*
 * Combines a direction destination spec with ScreenSpec for screens without navigation arguments.
 */
package com.pelvinex.android.vdca.app.destinations2

import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

interface DirectionScreenSpec : DirectionDestinationSpec, ScreenSpec<Unit>
