/*
 * Turns a MutableLiveData into a one-shot channel. setValue sets the shared delivered flag, based
 * on a static counter's parity, before dispatching. Every observer passed to observe is wrapped so
 * it forwards a change only if it can atomically clear that flag. Static state from the class
 * initializer feeds decryptString, which rebuilds strings with a Feistel structure whose key
 * mapping and round steps are methods found by reflection, named by readTableString and cached in
 * RuntimeLoader.methodCache. Failures there are unwrapped and rethrown unchecked through rethrow.
 */
package com.pelvinex.android.common.utils;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelvinex.android.vdca.app.cipher.CipherState;
import com.pelvinex.android.vdca.app.loader.RuntimeLoader;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * LiveData that hands each value set on it to an observer at most once.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * Source bytes for readTableString; initByteTable must have filled it before any reflective
     * method name is read.
     */
    private static byte[] byteTable = null;
    private static int tableKey = 0;
    /**
     * Subkeys for decryptString; each entry is passed through a reflectively found int-to-int
     * method before use, and the array itself is never replaced by the mapped copy.
     */
    private static int[] keySchedule;
    /**
     * These four counters are rewritten modulo 128 as calls go by, and the parity of their sums
     * picks which branch runs, so their values depend on the order of earlier calls.
     */
    private static int cursorA;
    private static int cursorB;
    private static int rotorA;
    private static int rotorE;

    static {
        // The byte table is initialised before the key schedule and before anything else in the
        // class runs, because both are read by the static helpers.
        initByteTable();
        cursorA = 0;
        cursorB = 1;
        rotorA = 0;
        rotorE = 1;
        initIds();
        TextUtils.lastIndexOf("", '0', 0, 0);
        int i = rotorA + 27;
        rotorE = i % 128;
        if (i % 2 == 0) {
            int fault = 12 / 0;
        }
    }

    // Set when a value is waiting to be delivered.
    final AtomicBoolean delivered = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        int zero = 2 % 2;
        // Only when an observer is already active does this build a two-part message and hand it
        // to ConsoleLogger.logDispatch; the encoded arrays here are empty, so each decryptString
        // call returns at its first check.
        if (hasActiveObservers()) {
            int i = rotorA + 85;
            rotorE = i % 128;
            if (i % 2 == 0) {
                int[] firstEncoded = {};
                int firstLength = TextUtils.indexOf("", "", 0) + 6;
                Object[] message = new Object[2];
                Object[] firstResult = new Object[1];
                decryptString(firstEncoded, firstLength, firstResult);
                message[0] = ((String) firstResult[0]).intern();
                int[] secondEncoded = {};
                int secondLength = ViewConfiguration.getMaximumFlingVelocity() * 32 + 124;
                Object[] secondResult = new Object[1];
                decryptString(secondEncoded, secondLength, secondResult);
                message[1] = ((String) secondResult[0]).intern();
                ConsoleLogger.logDispatch(message, 1282735529, -1282735529, (int) System.currentTimeMillis());
            } else {
                int[] firstEncoded = {};
                int firstLength = TextUtils.indexOf("", "", 0) + 15;
                Object[] message = new Object[2];
                Object[] firstResult = new Object[1];
                decryptString(firstEncoded, firstLength, firstResult);
                message[0] = ((String) firstResult[0]).intern();
                int[] secondEncoded = {};
                int secondLength = 71 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                Object[] secondResult = new Object[1];
                decryptString(secondEncoded, secondLength, secondResult);
                message[1] = ((String) secondResult[0]).intern();
                ConsoleLogger.logDispatch(message, 1282735529, -1282735529, (int) System.currentTimeMillis());
            }
            int i2 = rotorA + 13;
            rotorE = i2 % 128;
            int parity = i2 % 2;
        }
        // LiveData tracks the new wrapper, not the observer passed in, so each call adds a
        // separate wrapper even for the same observer.
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // compareAndSet reads and clears the flag in one step, so when several wrappers
                // see the same change only the first to run forwards it. A wrapper that becomes
                // active later still gets LiveData's latest value if the flag was never consumed.
                if (SingleLiveEvent.this.delivered.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag becomes true when rotorE + 115 is even. For example, with rotorE at 27 after
        // class initialisation, 142 is even, so the flag is set and rotorA becomes 142 % 128 = 14.
        int i = rotorE + 115;
        rotorA = i % 128;
        if (i % 2 == 0) {
            this.delivered.set(true);
        } else {
            this.delivered.set(false);
        }
        // The flag must be set before this call, because LiveData dispatches to active observers
        // synchronously inside setValue, and the wrappers test the flag at that moment.
        super.setValue(t);
        int zero = 2 % 2;
    }

    /**
     * Fires a value-less event by setting Unit.INSTANCE. The cast to T is unchecked, so with any T
     * other than Unit an observer's typed use of the value fails with ClassCastException.
     */
    public void emit() {
        int zero = 2 % 2;
        int i = rotorE + 55;
        rotorA = i % 128;
        if (i % 2 != 0) {
            setValue((T) Unit.INSTANCE);
            ((Object) null).hashCode();
            throw null;
        }
        setValue((T) Unit.INSTANCE);
    }

    // Decodes an encrypted string with a 16-round Feistel cipher whose keys and
    // round steps go through reflectively loaded helpers.
    private static void decryptString(int[] encoded, int length, Object[] result) {
        // Every Throwable raised below, checked or not, leaves through rethrow, so callers see it
        // without a throws clause.
        try {
            // An empty input yields an empty result without touching the key schedule or any
            // reflective method.
            if (encoded.length == 0) { result[0] = ""; return; }
            int zero = 2 % 2;
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each int of input carries two 16-bit chars, so the output buffer is twice the input
            // length and later truncated to length.
            char[] chars = new char[encoded.length * 2];
            int[] keys = SingleLiveEvent.keySchedule;
            Throwable failure;
            // Breaking out of this label with failure set skips straight to the cause unwrapping
            // at the end. It is the only way out of the block other than the normal return.
            prepare: {
                if (keys != null) {
                    int count = keys.length;
                    int[] mappedKeys = new int[count];
                    int index = 0;
                    while (index < count) {
                        int counter = cursorB + 7;
                        cursorA = counter % 128;
                        if (counter % 2 != 0) {
                            int key = keys[index];
                            int mapped;
                            try {
                                Object[] args = {key};
                                // Looked up under a fixed int key. On the first miss the class
                                // comes from RuntimeLoader.loadClass and the method name from
                                // readTableString, then it is cached so later calls and later keys
                                // reuse it.
                                Object method = RuntimeLoader.methodCache.get(1145060368);
                                if (method == null) {
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    int offset = (threadTime < -1L ? -1
                                            : threadTime == -1L ? 0 : 1) + 864;
                                    int size = (byte) KeyEvent.getModifierMetaStateMask() + 36;
                                    long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class loaded = (Class) RuntimeLoader.loadClass(offset, size,
                                            (char) (43572
                                            - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    readTableString(first, second, (byte) second, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    RuntimeLoader.methodCache.put(1145060368, method);
                                }
                                // A null receiver means a static method. Reflection wraps any
                                // exception it throws in InvocationTargetException, which the
                                // catch below records.
                                mapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break prepare;
                            }
                            mappedKeys[index] = mapped;
                            index %= 1;
                            continue;
                        }
                        int key = keys[index];
                        int mapped;
                        try {
                            Object[] args = {key};
                            Object method = RuntimeLoader.methodCache.get(1145060368);
                            if (method == null) {
                                int offset = 865 - Drawable.resolveOpacity(0, 0);
                                int size = View.getDefaultSize(0, 0) + 35;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class loaded = (Class) RuntimeLoader.loadClass(offset, size,
                                        (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 43570));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                readTableString(first, second, (byte) second, name);
                                method = loaded.getMethod((String) name[0], int.class);
                                RuntimeLoader.methodCache.put(1145060368, method);
                            }
                            mapped = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break prepare;
                        }
                        mappedKeys[index] = mapped;
                        index++;
                    }
                    // Only the local copy is replaced, and from here on it serves only for its
                    // length.
                    keys = mappedKeys;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                // The round keys are mapped a second time straight from keySchedule, and these
                // values, not keys, are copied into roundKeys. Both arrays come from the same
                // schedule, so the copy length matches.
                int[] sourceKeys = SingleLiveEvent.keySchedule;
                if (sourceKeys != null) {
                    int sourceCount = sourceKeys.length;
                    int[] converted = new int[sourceCount];
                    for (int index = 0; index < sourceCount; index++) {
                        int key = sourceKeys[index];
                        int mapped;
                        try {
                            Object[] args = {key};
                            Object method = RuntimeLoader.methodCache.get(1145060368);
                            if (method == null) {
                                int offset = 864 - TextUtils.lastIndexOf("", '0', 0);
                                int size = (ViewConfiguration.getEdgeSlop() >> 16) + 35;
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class loaded = (Class) RuntimeLoader.loadClass(offset, size,
                                        (char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
                                        + 43572));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                readTableString(first, second, (byte) second, name);
                                method = loaded.getMethod((String) name[0], int.class);
                                RuntimeLoader.methodCache.put(1145060368, method);
                            }
                            mapped = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break prepare;
                        }
                        converted[index] = mapped;
                    }
                    sourceKeys = converted;
                }
                // With the empty schedule that initIds installs, both mapping loops run zero times
                // and roundKeys is empty.
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                state.index = 0;
                blocks: while (true) {
                    if (state.index >= encoded.length) {
                        // length may be shorter than the decoded buffer to drop padding chars. A
                        // length above twice the input length makes this constructor throw
                        // IndexOutOfBoundsException.
                        result[0] = new String(chars, 0, length);
                        return;
                    }
                    int counter = cursorB + 29;
                    cursorA = counter % 128;
                    int parity = counter % 2;
                    // Each block consumes two ints, so the input length must be even or reading
                    // encoded[state.index + 1] overruns. Splitting into chars and recombining
                    // restores the ints: 0x12345678 gives 0x1234 and 0x5678, and (0x1234 << 16) +
                    // 0x5678 is 0x12345678 again.
                    block[0] = (char) (encoded[state.index] >> 16);
                    block[1] = (char) encoded[state.index];
                    block[2] = (char) (encoded[state.index + 1] >> 16);
                    block[3] = (char) encoded[state.index + 1];
                    state.left = (block[0] << 16) + block[1];
                    state.right = (block[2] << 16) + block[3];
                    // The round keys are reordered before the rounds and again after output, for
                    // each block.
                    CipherState.reorderKeys(roundKeys);
                    int round = 0;
                    // Each of the 16 rounds XORs the left half with its round key, runs it through
                    // CipherState.mix, and asks the reflective step for the new right half while
                    // the old right half moves left.
                    while (round < 16) {
                        int roundCounter = cursorA + 3;
                        cursorB = roundCounter % 128;
                        if (roundCounter % 2 == 0) {
                            state.left ^= roundKeys[round];
                            int mixed = CipherState.mix(state.left);
                            int next;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                // The round step is a second cached method taking (Object, int,
                                // Object, Object); it receives the shared state three times with
                                // the mixed value, so it reads and writes the state in place.
                                Object method = RuntimeLoader.methodCache.get(-416496421);
                                if (method == null) {
                                    Class loaded = (Class) RuntimeLoader.loadClass(1535
                                            - TextUtils.getOffsetBefore("", 0),
                                            35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                            (char) (-1 - ExpandableListView.getPackedPositionChild(0L)));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    readTableString(first, second, (byte) (second + 1), name);
                                    method = loaded.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    RuntimeLoader.methodCache.put(-416496421, method);
                                }
                                next = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                // This leaves the block loop and then falls out of the prepare
                                // block to the unwrapping below.
                                break blocks;
                            }
                            state.left = state.right;
                            state.right = next;
                            round += 21;
                            continue;
                        }
                        state.left ^= roundKeys[round];
                        int mixed = CipherState.mix(state.left);
                        int next;
                        try {
                            Object[] args = new Object[4];
                            args[3] = state;
                            args[2] = state;
                            args[1] = mixed;
                            args[0] = state;
                            Object method = RuntimeLoader.methodCache.get(-416496421);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class loaded = (Class) RuntimeLoader.loadClass((threadTime < -1L ? -1
                                        : threadTime == -1L ? 0 : 1) + 1534,
                                        35 - (ViewConfiguration.getTapTimeout() >> 16),
                                        (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                readTableString(first, second, (byte) (second + 1), name);
                                method = loaded.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
                                RuntimeLoader.methodCache.put(-416496421, method);
                            }
                            next = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break blocks;
                        }
                        state.left = state.right;
                        state.right = next;
                        round++;
                    }
                    // Undoes the last round's swap, then whitens with subkeys 16 and 17, so the
                    // schedule needs at least 18 entries for a non-empty input.
                    int swap = state.left;
                    state.left = state.right;
                    state.right = swap;
                    state.right ^= roundKeys[16];
                    state.left ^= roundKeys[17];
                    int finalLeft = state.left;
                    int finalRight = state.right;
                    block[0] = (char) (state.left >>> 16);
                    block[1] = (char) state.left;
                    block[2] = (char) (state.right >>> 16);
                    block[3] = (char) state.right;
                    CipherState.reorderKeys(roundKeys);
                    // The four chars of a block land at twice the block's int offset, matching the
                    // two ints just read.
                    chars[state.index * 2] = block[0];
                    chars[state.index * 2 + 1] = block[1];
                    chars[state.index * 2 + 2] = block[2];
                    chars[state.index * 2 + 3] = block[3];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // A third cached method with two Object parameters receives the state.
                        // Nothing else in this loop changes state.index, so moving on to the next
                        // block depends on this call.
                        Object method = RuntimeLoader.methodCache.get(-1097717680);
                        if (method == null) {
                            Class loaded = (Class) RuntimeLoader.loadClass(1925
                                    - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                    AndroidCharacter.getMirror('0') - 12,
                                    (char) (android.os.Process.getGidForName("") + 13117));
                            byte first = (byte) 0;
                            byte second = (byte) -byteTable[3];
                            Object[] name = new Object[1];
                            readTableString(first, (byte) first, second, name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            RuntimeLoader.methodCache.put(-1097717680, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        // A plain break here ends the block loop, the innermost loop enclosing it.
                        break;
                    }
                    int tail = cursorB + 37;
                    cursorA = tail % 128;
                    int tailParity = tail % 2;
                }
            }
            // Reflective failures arrive wrapped, so the underlying cause is rethrown when present
            // to surface the method's own exception instead of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow never returns; its RuntimeException return type only lets this line be
            // written as a throw statement.
            throw rethrow(undeclared);
        }
    }

    /**
     * Installs an empty subkey schedule.
     */
    static void initIds() {
        keySchedule = new int[]{};
    }

    // Builds a string by walking the byte table with running differences.
    private static void readTableString(int start, int count, short base, Object[] result) {
        // The buffer holds 1 - 3 * count bytes and the loop stops when index reaches -3 * count.
        // The first byte is 101 - base, and each later byte subtracts the next table entry from a
        // running value, starting at position 4 - 3 * start.
        int span = count * 3;
        int position = 4 - start * 3;
        byte[] table = byteTable;
        int value = 101 - base;
        byte[] bytes = new byte[1 - span];
        int last = 0 - span;
        int index;
        // A null table shifts the running value and the position before the walk. Otherwise the
        // walk starts as computed above.
        if (table == null) {
            index = 0;
            value += -last;
            position++;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                // The two-argument byte constructor takes the second argument as the high byte of
                // every char, so each byte becomes one char with zero high byte.
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += -table[position];
            position++;
        }
    }

    /**
     * Runs first in the static initializer so readTableString never sees a table that was never
     * set.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        tableKey = 107;
    }

    /**
     * Because T is erased, the cast does nothing at run time, so a checked Throwable is thrown as
     * is without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
