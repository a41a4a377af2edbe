/*
 * Builds a step-up challenge model from a provisioned token and returns its request ID, whether it
 * has challenges, and the parsed challenge list. The constructor copies the token ID and turns
 * each step-up request into a StepDetails entry. Any request whose method name matches no
 * StepUpOptionType is logged and skipped. Each accessor and toString also advances the shared
 * static counters sequence and sequenceIndex. decodeString builds the logged text: it remaps the
 * static key table and derives a key through methods resolved by reflection and cached in
 * ReflectionCache, then maps input codes through the table. decodeBytes supplies the names of
 * those methods.
 */
package com.pelvinex.android.vdca.app.paystore;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest;
import com.pelvinex.mobileEnablement.payinstorerepo.model.CardBrandType;
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOptionType;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.serialization.JsonUtil;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Instance fields are assigned only in the constructor and no setters exist, so an instance keeps
 * the values it was built with.
 */
@SuppressWarnings("unused")
public class StepUpChallenge {
    static {
        // keyOffset is zeroed here and then set again by initEncodedData on the next line, so
        // decodeString and decodeBytes see the value set there; swapping these two lines would
        // leave it zero.
        keyOffset = 0;
        StepUpChallenge.initEncodedData();
        opIndex = 0;
        opCounter = 1;
        // The counters start at 0 and 1 and are only ever replaced by a sum of non-negative values
        // taken modulo 128, so they stay within 0..127 and cannot overflow.
        sequence = 0;
        sequenceIndex = 1;
        keyTable = new char[]{};
        seed = 1445548065;
        // These flags are assigned only here; because checkEnabled is true, decodeString takes its
        // byte-input path.
        decodeEnabled = true;
        checkEnabled = true;
    }

    public StepUpChallenge(ProvisionedToken provisionedToken) {
        // The ID is stored even when the token carries no step-up requests, so getRequestId
        // returns it in both cases.
        this.requestId = provisionedToken.getVProvisionedTokenID();
        // The list is created only when DeviceInfoHelper judges the request collection non-empty;
        // otherwise challenges stays null, so callers should check hasChallenges before using
        // getChallenges.
        if (DeviceInfoHelper.isNonEmptyCollection(provisionedToken.getStepUpRequest())) {
            this.hasChallenges = true;
            this.challenges = new ArrayList<>();
            Iterator iterator = provisionedToken.getStepUpRequest().iterator();
            while (iterator.hasNext()) {
                StepUpRequest stepUpRequest = (StepUpRequest)iterator.next();
                try {
                    // valueOf throws IllegalArgumentException for a name that matches no constant
                    // and NullPointerException for a null name. Both are caught, so one bad entry
                    // is skipped while the rest are still parsed; hasChallenges stays true even if
                    // every entry is skipped and the list ends up empty.
                    StepUpOptionType challengeType = StepUpOptionType.valueOf(stepUpRequest.getMethod());
                    this.challenges.add(new StepDetails(stepUpRequest.getIdentifier(), challengeType, stepUpRequest.getValue()));
                } catch (IllegalArgumentException | NullPointerException exception) {
                    String canonicalName = StepUpChallenge.class.getCanonicalName();
                    // This value goes to decodeString as the offset subtracted from each input
                    // code before it indexes the key table.
                    int keyIndex = 127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    Object[] message = new Object[1];
                    decodeString(null, "",
                            null, keyIndex, message);
                    // decodeString writes its output into message[0]; that text is interned, the
                    // unrecognised method name is appended, and the result is logged under this
                    // class's canonical name.
                    ConsoleLogger.logLong(canonicalName, ((String) message[0]).intern() + stepUpRequest.getMethod());
                }
            }
            // Returning here keeps the false assignment below from overwriting the true set above.
            return;
        }
        this.hasChallenges = false;
    }

    private static boolean checkEnabled;
    private ArrayList<StepDetails> challenges;
    private static boolean decodeEnabled;
    private boolean hasChallenges;
    private static int opCounter;
    private static int opIndex;
    private String requestId;
    private static int sequence;
    private static int sequenceIndex;
    private CardBrandType scheme = CardBrandType.VISA;

    public String getRequestId() {
        int zero = 2 % 2;
        // Example with sequence 0: step is 61, so sequenceIndex becomes 61; nextStep is 146, so
        // sequence becomes 18. The returned ID does not depend on these counters.
        int step = sequence + 61;
        int index = sequenceIndex = step % 128;
        int parity = step % 2;
        String requestId = this.requestId;
        int nextStep = index + 85;
        sequence = nextStep % 128;
        int nextParity = nextStep % 2;
        return requestId;
    }

    public boolean hasChallenges() {
        int zero = 2 % 2;
        int current = StepUpChallenge.sequence;
        int step = current + 15;
        sequenceIndex = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        boolean hasChallenges = this.hasChallenges;
        current += 3;
        sequenceIndex = current % 128;
        if (current % 2 == 0) {
            int trap = 0 / 0;
        }
        return hasChallenges;
    }

    public ArrayList<StepDetails> getChallenges() {
        int zero = 2 % 2;
        // The result is null when the constructor found no requests, and the field itself is
        // returned rather than a copy, so a caller's changes to the list reach this object.
        int current = StepUpChallenge.sequence;
        int step = current + 81;
        sequenceIndex = step % 128;
        int parity = step % 2;
        ArrayList<StepDetails> challenges = this.challenges;
        int nextStep = current + 37;
        sequenceIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return challenges;
    }

    /**
     * The static block calls this first; it is package-visible, and calling it again would reset
     * keyOffset and encodedData.
     */
    static void initEncodedData() {
        keyOffset = 115;
        encodedData = new byte[]{};
    }

    @Override
    public String toString() {
        int zero = 2 % 2;
        int step = sequence + 67;
        sequenceIndex = step % 128;
        int parity = step % 2;
        // The instance is passed in a one-element array, together with two constants that are
        // negatives of each other and the low 32 bits of the current time. The result is cast to
        // String, so any other return type throws ClassCastException.
        String string = (String) JsonUtil.dispatchToJson(new Object[]{this}, 2127960982, -2127960982,
                (int) System.currentTimeMillis());
        int nextStep = sequence + 21;
        sequenceIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return string;
    }

    /**
     * Decodes an obfuscated string through the key table and stores it in result[0].
     * Methods used for the decoding are resolved reflectively and cached.
     */
    private static void decodeString(int[] codePoints, String encodedBytes, String encodedChars, int offset, Object[] result) {
        try {
            int zero = 2 % 2;
            int step = opCounter + 67;
            opIndex = step % 128;
            int parity = step % 2;
            // Null inputs stay null rather than becoming empty arrays, so an input has to be
            // non-null only on the path that reads it; the constructor passes null for chars and
            // code points.
            char[] chars = (char[]) (encodedChars != null ? encodedChars.toCharArray() : encodedChars);
            // ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, so the byte
            // path sees each character's code as a signed byte.
            byte[] bytes = (byte[]) (encodedBytes != null ? encodedBytes.getBytes("ISO-8859-1") : encodedBytes);
            IndexRange range = new IndexRange();
            char[] table = StepUpChallenge.keyTable;
            Throwable failure;
            // Any reflective failure inside this labelled block is stored in failure and leaves
            // the block for the unwrap-and-rethrow code after it; the successful paths return from
            // inside the block.
            decoding: {
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    // Each table entry is replaced by the char returned from a static method that
                    // takes one int. The remapped copy replaces the local table only after every
                    // entry succeeds, and keyTable itself is never modified.
                    for (int position = 0; position < length; position++) {
                        int loopStep = opIndex + 65;
                        opCounter = loopStep % 128;
                        int loopParity = loopStep % 2;
                        char source = table[position];
                        char charValue;
                        try {
                            Object[] arguments = {(int) source};
                            // The method is looked up by a fixed integer key. On a miss it is
                            // resolved once and stored, so later calls skip the class loading and
                            // name decoding.
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                Class targetClass = (Class) ReflectionCache.loadClass(1570
                                        - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        TextUtils.indexOf("", '0', 0, 0) + 37,
                                        (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 2973));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] methodName = new Object[1];
                                decodeBytes(first, second, (byte) (second - 1), methodName);
                                method = targetClass.getMethod((String) methodName[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            // Method.invoke wraps any exception thrown by the target in
                            // InvocationTargetException; the code after the block unwraps that
                            // cause before rethrowing.
                            charValue = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break decoding;
                        }
                        mapped[position] = charValue;
                    }
                    table = mapped;
                }
                // The key comes from passing the static seed to a second static method that takes
                // one int; it is then subtracted from, or used as the modulus for, each table
                // value.
                int seedValue = StepUpChallenge.seed;
                int key;
                try {
                    Object[] arguments = {seedValue};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        int classId = (ViewConfiguration.getTapTimeout() >> 16) + 1641;
                        float length = PointF.length(0.0F, 0.0F);
                        Class targetClass = (Class) ReflectionCache.loadClass(classId,
                                (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 35,
                                (char) (TextUtils.indexOf("", "") + 500));
                        // With keyOffset at 115, keyOffset & 5 is 1, so this name is decoded from
                        // base 1, where the table method's name used base 0.
                        byte first = (byte) (keyOffset & 5);
                        byte second = (byte) (first - 1);
                        Object[] methodName = new Object[1];
                        decodeBytes(first, second, (byte) (second - 1), methodName);
                        method = targetClass.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    key = (Integer) ((Method) method).invoke(null, arguments);
                } catch (Throwable throwable) {
                    failure = throwable;
                    break decoding;
                }
                // Only when checkEnabled is false does decodeEnabled choose between the char input
                // and the code-point input; otherwise the byte input below is used.
                if (!checkEnabled) {
                    if (StepUpChallenge.decodeEnabled) {
                        int branchStep = opCounter + 69;
                        opIndex = branchStep % 128;
                        int branchParity = branchStep % 2;
                        range.length = chars.length;
                        char[] decoded = new char[range.length];
                        range.index = 0;
                        while (range.index < range.length) {
                            // Input is read back to front: for length 3, index 0 reads chars[2].
                            // Each code minus offset must be a valid table index, or
                            // ArrayIndexOutOfBoundsException is thrown.
                            decoded[range.index] = (char) (table[chars[range.length - 1 - range.index] - offset] - key);
                            // Progress through this loop depends on this reflective call, which
                            // receives range, because nothing else here advances range.index.
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = range;
                                arguments[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0') + 70,
                                            (ViewConfiguration.getTapTimeout() >> 16) + 34,
                                            (char) (52707 - TextUtils.indexOf("", ""))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable throwable) {
                                failure = throwable;
                                break decoding;
                            }
                        }
                        result[0] = new String(decoded);
                        return;
                    }
                    int nextIndex = 0;
                    range.length = codePoints.length;
                    char[] decoded = new char[range.length];
                    while (true) {
                        range.index = nextIndex;
                        if (range.index >= range.length) {
                            break;
                        }
                        // This uses the same reversed mapping as the char path, but the index is
                        // advanced locally through nextIndex.
                        decoded[range.index] = (char) (table[codePoints[range.length - 1 - range.index] - offset] - key);
                        nextIndex = range.index + 1;
                    }
                    String text = new String(decoded);
                    int tailStep = opCounter + 97;
                    opIndex = tailStep % 128;
                    if (tailStep % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    result[0] = text;
                    return;
                }
                int bytesStep = opIndex + 23;
                opCounter = bytesStep % 128;
                int bytesParity = bytesStep % 2;
                range.length = bytes.length;
                char[] decoded = new char[range.length];
                range.index = 0;
                while (true) {
                    if (range.index >= range.length) {
                        result[0] = new String(decoded);
                        return;
                    }
                    // Each iteration chooses one of two mappings by the parity of opIndex + 89.
                    int loopStep = opIndex + 89;
                    opCounter = loopStep % 128;
                    if (loopStep % 2 == 0) {
                        decoded[range.index] = (char) (table[bytes[range.length + range.index] - offset] % key);
                        try {
                            Object[] arguments = new Object[2];
                            arguments[1] = range;
                            arguments[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                method = ((Class) ReflectionCache.loadClass((zoomControlsTimeout < 0L ? -1
                                        : zoomControlsTimeout == 0L ? 0 : 1) + 68,
                                        34 - TextUtils.getOffsetBefore("", 0),
                                        (char) (TextUtils.indexOf("", "", 0) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, arguments);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            // This plain break leaves only the while loop, but the labelled block
                            // ends right after it, so control still reaches the unwrap code with
                            // failure set.
                            break;
                        }
                    } else {
                        // Java bytes are signed, so a stored value above 127 reads as negative
                        // before offset is added.
                        decoded[range.index] = (char) (table[bytes[range.length - 1 - range.index] + offset] - key);
                        try {
                            Object[] arguments = new Object[2];
                            arguments[1] = range;
                            arguments[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                int classId = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                int classLength = 34 - ExpandableListView.getPackedPositionType(0L);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                method = ((Class) ReflectionCache.loadClass(classId, classLength,
                                        (char) (52707 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, arguments);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break;
                        }
                    }
                }
            }
            // When the failure has a cause, as an InvocationTargetException from invoke does, the
            // cause is thrown instead, so callers see the target's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            // rethrow lets checked throwables leave a method that declares none; the throw keyword
            // only satisfies flow analysis, because rethrow never returns.
            throw rethrow(throwable);
        }
    }

    /**
     * Decodes a method name from the encoded data and stores it in result[0].
     */
    private static void decodeBytes(int base, short half, short start, Object[] result) {
        // position starts at start + 4 and is incremented before each read. output holds half * 2
        // + 1 bytes: the first is the starting value, and each later byte subtracts the next data
        // byte. Example: half 2 gives last 4, so five bytes are written, reading data[start + 5]
        // through data[start + 8].
        int position = start + 4;
        byte[] data = encodedData;
        int value = 121 - base * 54;
        int last = half * 2;
        byte[] output = new byte[last + 1];
        int index;
        // When encodedData is null, the starting value becomes start + 4 - half * 2 instead; data
        // is dereferenced only when last is above zero.
        if (data == null) {
            value = position + -last;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            output[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                // The String constructor with hibyte 0 makes each char the byte's unsigned value,
                // so negative bytes become chars 128 to 255.
                result[0] = new String(output, 0);
                return;
            }
            position++;
            value += -data[position];
            index = nextIndex;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check runs and the original throwable
        // propagates with its type unchanged.
        throw (T) thrown;
    }

    /**
     * These static fields have no initializers, so the values assigned in the static block at the
     * top stand; adding an initializer here would run after that block and overwrite them.
     */
    private static int keyOffset;
    private static char keyTable[];
    private static byte encodedData[];
    private static int seed;
}
