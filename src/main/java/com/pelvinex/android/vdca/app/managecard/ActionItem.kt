/*
 * Closed set of entry kinds (numbered, text, tagged payload or empty), each built through the
 * companion factories so T can be inferred or given once.
 */
package com.pelvinex.android.vdca.app.managecard

sealed class ActionItem<T> {

    companion object {

        /**
         * Calling numbered() with no argument gives a Numbered entry whose number is null.
         */
        fun <T> numbered(number: Int? = null): Numbered<T> =
            Numbered(number)

        fun <T> text(text: T): Text<T> =
            Text(text)

        fun <T> tagged(tag: T): Tagged<T> =
            Tagged(tag)

        fun <T> empty(): Empty<T> =
            Empty()
    }

    class Numbered<T>(val number: Int?) : ActionItem<T>()

    class Text<T>(val text: T) : ActionItem<T>()

    class Tagged<T>(val tag: T) : ActionItem<T>()

    class Empty<T> : ActionItem<T>()
}
