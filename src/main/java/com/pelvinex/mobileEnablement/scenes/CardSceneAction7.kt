/*
 * Singleton Function0 callback; any invocation is a no-op returning Unit.
 */
package com.pelvinex.mobileEnablement.scenes

internal object CardSceneAction7 : Function0<Unit> {
    override fun invoke() {
    }
}
