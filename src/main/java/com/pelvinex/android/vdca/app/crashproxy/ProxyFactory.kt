/*
 * Builds a dynamic proxy from the target's class loader and its directly declared interfaces,
 * routing every call to handler.
 */
@file:JvmName("ProxyFactory")

package com.pelvinex.android.vdca.app.crashproxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

fun newProxy(target: Any, handler: InvocationHandler): Any {
    val classLoader =  target.javaClass.classLoader
    val interfaces = target.javaClass.interfaces
    return Proxy.newProxyInstance(classLoader, interfaces, handler)
}
