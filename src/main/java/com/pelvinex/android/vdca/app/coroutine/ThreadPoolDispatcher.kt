/*
 * Runs coroutines on a lazily created pool with one daemon worker thread. dispatch hands every
 * block to that executor, and close shuts it down. The shared instance and newInstance both give
 * independent pools.
 */
package com.pelvinex.android.vdca.app.coroutine

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

class ThreadPoolDispatcher private constructor() : ExecutorCoroutineDispatcher() {
    /**
     * Numbers this dispatcher's threads, starting at CommonPool-worker-1.
     */
    private val threadCount: AtomicInteger = AtomicInteger()

    // Created once so every dispatch and close() use the same single-thread pool
    override val executor: Executor by lazy {
        Executors.newFixedThreadPool(1) { runnable -> newThread(this@ThreadPoolDispatcher, runnable) }
    }

    override fun close() {
        (executor as ExecutorService).shutdown()
    }

    companion object {
        val instance = ThreadPoolDispatcher()

        fun newInstance(): ThreadPoolDispatcher = ThreadPoolDispatcher()

        private fun newThread(dispatcher: ThreadPoolDispatcher, runnable: Runnable): Thread {
            val thread = Thread(runnable, "CommonPool-worker-" + dispatcher.threadCount.incrementAndGet())
            // A daemon worker does not keep the process alive.
            thread.isDaemon = true
            return thread
        }
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // The context is ignored, and blocks run one at a time in submission order.
        executor.execute(block)
    }
}
