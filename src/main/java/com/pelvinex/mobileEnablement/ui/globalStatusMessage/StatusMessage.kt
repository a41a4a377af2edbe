package com.pelvinex.mobileEnablement.ui.globalStatusMessage

import android.content.Context
import com.pelvinex.app.vbaagent.R

/**
 * Kind of a global status message: its icon, its title and its banner colour.
 */
enum class StatusMessage(val iconRes: Int, val titleRes: Int, val colorRes: Int) {
    SUCCESS(R.drawable.mep_ic_success, R.string.vpds_gsm_ui_success, R.color.gsm_success_color),
    ERROR(R.drawable.mep_ic_error, R.string.vpds_gsm_ui_error, R.color.gsm_error_color),
    INFORMATION(R.drawable.mep_ic_information, R.string.vpds_gsm_ui_information, R.color.gsm_information_color),
    WARNING(R.drawable.mep_ic_warning, R.string.vpds_gsm_ui_warning, R.color.gsm_warning_color);

    fun title(context: Context): String = context.getString(titleRes)
}
