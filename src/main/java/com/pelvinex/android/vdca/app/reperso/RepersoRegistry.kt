package com.pelvinex.android.vdca.app.reperso

/**
 * Tokens whose re-personalisation needs the full token data, by provisioned token id. [call] is the packed
 * accessor: whatever its arguments, it hands out the registry itself.
 */
object RepersoRegistry {
    private val tokens = HashMap<String, Any?>()

    @JvmStatic
    fun call(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = tokens
}
