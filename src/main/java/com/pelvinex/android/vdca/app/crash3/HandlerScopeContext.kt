package com.pelvinex.android.vdca.app.crash3

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** The context of UncaughtHandler's scope: the origin handler is called later on a background thread. */
class HandlerScopeContext : CoroutineContext by Dispatchers.Default
