package com.pelvinex.android.vdca.app.result

/**
 * What a finished scene hands back to the code that launched it (through a ResultDeferred).
 */
open class SceneResult
