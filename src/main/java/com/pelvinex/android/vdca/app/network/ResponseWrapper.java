/*
 * Pairs a parsed body with its Retrofit Response, and on construction copies one response header
 * into authInfoHeader. The header name comes from decodeString, which permutes its input with
 * CharPermuter. Each char after the first four then goes through methods resolved by reflection
 * and cached in DynamicLoader.methodCache. The static block sets decodeKey, decodeSeed, the
 * counters and longKey before it decodes AUTHENTICATION_INFO, because decodeString and decodeName
 * read all of them.
 */
package com.pelvinex.android.vdca.app.network;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import okhttp3.Headers;

import retrofit2.Response;

import com.pelvinex.android.vdca.app.reflect.DynamicLoader;
import com.pelvinex.android.vdca.app.util.CharPermuter;

public final class ResponseWrapper<T> {

    /**
     * data is the parsed body; response may be null, a case readAuthInfo handles.
     */
    public final T data;
    public final Response response;
    private String authInfoHeader;

    public ResponseWrapper(T data, Response response) {
        this.data = data;
        this.response = response;
        int offset = android.os.Process.getGidForName("") + 1;
        Object[] out = new Object[1];
        decodeString("", offset, out);
        // The header name comes from decodeString and is interned; readAuthInfo must run after
        // both fields are set because it reads this.response.
        this.readAuthInfo(((String) out[0]).intern());
    }

    private void readAuthInfo(String constantAuthInfo) {
        int zero = 2 % 2;
        Response response = this.response;
        // A null response leaves the header as an empty string rather than null.
        if (response == null) {
            int next = callCounter0 + 101;
            callCounter1 = next % 128;
            if (next % 2 == 0) {
                this.authInfoHeader = "";
                throw null;
            }
            this.authInfoHeader = "";
        }

        // Headers are requested only from a non-null response, so the null case above skips this
        // step.
        Headers headers = response != null ? response.headers() : null;
        if (null != headers) {
            int next = callCounter1 + 63;
            callCounter0 = next % 128;
            int parity = next % 2;
            // OkHttp's Headers.get matches names case-insensitively; when the header is absent,
            // the field keeps its earlier value, which is null for a non-null response.
            if (headers.size() > 0) {
                int check = callCounter0 + 15;
                callCounter1 = check % 128;
                if (check % 2 == 0) {
                    headers.get(constantAuthInfo);
                    throw null;
                }
                if (null != headers.get(constantAuthInfo)) {
                    this.authInfoHeader = headers.get(constantAuthInfo);
                }
            }
        }
        int next = callCounter1 + 71;
        callCounter0 = next % 128;
        if (next % 2 != 0) {
            int fault = 52 / 0;
        }
    }


    private static final String AUTHENTICATION_INFO;
    /**
     * Set by initKey; decodeString uses it both XORed with a constant as the permute key and as
     * the third argument of each per-char call.
     */
    private static long longKey;
    private static int decodeCounter0;
    private static int decodeCounter1;
    /**
     * Stepped by readAuthInfo and the static block, each kept in 0..127.
     */
    private static int callCounter0;
    private static int callCounter1;

    // Decodes an obfuscated string into out[0].
    private static void decodeString(String data, int offset, Object[] out) {
        if ("".equals(data)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object data1;
            if (data != null) {
                int next = decodeCounter0 + 117;
                decodeCounter1 = next % 128;
                int parity = next % 2;
                // The input is handled as a char array; null data is passed on as null.
                data1 = data.toCharArray();
                int after = decodeCounter1 + 23;
                decodeCounter0 = after % 128;
                int afterParity = after % 2;
            } else {
                data1 = data;
            }
            CharPermuter permuter = new CharPermuter();
            // The first four chars of the permuted array act as a repeating key; only positions
            // from 4 onward become output.
            char[] temp = CharPermuter.permute(longKey ^ 0x5cfb41d05d94ffa8L, (char[]) data1, offset);
            permuter.offset = 4;
            while (permuter.offset < temp.length) {
                int next = decodeCounter1 + 93;
                decodeCounter0 = next % 128;
                int parity = next % 2;
                permuter.count = permuter.offset - 4;
                int index = permuter.offset;
                // Each char is XORed with one of the four leading chars, chosen by position modulo
                // 4; for example, position 6 uses temp[2] with count 2, before the reflective call
                // maps it together with count and longKey.
                long decoded = temp[permuter.offset] ^ temp[permuter.offset % 4];
                final long count = permuter.count;
                final long key1 = longKey;
                Throwable failure;
                step: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key1;
                        args[1] = count;
                        args[0] = decoded;
                        Object method = DynamicLoader.methodCache.get(-1580678376);
                        if (method == null) {
                            int classId = 796 - Color.blue(0);
                            int nameLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 35;
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class target = (Class) DynamicLoader.loadClass(classId, nameLength,
                                    (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 13330));
                            // decodeSeed 253 masked with 3 gives 1, so first is 1 and second is 0,
                            // and decodeName builds a one-byte name.
                            byte first = (byte) (decodeSeed & 3);
                            byte second = (byte) (first - 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = target.getMethod((String) name[0], long.class, long.class, long.class);
                            DynamicLoader.methodCache.put(-1580678376, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break step;
                    }
                    temp[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = permuter;
                        args[0] = permuter;
                        Object method = DynamicLoader.methodCache.get(-158238883);
                        if (method == null) {
                            Class target = (Class) DynamicLoader.loadClass(KeyEvent.keyCodeFromString("") + 1784,
                                    36 - View.getDefaultSize(0, 0), (char) (-1 - TextUtils.indexOf("", '0', 0)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = target.getMethod((String) name[0], Object.class, Object.class);
                            DynamicLoader.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Nothing else in the loop body changes permuter.offset, so progress rests
                        // on the call above; continue skips the failure handling below.
                        continue;
                    } catch (Throwable caught) {
                        failure = caught;
                    }
                }
                // Unwraps InvocationTargetException so the called method's own exception is
                // rethrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The four key chars are dropped, so temp must hold at least four chars.
            out[0] = new String(temp, 4, temp.length - 4);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Must run before decodeString, which reads longKey; the static block calls it just before
     * decoding AUTHENTICATION_INFO.
     */
    static void initKey() {
        longKey = -39844128805341010L;
    }

    // Builds a method name from the bytes in decodeKey.
    private static void decodeName(short num_idx, byte buf_index, byte buf_indexplus1, Object[] out) {
        byte keys[] = ResponseWrapper.decodeKey;
        // The name has 1 - 2 * buf_indexplus1 bytes, so 0 gives one byte; pos starts at 4 - 3 *
        // buf_index, and each further byte adds decodeKey[pos] to sum.
        int pos = 4 - buf_index * 3;
        int idx = buf_indexplus1 * 2;
        int sum = 115 + num_idx;
        final byte[] buffer = new byte[1 - idx];
        if (keys == null) {
            sum += pos++;
        }
        for (int i = 0; ; ++pos) {
            buffer[i++] = (byte) sum;
            if (i == 1 - idx) {
                // The hibyte constructor turns each byte into one char with a zero high byte.
                out[0] = new String(buffer, 0);
                break;
            }
            sum += keys[pos];
        }
    }

    /**
     * Declared ahead of the static block, so the values initStatics sets there survive this
     * initializer.
     */
    private static byte decodeKey[] = null;
    private static int decodeSeed = 0;

    static {
        // Order matters here: decodeKey and decodeSeed, the counters and then longKey are all set
        // before decodeString runs at the end of this block.
        ResponseWrapper.initStatics();
        decodeCounter0 = 0;
        decodeCounter1 = 1;
        callCounter0 = 0;
        callCounter1 = 1;
        ResponseWrapper.initKey();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        // The sign of the packed position, shifted up by one, becomes decodeString's offset
        // argument.
        int offset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1;
        Object[] out = new Object[1];
        decodeString("", offset, out);
        AUTHENTICATION_INFO = ((String) out[0]).intern();
        int next = callCounter1 + 7;
        callCounter0 = next % 128;
        int parity = next % 2;
    }

    static void initStatics() {
        ResponseWrapper.decodeKey = new byte[]{};
        ResponseWrapper.decodeSeed = 253;
    }

    // Rethrows any throwable without declaring it.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast is erased, so the throwable leaves unchanged, and the RuntimeException return
        // type lets callers write throw rethrow(...).
        throw (E) thrown;
    }
}
