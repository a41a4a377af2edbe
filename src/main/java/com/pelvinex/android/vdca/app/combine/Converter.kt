package com.pelvinex.android.vdca.app.combine

/**
 * Turns a value of one type into another, e.g. an activity into the biometric prompt bound to it.
 */
interface Converter<in A, out B> {
    fun convert(activity: A): B
}
