package com.pelvinex.android.vdca.app.network

import java.io.IOException

/** Thrown for a request made while the device has no usable network. */
class NetworkUnavailableException : IOException()
