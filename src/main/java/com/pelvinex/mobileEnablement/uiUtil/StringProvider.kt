/*
 * Hands composables StringValue lookups through a composition local whose default is the top-level
 * stringProvider; stringValueResource reads that local.
 */
package com.pelvinex.mobileEnablement.uiUtil

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

interface StringProvider {
    fun getString(@StringRes resId: Int): StringValue
}

var stringProvider: StringProvider = object : StringProvider {
    // The default wraps the id as a Static value with no format args; the text is resolved later
    // by get.
    override fun getString(@StringRes resId: Int): StringValue {
        return StringValue(resId)
    }
}

val LocalStringProvider: ProvidableCompositionLocal<StringProvider> = compositionLocalOf { stringProvider }

@Composable
fun stringValueResource(@StringRes resId: Int): StringValue {
    val provider = LocalStringProvider.current
    return provider.getString(resId)
}
