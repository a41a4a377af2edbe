/*
 * Carries the inputs for starting a Viva alert flow: data manager, alert type, locale and whether
 * an in-app message tap triggered it.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManager

data class VivaInitRequest(
    val mainMenuDataManager: MainMenuDataManager,
    val operationType: AlertType,
    val locale: String,
    val isLaunchedByInAppMessageTap: Boolean
)
