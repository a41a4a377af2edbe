package com.pelvinex.mobileEnablement.uiUtil

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * A sealed class representing different types of string values.
 * Provides string value handling for both static and dynamic content.
 */
sealed class StringValue {

    abstract val args: List<Any>

    /**
     * Represents a static string resource identifier.
     *
     * @property resId The string resource ID
     * @property args The format arguments to be applied to the string resource
     */
    data class Static(@StringRes val resId: Int, override val args: List<Any>) : StringValue()
    /**
     * Represents a plain string value.
     *
     * @property value The string value
     * @property args The format arguments to be applied to the string value
     */
    data class Dynamic(val value: String, override val args: List<Any>) : StringValue()

    companion object {
        /**
         * Factory method to create a StringValue.Static instance from a string resource ID.
         *
         * @param resId The string resource ID
         * @param args The format arguments to be applied to the string resource
         * @return A new StringValue.Static instance
         */
        operator fun invoke(@StringRes resId: Int, vararg args: Any): StringValue = Static(resId, args.toList())
        /**
         * Factory method to create a StringValue.Dynamic instance from a string value.
         *
         * @param value The string value
         * @param args The format arguments to be applied to the string value
         * @return A new StringValue.Dynamic instance
         */
        operator fun invoke(value: String, vararg args: Any): StringValue = Dynamic(value, args.toList())
    }
}

fun String.asStringValue(vararg args: Any): StringValue = StringValue(this, *args)

/**
 * Replaces any existing args rather than appending to them.
 */
fun StringValue.withArgs(vararg args: Any): StringValue = when (this) {
    is StringValue.Dynamic -> copy(args = args.toList())
    is StringValue.Static -> copy(args = args.toList())
}

@Composable
fun StringValue.get(): String {
    // Resolves against the composition's Context, so it must be called from a composable.
    val context = LocalContext.current
    return this.get(context)
}

fun StringValue.get(context: Context): String {
    val template = when (this) {
        is StringValue.Static -> context.resources.getString(resId)
        is StringValue.Dynamic -> value
    }
    // Nested StringValue args are resolved to text first, with the same Context.
    val formatArgs = args.map { if (it is StringValue) it.get(context) else it }
    // Formatting runs only when there are args, so a template containing a literal "%" is returned
    // unchanged when there are none.
    return if (formatArgs.isNotEmpty()) template.format(*formatArgs.toTypedArray()) else template
}
