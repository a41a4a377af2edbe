/*
 * Reads a referrer string from an incoming broadcast, splits it into parts and picks out four
 * values by key, which it logs and then registers as a ReferrerInstallEvent wrapping an
 * AnalyticsEvent4 through SessionHolder. The extra name, the separators, the keys and the log
 * labels are not literals: decodeString and decodeChars build them at run time. Both of those call
 * static helper methods resolved by reflection, and each resolved Method is cached in
 * ReflectionCache.methodCache under a fixed int key, so the class lookup and the name building
 * through decodeBytes happen only on the first miss. The static initializer must fill keyBytes and
 * the cipher tables before any decode runs. The counters indexA, indexB, counterA and counterB are
 * static, shared by every method and stepped modulo 128.
 */
package com.pelvinex.android.vmcp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent4;
import com.pelvinex.android.vdca.app.event.ReferrerInstallEvent;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;

import java.lang.reflect.Method;

/**
 * Android calls onReceive on the main thread for each matching broadcast, and all parsing, logging
 * and event registration happen inside that call. The static counters are read and written without
 * locking.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int zero = 2 % 2;
        // Steps indexA from indexB and uses the parity of the sum to pick a branch. After class
        // initialization indexB is 43, so the first call gives next = 168 and indexA = 40. That
        // sum is even, so the else branch runs.
        int next = indexB + 125;
        indexA = next % 128;
        String installReferral;
        // The two branches compute the decode length and shift for the extra name in different
        // ways. Both then read that extra and return early, so an empty referrer is neither logged
        // nor registered.
        if (next % 2 != 0) {
            int extraLength = (android.os.Process.myTid() << 127) + 121;
            byte extraShift = (byte) (47 >> TextUtils.indexOf("", "", 1, 1));
            Object[] extraName = new Object[1];
            decodeString(extraLength, "", extraShift, extraName);
            // The decoded name is interned before it is used as the extra key. getStringExtra
            // yields null when the intent has no such extra, and that result goes to
            // StringUtils.isEmpty.
            installReferral = intent.getStringExtra(((String) extraName[0]).intern());
            if (StringUtils.isEmpty(installReferral)) {
                return;
            }
        } else {
            int extraLength = 8 - (android.os.Process.myTid() >> 22);
            byte extraShift = (byte) (TextUtils.indexOf("", "", 0, 0) + 104);
            Object[] extraName = new Object[1];
            decodeString(extraLength, "", extraShift, extraName);
            installReferral = intent.getStringExtra(((String) extraName[0]).intern());
            if (StringUtils.isEmpty(installReferral)) {
                return;
            }
        }
        // convertQuartSecToDecDegrees(0) divides 0 by 14400 and gives 0.0. Its sign term is
        // therefore 0, and the separator length on the next line is 1 - 0 = 1.
        double quartDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int separatorLength = 1 - (quartDegrees > 0.0 ? 1 : quartDegrees == 0.0 ? 0 : -1);
        // View.getDefaultSize(0, 0) returns the size 0 for an unspecified measure spec, which
        // leaves the shift at 96.
        byte separatorShift = (byte) (View.getDefaultSize(0, 0) + 96);
        Object[] separator = new Object[1];
        decodeString(separatorLength, "", separatorShift, separator);
        // String.split treats its argument as a regular expression, so the decoded separator is
        // matched as a pattern, not as plain text. Trailing empty parts are dropped from the
        // array.
        String[] stringArray = installReferral.split(((String) separator[0]).intern());
        char sourceKeySeed = (char) (50900 - TextUtils.getOffsetBefore("", 0));
        // Color.argb(0, 0, 0, 0) is 0, so the key is read from the start of cipherKey.
        int sourceKeyOffset = Color.argb(0, 0, 0, 0);
        // The pressed-state duration is a small number of milliseconds. Any value under 65536
        // shifts to 0, which gives a length of 10.
        int sourceKeyLength = 10 - (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] sourceKey = new Object[1];
        decodeChars(sourceKeySeed, sourceKeyOffset, sourceKeyLength, sourceKey);
        // Each looked-up value is the text after the separator in the first part that contains the
        // key, or an empty string when no part does.
        String source = lookupValue(((String) sourceKey[0]).intern(), stringArray);
        long cpuTime = android.os.Process.getElapsedCpuTime();
        // A positive CPU time gives 12 - 1 = 11 characters, and a zero time gives 12.
        int contentKeyLength = 12 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
        byte contentKeyShift = (byte) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 93);
        Object[] contentKey = new Object[1];
        decodeString(contentKeyLength, "", contentKeyShift, contentKey);
        String content = lookupValue(((String) contentKey[0]).intern(), stringArray);
        char campaignKeySeed = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // With a positive global action key timeout the sign term is 1, so decodeChars starts at
        // cipherKey index 10.
        int campaignKeyOffset = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 9;
        int campaignKeyLength = 12 - TextUtils.indexOf("", "", 0, 0);
        Object[] campaignKey = new Object[1];
        decodeChars(campaignKeySeed, campaignKeyOffset, campaignKeyLength, campaignKey);
        String campaign = lookupValue(((String) campaignKey[0]).intern(), stringArray);
        int mediumKeyLength = android.os.Process.getGidForName("") + 11;
        byte mediumKeyShift = (byte) (75 - (ViewConfiguration.getLongPressTimeout() >> 16));
        Object[] mediumKey = new Object[1];
        decodeString(mediumKeyLength, "", mediumKeyShift, mediumKey);
        String medium = lookupValue(((String) mediumKey[0]).intern(), stringArray);
        // getBitsPerPixel(0) returns -1 for the unknown format 0. The tag length is therefore 23
        // and its shift 80, and because both use the same call they move together.
        int tagLength = 22 - ImageFormat.getBitsPerPixel(0);
        byte tagShift = (byte) (ImageFormat.getBitsPerPixel(0) + 81);
        Object[] tagResult = new Object[1];
        decodeString(tagLength, "",
                tagShift, tagResult);
        String tag = ((String) tagResult[0]).intern();
        int sourceLabelLength = 12 - TextUtils.indexOf("", "", 0, 0);
        byte sourceLabelShift = (byte) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 32);
        Object[] sourceLabelResult = new Object[1];
        decodeString(sourceLabelLength, "", sourceLabelShift, sourceLabelResult);
        String sourceLabel = ((String) sourceLabelResult[0]).intern();
        int contentLabelLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 13;
        double quartDegreesForLabel = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // This uses the same zero conversion as the separator above, so the sign term is 0 and the
        // content-label shift is 8.
        byte contentLabelShift = (byte) ((quartDegreesForLabel > 0.0 ? 1 : quartDegreesForLabel == 0.0 ? 0 : -1) + 8);
        Object[] contentLabelResult = new Object[1];
        decodeString(contentLabelLength, "", contentLabelShift, contentLabelResult);
        String contentLabel = ((String) contentLabelResult[0]).intern();
        // Color.green(0) is 0, which gives a length of 14. lastIndexOf on the next line finds no
        // '0' in an empty string and returns -1, which gives a shift of 21.
        int campaignLabelLength = Color.green(0) + 14;
        byte campaignLabelShift = (byte) (TextUtils.lastIndexOf("", '0', 0) + 22);
        Object[] campaignLabelResult = new Object[1];
        decodeString(campaignLabelLength, "", campaignLabelShift, campaignLabelResult);
        String campaignLabel = ((String) campaignLabelResult[0]).intern();
        char mediumLabelSeed = (char) Color.red(0);
        int mediumLabelOffset = 22 - KeyEvent.getDeadChar(0, 0);
        int mediumLabelLength = 11 - TextUtils.indexOf("", '0');
        Object[] mediumLabel = new Object[1];
        decodeChars(mediumLabelSeed, mediumLabelOffset, mediumLabelLength, mediumLabel);

        // The message joins each decoded label with its value in a fixed order: source, content,
        // campaign, medium. A value that lookupValue did not find appears as nothing after its
        // label.
        ConsoleLogger.logLong(tag, sourceLabel + source + contentLabel + content + campaignLabel + campaign
                + ((String) mediumLabel[0]).intern() + medium);

        /** Register intall Referral **/
        AnalyticsEvent4 iScreenComposables = new AnalyticsEvent4.Builder()
                .setReferrerAppInstall(Boolean.TRUE.toString())
                .setCampaignCampaign(campaign)
            .setCampaignContent(content)
            .setCampaignMedium(medium)
            .setCampaignSource(source)
        .build();
        // The builder marks the install as referrer-driven with the string form of Boolean.TRUE.
        // SessionHolder.register receives the event only after the log line has been written.
        SessionHolder.register(new ReferrerInstallEvent(iScreenComposables));
        // Steps indexB from indexA after registration. On the first call indexA is 40, which gives
        // 161 and indexB = 33.
        int after = indexA + 121;
        indexB = after % 128;
        int parity = after % 2;
    }

    /**
     * Scans the referrer parts in order and returns the segment after the separator in the first
     * part that contains the key. The match uses contains, not a prefix check, so a key that
     * occurs inside an earlier part's value also matches that part.
     */
    private String lookupValue(String key, String[] values) {
        int zero = 2 % 2;
        // Advances the shared index from indexA before the scan, which changes the value the next
        // onReceive step reads.
        int next = indexA + 33;
        indexB = next % 128;
        int parity = next % 2;
        for (String each : values) {
            if (each.contains(key)) {
                // The separator used inside a part is decoded again for each matching part. A
                // positive zoom-controls timeout makes its length 1.
                char separatorSeed = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 37007);
                int separatorOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 34;
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int separatorLength = zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1;
                Object[] separator = new Object[1];
                decodeChars(separatorSeed, separatorOffset, separatorLength, separator);
                // Index 1 is the text between the first and second separator matches, so any later
                // segments are ignored. A part that holds the key but no separator, or that has
                // nothing after it, splits to one element, and indexing [1] then throws
                // ArrayIndexOutOfBoundsException.
                String returnVal = each.split(((String) separator[0]).intern())[1];
                int after = indexA + 113;
                indexB = after % 128;
                if (after % 2 == 0) {
                    throw null;
                }
                return returnVal;
            }
        }
        // With no matching part the caller gets an empty string. That empty value is logged and
        // passed to the builder unchanged.
        return "";
    }

    /**
     * Byte source that decodeBytes walks from index 4 onward to build method names for the
     * reflective lookups.
     */
    private static byte[] keyBytes;
    private static int keyLength;
    /**
     * Characters that decodeChars reads at offset plus the running index. offset + length must
     * stay within its bounds.
     */
    private static char[] cipherKey;
    /**
     * Grid of characters that decodeString first maps through a helper into a copy and then
     * indexes as row * width + column.
     */
    private static char[] cipherTable;
    /**
     * Passed unchanged as the salt argument of the four-argument mixing helper for every character
     * position.
     */
    private static long seedValue;
    /**
     * Counters that the decode routines step modulo 128 on every iteration; only their parity
     * feeds any branch.
     */
    private static int counterA;
    private static int counterB;
    /**
     * Counters stepped by onReceive, lookupValue and the static initializer. The parity of each
     * step chooses the branch in onReceive and lookupValue.
     */
    private static int indexA;
    private static int indexB;
    /**
     * Passed through the character helper in decodeString to give the table width. The XOR pass at
     * the end of that method uses a literal constant instead.
     */
    private static char xorMask;

    static {
        // Runs first so that keyBytes is set before initTables or any decode can ask decodeBytes
        // for a method name.
        initKeyBytes();
        counterA = 0;
        counterB = 1;
        indexA = 0;
        indexB = 1;
        initTables();
        ViewConfiguration.getLongPressTimeout();
        TextUtils.indexOf("", "", 0, 0);
        KeyEvent.keyCodeFromString("");
        Drawable.resolveOpacity(0, 0);
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getFadingEdgeLength();
        ExpandableListView.getPackedPositionForChild(0, 0);
        KeyEvent.normalizeMetaState(0);
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.getOffsetAfter("", 0);
        AndroidCharacter.getMirror('0');
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        TextUtils.indexOf("", "");
        // Steps indexB from indexA. With indexA = 0 this gives 43, the value the first onReceive
        // reads.
        int next = indexA + 43;
        indexB = next % 128;
        if (next % 2 == 0) {
            int unused = 47 / 0;
        }
    }

    // Decodes a string from cipherKey, transforming each char through reflectively resolved helper methods.
    private static void decodeChars(char seed, int offset, int length, Object[] result) {
        // Catching Throwable around the whole body lets any checked exception from the reflective
        // calls leave through rethrowUnchecked, even though the method declares none.
        try {
            int zero = 2 % 2;
            // Neither loop changes indexHolder.index itself. Each loop ends only when the helper
            // stored under 997724515, which receives the holder, has moved the index up to length.
            IndexHolder indexHolder = new IndexHolder();
            long[] values = new long[length];
            indexHolder.index = 0;
            Throwable failure;
            // The outer loop fills values with one mixed long per position. When that pass is
            // done, the inner loop narrows each long to a char and builds the string.
            while (true) {
                if (indexHolder.index >= length) {
                    char[] chars = new char[length];
                    indexHolder.index = 0;
                    while (true) {
                        if (indexHolder.index >= length) {
                            // The string is handed back through result[0], the out-parameter
                            // convention every decode routine here shares.
                            result[0] = new String(chars);
                            return;
                        }
                        int next = counterB + 121;
                        counterA = next % 128;
                        int parity = next % 2;
                        // The long-to-char cast keeps only the low 16 bits; for example 0x12345
                        // becomes 0x2345.
                        chars[indexHolder.index] = (char) (int) values[indexHolder.index];
                        try {
                            Object[] arguments = new Object[2];
                            arguments[1] = indexHolder;
                            arguments[0] = indexHolder;
                            // On a cache miss the class is loaded, the method name is built
                            // through decodeBytes and the Method is stored. Every later call skips
                            // straight to invoke.
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1143 - Color.alpha(0),
                                        34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                        (char) (TextUtils.getTrimmedLength("") + 24942));
                                byte nameStart = (byte) 0;
                                byte nameCount = (byte) nameStart;
                                Object[] name = new Object[1];
                                decodeBytes(nameStart, nameCount, (byte) nameCount, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, arguments);
                        } catch (Throwable thrown) {
                            // Any failure ends the inner loop, and the break that follows ends the
                            // outer one, so control reaches the unwrapping code below.
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int next = counterB + 91;
                counterA = next % 128;
                int parity = next % 2;
                int position = indexHolder.index;
                // Reads the key character for the current index. An offset or length that runs
                // past the end of cipherKey throws ArrayIndexOutOfBoundsException here.
                char keyChar = cipherKey[offset + indexHolder.index];
                long keyValue;
                try {
                    // The character is boxed as an int to match the helper's int parameter, and
                    // the result is unboxed as a Long.
                    Object[] arguments = {(int) keyChar};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        int classId = Gravity.getAbsoluteGravity(0, 0) + 695;
                        int classNameLength = 33 - (android.os.Process.myTid() >> 22);
                        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class type = (Class) ReflectionCache.loadClass(classId, classNameLength,
                                (char) (8572 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)));
                        byte nameStart = (byte) 0;
                        byte nameCount = (byte) nameStart;
                        Object[] name = new Object[1];
                        decodeBytes(nameStart, nameCount, (byte) (nameCount | 6), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    keyValue = (Long) ((Method) method).invoke(null, arguments);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long index = indexHolder.index;
                long salt = seedValue;
                long mixed;
                try {
                    Object[] arguments = new Object[4];
                    // The arguments are filled in the order key value, index, seedValue, seed,
                    // which matches the long, long, long, int parameter list resolved below.
                    arguments[3] = (int) seed;
                    arguments[2] = salt;
                    arguments[1] = index;
                    arguments[0] = keyValue;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(MotionEvent.axisFromString("") + 415,
                                35 - Color.red(0), (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 32578));
                        byte nameStart = (byte) 0;
                        byte nameCount = (byte) nameStart;
                        Object[] name = new Object[1];
                        decodeBytes(nameStart, nameCount, (byte) (nameCount + 5), name);
                        method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, arguments);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Stores the mixed value at the position captured before the helper calls for this
                // character.
                values[position] = mixed;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = indexHolder;
                    arguments[0] = indexHolder;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        // Shares cache key 997724515 with the lookup in the second loop, so
                        // whichever path resolves the method first fills the entry for both.
                        Class type = (Class) ReflectionCache.loadClass(1142 - android.os.Process.getGidForName(""),
                                35 - (android.os.Process.myTid() >> 22),
                                (char) (24942 - (ViewConfiguration.getJumpTapTimeout() >> 16)));
                        byte nameStart = (byte) 0;
                        byte nameCount = (byte) nameStart;
                        Object[] name = new Object[1];
                        decodeBytes(nameStart, nameCount, (byte) nameCount, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, arguments);
                    // A successful advance starts the next character. Only a thrown failure falls
                    // through to the break.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps a helper's own exception in InvocationTargetException, so its
            // cause is rethrown when present and the wrapper otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // The call itself throws. Writing it as a throw statement only satisfies the
            // compiler's check that the method does not fall off its end.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Decodes a pair-substituted string using cipherTable, then XORs each char.
    private static void decodeString(int length, String encoded, byte shift, Object[] result) {
        try {
            int zero = 2 % 2;
            Object source;
            // Converts the encoded text to a char array. A null input stays null.
            if (encoded != null) {
                int next = counterB + 109;
                counterA = next % 128;
                int parity = next % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] array = (char[]) source;
            // One CipherState is passed by reference to every pair helper. Position, the two
            // characters and the row and column fields all travel through it between calls.
            CipherState cipherState = new CipherState();
            char[] tempTable = cipherTable;
            Throwable failure;
            decode: {
                // Maps each table character through the helper into a new array and reassigns only
                // the local tempTable, so the static cipherTable keeps its contents.
                if (tempTable != null) {
                    int tableLength = tempTable.length;
                    char[] converted = new char[tableLength];
                    for (int position = 0; position < tableLength; position++) {
                        char tableChar = tempTable[position];
                        char convertedChar;
                        try {
                            Object[] arguments = {(int) tableChar};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0, 0) + 935,
                                        android.os.Process.getGidForName("") + 36,
                                        (char) (-1 - TextUtils.indexOf("", '0', 0)));
                                byte nameStart = (byte) 0;
                                byte nameCount = (byte) nameStart;
                                Object[] name = new Object[1];
                                decodeBytes(nameStart, nameCount, (byte) (nameCount | 0xa), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            convertedChar = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        converted[position] = convertedChar;
                    }
                    tempTable = converted;
                }
                // The width from this call is the row length of the grid. Every index below is
                // built as row * width + column.
                char widthChar = xorMask;
                char width;
                try {
                    Object[] arguments = {(int) widthChar};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout() >> 16)
                                + 935, 35 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                (char) (ViewConfiguration.getPressedStateDuration() >> 16));
                        byte nameStart = (byte) 0;
                        byte nameCount = (byte) nameStart;
                        Object[] name = new Object[1];
                        decodeBytes(nameStart, nameCount, (byte) (nameCount | 0xa), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    width = (Character) ((Method) method).invoke(null, arguments);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                char[] nsChar = new char[length];
                int pairLength;
                // With an odd length the last character has no partner and is only shifted down.
                // For length 5, pairLength is 4 and nsChar[4] = array[4] - shift.
                if (length % 2 != 0) {
                    pairLength = length - 1;
                    nsChar[pairLength] = (char) (array[pairLength] - shift);
                } else {
                    pairLength = length;
                }
                if (pairLength > 1) {
                    cipherState.position = 0;
                    // Characters are handled two at a time, and each pair writes output slots
                    // position and position + 1.
                    while (cipherState.position < pairLength) {
                        int next = counterA + 19;
                        counterB = next % 128;
                        pair: {
                            // The counter's parity decides where the second character comes from.
                            // At position 4 one branch reads array[2] and the other reads
                            // array[5]. A pair of equal characters is only shifted down, and the
                            // grid rules are skipped.
                            if (next % 2 == 0) {
                                cipherState.first = array[cipherState.position];
                                cipherState.second = array[cipherState.position >>> 1];
                                if (cipherState.first == cipherState.second) {
                                    nsChar[cipherState.position] = (char) (cipherState.first - shift);
                                    nsChar[cipherState.position + 1] = (char) (cipherState.second - shift);
                                    break pair;
                                }
                            } else {
                                cipherState.first = array[cipherState.position];
                                cipherState.second = array[cipherState.position + 1];
                                if (cipherState.first == cipherState.second) {
                                    nsChar[cipherState.position] = (char) (cipherState.first - shift);
                                    nsChar[cipherState.position + 1] = (char) (cipherState.second - shift);
                                    break pair;
                                }
                            }
                            // This method never assigns firstRow, secondRow or the column fields
                            // before reading them below. They arrive through the cipherState
                            // object handed to the helpers.
                            int lookupResult;
                            try {
                                Object[] arguments = new Object[13];
                                arguments[12] = cipherState;
                                arguments[11] = (int) width;
                                arguments[10] = cipherState;
                                arguments[9] = cipherState;
                                arguments[8] = (int) width;
                                arguments[7] = cipherState;
                                arguments[6] = cipherState;
                                arguments[5] = (int) width;
                                arguments[4] = cipherState;
                                arguments[3] = cipherState;
                                arguments[2] = (int) width;
                                arguments[1] = cipherState;
                                arguments[0] = cipherState;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0)
                                            + 450, TextUtils.getCapsMode("", 0, 0) + 42,
                                            (char) (21036 - View.resolveSize(0, 0)));
                                    byte nameStart = (byte) 0;
                                    // The name for this helper is built with the length of
                                    // keyBytes as its base, where the other lookups use small
                                    // constants.
                                    byte nameBase = (byte) keyBytes.length;
                                    Object[] name = new Object[1];
                                    decodeBytes(nameStart, (byte) nameStart, nameBase, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                lookupResult = (Integer) ((Method) method).invoke(null, arguments);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // When the helper's result equals the second column, another helper
                            // supplies the first index and the second is taken straight from the
                            // grid. For example, width 5, row 2 and column 3 give 13.
                            if (lookupResult == cipherState.secondColumn) {
                                int step = counterB + 47;
                                counterA = step % 128;
                                int stepParity = step % 2;
                                int firstIndex;
                                try {
                                    Object[] arguments = new Object[11];
                                    arguments[10] = cipherState;
                                    arguments[9] = (int) width;
                                    arguments[8] = cipherState;
                                    arguments[7] = (int) width;
                                    arguments[6] = (int) width;
                                    arguments[5] = cipherState;
                                    arguments[4] = cipherState;
                                    arguments[3] = (int) width;
                                    arguments[2] = (int) width;
                                    arguments[1] = cipherState;
                                    arguments[0] = cipherState;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        Class type = (Class) ReflectionCache.loadClass(1536
                                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                                -16777181 - Color.rgb(0, 0, 0),
                                                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                        byte nameStart = (byte) 0;
                                        byte nameCount = (byte) nameStart;
                                        Object[] name = new Object[1];
                                        decodeBytes(nameStart, nameCount, (byte) (nameCount + 2), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, arguments);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                int secondIndex = cipherState.secondRow * width + cipherState.secondColumn;
                                nsChar[cipherState.position] = tempTable[firstIndex];
                                nsChar[cipherState.position + 1] = tempTable[secondIndex];
                            } else if (cipherState.firstRow == cipherState.secondRow) {
                                int step = counterA + 43;
                                counterB = step % 128;
                                int stepParity = step % 2;
                                cipherState.firstColumn = (cipherState.firstColumn + width - 1) % width;
                                cipherState.secondColumn = (cipherState.secondColumn + width - 1) % width;
                                int firstIndex = cipherState.firstRow * width + cipherState.firstColumn;
                                int secondIndex = cipherState.secondRow * width + cipherState.secondColumn;
                                nsChar[cipherState.position] = tempTable[firstIndex];
                                nsChar[cipherState.position + 1] = tempTable[secondIndex];
                            } else {
                                int firstIndex = cipherState.firstRow * width + cipherState.secondColumn;
                                int secondIndex = cipherState.secondRow * width + cipherState.firstColumn;
                                nsChar[cipherState.position] = tempTable[firstIndex];
                                nsChar[cipherState.position + 1] = tempTable[secondIndex];
                                int step = counterB + 125;
                                counterA = step % 128;
                                int stepParity = step % 2;
                            }
                        }
                        // The position always advances by two, including after an equal pair that
                        // broke out of the pair block early.
                        cipherState.position += 2;
                    }
                }
                // Every output character, the unpaired last one included, is XORed with 0x359a.
                // For example 0x0041 becomes 0x35DB.
                for (int position = 0; position < length; position++) {
                    int next = counterB + 29;
                    counterA = next % 128;
                    int parity = next % 2;
                    nsChar[position] ^= 0x359a;
                }
                result[0] = new String(nsChar);
                return;
            }
            // Unwraps exactly as decodeChars does: the helper's own exception is thrown when the
            // reflective call wrapped it.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Called from the static initializer after the counters are set. It fills the grid, the width
     * source, the key characters and the salt used by both decode routines.
     */
    static void initTables() {
        cipherTable = new char[]{};
        xorMask = '\uf4eb';
        cipherKey = new char[]{};
        seedValue = -4858640506385182708L;
    }

    // Decodes a method name from keyBytes as a running difference of bytes.
    private static void decodeBytes(int start, byte count, int base, Object[] result) {
        // A start s reads deltas from index 3s + 4, and a count c yields 3c + 1 bytes; start 1 and
        // count 2 give position 7 and seven bytes. The first byte is 113 - base.
        byte[] arrayOfByte = keyBytes;
        int position = start * 3 + 4;
        int last = count * 3;
        int value = 113 - base;
        byte[] decoded = new byte[last + 1];
        int index;
        // When keyBytes is null, the first value becomes last - position and reading starts one
        // step later.
        if (arrayOfByte == null) {
            int nextPosition = position;
            nextPosition++;
            index = 0;
            value = -position + last;
            position = nextPosition;
        } else {
            index = 0;
        }
        while (true) {
            // Each step stores the current value and then subtracts the next delta, so a delta of
            // -3 raises 100 to 103. Bytes wrap to their low eight bits when stored.
            decoded[index] = (byte) value;
            if (index == last) {
                // String(byte[], int hibyte) with hibyte 0 turns each byte into the char (b &
                // 0xff), so every character falls in the range 0 to 255.
                result[0] = new String(decoded, 0);
                return;
            }
            index++;
            byte delta = arrayOfByte[position];
            position++;
            value = -delta + value;
        }
    }

    /**
     * The cast to T is erased at run time, so a checked Throwable passes through without a throws
     * clause. The RuntimeException return type only lets callers write throw
     * rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    /**
     * Invoked first in the static initializer, before initTables, so keyBytes is assigned before
     * any name is built.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyLength = 179;
    }
}
