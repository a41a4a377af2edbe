/*
 * No-argument click handler for buttonUiLambda11; calling it has no effect.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

internal val buttonUiLambda11OnClick = {}
