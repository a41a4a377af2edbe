/*
 * Wraps the digital issuance endpoints on store.digitalIssuanceService. Caller arguments become
 * request models, are encrypted with the inherited encryptObject, and are sent with a transaction
 * id; each call returns LiveData of Resource. Activation and owner-verification calls come in
 * pairs that differ only in whether they hit the authenticated or the unauthenticated endpoint.
 * The user-details call runs the other way: the encrypted response is mapped through
 * decryptDiUserDetails, which either parses the payload with the inherited parseEncrypted or
 * returns a failure. Helpers in the companion object rebuild a warning text from tables, resolving
 * their methods by reflection once and caching them in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.di.repository

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.model5.ActivationCode
import com.pelvinex.android.vdca.app.model5.QuestionList
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.contact.EnrollmentRequest
import com.pelvinex.android.vdca.app.contact.TermsGuid
import com.pelvinex.android.vdca.app.identity2.BirthDate2
import com.pelvinex.android.vdca.app.identity2.DriverLicense2
import com.pelvinex.android.vdca.app.identity2.MothersMaidenName2
import com.pelvinex.android.vdca.app.identity2.PersonalIdentity
import com.pelvinex.android.vdca.app.identity2.PhoneNumber2
import com.pelvinex.android.vdca.app.identity2.SocialSecurity2
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.ApiException2
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.user.DiUserDetails
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject
import okhttp3.RequestBody

/**
 * Both constructor parameters go straight to CardDataManager, which supplies store, encryptObject
 * and parseEncrypted used below.
 */
class DigitalIssuanceRepository @Inject constructor(store: ServiceLocator, identity: AppIdentity)
    : CardDataManager(store, identity), IDigitalIssuanceRepository {

    /**
     * Injected as a field after construction, so reading it in enrollUser before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sessionProvider: AccountManager

    /**
     * Identical to validateActivationCode except that it uses the unauthenticated endpoint.
     */
    fun validateActivationCodeForNewUser(cvv: String, transactionId: String): LiveData<Resource<QuestionList>> {
        val activationCode = ActivationCode(cvv)
        // encryptObject returns a nullable body, and the !! below throws NullPointerException on
        // null before any request is made.
        val encryptedBody = encryptObject(activationCode)
        val service = store.digitalIssuanceService
        return service.activateDICardForUnauthenticatedUser(encryptedBody!!, transactionId)
    }

    fun validateActivationCode(cvv: String, transactionId: String): LiveData<Resource<QuestionList>> {
        val activationCode = ActivationCode(cvv)
        val encryptedBody = encryptObject(activationCode)
        val service = store.digitalIssuanceService
        return service.activateDICardForAuthenticatedUser(encryptedBody!!, transactionId)
    }

    /**
     * Any of the five identity pieces may be null; all are packed as given into one
     * PersonalIdentity, so the caller decides which are present.
     */
    fun verifyCardOwnerUnauthenticated(phoneNumber: PhoneNumber2?, ssn: SocialSecurity2?, dl: DriverLicense2?,
                                                dob: BirthDate2?, mmn: MothersMaidenName2?,
                                                transactionId: String): LiveData<Resource<Unit>> {
        val personalIdentity = PersonalIdentity(phoneNumber, ssn, dl, dob, mmn)
        val encryptedBody = encryptObject(personalIdentity)
        val service = store.digitalIssuanceService
        return service.cardOwnerVerificationForUnauthenticatedUser(encryptedBody!!, transactionId)
    }

    /**
     * Authenticated twin of verifyCardOwnerUnauthenticated, with the body built and encrypted the
     * same way.
     */
    fun verifyCardOwnerAuthenticated(phoneNumber: PhoneNumber2?, ssn: SocialSecurity2?,
                                              dl: DriverLicense2?, dob: BirthDate2?, mmn: MothersMaidenName2?,
                                              transactionId: String): LiveData<Resource<Unit>> {
        val personalIdentity = PersonalIdentity(phoneNumber, ssn, dl, dob, mmn)
        val encryptedBody = encryptObject(personalIdentity)
        val service = store.digitalIssuanceService
        return service.cardOwnerVerificationForAuthenticatedUser(encryptedBody!!, transactionId)
    }

    fun enrollUser(password: String, phoneNumber: String, challengeQuestion: String,
                              challengeAnswer: String, termsList: List<TermsGuid>, transactionId: String): LiveData<Resource<Void>> {
        // The enrollment request is built by the injected AccountManager, with the third argument
        // always passed as null.
        val accountManager = sessionProvider
        // The callers pass first name, last name, user name, password (CardEnrollmentViewModel.enrollCard): the profile request.
        val enrollmentRequest = accountManager.createProfile(password, phoneNumber, null, challengeQuestion,
                challengeAnswer, termsList)
        // Only the request body is encrypted, while transactionId is passed to the service as a
        // separate, unencrypted argument.
        val encryptedBody = encryptObject(enrollmentRequest)
        val service = store.digitalIssuanceService
        return service.enrollDIUser(encryptedBody!!, transactionId)
    }

    /**
     * Unlike the calls above, the body is forwarded untouched, so the caller must supply a
     * prepared RequestBody.
     */
    override fun addDICardForAuthenticatedUser(body: RequestBody, transactionId: String) =
            store.digitalIssuanceService.addDICardForAuthenticatedUser(body, transactionId)

    /**
     * Each Resource the service emits passes through decryptDiUserDetails, so observers receive
     * Resource<DiUserDetails>.
     */
    fun fetchDiUserDetails(transactionId: String) =
            store.digitalIssuanceService.getDIUserDetails(transactionId).map(::decryptDiUserDetails)

    private fun decryptDiUserDetails(encryptedResponse : Resource<BaseEncDataModel> ):
            Resource<DiUserDetails> {

        return when (encryptedResponse.status) {
            Resource.Status.SUCCESS -> {
                val model = encryptedResponse.data as BaseEncDataModel
                val encryptedData = model.encryptedData
                // Only a String payload is parsed; any other value, null included, takes the else
                // branch and yields Resource.error with a new Exception.
                if (encryptedData is String) {
                    val details = parseEncrypted(encryptedData, DiUserDetails::class.java)
                    // The whole parsed object is logged through its toString.
                    ConsoleLogger.i(TAG, "Successfully decrypted  DI User Details :: $details")
                    Resource.success(details)
                } else {
                    // These platform calls compute the arguments for decodeString, whose text in
                    // message[0] is used only for the warning log.
                    val seed = -40 - (ViewConfiguration.getTouchSlop() shr 8)
                    val minVolume = AudioTrack.getMinVolume()
                    val xorKey = minVolume.compareTo(0.0f).toByte()
                    val tableKey = CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 1611483184
                    val shift = (ViewConfiguration.getKeyRepeatDelay() shr 16).toShort()
                    val offset = KeyEvent.normalizeMetaState(0) - 1475949749
                    val message = arrayOfNulls<Any>(1)
                    decodeString(seed, xorKey, tableKey, shift, offset, message)
                    ConsoleLogger.w(TAG, (message[0] as String).intern())
                    Resource.error(Exception())
                }
            }
            Resource.Status.ERROR -> {
                if (encryptedResponse.data != null) {
                    // The ERROR payload is cast to ApiException2, and the cast throws if it holds
                    // another type.
                    val apiException = encryptedResponse.data as ApiException2
                    ConsoleLogger.w(TAG, "Get DI User Details api failed with Http Status code :" + apiException.code)
                    // Every branch, the fallback included, returns the same failure carrying the
                    // original error, so the HTTP code affects only the log line above.
                    when (apiException.code) {
                        400 -> Resource.failure(encryptedResponse.error)
                        500 -> Resource.failure(encryptedResponse.error)
                        else -> Resource.failure(encryptedResponse.error)
                    }
                } else {
                    // With no payload there is no code to log, so the error is passed on
                    // unchanged.
                    Resource.failure(encryptedResponse.error)
                }
            }
            else -> Resource.failure(encryptedResponse.error)
        }
    }

    companion object {
        /**
         * Exposed to Java as a mutable static field, so any code can replace the tag used by every
         * log call here.
         */
        @JvmField
        var TAG: String = ""

        /**
         * Table entries and keys are XORed with this mask and then narrowed to a byte or short, so
         * only its low 8 or 16 bits affect a result.
         */
        private const val MASK = -0x36907d1250ae207dL
        private val indexKey = -123147466
        private val lengthKey = -1353588758
        private val charKey = 816015253
        /**
         * byteTable is preferred whenever it is non-null, and shortTable is read only when it is
         * null.
         */
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null
        /**
         * Holds the successive differences that decodeMethodName subtracts.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string into out[0].
        private fun decodeString(seed: Int, xorKey: Byte, tableKey: Int, shift: Short, offset: Int, out: Array<Any?>) {
            // Carries the read index, the current and previous characters and the count between
            // the reflective first-character call and the loop.
            val slot = CharSlot()
            val builder = StringBuilder()
            // The length comes from a static two-Int method looked up on a class loaded through
            // ReflectionCache and cached under a fixed key, so the lookup runs only on first use.
            var length = try {
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(View.resolveSize(0, 0) + 935,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                            (-1 - packedPosition.compareTo(0L)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, seed, lengthKey) as Int
            } catch (t: Throwable) {
                // Reflection wraps exceptions thrown by the invoked method, so rethrowing the
                // cause surfaces the original exception.
                throw t.cause ?: t
            }
            // A result of -1 means the length is stored in the tables, and in that case fromTable
            // also adds 1 to the start index.
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    // Each byte goes through a cached one-Int reflective method into a local copy,
                    // leaving byteTable itself unchanged.
                    for (index in table.indices) {
                        val value = table[index]
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(935 - Color.alpha(0),
                                        KeyEvent.keyCodeFromString("") + 35,
                                        ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 1, name)
                                method = owner.getMethod(name[0] as String, Int::class.java)
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val original = byteTable
                    // This is the same cached two-Int method, now called with offset and indexKey
                    // to locate the stored length.
                    val index = try {
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectionCache.loadClass(936 - uptimeMillis.compareTo(0L),
                                    35 - View.getDefaultSize(0, 0),
                                    (1 - elapsedCpuTime.compareTo(0L)).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        (method as Method).invoke(null, offset, indexKey) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The stored byte is unmasked, added to the unmasked lengthKey and narrowed,
                    // so the sum wraps; for example, 300 becomes 44.
                    length = ((original!![index].toLong() xor MASK).toInt().toByte() +
                            (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![offset + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK)
                            .toInt().toShort() + (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // If length is not positive, nothing is appended and the steps up to the final
            // assignment are skipped.
            if (length > 0) {
                // Reading starts at the far end of the span and the loop decrements the index once
                // per character.
                slot.index = offset + length - 2 + (indexKey.toLong() xor MASK).toInt() + fromTable
                // The first character comes from a four-argument static method that takes slot,
                // tableKey, charKey and builder and returns the builder.
                val target = try {
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass((Process.myTid() shr 22) + 277,
                                (ViewConfiguration.getTapTimeout() shr 16) + 35,
                                TextUtils.indexOf("", "", 0).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, slot, tableKey, charKey, builder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (target as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val fromBytes = if (table != null) 1 else 0
                // count starts at 1 because the reflective call already produced the first
                // character, so the loop adds length minus one more.
                slot.count = 1
                // Each later character is the previous one plus a step: the entry is unmasked,
                // shift is added, and the sum is narrowed and XORed with xorKey. For example,
                // previous 97 with entry plus shift 3 and xorKey 1 gives 3 xor 1 = 2, so the next
                // character is 99.
                while (slot.count < length) {
                    if (fromBytes != 0) {
                        val value = (byteTable!![slot.index--].toLong() xor MASK).toInt().toByte()
                        slot.current = slot.previous + ((value + shift).toByte().toInt() xor xorKey.toInt())
                    } else {
                        val value = (shortTable!![slot.index--].toLong() xor MASK).toInt().toShort()
                        slot.current = slot.previous + ((value + shift).toShort().toInt() xor xorKey.toInt())
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            // The result is written into the caller's array rather than returned.
            out[0] = builder.toString()
        }

        // Decodes an obfuscated method name into out[0].
        private fun decodeMethodName(seed: Short, length: Int, start: Byte, out: Array<Any?>) {
            // The size is two bytes per unit of length plus one, so length 0 gives one byte and
            // length 3 gives seven.
            val size = length * 2 + 1
            var value = 122 - start * 54
            var position = 4 - seed * 3
            val table = methodNameTable
            val bytes = ByteArray(size)
            var index: Int
            // With no table, value is rebased to size minus the old position, and position moves
            // one step on.
            if (table == null) {
                var next = position
                next++
                index = 0
                value = -position + size
                position = next
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                // The check follows each write, so with size 1 the table is never read.
                if (++index == size) {
                    // Each byte becomes the char with the same unsigned code.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous value minus the next table entry; for
                // example, 100 followed by an entry of 5 gives 95.
                val delta = table!![position]
                position++
                value = -delta + value
            }
        }
    }
}
