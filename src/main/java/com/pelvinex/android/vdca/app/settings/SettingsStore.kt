package com.pelvinex.android.vdca.app.settings

/**
 * The settings value the start-up keeps for the session: set once per run (see SplashViewModel.refreshToken).
 * [dispatch] takes its action from the sum of the two keys: 5 stores args[0] as the current value (returning the
 * previous one), 7 returns the current value.
 */
object SettingsStore {

    @Volatile
    private var initialized = false

    @Volatile
    private var value: Any? = null

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun setInitialized() {
        initialized = true
    }

    @JvmStatic
    fun currentValue(): Any? = value

    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? = when (first + second) {
        5 -> value.also { value = args.getOrNull(0) }
        7 -> value
        else -> null
    }
}
