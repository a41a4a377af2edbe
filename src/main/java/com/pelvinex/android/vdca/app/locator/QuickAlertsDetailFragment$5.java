/*
 * Handles the result of the card-profile request that QuickAlertsDetailFragment starts for one
 * alert key. Both callbacks first check that the host activity still exists and is at least
 * CREATED. On success, onEvent stores the profile in the fragment's sessionState and then either
 * sets the page title and applies the alert rules, or takes the maybe-later route. On failure,
 * onRequest calls setLoadingState(true, false) and takes the maybe-later route. Log text comes
 * from decodeRuleString, which shifts each character, maps it through a method found by reflection
 * and cached in ReflectionCache.methodCache, and can then rotate and reverse the result.
 */
package com.pelvinex.android.vdca.app.locator;

import androidx.lifecycle.Lifecycle;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.RequestListener;
import com.pelvinex.android.vdca.app.cipher.ShiftCipherState;
import com.pelvinex.android.vdca.app.card2.CardProfile;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.logging3.HttpResult;

import java.lang.reflect.Method;

final class QuickAlertsDetailFragment$5
implements RequestListener {
    /**
     * Read by unscramble to build reflective method names and set by initStaticFields.
     */
    private static byte[] decodeTable;
    private static int decodeShift;
    /**
     * Passed as the second int argument to the per-character method in decodeRuleString. The
     * static block assigns it before any callback can run.
     */
    private static int keySeed;
    /**
     * Lets the callbacks reach the fragment's sessionState, listener and loading state.
     */
    private QuickAlertsDetailFragment fragment;
    /**
     * Key under which the profile is stored and later read back by applyAlertRules.
     */
    private String alertKey;

    static {
        // Runs before keySeed is assigned. Neither value is read until a decode happens, so this
        // order does not matter.
        initStaticFields();
        keySeed = -109630741;
    }

    /**
     * Captures the fragment and the key so a response that arrives later can be routed back to
     * this screen's state.
     */
    QuickAlertsDetailFragment$5(QuickAlertsDetailFragment fragment, String alertKey) {
        this.fragment = fragment;
        this.alertKey = alertKey;
    }

    @Override
    public void onEvent(final CardProfile bootstrap) {
        // If the fragment is detached or its activity is below CREATED, the response is dropped
        // without touching views, sessionState or the listener.
        if (this.fragment.getActivity() == null || !this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        this.fragment.setLoadingState(true, false);
        // This must come before applyAlertRules at the end of this branch. That method reads the
        // profile back with sessionState.getGroup(alertKey) and returns early when the profile is
        // null.
        this.fragment.sessionState.putGroup(this.alertKey, bootstrap);
        // An eligible card shows the rule list. Any other card goes straight to the host's
        // maybe-later handling.
        if (bootstrap.isCardEligible()) {
            Object[] message = new Object[1];
            // The one-element array is an out-parameter: decodeRuleString writes the string into
            // index 0, which is then interned and logged.
            decodeRuleString(121, 22, true, 83, "", message);
            ConsoleLogger.logLong(QuickAlertsDetailFragment.EMPTY_TEXT, ((String) message[0]).intern());
            // The title is set before the rules are applied, so the page is labelled by the time
            // the offerings appear.
            this.fragment.listener.setPageTitle();
            this.fragment.applyAlertRules();
        } else {
            Object[] message = new Object[1];
            decodeRuleString(120, 60, true, 128, "", message);
            ConsoleLogger.logLong(QuickAlertsDetailFragment.EMPTY_TEXT, ((String) message[0]).intern());
            // Ineligible cards skip applyAlertRules completely, so the offering containers stay as
            // the layout defined them.
            this.fragment.listener.onMayBeLaterClick();
        }
    }

    @Override
    public void onRequest(final HttpResult error) {
        // Same lifecycle guard as onEvent, so a failure after the screen has closed is ignored.
        if (this.fragment.getActivity() == null || !this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        Object[] message = new Object[1];
        decodeRuleString(113, 28, false, 31, "", message);
        ConsoleLogger.logLong(QuickAlertsDetailFragment.EMPTY_TEXT, ((String) message[0]).intern());
        // Unlike the success path, nothing is stored in sessionState here.
        this.fragment.setLoadingState(true, false);
        this.fragment.listener.onMayBeLaterClick();
    }

    // Decodes an encoded string into output[0]: shift, reflective per-character step, optional rotation and reversal.
    private static void decodeRuleString(final int offset, final int rotation, final boolean reverse, final int length, String key, Object[] output) {
        // An empty key returns "" at once, without building any state or doing a reflective
        // lookup.
        if ("".equals(key)) { output[0] = ""; return; }
        try {
            char[] chars = key != null ? key.toCharArray() : null;
            ShiftCipherState state = new ShiftCipherState();
            // The output size comes from the length argument, not from the key. Each
            // chars[state.index] read needs the key to be at least that long, otherwise the
            // resulting exception is rethrown by the outer catch.
            char[] result = new char[length];
            state.index = 0;
            while (state.index < length) {
                state.current = chars[state.index];
                // Each character is first shifted by offset, then replaced with the result of the
                // reflective call on that value and keySeed.
                result[state.index] = (char) (offset + state.current);
                int index = state.index;
                char value = result[index];
                int seed = keySeed;
                char decoded;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = seed;
                    arguments[0] = (int) value;
                    // The Method is looked up once under this fixed id: its class comes from
                    // ReflectionCache.lookupClass and its name from unscramble. Later calls reuse
                    // the cached entry.
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        Class cls = (Class) ReflectionCache.lookupClass(1855, 35, (char) 27146);
                        Object[] name = new Object[1];
                        unscramble((byte) -1, (short) 0, (byte) 1, name);
                        method = cls.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    decoded = (Character) ((Method) method).invoke(null, arguments);
                } catch (Throwable t) {
                    // Reflection wraps exceptions from the invoked method. Rethrowing the cause
                    // makes callers see the original exception instead of the wrapper.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                result[index] = decoded;
                // This second reflective call gets the cipher state twice. Nothing else in the
                // loop changes state.index, so the loop relies on this call to advance it.
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = state;
                    arguments[0] = state;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        Class cls = (Class) ReflectionCache.lookupClass(1855, 35, (char) 27146);
                        Object[] name = new Object[1];
                        unscramble((byte) -1, (short) 0, (byte) 0, name);
                        method = cls.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, arguments);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // Rotates left by rotation places. For example, "abcde" with rotation 2 copies "ab" to
            // the end and "cde" to the front, giving "cdeab". The copies assume rotation is no
            // larger than length.
            if (rotation > 0) {
                state.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation);
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                // Writes the characters back to front. Again, only the reflective call that
                // follows advances state.index.
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1];
                    try {
                        Object[] arguments = new Object[2];
                        arguments[1] = state;
                        arguments[0] = state;
                        Object method = ReflectionCache.methodCache.get(-939326053);
                        if (method == null) {
                            Class cls = (Class) ReflectionCache.lookupClass(1855, 35, (char) 27146);
                            Object[] name = new Object[1];
                            unscramble((byte) -1, (short) 0, (byte) 0, name);
                            method = cls.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, arguments);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                }
                result = reversed;
            }
            output[0] = new String(result);
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, including checked ones, leave the method unchanged
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Sets the table and shift used by the decode helpers. It is called from the static block.
     */
    static void initStaticFields() {
        QuickAlertsDetailFragment$5.decodeTable = new byte[]{};
        QuickAlertsDetailFragment$5.decodeShift = 253;
    }

    // Builds a short reflective method name from the decode table into output[0].
    private static void unscramble(final byte offset, final short start, final byte count, final Object[] output) {
        // With start 0, as in every call here, the buffer holds one byte and last is 0. The loop
        // returns on its first pass, so the table is never indexed, and count alone selects which
        // of two one-character names is built.
        int length = start * 3;
        int value = 106 - count * 2;
        byte[] table = decodeTable;
        int position = offset + 4;
        byte[] bytes = new byte[1 - length];
        int last = 0 - length;
        int index = -1;
        if (table == null) {
            value = position + -last;
        }
        while (true) {
            index++;
            bytes[index] = (byte) value;
            position++;
            if (index == last) {
                // This String constructor takes a high byte of 0, so each byte becomes a char with
                // the same low eight bits.
                output[0] = new String(bytes, 0);
                return;
            }
            value += -table[position];
        }
    }

    /**
     * Because of the generic cast, the compiler treats the throw as unchecked. Callers write
     * "throw rethrow(t)" so the compiler sees that the method ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
