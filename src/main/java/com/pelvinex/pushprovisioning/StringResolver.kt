/*
 * Maps an Android string resource id to its text, so view models can resolve strings from an
 * interchangeable source.
 */
package com.pelvinex.pushprovisioning

interface StringResolver {
    fun resolve(resId: Int): String
}
