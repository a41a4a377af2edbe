/*
 * Groups the network defaults: Production environment, pool size 48, timeout 10, a 16384-byte
 * buffer and port 8000.
 */
package com.pelvinex.android.vdca.app.config

import com.pelvinex.android.vdca.app.lookup2.Environment
import com.pelvinex.android.vdca.app.lookup2.Production

class NetworkConfig(val dispatcher : Environment = Production, val poolSize: Int = 48, val timeoutMillis : Long = 10, val bufferSize : Int = 16 * 1024, val port : Int = 8000)
