/*
 * No-argument click handler for buttonUiLambda14; calling it has no effect.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

internal val buttonUiLambda14OnClick = {}
