package com.pelvinex.android.vdca.app.provisioning2

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.session4.o
import com.pelvinex.android.vdca.app.samsungpay2.i
import com.pelvinex.android.vdca.app.logging3.h
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.g
import com.pelvinex.mobileEnablement.pushProvisioning.j
import com.pelvinex.mobileEnablement.pushProvisioning.k
import com.pelvinex.mobileEnablement.pushProvisioning.p
import com.pelvinex.mobileEnablement.pushProvisioning.r
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.util.HashMap
import kotlin.ReplaceWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith(
        expression = "VisaPushProvisioningInterfaceImpl",
        imports = ["com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"]
    )
)
class PushProvisioningHandler(
    private val delegate: r,
    private var config2: com.pelvinex.mobileEnablement.pushProvisioning.i? = null
) : p {

    private var cardInformation: PushProvisioningModels.CardInformation? = null
    private var callback: g? = null
    /**
     * Each lateinit field must be assigned before its first read, or the read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var walletGateway: com.pelvinex.android.vdca.app.nz.g
    private lateinit var config: h
    private lateinit var cardDataSource: com.pelvinex.android.vdca.app.qn.d
    private lateinit var cardDataStore: com.pelvinex.android.vdca.app.qi.e
    private lateinit var context: Context
    private lateinit var analytics: com.pelvinex.android.vdca.app.qk.b
    private lateinit var tokenStore: com.pelvinex.android.vdca.app.qk.d
    private lateinit var encryptPayloadAction: com.pelvinex.android.vdca.app.qk.h
    private lateinit var cardResult: PushProvisioningModels.s
    private lateinit var cardDataSource2: i
    private lateinit var appConfig: com.pelvinex.android.vdca.app.qe.g
    private lateinit var listener: k
    /**
     * Unlike the lateinit fields, this one is built with each instance, so it is never unassigned.
     */
    private val walletRepository: com.pelvinex.android.vdca.app.qm.b = com.pelvinex.android.vdca.app.qm.b()
    private lateinit var session: com.pelvinex.android.vdca.app.nz.h
    private lateinit var walletId: String

    /**
     * These stay null until first filled, and readers must handle that.
     */
    private var cachedVerifications: HashMap<j, com.pelvinex.android.vdca.app.rr.b>? = null
    private var supportedWallets: List<VPSupportedWallet>? = null
    private var cardCache: o? = null
    private val cacheEntry: ProvisioningListener = ProvisioningListener()

    companion object {
        private var byteTable: ByteArray? = null
        private var byteTableSeed = 0
        private var decodeKey: Long = 0
        private var decodeTable: CharArray? = null
        private var decodeCounter = 0
        private var decodeStep = 0
        private var flowIndex = 0
        private var flowState = 0

        // Runs once, when the class loads. The counters set here are shared by every instance and
        // every thread calling dispatch.
        init {
            initStaticFields()
            decodeCounter = 0
            decodeStep = 1
            flowIndex = 0
            flowState = 1
            initCipherState()
            // The results of these calls are discarded.
            SystemClock.elapsedRealtimeNanos()
            ViewConfiguration.getFadingEdgeLength()
            Color.argb(0, 0, 0, 0)
            Process.myTid()
            Process.getThreadPriority(0)
            ViewConfiguration.getEdgeSlop()
            Process.myPid()
            TextUtils.lastIndexOf("", '0', 0, 0)
            ViewConfiguration.getScrollFriction()
            val step = flowIndex + 125
            flowState = step % 128
            if (step % 2 == 0) {
                // With flowIndex still 0 here, step is 125, which is odd, so this throw is skipped
                // and flowState becomes 125. Any exception thrown in this init block surfaces as
                // ExceptionInInitializerError, and the class is then unusable.
                throw NullPointerException()
            }
        }

        // Picks the body to run from the three key values.
        @JvmStatic
        fun dispatch(os: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val notFirst = first.inv()
            val notThirdOrSecond = (third or second).inv()
            var result: Any? = null
            // Worked values: (first, second, third) = (0, 1, 0) sums to 1 and runs handleCase1.
            // (0, 0, 0) sums to 0 and falls to handleDefaultCase. Changing any coefficient
            // reroutes every caller.
            when (first * -109 + second * 111 + (notFirst or notThirdOrSecond) * -220 +
                    (notThirdOrSecond or (first or second).inv()) * 220 +
                    ((first or second.inv()).inv() or (notFirst or second).inv()) * 110) {
                1 -> result = handleCase1(os)
                2 -> {
                    // The slots in os are positional: handler, then request. A wrong type in
                    // either throws ClassCastException.
                    val handler = os[0] as PushProvisioningHandler
                    val request = os[1] as com.pelvinex.mobileEnablement.pushProvisioning.a
                    val remainder = 2 % 2
                    var primaryExtra = ""
                    // When c() returns null, primaryExtra stays "".
                    val extras = request.c()
                    if (extras != null) {
                        // The parity of step picks which set of arguments is passed to
                        // decodeString for the lookup key.
                        val step = flowState + 49
                        flowIndex = step % 128
                        val key: Any?
                        if (step % 2 != 0) {
                            val keyChar = (ViewConfiguration.getScrollDefaultDelay() + 37).toChar()
                            val keyOffset = 9070 ushr ImageFormat.getBitsPerPixel(1)
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val keyLength = 97 shl (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                            val keyDecoded = arrayOfNulls<Any>(1)
                            decodeString(keyChar, keyOffset, keyLength, keyDecoded)
                            key = keyDecoded[0]
                        } else {
                            val keyChar = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                            val keyOffset = 381 - ImageFormat.getBitsPerPixel(0)
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val keyLength = 10 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                            val keyDecoded = arrayOfNulls<Any>(1)
                            decodeString(keyChar, keyOffset, keyLength, keyDecoded)
                            key = keyDecoded[0]
                        }
                        // A missing key gives a null lookup, and toString() on null yields the
                        // text "null" rather than an empty string.
                        primaryExtra = extras[(key as String).intern()].toString()
                    }
                    val defaultChar = (14462 - TextUtils.indexOf("", '0', 0)).toChar()
                    val defaultOffset = 391 - ((Process.getThreadPriority(0) + 20) shr 6)
                    val defaultLength = 4 - Process.getGidForName("")
                    val defaultDecoded = arrayOfNulls<Any>(1)
                    decodeString(defaultChar, defaultOffset, defaultLength, defaultDecoded)
                    // This decoded default is kept only when c() returns null. The branch below
                    // replaces it otherwise.
                    var secondaryExtra: String = (defaultDecoded[0] as String).intern()
                    val moreExtras = request.c()
                    if (moreExtras != null) {
                        val keyChar = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 30173).toChar()
                        val elapsed = SystemClock.elapsedRealtime()
                        val keyOffset = 397 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                        val keyLength = Process.getGidForName("") + 18
                        val keyDecoded = arrayOfNulls<Any>(1)
                        decodeString(keyChar, keyOffset, keyLength, keyDecoded)
                        var value: String? = moreExtras[(keyDecoded[0] as String).intern()]
                        // A missing entry falls back to a decoded value, so secondaryExtra is
                        // never null.
                        if (value == null) {
                            val fallbackChar = (14462 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            val fallbackOffset = 391 - (Process.myTid() shr 22)
                            val fallbackLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 5
                            val fallbackDecoded = arrayOfNulls<Any>(1)
                            decodeString(fallbackChar, fallbackOffset, fallbackLength, fallbackDecoded)
                            value = (fallbackDecoded[0] as String).intern()
                        }
                        secondaryExtra = value
                        val step = flowIndex + 101
                        flowState = step % 128
                        val parity = step % 2
                    }
                    // Work runs on the IO dispatcher in a scope nothing holds. Case 2 returns null
                    // without waiting, and a failure in the task does not reach this caller.
                    CoroutineScope(Dispatchers.IO).launch(
                        block = PushProvisioningHandler.ProvisioningRequestTask(request, handler, primaryExtra, secondaryExtra)
                    )
                }
                3 -> result = handleCase3(os)
                4 -> result = handleCase4(os)
                5 -> result = handleCase5(os)
                6 -> result = handleCase6(os)
                7 -> {
                    // The slots in os are positional: handler, Boolean flag, VPToken and result
                    // model, cast in that order.
                    val handler = os[0] as PushProvisioningHandler
                    val booleanValue = os[1] as Boolean
                    val token = os[2] as VPToken
                    val tokenResult = os[3] as PushProvisioningModels.g
                    val remainder = 2 % 2
                    // As in case 2, the task is launched and left running, and this branch returns
                    // null.
                    CoroutineScope(Dispatchers.IO).launch(
                        block = PushProvisioningHandler.TokenResultTask(handler, booleanValue, tokenResult, token)
                    )
                    val step = flowIndex + 63
                    flowState = step % 128
                    val parity = step % 2
                }
                8 -> result = handleCase8(os)
                9 -> result = handleCase9(os)
                10 -> result = handleCase10(os)
                11 -> result = handleCase11(os)
                12 -> result = handleCase12(os)
                else -> result = handleDefaultCase(os)
            }
            return result
        }
    }
}
