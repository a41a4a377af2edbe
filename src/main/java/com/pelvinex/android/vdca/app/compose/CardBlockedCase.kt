package com.pelvinex.android.vdca.app.compose

import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * One entry of the cases list of [ResultState.Cases]: an icon, a title and a description.
 */
data class CardBlockedCase(
    val iconRes: Int,
    val title: StringValue,
    val description: AnnotatedText,
)
