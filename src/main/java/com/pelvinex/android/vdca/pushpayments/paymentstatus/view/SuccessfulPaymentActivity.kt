/*
 * Shows the success screen for a completed push payment. onCreate binds the views, injects the
 * ScanToPayViewModel, attaches observers, then passes the SuccessfulPaymentDataModel read from the
 * launch intent to showPaymentState. The view model answers through LiveData streams: four of them
 * fill the texts or switch which recipient visual is shown, and completedLiveData sends the user
 * home. The primary button and the back press both call reload on the view model. The companion
 * object builds the launch intent and computes its extra key in a static initializer, using a
 * block routine whose steps are static methods looked up by reflection.
 */
package com.pelvinex.android.vdca.pushpayments.paymentstatus.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.payment3.PaymentSuccessUiInfo
import com.pelvinex.android.vdca.app.payment3.SuccessfulPaymentDataModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.scantopay.ScanToPayViewModel
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.views.VDCACircularImageView
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * This [SuccessfulPaymentActivity] is responsible to show the UI for
 * payment transaction status when a transaction is success
 * */

class SuccessfulPaymentActivity : VdcaActivity() {

    /**
     * These views are lateinit and are only assigned in onCreate after setContentView, so any
     * earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var btPrimaryAction: ProgressButton
    private lateinit var txtMoneySent: AppCompatTextView
    private lateinit var tvPaymentAmount: AppCompatTextView
    private lateinit var tvRecipientName: AppCompatTextView
    private lateinit var tvNickName: AppCompatTextView
    private lateinit var imgRecipientProfile: VDCACircularImageView
    private lateinit var imgDefaultRecipient: AppCompatImageView
    private lateinit var tvRecipientNameInitials: AppCompatTextView

    /**
     * Filled by activityComponent.inject(this) in onCreate; until that call runs, reading it
     * throws.
     */
    @Inject
    internal lateinit var successfulPaymentViewModel: ScanToPayViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pushpayments_successful_payment)
        // The !! turns a view id missing from the layout into an immediate NullPointerException at
        // startup instead of a later failure.
        btPrimaryAction =
            findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        txtMoneySent = findViewById<AppCompatTextView>(R.id.txtMoneySent)!!
        tvPaymentAmount = findViewById<AppCompatTextView>(R.id.tvPaymentAmount)!!
        tvRecipientName = findViewById<AppCompatTextView>(R.id.tvRecipientName)!!
        tvNickName = findViewById<AppCompatTextView>(R.id.tvNickName)!!
        imgRecipientProfile = findViewById<VDCACircularImageView>(R.id.imgRecipientProfile)!!
        imgDefaultRecipient = findViewById<AppCompatImageView>(R.id.imgDefaultRecipient)!!
        tvRecipientNameInitials = findViewById<AppCompatTextView>(R.id.tvRecipientNameInitials)!!
        // Injection must come before initializeObservers and showPaymentState, because both read
        // successfulPaymentViewModel.
        activityComponent.inject(this)
        // Observers are attached before the data is handed over; LiveData delivers to them only
        // once this activity is at least started.
        initializeObservers()

        // The cast throws if the extra is absent or has another type; createIntent is the path
        // that stores it under the same key.
        val transactionInfo =
            intent.getSerializableExtra(KEY_SUCCESSFUL_PAYMENT_DATA) as SuccessfulPaymentDataModel
        successfulPaymentViewModel.showPaymentState(transactionInfo)
        btPrimaryAction.setOnClickListener {
            // The view model picks the done action from these selector values
            successfulPaymentViewModel.reload()
        }
    }

    /**
     * Each subscription is bound to this activity's lifecycle, so LiveData removes it on destroy
     * and nothing is unregistered by hand.
     */
    private fun initializeObservers() {
        successfulPaymentViewModel.resultLiveData
            .observe(this,
                Observer {
                    updateUi(it)
                })

        successfulPaymentViewModel.iconLiveData
            .observe(this, Observer {
                updateRecipientDefaultIcon(it)
            })
        successfulPaymentViewModel.imageUriLiveData
            .observe(this, Observer {
                updateRecipientContactImage(it)
            })
        successfulPaymentViewModel.initialsLiveData
            .observe(this, Observer {
                updateRecipientNameInitials(it)
            })
        // The emitted value is ignored; any emission leads to launchHomeActivity.
        successfulPaymentViewModel.completedLiveData
            .observe(this,
                Observer {
                    launchHomeActivity()
                })
    }

    /**
     * Copies four strings from the view model's result into their text views, with no formatting
     * done here.
     */
    private fun updateUi(uiInfo: PaymentSuccessUiInfo) {
        txtMoneySent.text = uiInfo.getTitle()
        tvPaymentAmount.text = uiInfo.getTransactionAmount()
        tvRecipientName.text = uiInfo.getRecipientName()
        tvNickName.text = uiInfo.getCardNickName()
    }

    /**
     * The contact photo, default icon and initials share one slot. Each of these three methods
     * makes its own visual the one in view by hiding the others it controls; imgRecipientProfile's
     * visibility is never changed here.
     */
    private fun updateRecipientContactImage(uri: Uri) {
        imgRecipientProfile.setImageURI(uri)
        imgDefaultRecipient.visibility = View.GONE
        tvRecipientNameInitials.visibility = View.GONE
    }

    /**
     * id is a drawable resource id handed to setImageResource.
     */
    private fun updateRecipientDefaultIcon(id: Int) {
        imgDefaultRecipient.setImageResource(id)
        imgDefaultRecipient.visibility = View.VISIBLE
        tvRecipientNameInitials.visibility = View.GONE
    }

    private fun updateRecipientNameInitials(initials: String) {
        tvRecipientNameInitials.text = initials
        tvRecipientNameInitials.visibility = View.VISIBLE
        imgDefaultRecipient.visibility = View.GONE
    }

    /**
     * Supplies MONEY_SENT as this screen's ScreenName to VdcaActivity.
     */
    override fun getScreenName(): ScreenName {
        return ScreenName.MONEY_SENT
    }

    /**
     * reload still runs after super.onBackPressed, so the view model is told even when the
     * activity is finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        successfulPaymentViewModel.reload()
    }

    /**
     * This  var/fun is responsible for providing the values of
     * corresponding intent keys
     */
    companion object {
        /**
         * nameTable and nameSeed feed decodeMethodName, and keySchedule feeds decryptString; all
         * three are set by the init functions before the initializer reads them.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var keySchedule: IntArray? = null
        internal val KEY_SUCCESSFUL_PAYMENT_DATA: String

        /**
         * The order matters: both tables must exist before decryptString runs, because its key
         * loops and name lookups read them.
         */
        init {
            initNameTable()
            initKeySchedule()
            val out = arrayOfNulls<Any>(1)
            decryptString(intArrayOf(), TextUtils.indexOf("", "") + 27, out)
            KEY_SUCCESSFUL_PAYMENT_DATA = (out[0] as String).intern()
        }

        /**
         * Pairs with onCreate, which reads the model back under the same
         * KEY_SUCCESSFUL_PAYMENT_DATA key.
         */
        fun createIntent(context: Context, data: SuccessfulPaymentDataModel): Intent {
            val intent = Intent(context, SuccessfulPaymentActivity::class.java)
            intent.putExtra(KEY_SUCCESSFUL_PAYMENT_DATA, data)
            return intent
        }

        private fun initKeySchedule() {
            keySchedule = intArrayOf()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 119
        }

        // Decrypts an encoded string; the cipher steps are looked up by reflection and cached
        private fun decryptString(encrypted: IntArray, length: Int, out: Array<Any?>) {
            // Empty input skips all of the cipher and reflective work below.
            if (encrypted.isEmpty()) { out[0] = ""; return }
            val state = BlockCipher()
            val block = CharArray(4)
            // Each input int yields two 16-bit chars, so 4 ints fill 8 output slots; the length
            // argument later trims the result.
            val output = CharArray(encrypted.size * 2)
            // Every schedule entry is passed through a static int-to-int method. Once found, that
            // Method is stored under 1145060368 in ReflectionCache.methodCache, so later entries
            // skip the class and name lookup.
            var keys = keySchedule
            if (keys != null) {
                val decoded = IntArray(keys.size)
                for (index in keys.indices) {
                    val key = keys[index]
                    decoded[index] = try {
                        val args = arrayOf<Any?>(key)
                        var method = ReflectionCache.methodCache.get(1145060368)
                        if (method == null) {
                            val first = 865 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val second = 35 - View.resolveSizeAndState(0, 0, 0)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val owner = ReflectionCache.loadClass(
                                first, second,
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 43570).toChar()
                            ) as Class<*>
                            val seed = (nameSeed and 0xa).toByte()
                            val count = (seed - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(seed.toShort(), count.toShort(), count.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (thrown: Throwable) {
                        // Method.invoke wraps the target's exception in InvocationTargetException;
                        // rethrowing its cause surfaces the original error.
                        throw thrown.cause ?: thrown
                    }
                }
                keys = decoded
            }
            // Throws NullPointerException if keySchedule is null; only the size of this first pass
            // is used.
            val size = keys!!.size
            val roundKeys = IntArray(size)
            // The schedule is transformed again through the same cached method, and this second
            // result is what fills roundKeys.
            var scheduleCopy = keySchedule
            if (scheduleCopy != null) {
                val decodedCopy = IntArray(scheduleCopy.size)
                for (index in scheduleCopy.indices) {
                    val key = scheduleCopy[index]
                    decodedCopy[index] = try {
                        val args = arrayOf<Any?>(key)
                        var method = ReflectionCache.methodCache.get(1145060368)
                        if (method == null) {
                            val first = 865 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val second = Gravity.getAbsoluteGravity(0, 0) + 35
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val owner = ReflectionCache.loadClass(
                                first, second,
                                (43571 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val seed = (nameSeed and 0xa).toByte()
                            val count = (seed - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(seed.toShort(), count.toShort(), count.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                scheduleCopy = decodedCopy
            }
            System.arraycopy(scheduleCopy, 0, roundKeys, 0, size)
            state.position = 0
            // state.position is the index of the current int pair. No line here changes it; only
            // the reflective call at the end of the loop body receives state, and the loop depends
            // on that call to move it forward.
            while (state.position < encrypted.size) {
                // Each int is split into high and low 16-bit chars and then joined back into
                // 32-bit halves; for example 0x00410042 gives the chars 0x0041 and 0x0042 and the
                // half 0x00410042.
                block[0] = (encrypted[state.position] shr 16).toChar()
                block[1] = encrypted[state.position].toChar()
                block[2] = (encrypted[state.position + 1] shr 16).toChar()
                block[3] = encrypted[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // roundKeys is shuffled in place before and after every block, so each block is
                // processed with the key order the previous block left.
                BlockCipher.shuffleKeys(roundKeys)
                // In each of the 16 rounds, left is XORed with its round key and mixed, a
                // reflective call combines the result with state, and the halves rotate with right
                // taking the new value.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val result = try {
                        val args = arrayOf<Any?>(state, mixed, state, state)
                        var method = ReflectionCache.methodCache.get(-416496421)
                        if (method == null) {
                            val first = 1535 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val second = TextUtils.indexOf("", "", 0, 0) + 35
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.loadClass(
                                first, second,
                                (if (convertQuartSecToDecDegrees > 0.0) 1
                                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar()
                            ) as Class<*>
                            val seed = (nameSeed and 1).toByte()
                            val count = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(seed.toShort(), count.toShort(), count.toShort(), name)
                            method = owner.getMethod(
                                name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    state.left = state.right
                    state.right = result
                }
                // Reverses the last rotation, then XORs with roundKeys[16] and roundKeys[17], so
                // the schedule must hold at least 18 entries or this throws.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr splits each half into two unsigned 16-bit chars, reversing the packing done
                // at the top of the loop.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.shuffleKeys(roundKeys)
                // position counts ints, so the pair at position 2 writes output[4] through
                // output[7].
                output[state.position * 2] = block[0]
                output[state.position * 2 + 1] = block[1]
                output[state.position * 2 + 2] = block[2]
                output[state.position * 2 + 3] = block[3]
                try {
                    val args = arrayOf<Any?>(state, state)
                    // This per-block static method takes state twice and returns nothing; it is
                    // cached under -1097717680 in the same way as the key method.
                    var method = ReflectionCache.methodCache.get(-1097717680)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getTrimmedLength("") + 1925,
                            36 - (ViewConfiguration.getTapTimeout() shr 16),
                            (13116 - View.MeasureSpec.getMode(0)).toChar()
                        ) as Class<*>
                        val seed = 0.toByte()
                        val count = seed
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(seed.toShort(), count.toShort(), count.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // length must not exceed output.size or String throws; any chars past length are
            // dropped.
            out[0] = String(output, 0, length)
        }

        // Builds a reflective method name from the name table
        private fun decodeMethodName(offset: Short, count: Short, start: Short, out: Array<Any?>) {
            // Writes 1 - 2*count bytes. The first byte is offset + 99, plus the starting index
            // when the table is null, and each later byte adds the next table entry. With count 0
            // it writes one byte and returns without reading the table; with count -2 it writes
            // five bytes after reading four entries.
            var index = 3 - start * 4
            val table = nameTable
            val doubled = count * 2
            var value = offset + 99
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            if (table == null) {
                value += index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has as many chars
                    // as bytes were written.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val next = table!![index]
                position++
                value += next
            }
        }
    }
}
