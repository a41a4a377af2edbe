/*
 * Callback contract through which an implementer receives each Event; EventTracker implements it.
 */
package com.pelvinex.android.vdca.app.events3

interface EventListener2 {
    fun onEvent(event: Event)
}
