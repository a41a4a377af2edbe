/*
 * Main menu variant carrying an AuthResponse, with data-class equality over it.
 */
package com.pelvinex.android.vdca.app.mainmenu2

import com.pelvinex.android.common.rest.model.common.AuthResponse

data class MainMenuConsumerDi(val oAuthDetails : AuthResponse) : MainMenuDi()
