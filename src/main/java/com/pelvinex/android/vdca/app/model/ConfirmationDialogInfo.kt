package com.pelvinex.android.vdca.app.model

/** A yes/no question of the link card screen: its title and message. */
data class ConfirmationDialogInfo(val title: String, val message: String)
