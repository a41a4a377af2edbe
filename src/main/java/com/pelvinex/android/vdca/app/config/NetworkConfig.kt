package com.pelvinex.android.vdca.app.config

import com.pelvinex.android.vdca.app.lookup2.Environment
import com.pelvinex.android.vdca.app.environment.PRODUCTION

class NetworkConfig(val dispatcher : Environment = PRODUCTION, val poolSize: Int = 48, val timeoutMillis : Long = 10, val bufferSize : Int = 16 * 1024, val port : Int = 8000)
