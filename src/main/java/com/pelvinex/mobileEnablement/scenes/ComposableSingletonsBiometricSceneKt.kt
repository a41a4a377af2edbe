package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$BiometricSceneKt` {
    /**
     * The back press handler does nothing, so the toolbar back button has no effect in this
     * sample.
     */
    internal val lambda_1: @Composable () -> Unit =
        @OptIn(ExperimentalVisaUiApi::class)
        @Composable {
            BiometricScene(
                modifier = null,
                biometricSceneConfig =
                    BiometricSceneConfigImpl(
                        genericScene =
                            GenericSceneConfigImpl(
                                toolbarState =
                                    ToolbarState(
                                        hasBackButton = true,
                                        toolbarMode = ToolbarMode.DEFAULT,
                                        onBackPress = {},
                                    ),
                            ),
                        cardContentNode = SampleCardContentNode(),
                    ),
            )
        }

    internal val lambda_2: @Composable () -> Unit =
        @Composable {
            BiometricInPlacePreview()
        }
}
