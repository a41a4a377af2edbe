/*
 * Downloads the default card image for the device's screen density, saves it as a PNG in the app's
 * files directory and records its path. updateIfStale compares a stored timestamp with the clock.
 * When the timestamp is old enough, buildCardUrl forms baseUrl plus a decoded template in which a
 * decoded placeholder is replaced by a density-specific decoded token. fetchCard prefetches that
 * URL with Picasso and, on success, loadCardBitmap loads the Bitmap and runs CardArtSaveJob on the
 * IO dispatcher. That job calls back through dispatch into saveCardArt. The companion's
 * decodeString turns slices of the chars table into those strings, using reflected helpers cached
 * in ReflectionCache.methods.
 */
package com.pelvinex.android.vdca.app.defaultcard

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vmcp.VMCPApplication
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Class for managing the fetching and storage of the default cards art. The downloaded art is
 * saved to app storage and the saved file's path is stored.
 */
class DefaultCardImage(@JvmField var baseUrl: String) {

    /**
     * The threshold 172800000 ms is 48 h × 3,600,000 ms. An update 47 hours old returns early; one
     * 49 hours old rebuilds the URL. A null timestamp throws at the !!.
     */
    fun updateIfStale() {
        val lastUpdate = SecureStore.dispatch(
            arrayOfNulls<Any>(0), 1446660586, -1446660569, System.currentTimeMillis().toInt()
        ) as Long?
        // fetch again only after two days
        if (System.currentTimeMillis() - lastUpdate!! < 172800000L) {
            return
        }
        buildCardUrl()
    }

    /**
     * Writes the PNG under CARD_FILE and only then renames it to CARD_FILE_FINAL, so the final
     * name appears only after compress has finished. The result is the final path, or null.
     */
    private fun saveCardArt(bitmap: Bitmap): String? {
        var fos: FileOutputStream? = null
        return try {
            val path = VMCPApplication.getAppContext().filesDir.path + File.separator + CARD_FILE
            // always remove old image
            val oldArtFile = File(path)
            // Clears a temporary file left by an earlier run. createNewFile's false return is
            // ignored, and a failure to open throws and is caught below.
            if (oldArtFile.exists()) {
                oldArtFile.delete()
            }
            val artFile = File(path)
            artFile.createNewFile()
            fos = FileOutputStream(artFile)
            // For PNG the quality value is ignored, because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            val out = arrayOfNulls<Any>(1)
            // decodeString writes its string into out[0]; the logged text is read from there.
            decodeString(
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                23 - TextUtils.lastIndexOf("", '0', 0),
                TextUtils.getCapsMode("", 0, 0) + 18,
                out
            )
            HttpLogger.log((out[0] as String).intern())

            val filePath =
                VMCPApplication.getAppContext().filesDir.path + File.separator + CARD_FILE_FINAL
            val newFile = File(filePath)
            // renameTo signals failure with false rather than an exception, so a failed rename
            // yields null, not the catch path.
            val success = artFile.renameTo(newFile)
            if (success) {
                newFile.path
            } else {
                null
            }
        } catch (e: Exception) {
            HttpLogger.log("default card error ${e.message}")
            null
        } finally {
            // fos is still null if the failure happened before the stream was opened, hence the
            // safe call.
            fos?.close()
        }
    }

    /**
     * Picasso delivers Target callbacks on the main thread, so the save is moved to
     * Dispatchers.IO.
     */
    private fun loadCardBitmap(url: String) {
        VMCPApplication.getPicasso().load(url).into(object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                if (bitmap != null) {
                    // Each load creates a fresh scope on Dispatchers.IO, so the file write and the
                    // SecureStore update run off the callback thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        CardArtSaveJob(
                            this@DefaultCardImage,
                            bitmap
                        ).run()
                    }
                }
            }

            // The placeholder and failure callbacks do nothing, so a failed load is only tried
            // again on a later updateIfStale.
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }

            override fun onBitmapFailed(errorDrawable: Exception?, placeHolderDrawable: Drawable?) {
            }
        })
    }

    /**
     * Makes three decodes: the path template, the placeholder inside it and the density token.
     * Each takes a table offset and length from platform calls with fixed inputs.
     */
    private fun buildCardUrl() {
        val templateOut = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.indexOf("", "", 0, 0).toChar(),
            ViewConfiguration.getPressedStateDuration() shr 16,
            (ViewConfiguration.getTouchSlop() shr 8) + 17,
            templateOut
        )
        val template = (templateOut[0] as String).intern()
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val placeholderOut = arrayOfNulls<Any>(1)
        decodeString(
            (packedPositionForChild.compareTo(0L) + 1).toChar(),
            ImageFormat.getBitsPerPixel(0) + 18,
            ExpandableListView.getPackedPositionChild(0L) + 4,
            placeholderOut
        )
        val placeholder = (placeholderOut[0] as String).intern()
        val densityOut = arrayOfNulls<Any>(1)
        // Low, medium and high share one token. Values not listed, such as 420 or 560 dpi, fall to
        // else, while 480 dpi matches DENSITY_XXHIGH.
        when (VMCPApplication.getAppContext().resources.displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH -> {
                val elapsedCpuTime = Process.getElapsedCpuTime()
                decodeString(
                    (elapsedCpuTime.compareTo(0L) + 19866).toChar(),
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 20,
                    1 - View.getDefaultSize(0, 0),
                    densityOut
                )
            }
            DisplayMetrics.DENSITY_XHIGH -> {
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                decodeString(
                    (currentThreadTimeMillis.compareTo(-1L) + 63300).toChar(),
                    20 - TextUtils.indexOf("", '0', 0),
                    -ExpandableListView.getPackedPositionChild(0L),
                    densityOut
                )
            }
            DisplayMetrics.DENSITY_XXHIGH -> {
                decodeString(
                    (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 22,
                    View.resolveSize(0, 0) + 1,
                    densityOut
                )
            }
            DisplayMetrics.DENSITY_XXXHIGH -> {
                val maxVolume = AudioTrack.getMaxVolume()
                decodeString(
                    (TextUtils.indexOf("", '0', 0) + 1).toChar(),
                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 22,
                    View.getDefaultSize(0, 0) + 1,
                    densityOut
                )
            }
            else -> {
                decodeString(
                    KeyEvent.getDeadChar(0, 0).toChar(),
                    23 - TextUtils.getOffsetAfter("", 0),
                    1 - KeyEvent.getDeadChar(0, 0),
                    densityOut
                )
            }
        }
        val density = (densityOut[0] as String).intern()
        // Every occurrence of placeholder is replaced, case-sensitively. If the placeholder is
        // absent, the template is used unchanged.
        val suffix = template.replace(placeholder, density, false)
        HttpLogger.log("default card url = $baseUrl$suffix")
        // baseUrl is a public var and is read here, at call time, not at construction.
        fetchCard(baseUrl + suffix)
    }

    /**
     * fetch only downloads into Picasso's cache. loadCardBitmap then requests the same URL to get
     * the Bitmap, so nothing is saved unless the prefetch succeeded.
     */
    private fun fetchCard(url: String) { // prefetch
        VMCPApplication.getPicasso().load(url).fetch(object : Callback {
            override fun onSuccess() {
                loadCardBitmap(url)
            }

            override fun onError(e: Exception) {
            }
        })
    }

    companion object {

        /**
         * The temporary name is always deleted before writing; only the final name is returned and
         * stored.
         */
        private const val CARD_FILE = "default_card_art.latest"
        private const val CARD_FILE_FINAL = "default_card_art.png"

        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 100
        private var chars = charArrayOf()
        /**
         * Passed unchanged as the third long argument of the value helper for every char.
         */
        private var seed = 8728280736625597516L

        /**
         * Always forwards to saveFromArgs; id, idCheck and stamp do not affect the result.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, id: Int, idCheck: Int, stamp: Int): Any? {
            return saveFromArgs(args)
        }

        /**
         * Expects the DefaultCardImage at index 0 and the Bitmap at index 1; any other layout
         * throws ClassCastException. This gives CardArtSaveJob access to the private saveCardArt.
         */
        private fun saveFromArgs(args: Array<Any?>): Any? {
            val owner = args[0] as DefaultCardImage
            val bitmap = args[1] as Bitmap
            return owner.saveCardArt(bitmap)
        }

        // Rebuilds an encoded string; the helper methods are looked up by reflection and cached.
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // The loop body has no increment; holder.index advances only through the helper
            // invoked with holder twice at the end of each pass.
            while (holder.index < length) {
                val slot = holder.index
                val source = chars[offset + holder.index]
                // A one-int helper maps the source char's code to a long.
                val mapped = try {
                    var method = ReflectionCache.methods[982565968]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            695 - (ViewConfiguration.getTapTimeout() shr 16),
                            View.MeasureSpec.getSize(0) + 33,
                            (8571 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[982565968] = method
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = holder.index.toLong()
                val currentSeed = seed
                // The four-argument helper combines the mapped long, the position, seed and key's
                // code into the final value.
                val value = try {
                    var method = ReflectionCache.methods[-1144030592]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            414 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 32579).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 1, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1144030592] = method
                    }
                    (method as Method).invoke(null, mapped, position, currentSeed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses slot, captured before the advancing helper runs, so each value lands at the
                // index it was computed for.
                values[slot] = value
                try {
                    var method = ReflectionCache.methods[997724515]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Color.green(0) + 1143,
                            35 - TextUtils.getOffsetAfter("", 0),
                            (TextUtils.lastIndexOf("", '0', 0) + 24943).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 6, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Keeps the low 16 bits of each long. For example, 0x10041 becomes 0x41.
                result[holder.index] = values[holder.index].toInt().toChar()
                try {
                    // Also the only way this second loop advances, through the same cached helper
                    // as the first loop.
                    var method = ReflectionCache.methods[997724515]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1143 - View.resolveSizeAndState(0, 0, 0),
                            Color.blue(0) + 35,
                            (Color.alpha(0) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 6, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Builds the name of a reflected helper method.
        private fun methodName(count: Int, start: Short, base: Int, out: Array<Any?>) {
            // Produces count*3 + 1 bytes. Every call here passes count 0, so each name is one byte
            // of value base + 107 and nameBytes is not read.
            var value = base + 107
            val source = nameBytes
            var position = 4 - start * 2
            val length = count * 3 + 1
            val result = ByteArray(length)
            var index = 0
            // With no source table, the first value becomes length plus the start position, and
            // reading moves one place on.
            if (source == null) {
                val previous = position
                position++
                value = length + previous
            }
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                // Returns once length bytes are written; nameBytes is read only when length is
                // above one.
                if (next == length) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // Each later byte is the previous value plus the next nameBytes entry, reading
                // forward from 4 - 2*start.
                val step = source!![position]
                position++
                value += step
                index = next
            }
        }
    }
}
