/*
 * Holds optional title and subtitle component ids, both null by default.
 */
package com.pelvinex.mobileEnablement.uiComponents.textview.component

import androidx.compose.runtime.Immutable

@Immutable
data class TitleSubtitleTextUiConfig(
    val titleComponentId: String? = null,
    val subtitleComponentId: String? = null,
)
