/*
 * Runs every dispatched coroutine block on a one-thread fixed pool, so blocks execute one at a
 * time in submission order. Instances come only from create().
 */
package com.pelvinex.android.vdca.app.dispatch

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

// Dispatcher backed by a single daemon worker thread.
internal class CommonPoolDispatcher private constructor() : ExecutorCoroutineDispatcher() {
    /**
     * Numbers worker threads, so the first is named CommonPool-worker-1.
     */
    private val threadCounter = AtomicInteger()

    /**
     * After shutdown, the executor rejects new blocks, so dispatch fails.
     */
    override fun close() = (executor as ExecutorService).shutdown()

    override val executor: Executor =
        Executors.newFixedThreadPool(1) { r -> newThread(r) }

    /**
     * The context is ignored; every block goes to the same queue.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }

    private fun newThread(runnable: Runnable): Thread = Thread(runnable, "CommonPool-worker-${threadCounter.incrementAndGet()}").apply {
        isDaemon = true
    }

    companion object {
        fun create(): CommonPoolDispatcher = CommonPoolDispatcher()
    }
}
