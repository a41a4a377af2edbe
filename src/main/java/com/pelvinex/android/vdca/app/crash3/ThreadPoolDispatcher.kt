/*
 * Runs coroutine blocks one at a time, in submission order, on a single daemon thread from a fixed
 * pool; close shuts that pool down.
 */
package com.pelvinex.android.vdca.app.crash3

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

internal class ThreadPoolDispatcher : ExecutorCoroutineDispatcher() {
  override val executor: Executor = Executors.newFixedThreadPool(1) { r -> createThread(r) }
  override fun close() = (executor as ExecutorService).shutdown()
  override fun dispatch(context: CoroutineContext, block: Runnable) = executor.execute(block)

  /**
   * The pool's factory runs only when the pool starts a thread, which happens after construction,
   * so this counter is set by then.
   */
  private val threadCounter = AtomicInteger(0)

  private fun createThread(r: Runnable): Thread {
    return Thread(r, "${threadCounter.incrementAndGet()}")
      .apply { isDaemon = true }
  }
}
