package com.pelvinex.android.vdca.app.crashproxy

import com.pelvinex.android.vdca.app.crash3.UncaughtHandler

// Registers an UncaughtExceptionHandler under a tag; on an uncaught exception the stored
// value and tag are handed to onUncaught
abstract class UncaughtCrashHandler<T> {

    private var value: T? = null
    private var tag: String? = null

    // listener for UEH
    private val uncaughtHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
        onUncaught(value, tag, thread, throwable)
    }

    // stores the value and tag passed to onUncaught, then registers the listener
    open fun install(value: T, tag: String) {
        this.tag = tag
        this.value = value

        // register listener for UEH
        UncaughtHandler.register(uncaughtHandler, getTag())
    }

    // key under which the listener is registered
    protected abstract fun getTag(): String
    protected abstract fun onUncaught(value: T?, tag: String?, thread: Thread, throwable: Throwable)
}
