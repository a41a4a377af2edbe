/*
 * Installs itself as the process-wide default uncaught exception handler while at least one keyed
 * handler is registered, and puts back the handler it replaced once the last one is unregistered.
 * On a crash, the throwable passes through handlerChain in order, and the most recently registered
 * handler receives the result. The replaced handler is then called: on the main thread after a
 * one-second coroutine delay, and on other threads only when filtering yields null. Logged
 * messages come from decodeString, a 16-round block routine whose keys and round step come from
 * static methods that invokeCached resolves by reflection and caches in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.crash3

import android.graphics.Color
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.stacktrace.FrameCompactor
import com.pelvinex.android.vdca.app.stacktrace.FrameFilter
import com.pelvinex.android.vdca.app.stacktrace.PackageFrameRewriter
import com.pelvinex.android.vdca.app.stacktrace.StackTraceTrimmer
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder
import java.lang.reflect.Method
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object UncaughtHandler: Thread.UncaughtExceptionHandler{
    private var keyWords = intArrayOf()
    private val encodedBytes: ByteArray? = byteArrayOf()

    /**
     * Registered handlers with the latest on top; only the top one is handed the filtered
     * throwable, and an empty stack means crashes go straight to previousHandler.
     */
    @Volatile
    private var handlerStack = Stack<Thread.UncaughtExceptionHandler>()
    /**
     * Default handler that was in place when this object first installed itself; it is restored
     * and cleared when the stack empties.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Maps each registration key to its handler so duplicate keys are rejected and unregister can
     * find the instance to pop.
     */
    @Volatile
    private var handlerMap = mutableMapOf<String, Thread.UncaughtExceptionHandler>()
    // Ordered filter chain
    private val handlerChain = listOf<ThrowableFilter>(
        FrameFilter(),
        PackageFrameRewriter(InAppContextHolder.getContext()),
        FrameCompactor(10),
        StackTraceTrimmer(1024)
    )
    /**
     * Runs the delayed call to the replaced handler for main-thread crashes.
     */
    private val handlerScope = CoroutineScope(HandlerScopeContext())

    /**
     * A key is accepted only if splitting gives exactly two parts, the first part is non-empty and
     * the second equals the SDK version; otherwise the call silently does nothing.
     */
    fun register(handler:Thread.UncaughtExceptionHandler, key: String){
        val tags = key.split(*charArrayOf())
        if (tags.size != 2) {
            return
        }
        if (tags[0].isEmpty()) {
            return
        }
        val vdca = tags[1]
        if (vdca != SdkFacade.handler.getSdkVersion()) {
            return
        }
        if (handlerMap.containsKey(key)) {
            HttpLogger.log("UEH already register $key before, please check your unregister")
            return
        }
        handlerMap[key] = handler
        handlerStack.push(handler)
        HttpLogger.log(handlerStack.size.toString())
        // If this object is already the default, previousHandler is left untouched so it never
        // points at itself, which would make forwarding recurse.
        val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (currentHandler == this) {
            return
        }
        previousHandler = currentHandler
        HttpLogger.log("UEH replace $previousHandler")
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun unregister(key: String){
        if (!handlerMap.containsKey(key)){
            return
        }
        val handler = handlerMap.getValue(key)
        handlerStack.remove(handler)
        handlerMap.remove(key)
        HttpLogger.log("UEH unset ${handlerStack.size}")
        // The default handler is reverted only when no registrations remain.
        if (handlerStack.size > 0) {
            return
        }
        // If another component has replaced the default since then, that handler is kept and
        // previousHandler is not cleared.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            HttpLogger.log("UEH revert $previousHandler")
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
            previousHandler = null
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        dispatchException(thread, throwable)
    }

    /**
     * Synchronized so crashes on several threads are dispatched one at a time against a consistent
     * stack and previousHandler.
     */
    @Synchronized
    private fun dispatchException(thread: Thread,throwable: Throwable){
        if (handlerStack.size == 0) {
            val message = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), 10 - TextUtils.lastIndexOf("", '0'), message)
            HttpLogger.log((message[0] as String).intern())

            previousHandler?.uncaughtException(thread, throwable)
            return
        }
        val finalHandler = handlerStack.peek()
        val isOnMainThread = (thread == Looper.getMainLooper().thread)
        // Captured now so the delayed main-thread call still reaches the replaced handler even if
        // unregister clears previousHandler during the delay.
        val originHandler = previousHandler
        val callThrowable = fun() {
            HttpLogger.log("UEH exception on $thread call origin $originHandler")
            originHandler?.uncaughtException(thread, throwable)
        }
        // Both branches notify the top handler first; they differ only in when the replaced
        // handler runs.
        if (isOnMainThread) {
            val finalThrowable = transformThrowable(throwable)
            notifyPrevious(finalThrowable, finalHandler, thread)
            handlerScope.launch{
                runCoroutine(callThrowable)
            }
        }else{
            val finalThrowable = transformThrowable(throwable)
            notifyPrevious(finalThrowable, finalHandler, thread)
            // On a background thread the replaced handler runs only when the filter chain returned
            // null, and otherwise it is not called.
            finalThrowable ?: callThrowable()
        }
    }

    private suspend fun runCoroutine(action: () -> Unit) {
        // Gives the registered handler a second to finish before the replaced handler runs.
        delay(1000L)
        action()
    }

    /**
     * Returns null as soon as any filter returns null; if a filter throws, the throwable reached
     * so far is returned unchanged.
     */
    private fun transformThrowable(throwable: Throwable): Throwable? {
        var finalThrowable = throwable
        try {
            val message = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), 10 - KeyEvent.keyCodeFromString(""), message)
            HttpLogger.log((message[0] as String).intern())
            for (filter in handlerChain) {
                finalThrowable = filter.filter(finalThrowable) ?: return null
            }
        }catch (ex: Throwable){
            ex.printStackTrace()
        }
        return finalThrowable
    }

    /**
     * Calls the top registered handler, not previousHandler, and only for a non-null throwable;
     * its exceptions are printed and swallowed so dispatch can go on to the replaced handler.
     */
    private fun notifyPrevious(finalThrowable: Throwable?, finalHandler: Thread.UncaughtExceptionHandler, thread: Thread) {
        finalThrowable?.let {
            try {
                val message = arrayOfNulls<Any>(1)
                decodeString(intArrayOf(), Color.argb(0, 0, 0, 0) + 10, message)
                HttpLogger.log((message[0] as String).intern())
                finalHandler.uncaughtException(thread, it)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    // Resolves a method reflectively once, caches it and invokes it statically
    private fun invokeCached(
        methodKey: Int,
        classId: Int,
        classSize: Int,
        classKey: Char,
        nameSeed: Short,
        parameterTypes: Array<Class<*>>,
        vararg args: Any?
    ): Any? {
        // The lookup and invocation happen once per methodKey, and later calls reuse the cached
        // Method.
        try {
            var method = ReflectionCache.cache[methodKey]
            if (method == null) {
                val type = ReflectionCache.loadClass(classId, classSize, classKey) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, -1, nameSeed, name)
                // getMethod finds only public methods, and invoke with a null receiver requires
                // the method to be static.
                method = type.getMethod(name[0] as String, *parameterTypes)
                ReflectionCache.cache[methodKey] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (ex: Throwable) {
            // Unwraps the exception that reflection wraps around a failure in the target
            // (InvocationTargetException) so callers see the target's own exception.
            throw ex.cause ?: ex
        }
    }

    /**
     * Passes each entry of keyWords through a reflectively resolved static Int method; an empty
     * keyWords gives an empty array.
     */
    private fun transformKeys(): IntArray {
        val source = keyWords
        val transformed = IntArray(source.size)
        for (index in source.indices) {
            transformed[index] = invokeCached(
                1145060368,
                (ViewConfiguration.getFadingEdgeLength() shr 16) + 865,
                34 - TextUtils.lastIndexOf("", '0', 0, 0),
                (KeyEvent.normalizeMetaState(0) + 43571).toChar(),
                2,
                arrayOf<Class<*>>(Int::class.java),
                source[index]
            ) as Int
        }
        return transformed
    }

    // Decodes an encrypted message block by block into shared1[0]
    private fun decodeString(keys: IntArray, length: Int, shared1: Array<Any?>) {
        // With no encrypted ints there is nothing to decode, so the cipher setup is skipped.
        if (keys.isEmpty()) { shared1[0] = ""; return }
        val c = BlockCipher()
        val charArray1 = CharArray(4)
        val charArray2 = CharArray(keys.size * 2)
        val transformedKeys = transformKeys()
        val finalKeywords = IntArray(transformedKeys.size)
        // transformKeys is called a second time for the copy, and the length is taken from the
        // first result.
        System.arraycopy(transformKeys(), 0, finalKeywords, 0, transformedKeys.size)
        c.index = 0
        // Each pass reads keys[index] and keys[index + 1] as one 64-bit block made of two 32-bit
        // halves, so keys needs an even length.
        while (c.index < keys.size) {
            charArray1[0] = (keys[c.index] shr 16).toChar()
            charArray1[1] = keys[c.index].toChar()
            charArray1[2] = (keys[c.index + 1] shr 16).toChar()
            charArray1[3] = keys[c.index + 1].toChar()
            c.left = (charArray1[0].code shl 16) + charArray1[1].code
            c.right =
                (charArray1[2].code shl 16) + charArray1[3].code
            BlockCipher.prepareKeys(finalKeywords)
            // Sixteen Feistel-style rounds use finalKeywords[0..15]; with entries 16 and 17 used
            // below, at least 18 transformed keys are required.
            for (i1 in 0..15) {
                c.left = c.left xor finalKeywords[i1]
                val mixed = BlockCipher.roundFunction(c.left)
                val next = invokeCached(
                    -416496421,
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1535,
                    35 - Color.argb(0, 0, 0, 0),
                    (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                    1,
                    arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                    c, mixed, c, c
                ) as Int
                c.left = c.right
                c.right = next
            }
            // swap halves
            val i = c.left
            c.left = c.right
            c.right = i
            c.right = c.right xor finalKeywords[16]
            c.left = c.left xor finalKeywords[17]
            charArray1[0] = (c.left ushr 16).toChar()
            charArray1[1] = c.left.toChar()
            charArray1[2] = (c.right ushr 16).toChar()
            charArray1[3] = c.right.toChar()
            BlockCipher.prepareKeys(finalKeywords)
            // The four chars for a block are written at index * 2, so two ints produce four chars;
            // the final string is then cut to length.
            charArray2[c.index * 2] = charArray1[0]
            charArray2[c.index * 2 + 1] = charArray1[1]
            charArray2[c.index * 2 + 2] = charArray1[2]
            charArray2[c.index * 2 + 3] = charArray1[3]
            invokeCached(
                -1097717680,
                1924 - KeyEvent.getModifierMetaStateMask().toByte(),
                36 - TextUtils.indexOf("", "", 0),
                (13115 - TextUtils.indexOf("", '0', 0)).toChar(),
                0,
                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                c, c
            )
        }
        // length must not exceed charArray2.size, which is keys.size * 2.
        shared1[0] = String(charArray2, 0, length)
    }

    /**
     * The output holds 1 - lengthFactor * 4 bytes, and each byte after the first is the running
     * value minus the next source byte.
     */
    private fun decodeBytes(
        lengthFactor: Byte,
        startOffset: Byte,
        seed: Short,
        shared1: Array<Any?>
    ) {
        var value = seed + 99
        val scaled = lengthFactor * 4
        var index = startOffset + 4
        val source = encodedBytes
        // For example, lengthFactor 0 gives scaled 0, an array of size 1 and last 0, so one byte
        // is stored, k equals last at once, and a one-character string is returned without reading
        // source.
        val array4 = ByteArray(1 - scaled)
        val last = 0 - scaled
        var k = 0
        if (source == null) {
            // When there is no source the starting value is taken from the offset instead of the
            // seed.
            value = -index + last
        }
        while (true) {
            index++
            array4[k] = value.toByte()
            if (k == last) {
                // each byte becomes one char with a zero high byte
                shared1[0] = String(CharArray(array4.size) { (array4[it].toInt() and 0xff).toChar() })
                return
            }
            k++
            value = -source!![index] + value
        }
    }
}
