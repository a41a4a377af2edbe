package com.pelvinex.android.vdca.app.cardmgmt

import com.pelvinex.android.vdca.app.card4.CardEntry
import com.pelvinex.android.vdca.app.analytics8.EventHandler

/**
 * Interface for objects treating [CardEntry] events.
 */
interface CardMgmtEventHandler : EventHandler<CardEntry>
