package com.pelvinex.android.vdca.app.compose

/**
 * Arguments of the card blocked (cases) scene, handed to [com.pelvinex.android.vdca.app.fraudreview.CasesViewModel]
 * through Koin: which result page the scene shows (the alert screens call them AlertScreenArgs).
 */
class VivaCardBlockedSceneArgs(val type: Type = Type.CASES) {
    enum class Type { SUCCESS, CASES }
}
