package com.pelvinex.stepUp

/** Hears the outcome of a step-up started with a [StepUpRequest]. */
interface StepUpCallback
