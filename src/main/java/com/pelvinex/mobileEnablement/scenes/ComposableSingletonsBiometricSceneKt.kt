/*
 * Holds two composable lambdas, one calling BiometricScenePreview and one calling
 * BiometricSceneFingerPreview.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsBiometricSceneKt {
    /**
     * Created once per object, so every use shares this lambda instance.
     */
    internal val lambda_1: @Composable () -> Unit =
        @Composable {
            BiometricScenePreview()
        }

    internal val lambda_2: @Composable () -> Unit =
        @Composable {
            BiometricSceneFingerPreview()
        }
}
