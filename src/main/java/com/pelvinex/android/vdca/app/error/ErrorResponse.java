/*
 * Returns the status message, status and code of an API error from a held ErrorInfo, and an error
 * detail from the first map in the Gson-filled error_details list. The getters step the static
 * counters callCounter0 and callCounter1 modulo 128 before they read their value. getErrorDetail
 * falls back to the ErrorInfo code when that list is null or empty. Otherwise it looks the detail
 * up under a key that decodeString writes into a one-element out array. decodeString maps a char
 * table through static methods it resolves by reflection and caches in DynamicLoader.methodCache,
 * and decodeName builds those method names from decodeKey and decodeSeed.
 */
package com.pelvinex.android.vdca.app.error;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.DynamicLoader;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Represents an error response.
 *
 * @see ApiErrorInfo
 */
public class ErrorResponse extends ApiErrorInfo {

    /**
     * Gson fills this from the JSON key error_details; each entry is a string-to-string map, and
     * getErrorDetail reads only the first entry.
     */
    @SerializedName("error_details")
    public List<Map<String, String>> errorDetails;

    /**
     * getStatusMessage, getStatusCode and getStatusDetail dereference this without a null check;
     * getErrorDetail does so only when the details list is null or empty.
     */
    private ErrorInfo responseStatus;

    @Override
    public String getStatusMessage() {
        int zero = 2 % 2;
        // callCounter1 plus a fixed step, reduced modulo 128, becomes callCounter0; from the
        // initial callCounter1 of 1 this stores 34.
        int next = callCounter1 + 33;
        callCounter0 = next % 128;
        int parity = next % 2;
        String message = responseStatus.getMessage();
        if (parity != 0) {
            int fault = 93 / 0;
        }
        return message;
    }

    @Override
    public String getStatusCode() {
        int zero = 2 % 2;
        int next = callCounter1 + 113;
        callCounter0 = next % 128;
        int parity = next % 2;
        // The value returned here is the ErrorInfo's status string, not its code; getStatusDetail
        // is the getter that returns getCode().
        String status = responseStatus.getStatus();
        if (parity != 0) {
            int fault = 46 / 0;
        }
        return status;
    }

    @Override
    public String getStatusDetail() {
        int zero = 2 % 2;
        // Here the counters swap roles, callCounter0 feeding callCounter1; from the initial 0 this
        // stores 105.
        int next = callCounter0 + 105;
        callCounter1 = next % 128;
        int parity = next % 2;
        ErrorInfo responseStatus = this.responseStatus;
        if (parity == 0) {
            responseStatus.getCode();
            throw null;
        }
        // Despite the method name, the result is the ErrorInfo code, the same value getErrorDetail
        // falls back to.
        String code = responseStatus.getCode();
        int after = callCounter1 + 45;
        callCounter0 = after % 128;
        int afterParity = after % 2;
        return code;
    }

    @Override
    public String getErrorDetail() {
        int zero = 2 % 2;
        int counter = callCounter0;
        int next = counter + 107;
        callCounter1 = next % 128;
        if (next % 2 == 0) {
            List<Map<String, String>> errorDetails = this.errorDetails;
            int fault = 95 / 0;
            if (errorDetails == null) {
                return responseStatus.getCode();
            }
        } else if (this.errorDetails == null) {
            // A missing error_details array yields the ErrorInfo code instead of a detail entry.
            return responseStatus.getCode();
        }
        counter += 53;
        callCounter1 = counter % 128;
        if (counter % 2 == 0) {
            this.errorDetails.isEmpty();
            ((Object) null).hashCode();
            throw null;
        }
        // An empty list is treated like a null one; otherwise only the first map is read and later
        // entries are ignored.
        if (!errorDetails.isEmpty()) {
            Map<String, String> error = errorDetails.get(0);
            // normalizeMetaState(0) returns 0 for an empty meta state, so the table offset passed
            // to decodeString is 127.
            int offset = KeyEvent.normalizeMetaState(0) + 127;
            Object[] out = new Object[1];
            decodeString(null, "", null, offset, out);
            // Interning does not change the lookup, since Map.get compares keys with equals; a
            // first map without that key returns null rather than the code.
            return error.get(((String) out[0]).intern());
        }
        return responseStatus.getCode();
    }


    /**
     * Declared ahead of the static block, so initStatics' assignment there is not overwritten by
     * this initializer.
     */
    private static byte decodeKey[] = null;
    /**
     * Set to 2 by initStatics; decodeString derives decodeName's arguments from it.
     */
    private static int decodeSeed = 0;

    static {
        // Static initializers run in source order, so this runs after decodeKey and decodeSeed are
        // initialized and before the fields below.
        ErrorResponse.initStatics();
    }

    private static int decodeCounter0 = 0;
    private static int decodeCounter1 = 1;
    /**
     * Call counters stepped by the getters, each kept in 0..127 by the modulo.
     */
    private static int callCounter0 = 0;
    private static int callCounter1 = 1;
    /**
     * Source table for decodeString; the mapped copy made there replaces only its local reference,
     * so this array is left unchanged.
     */
    private static char decodeTable[] = { };
    /**
     * Passed as the argument of the second reflective lookup in decodeString, whose result is the
     * amount subtracted from every output char.
     */
    private static int firstRun = 1445548155;
    /**
     * These flags choose decodeString's path: decodeType selects the byte path, else remainder8
     * selects the compressedKey path, else the int key path runs.
     */
    private static boolean remainder8 = true;
    private static boolean decodeType = true;

    // Decodes an obfuscated string into out[0].
    private static void decodeString(int[] key, String data, String compressedKey, int table, Object[] out) {
        if ("".equals(data)) { out[0] = ""; return; }
        try {
            Object rawBytes = data;
            int zero = 2 % 2;
            // compressedKey's chars are used only on the remainder8 path.
            char buffer[] = (compressedKey != null) ? compressedKey.toCharArray() : null;
            if (data != null) {
                int next = decodeCounter0 + 119;
                decodeCounter1 = next % 128;
                if (next % 2 == 0) {
                    data.getBytes("ISO-8859-1");
                    ((Object) null).hashCode();
                    throw null;
                }
                // ISO-8859-1 encodes each char as exactly one byte, so bytes.length equals
                // data.length().
                rawBytes = data.getBytes("ISO-8859-1");
            }
            byte bytes[] = (byte[]) rawBytes;
            IndexRange keygen = new IndexRange();
            char keys[] = decodeTable;
            Throwable failure;
            decode: {
                // When a table is present, each entry is passed through a reflectively resolved
                // static int method, and the results form a fresh local table.
                if (keys != null) {
                    int next = decodeCounter0 + 21;
                    decodeCounter1 = next % 128;
                    int length = keys.length;
                    char[] mapped = new char[length];
                    for (int i = 0; i < length; i++) {
                        int step = decodeCounter1 + 103;
                        decodeCounter0 = step % 128;
                        int stepParity = step % 2;
                        char original = keys[i];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            // Method lookups are memoized in DynamicLoader.methodCache under a
                            // fixed integer key, so the class load and name building happen only
                            // on a cache miss.
                            Object method = DynamicLoader.methodCache.get(844744935);
                            if (method == null) {
                                Class target = (Class) DynamicLoader.loadClass(1570 - Color.blue(0),
                                        AndroidCharacter.getMirror('0') - 12,
                                        (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2973));
                                byte first = (byte) (decodeSeed - 2);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                // With decodeSeed 2, first and second are both 0 here, so
                                // decodeName builds a one-byte name without indexing decodeKey.
                                decodeName(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], int.class);
                                DynamicLoader.methodCache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break decode;
                        }
                        mapped[i] = charValue;
                    }
                    int done = decodeCounter0 + 53;
                    decodeCounter1 = done % 128;
                    int doneParity = done % 2;
                    keys = mapped;
                }
                // firstRun goes through a second reflectively resolved int method; a failure in
                // any reflective call leaves the decode block and reaches the failure handling
                // after it.
                int seed = firstRun;
                int allowable;
                try {
                    Object[] args = {seed};
                    Object method = DynamicLoader.methodCache.get(843897544);
                    if (method == null) {
                        Class target = (Class) DynamicLoader.loadClass(TextUtils.getTrimmedLength("") + 1641,
                                View.resolveSize(0, 0) + 35, (char) (Color.green(0) + 500));
                        byte first = (byte) (decodeSeed - 1);
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        // Here first is 1 and second is 0, which again gives a one-byte name.
                        decodeName(first, second, (byte) second, name);
                        method = target.getMethod((String) name[0], int.class);
                        DynamicLoader.methodCache.put(843897544, method);
                    }
                    allowable = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                    failure = caught;
                    break decode;
                }
                if (ErrorResponse.decodeType) {
                    keygen.length = bytes.length;
                    final char[] tmpBuffer = new char[keygen.length];
                    keygen.index = 0;
                    while (keygen.index < keygen.length) {
                        // Input bytes are read back to front, so for a three-byte input, output
                        // position 0 uses bytes[2]; each byte plus table indexes the char table,
                        // and allowable is subtracted.
                        tmpBuffer[keygen.index] = (char) (keys[bytes[keygen.length - 1 - keygen.index] + table] - allowable);
                        try {
                            Object[] args = new Object[2];
                            args[1] = keygen;
                            args[0] = keygen;
                            Object method = DynamicLoader.methodCache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) DynamicLoader.loadClass(69
                                        - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        TextUtils.indexOf("", '0', 0, 0) + 35,
                                        (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                DynamicLoader.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break decode;
                        }
                    }
                    String result = new String(tmpBuffer);
                    int next = decodeCounter0 + 11;
                    decodeCounter1 = next % 128;
                    if (next % 2 == 0) {
                        int fault = 11 / 0;
                        out[0] = result;
                        return;
                    }
                    out[0] = result;
                    return;
                }
                if (ErrorResponse.remainder8) {
                    keygen.length = buffer.length;
                    final char[] tmpBuffer = new char[keygen.length];
                    keygen.index = 0;
                    while (keygen.index < keygen.length) {
                        // Same reverse walk, over compressedKey's chars, with table subtracted
                        // from each index instead of added.
                        tmpBuffer[keygen.index] = (char) (keys[buffer[keygen.length - 1 - keygen.index] - table] - allowable);
                        try {
                            Object[] args = new Object[2];
                            args[1] = keygen;
                            args[0] = keygen;
                            Object method = DynamicLoader.methodCache.get(-1148378032);
                            if (method == null) {
                                int classId = 68 - TextUtils.indexOf("", '0', 0, 0);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                method = ((Class) DynamicLoader.loadClass(classId,
                                        (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 34,
                                        (char) (Color.green(0) + 52707))).getMethod("", Object.class, Object.class);
                                DynamicLoader.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break decode;
                        }
                    }
                    out[0] = new String(tmpBuffer);
                    return;
                }
                keygen.length = key.length;
                final char[] tmpBuffer = new char[keygen.length];
                keygen.index = 0;
                while (keygen.index < keygen.length) {
                    int next = decodeCounter1 + 125;
                    decodeCounter0 = next % 128;
                    int nextIndex;
                    if (next % 2 != 0) {
                        tmpBuffer[keygen.index] = (char) (keys[key[(keygen.length >> 1) % keygen.index] << table] - allowable);
                        nextIndex = keygen.index;
                    } else {
                        // On this branch the int key array is walked back to front with table
                        // subtracted, and the index moves forward by one.
                        tmpBuffer[keygen.index] = (char) (keys[key[keygen.length - 1 - keygen.index] - table] - allowable);
                        nextIndex = keygen.index + 1;
                    }
                    keygen.index = nextIndex;
                }
                out[0] = new String(tmpBuffer);
                return;
            }
            // Method.invoke wraps an exception thrown by the called method in
            // InvocationTargetException; its cause is rethrown so callers see the original.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, leaves through rethrow without a throws clause.
            throw rethrow(undeclared);
        }
    }

    static void initStatics() {
        // decodeKey becomes a non-null empty array, so decodeName's null branch is skipped.
        ErrorResponse.decodeKey = new byte[]{};
        ErrorResponse.decodeSeed = 2;
    }

    // Builds a method name from the bytes in decodeKey.
    private static void decodeName(short num_idx, int buf_index, int buf_indexplus1, Object[] out) {
        byte keys[] = ErrorResponse.decodeKey;
        final int len = 1 - buf_indexplus1 * 4;
        int idx = 3 - buf_index * 2;
        int sum = 121 - num_idx * 54;
        final byte[] buffer = new byte[len];
        if (keys == null) {
            sum += idx;
        }
        for (int i = 0; ; ) {
            buffer[i++] = (byte) sum;
            idx++;
            if (len == i) {
                // The hibyte constructor gives each char a zero high byte, so each byte becomes
                // exactly one char.
                out[0] = new String(buffer, 0);
                break;
            }
            sum += keys[idx];
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to a type variable is erased, so the throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
