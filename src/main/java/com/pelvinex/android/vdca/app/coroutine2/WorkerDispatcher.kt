/*
 * Coroutine dispatcher that runs blocks on daemon threads named with a per-instance running
 * counter. Each read of executor builds a new one-thread pool, so each dispatch starts a separate
 * thread.
 */
package com.pelvinex.android.vdca.app.coroutine2

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Dispatcher that runs work on daemon "CommonPool-worker" threads.
 */
class WorkerDispatcher private constructor() : ExecutorCoroutineDispatcher() {
    /**
     * Shared by every pool this instance creates, so thread numbers keep counting across pools.
     */
    private val threadCounter = AtomicInteger()

    companion object {
        // Shared default instance; createInstance returns a separate one with its own counter.
        val instance: WorkerDispatcher = WorkerDispatcher()

        fun createInstance(): WorkerDispatcher {
            return WorkerDispatcher()
        }
    }

    private fun newThread(runnable: Runnable?): Thread {
        val thread = Thread(runnable, "CommonPool-worker-" + threadCounter.incrementAndGet())
        // Daemon threads do not keep the JVM alive once all other threads finish.
        thread.isDaemon = true
        return thread
    }

    // Every access creates a new single-thread pool.
    override val executor: Executor
        get() = Executors.newFixedThreadPool(1) { newThread(it) }

    override fun close() {
        (executor as ExecutorService).shutdown()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }
}
