/*
 * Holds three fixed composable lambdas that each render CheckboxUi unchecked, with label "test",
 * description "description" and a change handler that ignores its argument. They differ only in
 * the enabled flag and in whether a config is passed.
 */
package com.pelvinex.mobileEnablement.uiComponents.checkbox.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsCheckbox {
    object CheckboxUiKt {
        /**
         * Disabled, with a default-built CheckboxUiConfig passed explicitly.
         */
        internal val lambda_1: @Composable () -> Unit =
            @Composable {
                // Since value is a constant false and onChanged does nothing, tapping never
                // changes what is shown.
                CheckboxUi(
                    state = CheckboxUiState(
                        value = false,
                        label = "test".asStringValue(),
                        enabled = false,
                        contentDescription = "description".asStringValue(),
                        onChanged = { _ -> },
                    ),
                    config = CheckboxUiConfig(),
                )
            }

        /**
         * Enabled, and with no config argument, so CheckboxUi's default config applies.
         */
        internal val lambda_2: @Composable () -> Unit =
            @Composable {
                CheckboxUi(
                    state = CheckboxUiState(
                        value = false,
                        label = "test".asStringValue(),
                        enabled = true,
                        contentDescription = "description".asStringValue(),
                        onChanged = { _ -> },
                    ),
                )
            }

        /**
         * Same state as lambda_1, but it leaves config to CheckboxUi's default.
         */
        internal val lambda_3: @Composable () -> Unit =
            @Composable {
                CheckboxUi(
                    state = CheckboxUiState(
                        value = false,
                        label = "test".asStringValue(),
                        enabled = false,
                        contentDescription = "description".asStringValue(),
                        onChanged = { _ -> },
                    ),
                )
            }
    }
}
