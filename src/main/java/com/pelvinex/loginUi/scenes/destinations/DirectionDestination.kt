/*
 * Joins the direction spec with TypedDestination over Unit, for destinations without arguments.
 */
package com.pelvinex.loginUi.scenes.destinations

import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

interface DirectionDestination : DirectionDestinationSpec, TypedDestination<Unit>
