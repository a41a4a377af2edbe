/*
 * Holds the content and behaviour of one alert dialog; only the positive button must be supplied,
 * and every other field has a default.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class AlertDialogValues(
    val title: StringValue? = null,
    val text: StringValue? = null,
    val titleTestTag: StringValue? = title,
    val textTestTag: StringValue? = text,
    val positiveButton: ButtonValue,
    val negativeButton: ButtonValue?= null,
    val dismissible: Boolean = true,
    val clickableItems: List<ClickableItem> = listOf(),
    val onDismissRequest: (()-> Unit)? = null,
    val annotation : AnnotatedText? = null
)
