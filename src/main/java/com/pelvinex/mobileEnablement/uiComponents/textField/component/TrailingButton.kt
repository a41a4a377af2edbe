/*
 * Models a text field's trailing action as either an icon or a titled button, each carrying its
 * own click callback.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

import androidx.annotation.DrawableRes
import androidx.compose.ui.Modifier

import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue

sealed class TrailingButton {
    data class Icon(
        val modifier: Modifier = Modifier,
        @DrawableRes val icon: Int,
        val contentDescription: StringValue,
        val onClicked: () -> Unit,
    ) : TrailingButton() {
        companion object {
            /**
             * Builds an Icon with the clear drawable and the close content description, keeping
             * the default Modifier.
             */
            fun close(onClicked: () -> Unit) =
                Icon(
                    icon = R.drawable.vpds_ic_clear,
                    contentDescription = StringValue(R.string.content_description_close),
                    onClicked = onClicked,
                )
        }
    }

    /**
     * contentDescription defaults to title, so a button given no separate description reuses its
     * visible text.
     */
    data class Button(
        val title: StringValue,
        val contentDescription: StringValue = title,
        val onClicked: () -> Unit,
    ) : TrailingButton()

}
