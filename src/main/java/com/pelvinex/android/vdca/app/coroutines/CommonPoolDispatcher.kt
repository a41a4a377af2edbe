/*
 * Runs coroutine work on a pool with one daemon thread, so dispatched blocks execute one at a time
 * in submission order. close shuts that pool down.
 */
package com.pelvinex.android.vdca.app.coroutines

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

class CommonPoolDispatcher private constructor() : ExecutorCoroutineDispatcher() {
	private val threadCounter = AtomicInteger()

	override val executor: Executor = Executors.newFixedThreadPool(
				1
		) { newThread(it) }

	/**
	 * Worker names count up from 1 within each dispatcher. Because the threads are daemons, they
	 * don't keep the JVM alive.
	 */
	private fun newThread(runnable: Runnable) =
			Thread(runnable, "CommonPool-worker-${threadCounter.incrementAndGet()}")
					.also { it.isDaemon = true }

	override fun dispatch(context: CoroutineContext, block: Runnable) {
		executor.execute(block)
	}

	override fun close() {
		(executor as ExecutorService).shutdown()
	}

	/**
	 * getInstance always returns the one shared dispatcher, while each createInstance call builds
	 * another with its own pool.
	 */
	companion object {
		private val instance = CommonPoolDispatcher()
		fun getInstance() = instance
		fun createInstance() = CommonPoolDispatcher()
	}
}
