/*
 * Turns the validation records stored under a validator set id in the application config into
 * FieldValidator objects. buildValidators walks the records and hands each to createValidator,
 * which picks a regex, size or property-match validator by the record's type, and logs and skips
 * records of unknown type. Log messages and reflected method names are built at run time by
 * decryptString and buildString from constants, keyBytes and seed, which the static initializer
 * sets before any method runs. Reflected methods are looked up once and then kept in
 * ReflectionCache.methodCache under fixed integer keys.
 */
package com.pelvinex.android.vmcp.views.vdcaTextInputLayout;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.validation6.ValidationItem;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.validation4.FieldValidator;
import com.pelvinex.android.vdca.app.validation4.RegexValidator;
import com.pelvinex.android.vdca.app.validation.SizeValidator;
import com.pelvinex.android.vdca.app.validation4.ValidationContext;
import com.pelvinex.android.vdca.app.validation4.ValidatorProperties;
import com.pelvinex.android.vmcp.VMCPApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ValidatorFactory {
    /**
     * Byte table that buildString reads; it is filled by initKeyBytes when the class loads.
     */
    private static byte[] keyBytes = null;
    private static int keySeed;
    /**
     * Passed as the second int argument to the reflected per-character transform in decryptString;
     * initSeed sets it.
     */
    private static int seed;
    private static int decodeCounter;
    private static int decodeCounterShadow;
    private static int flowCounter;
    private static int flowCounterShadow;
    /**
     * Tag sent with every log call from createValidator; it is final, so it is assigned once in
     * the static initializer.
     */
    private static final String logTag;

    static {
        // initKeyBytes and initSeed run here, so both tables are ready before the first call to
        // buildValidators.
        initKeyBytes();
        decodeCounter = 0;
        decodeCounterShadow = 1;
        flowCounter = 0;
        flowCounterShadow = 1;
        initSeed();
        logTag = "";
        int flowStep = flowCounterShadow + 79;
        flowCounter = flowStep % 128;
        if (flowStep % 2 != 0) {
            int trap = 27 / 0;
        }
    }

    /**
     * Returns an empty list for an empty id without touching the config, and a null id throws
     * NullPointerException at isEmpty. Records for which createValidator returns null (unknown
     * type) are left out, so the list can be shorter than the record list; the order follows the
     * config.
     */
    public static List<FieldValidator> buildValidators(String validatorSetId) {
        int zero = 2 % 2;
        List<FieldValidator> validators = new ArrayList<>();
        if (!validatorSetId.isEmpty()) {
            int flowStep = flowCounterShadow + 23;
            flowCounter = flowStep % 128;
            int parity = flowStep % 2;
            // Every validator gets a null context here; ValidationRules.applyPropertyMatches
            // supplies one later.
            Iterator<ValidationItem> iterator = VMCPApplication.getConfig().listRecords(validatorSetId).iterator();
            while (iterator.hasNext()) {
                int loopStep = flowCounterShadow + 23;
                flowCounter = loopStep % 128;
                if (loopStep % 2 != 0) {
                    createValidator(iterator.next(), validatorSetId, null);
                    throw null;
                }
                FieldValidator validator = createValidator(iterator.next(), validatorSetId, null);
                if (validator != null) {
                    validators.add(validator);
                }
            }
        }
        return validators;
    }

    /**
     * Maps one ValidationItem to a validator. REGEX uses the item's value as the pattern. SIZE
     * reads the constraint kind from the item's name and the bound from its value. PROPERTYMATCH
     * reads the property from the value. Each kind takes the item's error code.
     */
    private static FieldValidator createValidator(ValidationItem item, String validatorSetId, ValidationContext context) {
        int zero = 2 % 2;
        int flowStep = flowCounter + 61;
        flowCounterShadow = flowStep % 128;
        int parity = flowStep % 2;
        FieldValidator validator = null;
        // Dispatch uses labeled blocks: breaking a label jumps to the code just after that block.
        // So break buildRegex reaches the RegexValidator, break buildSize reaches the size code,
        // break buildPropertyMatch reaches the property-match code, and leaving the switch for
        // UNKNOWN reaches the logging block.
        buildRegex: {
            buildSize: {
                buildPropertyMatch: {
                    if (parity == 0) {
                        FieldValidator.ValidatorType validatorType = FieldValidator.ValidatorType.getValidatorType(item.getType());
                        int ordinal = validatorType.ordinal();
                        int trap = 96 / 0;
                        switch (ordinal) {
                            case 1:
                                break buildRegex;
                            case 0:
                                break buildSize;
                            case 2:
                                break buildPropertyMatch;
                            case 3:
                                break;
                            default:
                                return validator;
                        }
                    } else {
                        FieldValidator.ValidatorType validatorType = FieldValidator.ValidatorType.getValidatorType(item.getType());
                        switch (validatorType) {
                            case REGEX:
                                break buildRegex;
                            case SIZE:
                                break buildSize;
                            case PROPERTYMATCH:
                                break buildPropertyMatch;
                            case UNKNOWN:
                                break;
                            default:
                                return validator;
                        }
                    }
                    // Unknown validator type: report it and build nothing
                    Object[] message = new Object[2];
                    message[0] = ValidatorFactory.logTag;
                    // Each platform term added to a constant shifts or masks down to zero: thread
                    // priority plus 20 stays below 64, and edge slop is below 65536. So charOffset
                    // is 182, rotation is 51 and length is 56.
                    int charOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 182;
                    int rotation = (ViewConfiguration.getEdgeSlop() >> 16) + 51;
                    int length = View.MeasureSpec.getMode(0) + 56;
                    Object[] decoded;
                    Object[] result = decoded = new Object[1];
                    decryptString(charOffset, rotation, false, length,
                            "",
                            decoded);
                    // intern returns the canonical String instance for the decoded text.
                    message[1] = ((String) result[0]).intern();
                    ConsoleLogger.logEvent(message, 1282735529, -1282735529, (int) System.currentTimeMillis());
                    return validator;
                }
                // The property is derived from the item's value, and the context stays as passed
                // in, null from buildValidators.
                ValidatorProperties.Property propertyType = ValidatorProperties.Property.getPropertyType(item.getValue());
                return new ValidatorProperties(propertyType, item.getErrorCode(), context);
            }
            // The constraint kind comes from the item's name and the bound from its value.
            SizeValidator.SizeConstraintType sizeConstraintType = SizeValidator.SizeConstraintType.getSizeConstraintType(item.getName());
            int size;
            try {
                // A null or non-numeric value is caught and does not abort creation. For MAX the
                // size falls back to 32, the default ValidationRules also uses; for any other kind
                // it falls back to 0. A message is logged and the SizeValidator is still returned.
                size = Integer.parseInt(item.getValue());
            } catch (NullPointerException | NumberFormatException e) {
                size = sizeConstraintType == SizeValidator.SizeConstraintType.MAX ? 32 : 0;
                String tag = ValidatorFactory.logTag;
                int charOffset = 182 - KeyEvent.normalizeMetaState(0);
                int rotation = (android.os.Process.myPid() >> 22) + 43;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // The length is 64 plus the sign of the global action key timeout: -1, 0 or 1.
                int length = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 64;
                Object[] decoded;
                Object[] result = decoded = new Object[1];
                decryptString(charOffset, rotation, true, length,
                        "",
                        decoded);
                ConsoleLogger.log(tag, ((String) result[0]).intern());
                int catchStep = flowCounterShadow + 51;
                flowCounter = catchStep % 128;
                int catchParity = catchStep % 2;
            }
            return new SizeValidator(sizeConstraintType, size, item.getErrorCode());
        }
        // The item's value is used verbatim as the pattern; only break buildRegex reaches this
        // line.
        validator = new RegexValidator(item.getValue(), item.getErrorCode());
        return validator;
    }

    // Decodes an obfuscated string and stores the result in out[0]
    private static void decryptString(int charOffset, int rotation, boolean reverse, int length, String encoded, Object[] out) {
        try {
            int zero = 2 % 2;
            int counterStep = decodeCounter + 65;
            int nextCounter = counterStep % 128;
            decodeCounterShadow = nextCounter;
            int parity = counterStep % 2;
            Object source;
            // A null encoded is passed through as null. The cast then gives a null array, so the
            // first read of input throws when length is positive.
            if (encoded != null) {
                nextCounter += 51;
                decodeCounter = nextCounter % 128;
                if (nextCounter % 2 != 0) {
                    encoded.toCharArray();
                    throw null;
                }
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            DecodeState state = new DecodeState();
            // output always has exactly length chars, whatever encoded's length is, so encoded
            // must hold at least length chars or input[state.index] throws.
            char[] output = new char[length];
            state.index = 0;
            Throwable failure;
            // Each pass handles one char: it adds charOffset, runs the result and seed through the
            // reflected transform, stores the result, and then calls the reflected advance method
            // on state. state.index changes only through that call, so the loop ends only if
            // advance moves the index forward.
            decode: while (true) {
                if (state.index >= length) {
                    // Rotates output left by rotation places: the chars from rotation onward move
                    // to the front, and the first rotation chars go to the end. For length 5 and
                    // rotation 2, abcde becomes cdeab. rotation larger than length makes arraycopy
                    // throw.
                    if (rotation > 0) {
                        state.rotation = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(output, 0, copy, 0, length);
                        System.arraycopy(copy, 0, output, length - state.rotation, state.rotation);
                        System.arraycopy(copy, state.rotation, output, 0, length - state.rotation);
                    }
                    // Reverses the whole array, so abcde becomes edcba. This loop also relies on
                    // advance to step state.index.
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        while (state.index < length) {
                            reversed[state.index] = output[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // This key is shared with the advance lookup in the main loop, so
                                // both paths use the same cached Method once either has resolved
                                // it.
                                Object advance = ReflectionCache.methodCache.get(-939326053);
                                if (advance == null) {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    int classId = 1854
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                                    int classLength = 35 - (ViewConfiguration.getTouchSlop() >> 8);
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class decoderClass = (Class) ReflectionCache.resolveClass(classId, classLength,
                                            (char) (27147
                                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                                    byte start = (byte) 1;
                                    byte count = (byte) (start - 1);
                                    Object[] name = new Object[1];
                                    buildString(start, count, (byte) (count - 1), name);
                                    advance = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-939326053, advance);
                                }
                                ((Method) advance).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                        }
                        output = reversed;
                    }
                    // Only a fully processed array reaches out[0]; on any failure out[0] is left
                    // unset and the error propagates.
                    out[0] = new String(output);
                    return;
                }
                state.current = input[state.index];
                output[state.index] = (char) (charOffset + state.current);
                int position = state.index;
                char encodedChar = output[position];
                int key = ValidatorFactory.seed;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) encodedChar;
                    // The transform has its own cache key. It is invoked statically with the char
                    // code and seed, and returns a boxed Character.
                    Object transform = ReflectionCache.methodCache.get(191352537);
                    if (transform == null) {
                        Class decoderClass = (Class) ReflectionCache.resolveClass(1855 - TextUtils.indexOf("", "", 0, 0),
                                ExpandableListView.getPackedPositionGroup(0L) + 35,
                                (char) ((ViewConfiguration.getTouchSlop() >> 8) + 27146));
                        byte start = (byte) 0;
                        byte count = (byte) start;
                        Object[] name = new Object[1];
                        buildString(start, count, (byte) (count - 1), name);
                        transform = decoderClass.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, transform);
                    }
                    charValue = (Character) ((Method) transform).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                output[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object advance = ReflectionCache.methodCache.get(-939326053);
                    if (advance == null) {
                        Class decoderClass = (Class) ReflectionCache.resolveClass(TextUtils.getOffsetBefore("", 0) + 1855,
                                35 - View.combineMeasuredStates(0, 0),
                                (char) (27146 - (ViewConfiguration.getEdgeSlop() >> 16)));
                        byte start = (byte) 1;
                        byte count = (byte) (start - 1);
                        Object[] name = new Object[1];
                        buildString(start, count, (byte) (count - 1), name);
                        advance = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, advance);
                    }
                    ((Method) advance).invoke(null, args);
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // Method.invoke wraps errors from the target in InvocationTargetException, so the
            // underlying cause is rethrown when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            // Rethrows the throwable unchanged, checked or not, so callers see its original type.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Called from the static initializer; decryptString reads seed once for every char it decodes.
     */
    static void initSeed() {
        seed = -109630809;
    }

    // Builds a reflected method name from keyBytes and stores it in out[0]
    private static void buildString(int start, short count, short offset, Object[] out) {
        byte[] key = keyBytes;
        int index = offset + 4;
        int last = count * 4;
        int value = start * 2 + 104;
        byte[] bytes = new byte[last + 1];
        int position;
        if (key == null) {
            position = 0;
            value = index + -last;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            index++;
            value += -key[index];
        }
    }

    /**
     * Sets the table buildString reads; it runs from the static initializer before initSeed.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keySeed = 142;
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * declared RuntimeException return type lets callers write throw sneakyThrow(...), so Java's
     * flow analysis treats the path as ending there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
