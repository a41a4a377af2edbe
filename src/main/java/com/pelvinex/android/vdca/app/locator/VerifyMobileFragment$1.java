/*
 * Listener for the verify-mobile screen. onContinue logs a message built by decrypt, then passes
 * the fragment, its mobile number and a new VerifyMobileFragment$1$1 to ActionFragment.dispatch;
 * that object later receives the request's result. onFailure clears the loading state and shows an
 * error dialog with an UnprocessableErrorHandler. decrypt rebuilds a string from cipherBytes or
 * cipherShorts: a reflectively loaded two-int helper is applied with lengthKey and indexKey to the
 * length and start index, a four-argument helper supplies the first char, and each later char is
 * the previous one plus a shifted, XORed table entry read backwards. Reflected methods are cached
 * in ReflectionCache.methods by int key, and decodeMethodName builds their names.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

final class VerifyMobileFragment$1 implements com.pelvinex.android.vdca.app.callback.ApiClient.ScreenListener {
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * Only read on paths where cipherBytes is null.
     */
    private static short[] cipherShorts;
    private static int flowState;
    private static int flowSeed;
    private static int branchState;
    private static int branchSeed;
    /**
     * These three keys are passed to the reflective helpers or XORed with the same long constant
     * used in decrypt's inline reads.
     */
    private static int indexKey;
    private static int lengthKey;
    private static int charKey;
    private static byte[] cipherBytes;
    /**
     * The owning fragment; VerifyMobileFragment$1$1 reaches it through this field.
     */
    final VerifyMobileFragment this$0;

    static {
        // Runs after the nameBytes and nameSeed field initializers above, so the values set in
        // initialize are the ones that remain.
        initialize();
        flowState = 0;
        flowSeed = 1;
        branchState = 0;
        branchSeed = 1;
        indexKey = 236447397;
        lengthKey = -1353588790;
        charKey = -433371039;
        cipherBytes = new byte[]{};
    }

    // Decodes an obfuscated string from cipherBytes or cipherShorts; length, start
    // index and characters are resolved through reflectively loaded helpers.
    private static void decrypt(int encodedLength, byte xorKey, int charSeed, short shift, int startIndex, Object[] result) {
        // decrypt and its helpers share one DecodeState. The helpers set its current char and
        // position, and the loop below reads and updates them.
        try {
            int ignored = 2 % 2;
            com.pelvinex.android.vdca.app.decoder.DecodeState state = new com.pelvinex.android.vdca.app.decoder.DecodeState();
            StringBuilder builder = new StringBuilder();
            int lengthMask = VerifyMobileFragment$1.lengthKey;
            Throwable failure;
            decodeBlock: {
                int count;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthMask;
                    args[0] = encodedLength;
                    Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(846770629);
                    if (method == null) {
                        Class decoderClass = (Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(935 - Color.blue(0),
                                TextUtils.indexOf("", "", 0) + 35, (char) (AndroidCharacter.getMirror('0') - 48));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, zeroCopy, (byte) zeroCopy, name);
                        method = decoderClass.getMethod((String) name[0], int.class, int.class);
                        com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(846770629, method);
                    }
                    // A helper result of -1 means the length must be read from a table instead of
                    // being used as given.
                    count = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decodeBlock;
                }
                int fromBytes;
                if (count == -1) {
                    fromBytes = 1;
                } else {
                    fromBytes = 0;
                }
                if (fromBytes != 0) {
                    int step = flowState + 7;
                    flowSeed = step % 128;
                    if (step % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // The byte table is run through a one-int helper into a new array, and
                    // cipherBytes itself is left unchanged.
                    byte[] bytes = cipherBytes;
                    if (bytes != null) {
                        int size = bytes.length;
                        byte[] decoded = new byte[size];
                        int index = 0;
                        while (index < size) {
                            int loopStep = flowState + 61;
                            flowSeed = loopStep % 128;
                            if (loopStep % 2 == 0) {
                                byte raw = bytes[index];
                                byte byteValue;
                                try {
                                    Object[] args = {(int) raw};
                                    Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(-1246920362);
                                    if (method == null) {
                                        Class decoderClass = (Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(935
                                                - Gravity.getAbsoluteGravity(0, 0),
                                                (android.os.Process.getThreadPriority(0) + 20 >> 6) + 35,
                                                (char) TextUtils.indexOf("", "", 0));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name = new Object[1];
                                        decodeMethodName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                        method = decoderClass.getMethod((String) name[0], int.class);
                                        com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(-1246920362, method);
                                    }
                                    byteValue = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decodeBlock;
                                }
                                decoded[index] = byteValue;
                                continue;
                            }
                            // Each byte passes through the helper and lands at the same index of
                            // the new array.
                            byte raw = bytes[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) raw};
                                Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(-1246920362);
                                if (method == null) {
                                    Class decoderClass = (Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(935
                                            - View.combineMeasuredStates(0, 0),
                                            35 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                            (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeMethodName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                    method = decoderClass.getMethod((String) name[0], int.class);
                                    com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(-1246920362, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decodeBlock;
                            }
                            decoded[index] = byteValue;
                            index++;
                        }
                        bytes = decoded;
                    }
                    if (bytes != null) {
                        // The length entry is read from the original cipherBytes, not from the
                        // converted copy, at the index the helper returns for (startIndex,
                        // indexKey).
                        byte[] table = cipherBytes;
                        int indexMask = VerifyMobileFragment$1.indexKey;
                        int tableIndex;
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexMask;
                            args[0] = startIndex;
                            Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(846770629);
                            if (method == null) {
                                Class decoderClass = (Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(Color.alpha(0) + 935,
                                        35 - TextUtils.indexOf("", "", 0, 0), (char) (android.os.Process.myTid() >> 22));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeMethodName(zero, zeroCopy, (byte) zeroCopy, name);
                                method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(846770629, method);
                            }
                            tableIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decodeBlock;
                        }
                        // The outer cast to byte keeps the length in -128..127, and a non-positive
                        // length yields an empty result.
                        count = (byte) ((byte) (int) (table[tableIndex] ^ 0xc96f82edaf51df83L)
                                + (int) (VerifyMobileFragment$1.lengthKey ^ 0xc96f82edaf51df83L));
                    } else {
                        // On the short path the length is read directly at startIndex plus the
                        // unmasked indexKey, and its range is that of a short.
                        count = (short) ((short) (int) (cipherShorts[startIndex + (int) (VerifyMobileFragment$1.indexKey ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (VerifyMobileFragment$1.lengthKey ^ 0xc96f82edaf51df83L));
                    }
                }
                // Zero or negative lengths skip char building, so the result is an empty string.
                if (count > 0) {
                    int step = flowSeed + 17;
                    int stepState = step % 128;
                    flowState = stepState;
                    int parity = step % 2;
                    // Reads move downward from here. On the byte path the extra 1 makes the start
                    // start + o + count - 1, where o is the unmasked indexKey, which is the last
                    // slot of a count-long run beginning at start + o. For example, count 4 starts
                    // at start + o + 3.
                    int position = startIndex + count - 2 + (int) (VerifyMobileFragment$1.indexKey ^ 0xc96f82edaf51df83L);
                    int adjustment;
                    if (fromBytes != 0) {
                        stepState += 79;
                        flowSeed = stepState % 128;
                        int nextParity = stepState % 2;
                        adjustment = 1;
                    } else {
                        adjustment = 0;
                    }
                    state.position = position + adjustment;
                    int charMask = VerifyMobileFragment$1.charKey;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = charMask;
                        args[1] = charSeed;
                        args[0] = state;
                        Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(-219123484);
                        if (method == null) {
                            method = ((Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(277 - Drawable.resolveOpacity(0, 0),
                                    KeyEvent.keyCodeFromString("") + 35, (char) TextUtils.indexOf("", "", 0, 0)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(-219123484, method);
                        }
                        // The helper sets state.current to the first char; its return value is
                        // cast to StringBuilder and that char is appended to it.
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decodeBlock;
                    }
                    ((StringBuilder) appended).append(state.current);
                    state.previous = state.current;
                    byte[] bytes = cipherBytes;
                    if (bytes != null) {
                        int byteStep = flowSeed + 123;
                        flowState = byteStep % 128;
                        int byteParity = byteStep % 2;
                        int size = bytes.length;
                        byte[] decoded = new byte[size];
                        int index = 0;
                        while (index < size) {
                            decoded[index] = (byte) (int) (bytes[index] ^ 0xc96f82edaf51df83L);
                            index++;
                            int loopStep = flowState + 39;
                            flowSeed = loopStep % 128;
                            int loopParity = loopStep % 2;
                        }
                        bytes = decoded;
                    }
                    // Picks the source table: cipherBytes when non-null, otherwise cipherShorts.
                    int useBytes = bytes != null ? 1 : 0;
                    // The count starts at 1 because the first char is already appended, so the
                    // loop adds count - 1 more. For count 3 that gives the helper's char plus two
                    // from the loop.
                    state.count = 1;
                    while (state.count < count) {
                        if (useBytes != 0) {
                            int loopStep = flowState + 53;
                            flowSeed = loopStep % 128;
                            int loopParity = loopStep % 2;
                            byte encodedByte = (byte) (int) (cipherBytes[state.position--] ^ 0xc96f82edaf51df83L);
                            // Each char is the previous char plus ((byte)(entry + shift) ^
                            // xorKey). For example, previous 100, entry 10, shift -3 and xorKey 1
                            // give 7 ^ 1 = 6, so the char is 106.
                            state.current = (char) (state.previous + ((byte) (encodedByte + shift) ^ xorKey));
                        } else {
                            short encodedShort = (short) (int) (cipherShorts[state.position--] ^ 0xc96f82edaf51df83L);
                            state.current = (char) (state.previous + ((short) (encodedShort + shift) ^ xorKey));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.count++;
                    }
                }
                String decodedText = builder.toString();
                int endStep = flowSeed + 43;
                flowState = endStep % 128;
                if (endStep % 2 != 0) {
                    throw null;
                }
                result[0] = decodedText;
                return;
            }
            // Unwraps the InvocationTargetException cause so the helper's own exception reaches
            // the caller.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    VerifyMobileFragment$1(VerifyMobileFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onContinue() {
        int ignored = 2 % 2;
        String tag = VerifyMobileFragment.logTag;
        int length = View.MeasureSpec.getMode(0) - 26;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        // This maps the sign of the packed position (-1, 0 or 1) to 0, 1 or 2 for use as the XOR
        // key.
        byte xorKey = (byte) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
        int charSeed = (ViewConfiguration.getJumpTapTimeout() >> 16) - 1232770959;
        short shift = (short) (-103 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        int startIndex = 1589233370 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] message = new Object[1];
        // The four computed values feed decrypt as the length, XOR key, seed for the first char,
        // shift and start index.
        decrypt(length, xorKey, charSeed, shift, startIndex, message);
        // The decoded message is interned before logging.
        com.pelvinex.android.common.utils.ConsoleLogger.logLong(tag, ((String) message[0]).intern());
        Object[] args = new Object[3];
        VerifyMobileFragment fragment = this$0;
        String mobileNumber = fragment.mobileNumber;
        args[0] = fragment;
        args[1] = mobileNumber;
        // The callback gets this listener, so its onSuccess and onError reach the fragment through
        // this$0.
        args[2] = new VerifyMobileFragment$1$1(this);
        // The argument array order is fragment, mobile number, callback; the last int is the
        // fragment's identity hash.
        ActionFragment.dispatch(args, 504724138, -504724129, System.identityHashCode(fragment));
        int step = VerifyMobileFragment$1.branchSeed + 115;
        branchState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void onFailure(com.pelvinex.android.vdca.app.logging3.HttpResult error) {
        int ignored = 2 % 2;
        this$0.setLoadingState(true, false);
        // Failure here uses an UnprocessableErrorHandler, while the request's own onError uses a
        // FinishActivityErrorHandler.
        com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs.show(this$0.getActivity(), error, com.pelvinex.android.vdca.app.errorhandling2.ErrorType.DEFAULT, false,
                new com.pelvinex.android.vdca.app.errors.unprocessable.UnprocessableErrorHandler(), null);
        int step = VerifyMobileFragment$1.branchState + 9;
        VerifyMobileFragment$1.branchSeed = step % 128;
        int parity = step % 2;
    }

    /**
     * Sets nameBytes to an empty array, so decodeMethodName succeeds only when it returns before
     * reading source.
     */
    static void initialize() {
        nameBytes = new byte[]{};
        nameSeed = 95;
    }

    // Builds a reflective method name from nameBytes.
    private static void decodeMethodName(short seed, short offset, short base, Object[] result) {
        // The source index starts at 3 * seed + 4.
        int index = seed * 3 + 4;
        byte[] source = nameBytes;
        int scaled = offset * 2;
        // Callers pass base 0 or 1, which gives two different one-byte names whose values differ
        // by 54.
        int value = 122 - base * 54;
        // The output has 1 - 2 * offset bytes; with offset 0 one byte is written and the method
        // returns before touching source.
        byte[] output = new byte[1 - scaled];
        int last = 0 - scaled;
        int position;
        if (source == null) {
            int nextIndex = index;
            nextIndex++;
            position = 0;
            // With no source, the first value becomes last minus the starting index.
            value = -index + last;
            index = nextIndex;
        } else {
            position = 0;
        }
        while (true) {
            output[position] = (byte) value;
            int nextPosition = position + 1;
            if (position == last) {
                result[0] = new String(output, 0);
                return;
            }
            byte next = source[index];
            index++;
            position = nextPosition;
            // Each later byte is the running value minus the next source byte.
            value = -next + value;
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable propagates unchanged although the
     * method declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
