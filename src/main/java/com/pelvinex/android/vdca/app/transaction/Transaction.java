/*
 * Holds one transaction's fields and turns them into display text: the merchant name or
 * description, the formatted amount, the date and a capitalized or localized status.
 * normalizeStatus maps an empty status to the localized posted label. It compares other statuses,
 * ignoring case, against words produced by decrypt and returns the localized posted or pending
 * label on a match, or the input unchanged. decrypt runs each character of cipherChars through
 * static methods found by reflection, whose names decodeName builds and which ReflectionCache
 * keeps by integer key. The static counters branchState and branchSeed are shared by every
 * instance and rewritten as these methods run.
 */
package com.pelvinex.android.vdca.app.transaction;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.DateFormatUtils;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public final class Transaction {
    /**
     * Table of byte deltas that decodeName reads; it is set by initNameTable during class
     * initialization.
     */
    private static byte[] nameTable = null;
    private static int nameTableSeed = 0;
    /**
     * Counter pair used only by decrypt. Each step adds a constant to one counter and stores the
     * sum mod 128 in the other, so both stay in 0..127.
     */
    private static int cipherBranchState;
    private static int cipherBranchSeed;
    /**
     * Same scheme as the cipher counters, shared by the getters and normalizeStatus across all
     * instances.
     */
    private static int branchState;
    private static int branchSeed;
    /**
     * Characters that decrypt reads at offset + index; assigned once in the static initializer.
     */
    private static char[] cipherChars;
    /**
     * Passed unchanged as the third argument of the per-character decode method in decrypt.
     */
    private static long cipherKey;
    private String cardType;
    private String merchantName;
    private String pan;
    private String postedDateTime;
    /**
     * getAmountText calls format on this directly, so it must be non-null there.
     */
    private Amount2 transactionAmount;
    private String transactionDate;
    private String transactionDesc;
    private String transactionId;
    private String transactionKey;
    private String transactionStatus;
    private String transactionType;
    private String visaTransactionId;

    /**
     * Prefers a non-empty merchant name, then a non-empty description, else an empty string.
     * TextUtils.isEmpty treats null as empty, so two null fields give empty text.
     */
    public String getMerchantOrDescription() {
        int zero = 2 % 2;
        if (!TextUtils.isEmpty(this.merchantName)) {
            String str = this.merchantName;
            // With the initial branchSeed of 1, this sets branchState to 118 (1 + 117, mod 128).
            int next = branchSeed + 117;
            branchState = next % 128;
            int parity = next % 2;
            return str;
        } else if (TextUtils.isEmpty(this.transactionDesc)) {
            int next = branchSeed + 33;
            branchState = next % 128;
            int parity = next % 2;
            return "";
        } else {
            return this.transactionDesc;
        }
    }

    public String getAmountText() {
        int zero = 2 % 2;
        int next = branchState + 115;
        branchSeed = next % 128;
        int parity = next % 2;
        // Amount2.format yields empty text when the amount value is null.
        String format = this.transactionAmount.format();
        if (parity == 0) {
            int fault = 67 / 0;
        }
        return format;
    }

    public String getTransactionDate() {
        int zero = 2 % 2;
        int next = branchState + 61;
        int seed = next % 128;
        branchSeed = seed;
        int parity = next % 2;
        String str = this.transactionDate;
        if (parity == 0) {
            int fault = 46 / 0;
        }
        // seed already holds the new branchSeed. Starting from branchState 0: 0 + 61 = 61, then 61
        // + 107 = 168, and 168 mod 128 leaves branchState at 40.
        seed += 107;
        branchState = seed % 128;
        if (seed % 2 != 0) {
            int fault = 15 / 0;
        }
        return str;
    }

    public String getStatusText() {
        int zero = 2 % 2;
        int next = branchSeed + 31;
        branchState = next % 128;
        int parity = next % 2;
        String status = this.transactionStatus;
        if (parity != 0) {
            DateFormatUtils.capitalizeWords(status);
            throw null;
        }
        // Capitalizes the raw status through DateFormatUtils; unlike normalizeStatus, no localized
        // label is looked up.
        String text = DateFormatUtils.capitalizeWords(status);
        int after = branchState + 63;
        branchSeed = after % 128;
        int afterParity = after % 2;
        return text;
    }

    /**
     * Static, so the result depends only on the argument and the shared counters. Null or empty
     * input returns the posted label, looked up with the session store's locale as a string.
     */
    public static String normalizeStatus(String str) {
        int zero = 2 % 2;
        int next = branchSeed + 87;
        branchState = next % 128;
        if (next % 2 != 0) {
            boolean empty = TextUtils.isEmpty(str);
            int fault = 32 / 0;
            if (empty) {
                return LocaleUtils.getStringById(AppState.getInstance().getSessionStore().getLocale().toString(), R.string.th_status_posted);
            }
        } else if (TextUtils.isEmpty(str)) {
            return LocaleUtils.getStringById(AppState.getInstance().getSessionStore().getLocale().toString(), R.string.th_status_posted);
        }
        // The key, offset and length for decrypt are computed from framework calls on empty or
        // zero input rather than written as constants.
        char keyCodeFromString = (char) KeyEvent.keyCodeFromString("");
        int resolveSize = View.resolveSize(0, 0);
        int size = View.MeasureSpec.getSize(0) + 6;
        Object[] postedStatus = new Object[1];
        decrypt(keyCodeFromString, resolveSize, size, postedStatus);
        // intern returns the canonical instance, and equalsIgnoreCase makes a raw status that
        // differs only in letter case still map to the posted label.
        if (((String) postedStatus[0]).intern().equalsIgnoreCase(str)) {
            return LocaleUtils.getStringById(AppState.getInstance().getSessionStore().getLocale().toString(), R.string.th_status_posted);
        }
        char blue = (char) (Color.blue(0) + 4772);
        int alphabeticModifiers = 6 - TextUtils.getCapsMode("", 0, 0);
        int defaultSize = 7 - View.getDefaultSize(0, 0);
        Object[] pendingStatus = new Object[1];
        decrypt(blue, alphabeticModifiers, defaultSize, pendingStatus);
        // Same case-insensitive match, against the second decoded word, for the pending label.
        if (((String) pendingStatus[0]).intern().equalsIgnoreCase(str)) {
            int pendingStep = branchSeed + 101;
            branchState = pendingStep % 128;
            if (pendingStep % 2 != 0) {
                LocaleUtils.getStringById(AppState.getInstance().getSessionStore().getLocale().toString(), R.string.th_status_pending);
                throw null;
            }
            return LocaleUtils.getStringById(AppState.getInstance().getSessionStore().getLocale().toString(), R.string.th_status_pending);
        }
        int fallbackStep = branchSeed + 13;
        branchState = fallbackStep % 128;
        if (fallbackStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // A status matching neither word is returned exactly as given, without localization.
        return str;
    }

    static {
        // Runs once before any other static use, so nameTable is set before decodeName and the
        // counters start at 0 and 1.
        initNameTable();
        cipherBranchState = 0;
        cipherBranchSeed = 1;
        branchState = 0;
        branchSeed = 1;
        cipherChars = new char[]{};
        cipherKey = 7068950511423444713L;
    }

    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 116;
    }

    // Builds a reflected member name from nameTable and stores it in out[0].
    private static void decodeName(byte length, short start, int seed, Object[] out) {
        // The output holds 2 * length + 1 bytes. The first is seed + 107, and each later byte is
        // the previous one minus the next table entry. For example, length 0 gives a single byte
        // and returns before reading the table.
        int value = seed + 107;
        int last = length * 2;
        int position = start * 3 + 4;
        byte[] table = nameTable;
        byte[] bytes = new byte[last + 1];
        int index;
        if (table == null) {
            index = 0;
            int nextPosition = position;
            nextPosition++;
            value = position + -value;
            position = nextPosition;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
                // one char whose high byte is zero.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            byte delta = table[position];
            position++;
            value += -delta;
        }
    }

    // Decodes length chars of cipherChars starting at offset with the given key; the result goes to out[0].
    private static void decrypt(char key, int offset, int length, Object[] out) {
        // Returns at once without any reflection lookups when there are no cipher characters.
        if (cipherChars.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // The holder carries the loop index so the reflected advance method can update it.
            // Neither loop increments it locally, so both end only through that call.
            IndexHolder indexHolder = new IndexHolder();
            // One decoded long per output character; a negative length throws
            // NegativeArraySizeException.
            long[] values = new long[length];
            indexHolder.index = 0;
            int next = cipherBranchState + 89;
            cipherBranchSeed = next % 128;
            int parity = next % 2;
            Throwable failure;
            while (true) {
                // First pass done; a second pass narrows each decoded long to a char and builds
                // the string.
                if (indexHolder.index >= length) {
                    char[] chars = new char[length];
                    indexHolder.index = 0;
                    while (true) {
                        if (indexHolder.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        int step = cipherBranchSeed + 105;
                        cipherBranchState = step % 128;
                        int stepParity = step % 2;
                        // The cast keeps only the low 16 bits of the decoded long.
                        chars[indexHolder.index] = (char) (int) values[indexHolder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexHolder;
                            args[0] = indexHolder;
                            // Looked up once and then cached. The first pass uses the same key
                            // 997724515, so either site may be the one that fills the cache.
                            Object method = ReflectionCache.cache.get(997724515);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getTapTimeout()
                                        >> 16) + 1143, (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35,
                                        (char) (24942 - Gravity.getAbsoluteGravity(0, 0)));
                                byte nameLength = (byte) 0;
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeName(nameLength, nameStart, (byte) (nameStart | 6), name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int index = indexHolder.index;
                // offset + index must stay inside cipherChars; otherwise the
                // ArrayIndexOutOfBoundsException reaches the outer catch and is rethrown.
                char cipherChar = cipherChars[offset + indexHolder.index];
                long mixed;
                try {
                    Object[] args = {(int) cipherChar};
                    Object method = ReflectionCache.cache.get(982565968);
                    if (method == null) {
                        int classId = TextUtils.getOffsetAfter("", 0) + 695;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class target = (Class) ReflectionCache.loadClass(classId,
                                34 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (char) (AndroidCharacter.getMirror('0') + 8523));
                        byte nameLength = (byte) 0;
                        byte nameStart = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeName(nameLength, nameStart, (byte) nameStart, name);
                        method = target.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(982565968, method);
                    }
                    // The character is widened to int and passed to a static method. Its boxed
                    // result is unboxed to long, so a null return throws NullPointerException.
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long position = indexHolder.index;
                long cipherKey = Transaction.cipherKey;
                long decoded;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    // Combines the transformed character with its position, cipherKey and the
                    // caller's key, in that argument order.
                    args[2] = cipherKey;
                    args[1] = position;
                    args[0] = mixed;
                    Object method = ReflectionCache.cache.get(-1144030592);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(414 - View.combineMeasuredStates(0, 0),
                                35 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                (char) (TextUtils.getOffsetBefore("", 0) + 32578));
                        byte nameLength = (byte) 0;
                        byte nameStart = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeName(nameLength, nameStart, (byte) (nameStart + 1), name);
                        method = target.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.cache.put(-1144030592, method);
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                values[index] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = indexHolder;
                    args[0] = indexHolder;
                    Object method = ReflectionCache.cache.get(997724515);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(1143
                                - (ViewConfiguration.getKeyRepeatTimeout() >> 16), AndroidCharacter.getMirror('0') - 13,
                                (char) (24942 - TextUtils.getOffsetBefore("", 0)));
                        byte nameLength = (byte) 0;
                        byte nameStart = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeName(nameLength, nameStart, (byte) (nameStart | 6), name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Loops again only after the index has been advanced; a failure falls through
                    // to the break.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps the target's exception in InvocationTargetException, so the
            // cause is thrown when present. Otherwise the throwable itself is thrown, such as a
            // NoSuchMethodException from a lookup.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Lets checked throwables leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
     * return type lets callers write throw rethrow(...), but the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
