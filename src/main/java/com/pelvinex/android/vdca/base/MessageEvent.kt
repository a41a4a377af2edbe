package com.pelvinex.android.vdca.base

/**
 * Navigation state that carries a message (the pin screen sends the card id with it).
 */
class MessageEvent(val message: String) : NavigationState()
