package com.pelvinex.android.vdca.app.events.screens

/** Screen-view analytics event of the stored cards screen. */
object StoredCardsScreenEvent
