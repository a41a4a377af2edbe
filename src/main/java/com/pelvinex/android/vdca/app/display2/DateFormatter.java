/*
 * Turns a CreditCardBalance into an AmountFormatter for display. Amount strings go through
 * formatAmount, which parses them as BigDecimal and formats them with the resolved locale and the
 * stored currency code. Date strings go through parseDate, which parses them with a
 * SimpleDateFormat and re-renders them as short locale dates. Both helpers obtain pattern text
 * from buildString, which assembles characters from the static tables with help from static
 * methods found by reflection and cached in ReflectionCache.methodCache. The static counters are
 * updated on every call and are shared by all instances and threads.
 */
package com.pelvinex.android.vdca.app.display2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.balance2.CreditCardBalance;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.envconfig.AppContext;
import com.pelvinex.android.vdca.app.format.AmountFormatter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;

import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    /**
     * Seeds mixed into buildString's arithmetic, each XORed with the same long mask before use;
     * the static block resets them to these values.
     */
    private static int seedE = 979212901;
    private static int seedC = -1353588828;
    private static int seedD = -403720944;
    /**
     * Read by buildName and assigned by initKeyBytes, together with keyOffset.
     */
    private static byte[] keyBytes = null;
    private static short[] shortTable = null;
    /**
     * When this is empty and shortTable is null or empty, buildString returns an empty string
     * immediately without any reflective call.
     */
    private static byte[] byteTable = {};
    private static int keyOffset = 0;

    /**
     * Every change is a value plus an odd constant, taken mod 128. phaseA starts even and is only
     * set to phaseB plus an odd constant, while phaseB is only set to phaseA plus an odd constant,
     * so phaseA stays even and phaseB odd. For example, starting at phaseA 0, parseDate gives step
     * 89, which makes phaseB 89 and then phaseA 118. As a result, the step tests for even values
     * in this class never take their branch. The same reasoning keeps iterA even and iterB odd.
     */
    private static int phaseA = 0, phaseB = 1, iterA = 0, iterB = 1;

    static {
        initKeyBytes();
        iterA = 0;iterB = 1;phaseA = 0;phaseB = 1;seedE = 979212901;seedC = -1353588828;seedD = -403720944;byteTable=(new byte[]{});
    }
    /**
     * Copies each balance field into the result twice: once formatted for display and once as the
     * raw string.
     */
    public AmountFormatter toDisplay(CreditCardBalance balance) {
        int zero = 2 % 2;
        AmountFormatter ret = new AmountFormatter();

        balance.getAvailableCredit();
        balance.getCreditLimit();

        // Formatted values go to these fields: the last payment amount to description, the last
        // posted date to startDate, the minimum payment to currencyCode, the due date to
        // merchantName, the total due now to amount, and the past-due amount to title.
        ret.setDescription(formatAmount(balance.getLastPaymentAmount()));
        ret.setStartDate(parseDate(balance.getLastPaymentPosted()));
        ret.setCurrencyCode(formatAmount(balance.getMinimumPaymentAmount()));
        ret.setMerchantName(parseDate(balance.getPaymentDueDate()));
        balance.getStatementBalance();
        ret.setAmount(formatAmount(balance.getTotalAmountDueNow()));
        ret.setTitle(formatAmount(balance.getTotalPastDueAmount()));

        // The raw, unformatted strings go into endDate, deliveryDate, tip, total, fee and
        // totalAmount, so callers can still reach the server values.
        ret.setEndDate(balance.getPaymentDueDate());
        ret.setDeliveryDate(balance.getLastPaymentPosted());
        ret.setTip(balance.getTotalAmountDueNow());
        ret.setTotal(balance.getMinimumPaymentAmount());
        ret.setFee(balance.getTotalPastDueAmount());
        ret.setTotalAmount(balance.getLastPaymentAmount());

        // includeTax ends up true only when the past-due, minimum-payment and last-payment amounts
        // are all empty. For example, a past due of "10.00" alone gives false, and a last payment
        // of "5.00" alone also gives false.
        boolean includeTax = true;
        if (StringUtils.isEmpty(balance.getTotalPastDueAmount()) && StringUtils.isEmpty(balance.getMinimumPaymentAmount())) {
            int step = phaseA + 123;
            phaseB = step % 128;
            if (step % 2 == 0) {
                StringUtils.isEmpty(balance.getLastPaymentAmount());
                throw null;
            }
            if (!StringUtils.isEmpty(balance.getLastPaymentAmount())) {
                includeTax = false;
            }
        } else {
            includeTax = false;
        }
        ret.setIncludeTax(includeTax);
        int step = phaseA + 49;
        phaseB = step % 128;
        int parity = step % 2;
        return ret;
    }

    /**
     * Returns null for empty input, for text that raises ParseException, or for a null parse
     * result. Otherwise it returns the date rendered with DateFormat.SHORT in the resolved locale.
     * A new SimpleDateFormat is built on each call, so no formatter state is shared between
     * threads.
     */
    public  String parseDate(String createdDate) {
        int zero = 2 % 2;
        int step = phaseA + 89;
        phaseB = step % 128;
        if (step % 2 == 0) {
            StringUtils.isEmpty(createdDate);
            throw null;
        }

        if (!StringUtils.isEmpty(createdDate)) {
            try {
                // The five buildString arguments are computed from platform calls with fixed
                // arguments. currentThreadTimeMillis contributes only its sign, so modifier
                // changes only if that sign changes.
                int siteKey = -29 - (KeyEvent.getMaxKeyCode() >> 16);
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                byte modifier = (byte) (-123 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                int position = -1220438597 + TextUtils.indexOf("", '0', 0, 0);
                short dynamicKey = (short) (TextUtils.getOffsetAfter("", 0) - 112);
                int sourceKey = 1794357786 - ExpandableListView.getPackedPositionGroup(0L);
                Object[] pattern = new Object[1];
                buildString(siteKey, modifier, position, dynamicKey, sourceKey, pattern);
                // If buildString produces an empty string, the pattern comes from the
                // server_date_pattern resource; otherwise the built string is interned and used as
                // the pattern. Parsing and output both use LocaleUtils' resolved locale.
                Locale locale = LocaleUtils.getResolvedLocale();
                SimpleDateFormat format = new SimpleDateFormat(StringUtils.isEmpty((String) pattern[0])
                        ? AppContext.getContext().getString(R.string.server_date_pattern) : ((String) pattern[0]).intern(), locale);
                // DateFormat.parse(String) starts at the beginning of the text and need not
                // consume all of it, so trailing characters after a matching date are ignored
                // rather than rejected.
                Date parseDate = format.parse(createdDate);
                if (parseDate == null) {
                    return null;
                }
                int next = phaseB + 29;
                phaseA = next % 128;
                int nextParity = next % 2;
                return DateFormat
                        .getDateInstance(DateFormat.SHORT, LocaleUtils.getResolvedLocale())
                        .format(parseDate);
            } catch (ParseException ignore) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a locale-formatted amount, or the input unchanged when StringUtils reports it empty.
     */
    private String formatAmount(String amount) {
        String value = amount;
        int zero = 2 % 2;
        int step = phaseA + 5;
        phaseB = step % 128;
        int parity = step % 2;
        if (StringUtils.isEmpty(amount)) {
            return amount;
        }
        int siteKey = AndroidCharacter.getMirror('0') - 86;
        byte modifier = (byte) ((ViewConfiguration.getLongPressTimeout() >> 16) - 122);
        int position = (ViewConfiguration.getLongPressTimeout() >> 16) - 1220438629;
        short dynamicKey = (short) (80 - TextUtils.lastIndexOf("", '0'));
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int sourceKey = 1794357796 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        boolean decimals = true;
        Object[] expression = new Object[1];
        buildString(siteKey, modifier, position, dynamicKey, sourceKey, expression);
        // If the amount does not contain the first built string, a second built string is appended
        // before parsing.
        if (!amount.contains(((String) expression[0]).intern())) {
            int suffixSiteKey = -36 - (ViewConfiguration.getTapTimeout() >> 16);
            byte suffixModifier = (byte) (KeyEvent.getDeadChar(0, 0) - 108);
            float complexToFloat = TypedValue.complexToFloat(0);
            int suffixPosition = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) - 1220438629;
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            short suffixDynamicKey = (short) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 58);
            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int suffixSourceKey = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 1794357795;
            Object[] suffix = new Object[1];
            buildString(suffixSiteKey, suffixModifier, suffixPosition, suffixDynamicKey, suffixSourceKey, suffix);
            value = amount + ((String) suffix[0]).intern();
        }

        // BigDecimal(String) throws NumberFormatException for text such as "12,50" or "$5".
        // Nothing catches it here, so it propagates out of toDisplay.
        BigDecimal bigDecimal = new BigDecimal(value);

        // decimals stays true only for a positive scale. For example, "12.50" has scale 2 and
        // keeps decimals, while "12" has scale 0 and "1E+3" has scale -3, and both switch decimals
        // off.
        if (bigDecimal.scale() > 0) {
            int next = phaseB + 3;
            phaseA = next % 128;
            int nextParity = next % 2;
        } else {
            decimals = false;
        }
        // The currency code is read from AppState's local store on every call, so a change there
        // affects the next amount formatted.
        return com.pelvinex.android.common.utils.AmountFormatter
               .format(LocaleUtils.getResolvedLocale(), AppState.getInstance().getLocalStore().getCurrencyCode(), bigDecimal, decimals)
               .getFormatted();
    }

    /**
     * Writes its result into output[0] instead of returning it. A first reflective call yields a
     * count, and the value -1 selects the byte-table path, where count is recomputed from a table
     * entry. If count is positive, a third reflective call receives the slot, position, seedD and
     * builder, and a loop then adds the remaining characters. Any Throwable from the reflective
     * steps leaves the labelled block and is rethrown unchecked, unwrapped to its cause when there
     * is one.
     */
    private static void buildString(int siteKey, byte modifier, int position, short dynamicKey, int sourceKey, Object[] output) {
        // This early exit is the only path that skips every reflective lookup.
        if (byteTable.length == 0 && (shortTable == null || shortTable.length == 0)) { output[0] = ""; return; }
        try {
            int zero = 2 % 2;
            CharSlot slot = new CharSlot();
            StringBuilder sb = new StringBuilder();
            int xorKey = seedC;
            Throwable failure;
            decode: {
                int count;
                try {
                    Object[] args = new Object[2];
                    args[1] = xorKey;
                    args[0] = siteKey;
                    // Each Method is cached by an integer key, so class resolution and name
                    // building happen once per key. The key 846770629 is also used at the later
                    // lookup site, so whichever site runs first fills the cache for both.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        int classId = Drawable.resolveOpacity(0, 0) + 935;
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class owner = (Class) ReflectionCache.resolveClass(classId,
                                (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 35,
                                (char) Color.alpha(0));
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) nameSeed;
                        Object[] name = new Object[1];
                        buildName(nameSeed, nameIndex, (byte) nameIndex, name);
                        method = owner.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    // invoke receives null as its target, so the resolved method must be static. A
                    // null return would fail the Integer unboxing inside the try, and that failure
                    // is caught like any other.
                    count = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break decode;
                }
                int hasKey;
                if (count == -1) {
                    hasKey = 1;
                } else {
                    hasKey = 0;
                }
                if (hasKey != 0) {
                    byte[] table = byteTable;
                    if (table != null) {
                        int length = table.length;
                        byte[] decoded = new byte[length];
                        int index = 0;
                        // Each table byte is passed through a second cached static method that
                        // returns a Byte, producing a transformed local copy. byteTable itself is
                        // not modified, and the index lookup below reads the original byteTable.
                        while (index < length) {
                            byte raw = table[index];
                            byte decodedValue;
                            try {
                                Object[] args = {(int) raw};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    int classId = AndroidCharacter.getMirror('0') + 887;
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class owner = (Class) ReflectionCache.resolveClass(classId,
                                            36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) TextUtils.getTrimmedLength(""));
                                    byte nameSeed = (byte) (keyOffset - 5);
                                    byte nameIndex = (byte) (nameSeed - 1);
                                    Object[] name = new Object[1];
                                    buildName(nameSeed, nameIndex, (byte) nameIndex, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                decodedValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            decoded[index] = decodedValue;
                            index++;
                            int step = iterA + 25;
                            iterB = step % 128;
                            int parity = step % 2;
                        }
                        table = decoded;
                    }
                    if (table != null) {
                        byte[] source = byteTable;
                        int seed = seedE;
                        int tableIndex;
                        try {
                            Object[] args = new Object[2];
                            args[1] = seed;
                            args[0] = sourceKey;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass((android.os.Process.getThreadPriority(0) + 20 >> 6) + 935,
                                        35 - TextUtils.indexOf("", "", 0),
                                        (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                byte nameSeed = (byte) 0;
                                byte nameIndex = (byte) nameSeed;
                                Object[] name = new Object[1];
                                buildName(nameSeed, nameIndex, (byte) nameIndex, name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            tableIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        // XOR with the long mask followed by (int) keeps the low 32 bits, and the
                        // (byte) cast keeps the low 8. count therefore lies between -128 and 127,
                        // and a count of zero or less skips building and yields an empty string.
                        count = (byte) ((byte) (int) (source[tableIndex] ^ 0xc96f82edaf51df83L)
                                + (int) (seedC ^ 0xc96f82edaf51df83L));
                    } else {
                        // Used only when byteTable is null. It reads shortTable at sourceKey plus
                        // the masked seedE, and the (short) cast bounds count to the short range.
                        count = (short) ((short) (int) (shortTable[sourceKey + (int) (seedE ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (seedC ^ 0xc96f82edaf51df83L));
                    }
                }
                if (count > 0) {
                    int step = iterB + 19;
                    iterA = step % 128;
                    int start;
                    int offset;
                    // Because iterB is always odd, step is always even here, so start comes from
                    // the second formula.
                    if (step % 2 != 0) {
                        start = (sourceKey >>> count) / 2 << (int) (seedE % -3931779992310915197L);
                        if (hasKey == 0) {
                            offset = 0;
                        } else {
                            offset = 1;
                        }
                    } else {
                        start = sourceKey + count - 2 + (int) (seedE ^ 0xc96f82edaf51df83L);
                        if (hasKey == 0) {
                            offset = 0;
                        } else {
                            offset = 1;
                        }
                    }
                    // slot.length is the table position of the next value, one further on the
                    // byte-table path. It is decremented for each character, so the table is read
                    // backwards.
                    slot.length = start + offset;
                    int seed = seedD;
                    Object result;
                    try {
                        Object[] args = new Object[4];
                        args[3] = sb;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = slot;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            method = ((Class) ReflectionCache.resolveClass((convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 277,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 36, (char) TextUtils.getOffsetAfter("", 0)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        // The returned object is cast to StringBuilder and receives slot.second.
                        // That character then becomes slot.first, the base the loop builds on.
                        result = ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break decode;
                    }
                    ((StringBuilder) result).append(slot.second);
                    slot.first = slot.second;
                    byte[] table = byteTable;
                    if (table != null) {
                        int length = table.length;
                        byte[] decoded = new byte[length];
                        int index = 0;
                        while (index < length) {
                            // iterA is always even, so loopStep is odd and every byte takes the
                            // XOR branch, with index advancing one step at a time.
                            int loopStep = iterA + 121;
                            iterB = loopStep % 128;
                            if (loopStep % 2 == 0) {
                                decoded[index] = (byte) (int) (table[index] / -3931779992310915197L);
                                index >>= 1;
                                continue;
                            }
                            decoded[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                            index++;
                        }
                        table = decoded;
                    }
                    int hasTable = table != null ? 1 : 0;
                    slot.index = 1;
                    // slot.index starts at 1, so the loop adds count minus 1 characters after the
                    // one already appended.
                    while (slot.index < count) {
                        // (hasTable ^ 1) != 1 holds exactly when hasTable is 1, that is, when the
                        // byte table is used.
                        if ((hasTable ^ 1) != 1) {
                            byte value = (byte) (int) (byteTable[slot.length--] ^ 0xc96f82edaf51df83L);
                            // Each character is the previous character plus ((value + dynamicKey)
                            // ^ modifier), so characters are chained and changing one table entry
                            // shifts every later character. For example, with a previous char of
                            // 65, value plus dynamicKey of 3 and modifier 0, the next char is 68.
                            slot.second = (char) (slot.first + ((byte) (value + dynamicKey) ^ modifier));
                        } else {
                            short value = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                            slot.second = (char) (slot.first + ((short) (value + dynamicKey) ^ modifier));
                        }
                        sb.append(slot.second);
                        slot.first = slot.second;
                        slot.index++;
                    }
                }
                output[0] = sb.toString();
                return;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown to surface the original error; without a cause, the caught
            // Throwable itself is thrown.
            Throwable t = failure.getCause();
            if (t != null) {
                throw t;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Passes checked and unchecked throwables through rethrow without wrapping them.
            throw rethrow(undeclared);
        }
    }

    /** Rebuilds a reflective method name from the key bytes. */
    private static void buildName(short siteKey, int index, byte length, Object[] output) {
        // The name has 1 - 4 * length bytes. The first byte comes from 122 - siteKey * 54, and
        // each later byte adds the next keyBytes entry, starting at index 4 - 2 * index.
        byte[] primaryKey = keyBytes;
        int subIndex = 4 - index * 2;
        int scaledLength = length * 4;
        int dynamicKey = 122 - siteKey * 54;
        // A length of 0 gives a one-byte array whose last index is 0, so the loop writes one byte
        // and returns without reading keyBytes; a length of -1 gives five bytes.
        byte[] nameBytes = new byte[1 - scaledLength];
        int lastIndex = 0 - scaledLength;
        int offset = -1;

        // With no key bytes, the start value is shifted by lastIndex and reading begins one
        // position later.
        if (primaryKey == null) {
            dynamicKey += lastIndex;
            subIndex++;
        }

        while (true) {
            offset++;
            nameBytes[offset] = (byte) dynamicKey;
            if (offset == lastIndex) {
                // The String(byte[], int) constructor sets each char's high byte from the second
                // argument, here 0, so every byte maps to a char from 0 to 255 without a charset.
                output[0] = (new String(nameBytes, 0));
                return;
            }
            dynamicKey += primaryKey[subIndex];
            subIndex++;
        }
    }

    /**
     * The cast to T is erased at runtime, so checked throwables pass through without being
     * declared. The RuntimeException return type only lets callers write throw rethrow(...); the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * keyOffset feeds the name seed in buildString, which computes keyOffset - 5.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 6;
    }


}
