package com.pelvinex.android.vdca.app.fn

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.kdf.HashAlgorithm
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Class providing key derivation using HMAC per RFC 5869.
 */
class Hkdf(
   /** Algorithm used to derive material. */
   private val algorithm: HashAlgorithm = HashAlgorithm.SHA256) {

   /** Derive key material from input key material, salt and info. */
   fun derive(ikm: ByteArray, salt: SecretKey?, info: ByteArray?, length: Int): ByteArray {
      // Use default salt if none specified by the caller
      val inputSalt = salt ?: SecretKeySpec(ByteArray(algorithm.byteLength), algorithm.algorithm)
      val inputInfo = info ?: ByteArray(0)

      // Extract pseudorandom key from IKM
      val prk = newMac(inputSalt).doFinal(ikm)
      val backupKey = SecretKeySpec(prk, algorithm.algorithm)

      // The derived output (DKM) is T(1) || T(2) || T(3) ...

      // Where T(0) = the empty string, and
      // T(i) = HMAC-Hash(prk, T(i-1) || info || <i byte>), where i is a single byte counter)

      // Number of digest blocks needed, rounded up
      val tLength = if (length%algorithm.byteLength == 0) {
         length/algorithm.byteLength
      } else {
         (length/algorithm.byteLength) + 1
      }

      // Initialize variables, where T(0) is the empty string
      var ti = ByteArray(0)
      val mac = newMac(backupKey)
      val result = ByteBuffer.allocate(algorithm.byteLength*tLength)

      for (i in 1..tLength) {
         // Initialize for new digest, where T(i) = HMAC-Hash(prk, T(i-1) || info || <i byte>)
         mac.reset()

         val hmacBytes = ByteBuffer.allocate(ti.size + inputInfo.size + 1) // +1 for the byte
         hmacBytes.put(ti)
         hmacBytes.put(inputInfo)
         hmacBytes.put(i.toByte())

         // Perform digest - extracted key will be used on the next iteration
         ti = mac.doFinal(hmacBytes.array())
         result.put(ti)
      }

      // Only return the requested length
      return ByteArray(length).also {
         (result as Buffer).rewind()
         result.get(it, 0, length)
      }
   }

   /** Initialize an HMAC digest using the appropriate algorithm for a given key. */
   private fun newMac(key: SecretKey): Mac {
      try {
         return Mac.getInstance(algorithm.algorithm).also { it.init(key) }
      }
      catch (exception: NoSuchAlgorithmException) {
         ConsoleLogger.logWarning(TAG, exception.message)
         throw RuntimeException(exception)
      }
      catch (exception: InvalidKeyException) {
         ConsoleLogger.logWarning(TAG, exception.message)
         throw IllegalArgumentException(exception)
      }
   }

   /** Constants. */
   companion object {
      private const val TAG = ""
   }
}
