package com.pelvinex.android.vdca.app.nv

/**
 * A change of the in-app UI style that is reported as an analytics event: the event is named after the
 * command, its label carries the value that was set.
 */
sealed class StyleCommand(
    val category: String?,
    val label: String?,
    val extras: MutableMap<String, Any> = mutableMapOf()
) {
    val name: String
        get() = javaClass.simpleName

    /** The font family of the UI was set to [fontFamily]. */
    class SetFontFamily(val fontFamily: String) : StyleCommand(null, fontFamily)

    /** The shape setting [shape] was set to [value]. */
    class SetShape(val shape: String, val value: String) : StyleCommand(shape, value)

    /** The primary colour was set to [color] (#RRGGBBAA). */
    class SetPrimaryColor(val color: String) : StyleCommand(null, color)
}
