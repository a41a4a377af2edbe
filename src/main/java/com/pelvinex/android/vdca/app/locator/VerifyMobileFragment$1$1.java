/*
 * Handles the result of the mobile-number request started in VerifyMobileFragment$1.onContinue. On
 * success it stores the returned ContactDirectory under the fragment's mobile number, clears the
 * loading state and tells the fragment's listener to continue. On error it logs a message from
 * decrypt, clears the loading state and shows an error dialog with a FinishActivityErrorHandler.
 * Helper methods are found at runtime and cached in ReflectionCache.methods by int key, so each
 * lookup runs once; decodeMethodName supplies their names. The static counters are rewritten on
 * every call and only steer which branch runs.
 */
package com.pelvinex.android.vdca.app.locator;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

final class VerifyMobileFragment$1$1 implements com.pelvinex.android.vdca.app.callback.ApiClient.FinishCallback {
    /**
     * Source bytes for decodeMethodName; the null set here is replaced by initialize, because
     * static initializers run in textual order and the static block comes after this line.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * flowState and flowSeed are rewritten modulo 128 inside decrypt; only their parity is ever
     * tested.
     */
    private static int flowState;
    private static int flowSeed;
    /**
     * branchState and branchSeed play the same role for onSuccess and onError.
     */
    private static int branchState;
    private static int branchSeed;
    /**
     * Each round key is XORed with a long constant and cut to its low 16 bits before it is added
     * in a round.
     */
    private static char secondRoundKey;
    private static char secondRoundMask;
    private static char firstRoundKey;
    private static char firstRoundMask;
    /**
     * Enclosing listener; its this$0 is the only route to the fragment used by both callbacks.
     */
    private VerifyMobileFragment$1 outer;

    static {
        // Runs before the counter and key assignments below, so those assignments take effect
        // after it.
        initialize();
        flowState = 0;
        flowSeed = 1;
        branchState = 0;
        branchSeed = 1;
        secondRoundKey = '\u5801';
        secondRoundMask = '\u182a';
        firstRoundKey = '\ue762';
        firstRoundMask = '\udc58';
    }

    // Decodes an obfuscated string with a 16-round Feistel-style cipher; the round
    // function is resolved reflectively and cached.
    private static void decrypt(String encoded, int length, Object[] result) {
        // Empty input returns at once and skips all reflection.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            int step = flowState + 39;
            flowSeed = step % 128;
            int parity = step % 2;
            Object source;
            // A null string is carried through as null, so input.length below throws
            // NullPointerException, which the outer catch rethrows unchanged.
            if (encoded != null) {
                source = encoded.toCharArray();
                int nextStep = flowSeed + 41;
                flowState = nextStep % 128;
                if (nextStep % 2 != 0) {
                    int filler = 3 % 5;
                }
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            // position.index is changed only by the reflective call after each block, so the outer
            // loop ends only when that call moves it forward.
            com.pelvinex.android.vdca.app.util.IndexHolder position = new com.pelvinex.android.vdca.app.util.IndexHolder();
            char[] output = new char[input.length];
            position.index = 0;
            // Blocks are two chars wide, so each block start needs a char at index + 1.
            char[] pair = new char[2];
            while (position.index < input.length) {
                int loopStep = flowState + 69;
                flowSeed = loopStep % 128;
                int loopParity = loopStep % 2;
                // sum drops by 40503 per round in int arithmetic, so after 16 rounds it is 58224 -
                // 16 * 40503 = -589824.
                int sum = 58224;
                if (loopParity == 0) {
                    pair[1] = input[position.index];
                    pair[0] = input[position.index % 0];
                } else {
                    // Odd parity loads the block as left = input[i] and right = input[i + 1].
                    pair[0] = input[position.index];
                    pair[1] = input[position.index + 1];
                }
                int round = 0;
                while (true) {
                    Throwable failure;
                    roundBlock: {
                        // Each round first replaces the right char using the left char, then
                        // replaces the left char using the new right char.
                        if (round < 16) {
                            char right = pair[1];
                            char left = pair[0];
                            // Because + binds tighter than ^, this is (left + sum) XOR ((left <<
                            // 4) + key).
                            int rightMix = left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0xd8f775ed9f111d2L);
                            // left is a char in 0..65535, so >>> and >> give the same result here.
                            int rightShift = left >>> 5;
                            char mask = VerifyMobileFragment$1$1.firstRoundMask;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) mask;
                                args[2] = rightShift;
                                args[1] = rightMix;
                                args[0] = (int) right;
                                // On a cache miss the class comes from ReflectionCache.loadClass
                                // and a four-int method is looked up, then stored so later rounds
                                // and calls reuse it.
                                Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(103 - View.MeasureSpec.getSize(0),
                                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                                            (char) (ExpandableListView.getPackedPositionChild(0L) + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(-1116243548, method);
                                }
                                // The result is cast to Character, so any other return type ends
                                // in the failure path.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Leaves the round block so the shared code below can unwrap and
                                // rethrow the error.
                                failure = thrown;
                                break roundBlock;
                            }
                            pair[1] = newRight;
                            char currentLeft = pair[0];
                            // Same shape as the right-side mix, but it uses the new right char and
                            // the second key and mask.
                            int leftMix = newRight + sum ^ (newRight << 4) + (char) (int) (secondRoundKey ^ 0xd8f775ed9f111d2L);
                            int leftShift = newRight >>> 5;
                            char secondMask = VerifyMobileFragment$1$1.secondRoundMask;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondMask;
                                args[2] = leftShift;
                                args[1] = leftMix;
                                args[0] = (int) currentLeft;
                                Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(103
                                            - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            TextUtils.indexOf("", '0') + 36,
                                            (char) (ViewConfiguration.getPressedStateDuration() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break roundBlock;
                            }
                            pair[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After all 16 rounds the block is written back at the same index it was
                        // read from.
                        output[position.index] = pair[0];
                        output[position.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            // Looked up with the name from decodeMethodName(0, 0, 0); both
                            // arguments are the same IndexHolder.
                            Object method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.get(-937935772);
                            if (method == null) {
                                Class decoderClass = (Class) com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass((ViewConfiguration.getFadingEdgeLength()
                                        >> 16) + 1143, 35 - (android.os.Process.myTid() >> 22),
                                        (char) ((ViewConfiguration.getTapTimeout() >> 16) + 24942));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeMethodName(zero, zeroCopy, (byte) zeroCopy, name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the round loop only; the outer while then tests the advanced
                            // index.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Reflective calls wrap errors in InvocationTargetException, so the cause is
                    // thrown when there is one and callers see the helper's own exception.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // The result is cut to the requested length, which must not exceed the number of chars
            // decoded.
            result[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    VerifyMobileFragment$1$1(VerifyMobileFragment$1 listener) {
        outer = listener;
    }

    @Override
    public void onSuccess(com.pelvinex.android.vdca.app.contact2.ContactDirectory response) {
        int ignored = 2 % 2;
        int step = VerifyMobileFragment$1$1.branchSeed + 69;
        branchState = step % 128;
        int parity = step % 2;
        // The directory is stored before the listener is told to continue, so it is already in
        // ContactRepository when continueClickedFromVerifyMobileScreen runs.
        ContactRepository.putDirectory(outer.this$0.mobileNumber, response);
        outer.this$0.setLoadingState(true, false);
        outer.this$0.listener.continueClickedFromVerifyMobileScreen();
        int nextStep = VerifyMobileFragment$1$1.branchSeed + 15;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void onError(com.pelvinex.android.vdca.app.logging3.HttpResult error) {
        int ignored = 2 % 2;
        String tag = VerifyMobileFragment.logTag;
        int length = View.MeasureSpec.getMode(0) + 31;
        Object[] message = new Object[1];
        decrypt("",
                length, message);
        // The message is interned before it is logged under the fragment's log tag.
        com.pelvinex.android.common.utils.ConsoleLogger.logLong(tag, ((String) message[0]).intern());
        outer.this$0.setLoadingState(true, false);
        // Unlike onFailure in VerifyMobileFragment$1, this dialog gets a
        // FinishActivityErrorHandler.
        com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs.show(outer.this$0.getActivity(), error, com.pelvinex.android.vdca.app.errorhandling2.ErrorType.DEFAULT, false,
                new com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler(), null);
        int step = VerifyMobileFragment$1$1.branchSeed + 29;
        branchState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    // Builds a reflective method name from nameBytes.
    private static void decodeMethodName(short seed, int offset, byte base, Object[] result) {
        int value = base * 3 + 114;
        // With offset 0 the index into source starts at 4.
        int index = 4 - offset * 4;
        int scaled = seed * 3;
        byte[] source = nameBytes;
        // The output is 1 - 3 * seed bytes long and the loop stops at index -3 * seed, so seed
        // must be zero or negative; with seed 0 one byte is written and source is never read.
        byte[] output = new byte[1 - scaled];
        int last = 0 - scaled;
        int position = -1;
        // With no source, the starting index is added to the first value and the index moves on by
        // one.
        if (source == null) {
            value += index++;
        }
        while (true) {
            position++;
            output[position] = (byte) value;
            if (position == last) {
                result[0] = new String(output, 0);
                return;
            }
            // Each later byte is the running value plus the next source byte.
            byte next = source[index];
            index++;
            value += next;
        }
    }

    /**
     * Leaves nameBytes empty, so only calls that return before reading source, such as seed 0, can
     * succeed.
     */
    static void initialize() {
        nameBytes = new byte[]{};
        nameSeed = 67;
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, passes through
     * unchanged. The return type lets callers write throw rethrow(x) so the compiler treats the
     * call as ending the block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
