/*
 * Keeps one shared LabelProvider in a static field; getProvider returns null until setProvider
 * runs.
 */
package com.pelvinex.android.vdca.app.provider

/**
 * Registro estático de un LabelProvider.
 */
object ProviderHolder {
    @JvmField
    var provider: LabelProvider? = null

    fun setProvider(value: LabelProvider) {
        provider = value
    }

    fun getProvider(): LabelProvider? = provider
}
