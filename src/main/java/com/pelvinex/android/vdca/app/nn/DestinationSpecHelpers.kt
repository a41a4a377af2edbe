package com.pelvinex.android.vdca.app.nn

import com.ramcosta.composedestinations.spec.DestinationSpec

/**
 * [DestinationSpec] that keeps the library's default members.
 */
interface DestinationSpecHelpers<T> : DestinationSpec<T>
