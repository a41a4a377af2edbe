/*
 * Fetches a dynamic feature resource as text and turns it into a PopPayload carrying a token read
 * from a response header and the body. fetchDynamicFeature enqueues a Retrofit call with the
 * session credentials and returns a LiveData that an anonymous ApiCallback fills later. On success
 * it posts Resource.of(payload), on an HTTP error Resource.error, and on other failures
 * Resource.of(errorInfo). Static counters in the callback pick between code branches and are
 * advanced by the handlers. decodeString produces the header name, which falls back to a string
 * resource when the decoded name is empty.
 */
package com.pelvinex.android.network.services.customfeature;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.model6.PanFeatureKey;
import com.pelvinex.android.vdca.app.model6.PopPayload;
import com.pelvinex.android.vdca.app.network.ApiCallback;
import com.pelvinex.android.vdca.app.network.ApiException2;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.ErrorInfo;
import com.pelvinex.android.vdca.app.network.ResponseWrapper;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

import okhttp3.Headers;

public final class CustomFeatureServiceImpl implements CustomFeatureService {

    private ICustomFeatureServiceAPI api;
    private AppIdentity session;

    @Inject
    public CustomFeatureServiceImpl(ICustomFeatureServiceAPI api, AppIdentity session) {
        this.api = api;
        this.session = session;
    }


    @Override
    public LiveData<Resource<PopPayload>> fetchDynamicFeature(PanFeatureKey panFeatureKey) {

        // Raw type so the callback can post both payload and error Resources. It is returned typed
        // as LiveData<Resource<PopPayload>>.
        MutableLiveData result = new MutableLiveData<>();

        // Session credentials are read now; the PanFeatureKey supplies the instrument and feature
        // ids that fill the path.
        api.getDynamicFeaturePayload(session.getAccessToken(), session.getExternalAppId(), session.getSessionToken(), panFeatureKey.getPanGUID(), panFeatureKey.getFeatureGUID())
            .enqueue(new ApiCallback<String>() {
                // Static fields of the anonymous callback class. Every callback created by this
                // method shares them, and the static block below sets their starting values once.
                private static byte[] nameBytes = null;
                private static int nameSeed = 0;
                private static int decodeState;
                private static int decodeSeed;
                private static int branchSeed;
                private static int branchState;
                private static int[] cipherKey;

                static {
                    initNameBytes();
                    decodeState = 0;
                    decodeSeed = 1;
                    branchSeed = 0;
                    branchState = 1;
                    cipherKey = new int[]{};
                }

                @Override
                public void onSuccess(ResponseWrapper<String> response) {
                    int zero = 2 % 2;
                    PopPayload popPayload = null;
                    // When the wrapper holds no response, popPayload stays null and
                    // Resource.of(null) is posted.
                    if(response.response != null) {
                        // The counter taken modulo 128 is stored, and its parity picks an arm. The
                        // two arms differ only in the decoded-name length and the minimum body
                        // length. With branchSeed at its initial 0, branch is 103, which is odd,
                        // so the second arm runs.
                        int branch = branchSeed + 103;
                        branchState = branch % 128;
                        String headerValue;
                        String json;
                        // Strips the surrounding quotes from a quoted body.
                        stripQuotes: {
                            if (branch % 2 == 0) {
                                Headers headers = response.response.headers();
                                int[] encoded = {};
                                // length is how many chars decodeString keeps from what it
                                // decodes.
                                int length = 83 >> (byte) KeyEvent.getModifierMetaStateMask();
                                Object[] decoded = new Object[1];
                                decodeString(encoded, length, decoded);
                                // When decodeString yields an empty name, the header name comes
                                // from the custom_feature_token_header string resource; otherwise
                                // the decoded text is interned and used. OkHttp's Headers.get
                                // returns null when the header is absent, so headerValue may be
                                // null.
                                headerValue = headers.get(((String) decoded[0]).isEmpty() ? AppBootstrap.getAppContext().getString(R.string.custom_feature_token_header) : ((String) decoded[0]).intern());
                                json = (String) response.response.body();
                                // Bodies of four chars or fewer leave the labeled block early and
                                // are used without quote stripping.
                                if (json.length() <= 4) {
                                    break stripQuotes;
                                }
                            } else {
                                Headers headers = response.response.headers();
                                int[] encoded = {};
                                int length = 22 - (byte) KeyEvent.getModifierMetaStateMask();
                                Object[] decoded = new Object[1];
                                decodeString(encoded, length, decoded);
                                headerValue = headers.get(((String) decoded[0]).isEmpty() ? AppBootstrap.getAppContext().getString(R.string.custom_feature_token_header) : ((String) decoded[0]).intern());
                                json = (String) response.response.body();
                                // In this arm the limit is two chars, so a bare pair of quotes is
                                // kept as it is.
                                if (json.length() <= 2) {
                                    break stripQuotes;
                                }
                            }
                            // Removes a single pair of surrounding double quotes; inner quotes are
                            // untouched.
                            if (json.charAt(0) == '"') {
                                int quoteBranch = branchSeed + 99;
                                branchState = quoteBranch % 128;
                                // With branchSeed 0, quoteBranch is 99, which is odd, so the last
                                // char is tested. A 5-char body "abc" then becomes abc.
                                if (quoteBranch % 2 == 0 ? json.charAt(json.length()) == 'g' : json.charAt(json.length() - 1) == '"') {
                                    json = json.substring(1, json.length() - 1);
                                }
                            }
                        }
                        // Both headerValue and json are assigned on every path through the labeled
                        // block, so the payload gets both, stripped or not.
                        popPayload = new PopPayload(headerValue, json);
                    }
                    // LiveData.setValue must run on the main thread, so this depends on
                    // ApiCallback delivering there.
                    result.setValue(Resource.of(popPayload));
                }

                @Override
                public void onHttpError(ApiException2 exception) {
                    int zero = 2 % 2;
                    int branch = branchSeed + 51;
                    branchState = branch % 128;
                    if (branch % 2 == 0) {
                        result.setValue(Resource.error(exception));
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // Publishes the failure and then moves branchSeed on by 17 modulo 128. This is
                    // the only place in the callback that changes branchSeed after the static
                    // block, so branch choices in all handlers depend on how many HTTP errors came
                    // before. Example: from 0, branch is 51 and branchSeed becomes 68.
                    result.setValue(Resource.error(exception));
                    int next = branchState + 17;
                    branchSeed = next % 128;
                    int parity = next % 2;
                }

                @Override
                public void onException(ErrorInfo errorInfo) {
                    int zero = 2 % 2;
                    int branch = branchSeed + 71;
                    branchState = branch % 128;
                    if (branch % 2 == 0) {
                        result.setValue(Resource.of(errorInfo));
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // The ErrorInfo is wrapped with Resource.of, not Resource.error, unlike
                    // onHttpError.
                    result.setValue(Resource.of(errorInfo));
                }

                // Decodes an obfuscated string with the block cipher and reflectively resolved helpers.
                private static void decodeString(int[] data, int length, Object[] out) {
                    // Empty input returns an empty string without building keys or touching the
                    // cipher.
                    if (data.length == 0) { out[0] = ""; return; }
                    int zero = 2 % 2;
                    BlockCipher cipher = new BlockCipher();
                    char[] block = new char[4];
                    char[] chars = new char[data.length * 2];
                    int[] key = cipherKey;
                    Throwable failure;
                    // Every failure inside this block leaves it with failure set and reaches the
                    // rethrow at the end. The normal path returns from inside the loop.
                    decode: {
                        // First pass: each cipherKey entry is mapped through a static int-to-int
                        // method found by reflection. The method is cached in ReflectionCache
                        // under a fixed id, so the class and name lookup happens only on the first
                        // miss.
                        if (key != null) {
                            int keyLength = key.length;
                            int[] mapped = new int[keyLength];
                            int seed = decodeSeed + 101;
                            decodeState = seed % 128;
                            int parity = seed % 2;
                            for (int index = 0; index < keyLength; index++) {
                                int value = key[index];
                                int mappedValue;
                                try {
                                    Object[] args = {value};
                                    Object method = ReflectionCache.methods.get(1145060368);
                                    if (method == null) {
                                        int classId = Color.rgb(0, 0, 0) + 16778081;
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        Class owner = (Class) ReflectionCache.loadClass(classId,
                                                36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                                (char) (TextUtils.indexOf("", '0') + 43572));
                                        byte start = (byte) 0;
                                        byte offset = (byte) (start - 1);
                                        Object[] name = new Object[1];
                                        decodeName(start, offset, (byte) (offset + 3), name);
                                        // The method is looked up as public and taking an int.
                                        // Invoking it with a null receiver requires it to be
                                        // static.
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(1145060368, method);
                                    }
                                    mappedValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                mapped[index] = mappedValue;
                            }
                            // After this, key is read only for its length.
                            key = mapped;
                        }
                        int keyLength = key.length;
                        int[] subkeys = new int[keyLength];
                        // Second pass maps cipherKey again, independently of the first, and its
                        // result becomes the subkeys. The two parity arms do the same mapping and
                        // differ only in how they compute the class-loading arguments.
                        int[] source = cipherKey;
                        if (source != null) {
                            int sourceLength = source.length;
                            int[] mappedSource = new int[sourceLength];
                            for (int index = 0; index < sourceLength; index++) {
                                int seed = decodeSeed + 29;
                                decodeState = seed % 128;
                                if (seed % 2 != 0) {
                                    int value = source[index];
                                    int mappedValue;
                                    try {
                                        Object[] args = {value};
                                        Object method = ReflectionCache.methods.get(1145060368);
                                        if (method == null) {
                                            Class owner = (Class) ReflectionCache.loadClass(MotionEvent.axisFromString("") + 866,
                                                    34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                                    (char) (TextUtils.indexOf("", '0') + 43572));
                                            byte start = (byte) 0;
                                            byte offset = (byte) (start - 1);
                                            Object[] name = new Object[1];
                                            decodeName(start, offset, (byte) (offset + 3), name);
                                            method = owner.getMethod((String) name[0], int.class);
                                            ReflectionCache.methods.put(1145060368, method);
                                        }
                                        mappedValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable t) {
                                        failure = t;
                                        break decode;
                                    }
                                    mappedSource[index] = mappedValue;
                                } else {
                                    int value = source[index];
                                    int mappedValue;
                                    try {
                                        Object[] args = {value};
                                        Object method = ReflectionCache.methods.get(1145060368);
                                        if (method == null) {
                                            Class owner = (Class) ReflectionCache.loadClass(865 - View.resolveSize(0, 0),
                                                    MotionEvent.axisFromString("") + 36,
                                                    (char) (43570 - MotionEvent.axisFromString("")));
                                            byte start = (byte) 0;
                                            byte offset = (byte) (start - 1);
                                            Object[] name = new Object[1];
                                            decodeName(start, offset, (byte) (offset + 3), name);
                                            method = owner.getMethod((String) name[0], int.class);
                                            ReflectionCache.methods.put(1145060368, method);
                                        }
                                        mappedValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable t) {
                                        failure = t;
                                        break decode;
                                    }
                                    mappedSource[index] = mappedValue;
                                }
                            }
                            source = mappedSource;
                        }
                        // Copies keyLength entries; both passes map the same cipherKey, so the two
                        // lengths agree.
                        System.arraycopy(source, 0, subkeys, 0, keyLength);
                        // Nothing in the loop body assigns cipher.index, so progress through data
                        // depends on the reflective call made at the end of each block.
                        cipher.index = 0;
                        blocks: while (true) {
                            if (cipher.index < data.length) {
                                int seed = decodeState + 47;
                                decodeSeed = seed % 128;
                                int parity = seed % 2;
                                // Each block reads two ints, data[index] and data[index + 1], and
                                // splits each into its high and low 16-bit chars. Example:
                                // 0x00410042 gives chars 0x0041 and 0x0042, and left rebuilt from
                                // them is the same int again.
                                block[0] = (char) (data[cipher.index] >> 16);
                                block[1] = (char) data[cipher.index];
                                block[2] = (char) (data[cipher.index + 1] >> 16);
                                block[3] = (char) data[cipher.index + 1];
                                cipher.left = (block[0] << 16) + block[1];
                                cipher.right = (block[2] << 16) + block[3];
                                // reverseSubkeys is called once before the rounds and once after
                                // them, around every block.
                                BlockCipher.reverseSubkeys(subkeys);
                                // Sixteen Feistel-style rounds run here. In each round, left is
                                // XORed with that round's subkey, passed through mix and then
                                // through a reflective round function. The halves then rotate so
                                // the new right is the round's output.
                                for (int round = 0; round < 16; round++) {
                                    cipher.left ^= subkeys[round];
                                    int mixed = BlockCipher.mix(cipher.left);
                                    int roundValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = cipher;
                                        args[2] = cipher;
                                        args[1] = mixed;
                                        args[0] = cipher;
                                        // The round function receives the cipher state three times
                                        // plus the mixed value. It is cached under its own id,
                                        // separate from the key-mapping method.
                                        Object method = ReflectionCache.methods.get(-416496421);
                                        if (method == null) {
                                            int classId = Gravity.getAbsoluteGravity(0, 0) + 1535;
                                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                            Class owner = (Class) ReflectionCache.loadClass(classId,
                                                    (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                                    + 36,
                                                    (char) ((zoomControlsTimeout < 0L ? -1
                                                    : zoomControlsTimeout == 0L ? 0 : 1) - 1));
                                            byte start = (byte) 0;
                                            byte offset = (byte) (start - 1);
                                            Object[] name = new Object[1];
                                            decodeName(start, offset, (byte) -offset, name);
                                            method = owner.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                    Object.class);
                                            ReflectionCache.methods.put(-416496421, method);
                                        }
                                        roundValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable t) {
                                        failure = t;
                                        break blocks;
                                    }
                                    cipher.left = cipher.right;
                                    cipher.right = roundValue;
                                }
                                // After the rounds the halves are swapped back and XORed with
                                // subkeys 16 and 17, so subkeys needs at least 18 entries.
                                int swap = cipher.left;
                                cipher.left = cipher.right;
                                cipher.right = swap;
                                cipher.right ^= subkeys[16];
                                cipher.left ^= subkeys[17];
                                int leftValue = cipher.left;
                                int rightValue = cipher.right;
                                block[0] = (char) (cipher.left >>> 16);
                                block[1] = (char) cipher.left;
                                block[2] = (char) (cipher.right >>> 16);
                                block[3] = (char) cipher.right;
                                BlockCipher.reverseSubkeys(subkeys);
                                // chars holds two chars per input int, which is why it was sized
                                // data.length * 2.
                                chars[cipher.index * 2] = block[0];
                                chars[cipher.index * 2 + 1] = block[1];
                                chars[cipher.index * 2 + 2] = block[2];
                                chars[cipher.index * 2 + 3] = block[3];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cipher;
                                    args[0] = cipher;
                                    Object method = ReflectionCache.methods.get(-1097717680);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.loadClass(1925 - (ViewConfiguration.getTouchSlop() >> 8),
                                                36 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                                (char) (View.combineMeasuredStates(0, 0) + 13116));
                                        byte start = (byte) 0;
                                        byte offset = (byte) (start - 1);
                                        Object[] name = new Object[1];
                                        decodeName(start, offset, (byte) (offset + 1), name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(-1097717680, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable t) {
                                    failure = t;
                                    break;
                                }
                            }
                            // Once the input is used up, only the first length chars are kept. A
                            // length above data.length * 2 would make the String constructor
                            // throw.
                            out[0] = new String(chars, 0, length);
                            return;
                        }
                    }
                    // Prefers the cause, so an exception thrown inside a reflectively invoked
                    // method surfaces as itself rather than as InvocationTargetException.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        rethrow(cause);
                    }
                    rethrow(failure);
                }

                // Rethrows the throwable unchanged, checked or not.
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> void rethrow(Throwable throwable) throws T {
                    // The unchecked cast to the type parameter lets a checked exception escape
                    // without a throws clause, because generics are erased at runtime.
                    throw (T) throwable;
                }

                // Builds count * 3 + 1 bytes. The first byte is seed + 99, with last added when
                // nameBytes is null. Each later byte adds nameBytes at a position that starts at
                // offset + 5. Every call here passes count 0, so the loop stops after one byte and
                // nameBytes is never indexed. The deprecated String(byte[], int hibyte)
                // constructor turns each byte into a char with a zero high byte.
                private static void decodeName(int count, byte offset, byte seed, Object[] out) {
                    int last = count * 3;
                    int value = seed + 99;
                    byte[] bytes = nameBytes;
                    int position = offset + 4;
                    byte[] decoded = new byte[last + 1];
                    int index = -1;
                    if (bytes == null) {
                        value = last + value;
                    }
                    while (true) {
                        index++;
                        decoded[index] = (byte) value;
                        if (index == last) {
                            out[0] = new String(decoded, 0);
                            return;
                        }
                        position++;
                        value += bytes[position];
                    }
                }

                // Called from the static initializer, so nameBytes is non-null before any handler
                // or decode runs.
                static void initNameBytes() {
                    nameBytes = new byte[]{};
                    nameSeed = 153;
                }
            });

        return result;
    }
}
