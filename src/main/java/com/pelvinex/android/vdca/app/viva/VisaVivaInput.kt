package com.pelvinex.android.vdca.app.viva

import com.pelvinex.android.vdca.app.di4.ActivityHost

/**
 * The dependencies necessary to start the Fraud Viva Flow.
 *
 * @property dependencies The activity host dependencies.
 * @property startData The data necessary to start / initialize the flow.
 */
data class VisaVivaInput(
    val dependencies: ActivityHost,
    val startData: StartData
)
