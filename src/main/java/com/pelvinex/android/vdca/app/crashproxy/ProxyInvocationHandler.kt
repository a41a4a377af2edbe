package com.pelvinex.android.vdca.app.crashproxy

import com.pelvinex.android.vdca.app.crash3.UncaughtHandler
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ProxyInvocationHandler<T>(private val target: T, private val tag: String) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        HttpLogger.log("UEH callback proxy $method")

        // the wrapped handler is being called, so unregister our listener for this tag
        UncaughtHandler.unregister(tag)

        return method.invoke(target, *(args ?: arrayOf<Any?>()))
    }
}
