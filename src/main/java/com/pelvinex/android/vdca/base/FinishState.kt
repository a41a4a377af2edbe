package com.pelvinex.android.vdca.base

/** Navigation state that closes the current screen. */
class FinishState : NavigationState()
