/*
 * Models the two outcomes the alert result content can show: a success with an icon, title and
 * subtitle, or a titled list of blocked-card cases.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

sealed interface ResultState {
    data class Success(
        val icon: Int,
        val title: StringValue,
        val subtitle: AnnotatedText,
        val continueButton: ButtonUiState,
    ) : ResultState

    /**
     * message and cases are nullable, while continueButton is required.
     */
    data class Cases(
        val title: StringValue,
        val message: AnnotatedText?,
        val cases: List<CardBlockedCase>?,
        val continueButton: ButtonUiState,
    ) : ResultState
}
