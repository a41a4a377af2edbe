package com.pelvinex.loginUi.scenes.destinations

import com.ramcosta.composedestinations.spec.DestinationSpec

/**
 * [DestinationSpec] with navigation arguments of type `T`.
 */
interface TypedDestination<T> : DestinationSpec<T>
