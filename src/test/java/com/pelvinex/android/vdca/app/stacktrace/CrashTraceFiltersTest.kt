package com.pelvinex.android.vdca.app.stacktrace

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** How a crash's stack trace is cut down before it is reported. */
class CrashTraceFiltersTest {
    private fun frame(name: String) = StackTraceElement("App", name, "App.kt", 1)

    private fun throwable(vararg names: String) =
        RuntimeException("boom").apply { stackTrace = names.map(::frame).toTypedArray() }

    @Test
    fun aLongTraceKeepsItsTopAndBottomFramesUpToTheLimit() {
        val crash = throwable("a", "b", "c", "d", "e", "f", "g", "h")

        val result = StackTraceTrimmer(5).filter(crash)

        // the same throwable comes back: the 3 frames nearest the throw and the 2 outermost
        assertSame(crash, result)
        assertArrayEquals(arrayOf("a", "b", "c", "g", "h"), crash.stackTrace.map { it.methodName }.toTypedArray())
    }

    @Test
    fun aRecursionIsShownAtMostMaxRepeatsTimes() {
        // "main" calls "recurse", which calls itself: the repeated block is one frame long
        val crash = throwable("top", "recurse", "recurse", "recurse", "recurse", "recurse", "main")

        FrameCompactor(2).filter(crash)

        assertArrayEquals(arrayOf("top", "recurse", "recurse", "main"), crash.stackTrace.map { it.methodName }.toTypedArray())
    }
}
