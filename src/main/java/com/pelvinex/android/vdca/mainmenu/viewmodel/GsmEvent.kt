package com.pelvinex.android.vdca.mainmenu.viewmodel

import com.pelvinex.android.common.utils.AlertUtils.MessageType2

data class GsmEvent(val messageType: MessageType2, val message: String)
