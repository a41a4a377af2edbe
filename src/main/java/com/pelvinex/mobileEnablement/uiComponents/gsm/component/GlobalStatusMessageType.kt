/*
 * Maps each of the four status kinds to the drawable, localized title and color ints used to draw
 * a global status message. Every method switches on the enum value, and the ones taking a Context
 * resolve resources through it at call time.
 */
package com.pelvinex.mobileEnablement.uiComponents.gsm.component

import android.content.Context
import androidx.core.content.ContextCompat
import com.pelvinex.mobileEnablement.uiComponents.R

/**
 * Status of the global status message view
 */
enum class GlobalStatusMessageType {
    /**
     * Represents the Success Global Status Message type.
     */
    SUCCESS,

    /**
     * Represents the Information Global Status Message type.
     */
    INFORMATION,

    /**
     * Represents the Error Global Status Message type.
     */
    ERROR,

    /**
     * Represents the Warning Global Status Message type.
     */
    WARNING;

    /**
     * Every branch returns a drawable id, so the nullable return type never actually yields null
     * here.
     */
    fun imageResource(): Int? {
        return when (this) {
            SUCCESS -> R.drawable.mep_ic_success
            INFORMATION -> R.drawable.mep_ic_information
            ERROR -> R.drawable.mep_ic_error
            WARNING -> R.drawable.mep_ic_warning
        }
    }

    /**
     * Reads the string through the context's resources, so the title follows that context's
     * current locale.
     */
    fun title(context: Context): String {
        return when (this) {
            SUCCESS -> context.resources.getString(R.string.vpds_gsm_ui_success)
            INFORMATION -> context.resources.getString(R.string.vpds_gsm_ui_information)
            ERROR -> context.resources.getString(R.string.vpds_gsm_ui_error)
            WARNING -> context.resources.getString(R.string.vpds_gsm_ui_warning)
        }
    }

    /**
     * informationColor only affects INFORMATION, where it wins over the library color: for
     * example, INFORMATION with 0xFF2196F3 returns 0xFF2196F3, while INFORMATION with null returns
     * mepGsmInformation. The other three types ignore the argument.
     */
    fun backgroundColorWithContext(context: Context, informationColor: Int?): Int {
        return when (this) {
            SUCCESS -> ContextCompat.getColor(context, R.color.mepGsmSuccess)
            INFORMATION -> informationColor ?: ContextCompat.getColor(context, R.color.mepGsmInformation)
            ERROR -> ContextCompat.getColor(context, R.color.mepGsmError)
            WARNING -> ContextCompat.getColor(context, R.color.mepGsmWarning)
        }
    }

    /**
     * Only INFORMATION gets text_color_on_primary_background; SUCCESS, ERROR and WARNING (through
     * else) all resolve to mep_white.
     */
    fun textAndTintColorWithContext(context: Context): Int {
        return when (this) {
            SUCCESS -> ContextCompat.getColor(context, R.color.mep_white)
            INFORMATION -> ContextCompat.getColor(context, R.color.text_color_on_primary_background)
            ERROR -> ContextCompat.getColor(context, R.color.mep_white)
            else -> ContextCompat.getColor(context, R.color.mep_white)
        }
    }

}
