/*
 * Provides a coroutine dispatcher whose blocks run on daemon threads named CommonPool-worker
 * followed by a counter. dispatch hands each block to the executor property, whose getter builds a
 * one-thread pool through createWorkerThread. Instances come only from create, because the
 * constructor is private.
 */
package com.pelvinex.android.vdca.app.coroutines2

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Dispatcher that runs blocks on daemon threads named `CommonPool-worker-N`.
 */
class CommonPoolDispatcher private constructor() : ExecutorCoroutineDispatcher() {

    // Each read creates a new single-thread pool.
    override val executor: Executor
        get() = Executors.newFixedThreadPool(1, { runnable -> createWorkerThread(runnable) })
    /**
     * Shared by every pool this instance builds, so worker numbers keep rising from 1 across all
     * of them.
     */
    private val workerCount = AtomicInteger()

    override fun close() {
        (executor as ExecutorService).shutdown()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }

    /**
     * Daemon status lets the JVM exit without waiting for these worker threads.
     */
    private fun createWorkerThread(runnable: Runnable) = Thread(runnable, "CommonPool-worker-" + workerCount.incrementAndGet()).apply {
        isDaemon = true
    }

    companion object {
        fun create() = CommonPoolDispatcher()
    }
}
