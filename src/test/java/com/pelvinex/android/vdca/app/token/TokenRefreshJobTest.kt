package com.pelvinex.android.vdca.app.token

import android.app.Application
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A session token is renewed ahead of time, at nine tenths of its lifetime, and expires at its end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class TokenRefreshJobTest {

    @Test
    fun renewalComesAtNineTenthsAndExpiryAtTheEnd() = runBlocking {
        val start = System.nanoTime()
        val events = mutableListOf<Pair<String, Long>>()
        fun now() = (System.nanoTime() - start) / 1_000_000
        val session = object : Stoppable {
            override suspend fun stop() { events += "renew" to now() }
            override suspend fun start() { events += "expire" to now() }
        }

        coroutineScope { TokenRefreshJob(500, session).runSuspend(this) }

        assertEquals(listOf("renew", "expire"), events.map { it.first })
        assertTrue("renewed at ${events[0].second} ms", events[0].second >= 450)
        assertTrue("expired at ${events[1].second} ms", events[1].second >= 500)
    }
}
