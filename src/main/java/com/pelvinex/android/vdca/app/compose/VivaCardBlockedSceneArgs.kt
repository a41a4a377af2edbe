package com.pelvinex.android.vdca.app.compose

/**
 * Arguments of the card blocked (cases) scene, handed to [com.pelvinex.android.vdca.app.fraudreview.CasesViewModel]
 * through Koin. The scene reads nothing from them yet.
 */
class VivaCardBlockedSceneArgs
