/*
 * Immutable pairing of an AlertUtils message type with its message text; being a data class gives
 * it value equality.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import com.pelvinex.android.common.utils.AlertUtils.MessageType

data class GsmEvent(val messageType: MessageType, val message: String)
