package com.pelvinex.android.vdca.app.token

/**
 * The device access token of this process (from the DMS sign-in), kept until it expires so that a
 * repeated digital-issuance activation does not ask for a new one.
 */
object TokenCache {

    class Entry(private val accessToken: String?, private val expiresAtMillis: Long) {
        /** The token while it is still valid, else null. */
        fun accessToken(): String? =
            accessToken?.takeIf { it.isNotEmpty() && System.currentTimeMillis() < expiresAtMillis }
    }

    @Volatile
    private var entry = Entry(null, 0L)

    @JvmStatic
    fun read(): Entry = entry

    /** Keeps [accessToken] for [expiresInSeconds] seconds. */
    @JvmStatic
    fun write(accessToken: String?, expiresInSeconds: Long) {
        entry = Entry(accessToken, System.currentTimeMillis() + expiresInSeconds * 1000L)
    }
}
