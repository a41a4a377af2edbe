/*
 * Decides, from data held for a card id, whether the card qualifies for several card actions, and
 * maps an error flag plus a CardStatus to a CardAction. isCardEligible, isCardUnavailable and
 * isCardRestricted read the payment instrument and card balance from AppState's cache, and all but
 * isCardRestricted also read the card status there. They combine the instrument's enabled flag,
 * the balance's fraud-blocked and deceased flags, a per-card feature check and a set of allowed
 * CardAction values. A private block decipher, whose steps are resolved by reflection and cached
 * in ReflectionCache, produces the text logged by isCardEligible. Shared static flags, each
 * reduced modulo 128, are updated as control passes through, and the static initializer fills the
 * byte and word arrays before any method runs.
 */
package com.pelvinex.android.vdca.app.gn;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.card.CardAction;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;

import java.lang.reflect.Method;

/**
 * Holds only static members, so all mutable state lives in static fields shared by every call, and
 * each public method reads and rewrites flagA or flagB as it runs.
 */
public class CardEligibility {
    /**
     * Byte source for decodeString: each built byte after the first subtracts the next entry of
     * this array from the running value.
     */
    private static byte[] encryptedBytes;
    private static int keyLength;
    /**
     * Words that decipher maps element by element through a reflectively resolved int-to-int
     * method; the mapped copy supplies the round-key table, so it needs at least 18 entries once a
     * block is processed (rounds 0 to 15 plus indexes 16 and 17).
     */
    private static int[] cipherData;
    // Counters advanced along the control flow; their parity selects branches.
    private static int counterA;
    /**
     * decipher derives counterA from counterB + 69 and counterB from counterA + 87, each modulo
     * 128, so both stay within 0..127.
     */
    private static int counterB;
    /**
     * The public methods compute one of flagA and flagB from the other plus a constant and reduce
     * it modulo 128, keeping both within 0..127.
     */
    private static int flagA;
    private static int flagB;
    /**
     * Used as the log tag for the verbose line in isCardEligible.
     */
    private static final String emptyTag;

    static {
        // initEncryption must run before decodeString reads encryptedBytes, and initCipherData
        // before decipher reads cipherData; calling both here guarantees that before any public
        // method can run.
        initEncryption();
        counterA = 0;
        counterB = 1;
        flagA = 0;
        flagB = 1;
        initCipherData();
        emptyTag = "";
        // With flagB starting at 1 this gives flagA = (1 + 9) % 128 = 10, the value the first
        // method reading flagA will see.
        int next = flagB + 9;
        flagA = next % 128;
        int parity = next % 2;
    }

    /**
     * Returns true when the instrument exists and is enabled, the card is not marked fraud blocked
     * or deceased (checked only when status and balance are both cached), and either VCTC is on
     * for the card, the status is unknown or CARD_ISSUED, or it is RESUME, SUSPEND, EXPIRED,
     * DEBIT_ACTIVE or RETURNED_BY_CARDHOLDER. Example: enabled instrument, VCTC off, status
     * CARD_SUSPEND gives true; the same card with a status outside that list gives false.
     */
    public static boolean isCardEligible(String cardId) {
        int ignored = 2 % 2;
        // Starting from flagA = 10, next is 10 + 71 = 81, which is odd, so the second branch loads
        // the instrument and status.
        int next = flagA + 71;
        flagB = next % 128;
        PaymentInstrument paymentInstrument;
        CardStatus cardStatus;
        CardAction cardStatusCode;
        if (next % 2 == 0) {
            paymentInstrument =
                AppState.getInstance().getCache().getInstrument(cardId);
            cardStatus = AppState.getInstance().getCache().getCardStatus(cardId);
            int trap = 65 / 0;
            cardStatusCode = cardStatus != null ? cardStatus.getStatus() : null;
        } else {
            paymentInstrument =
                AppState.getInstance().getCache().getInstrument(cardId);
            cardStatus = AppState.getInstance().getCache().getCardStatus(cardId);
            // cardStatusCode stays null when no CardStatus is cached, and a null code is later
            // treated as eligible.
            cardStatusCode = cardStatus != null ? cardStatus.getStatus() : null;
        }

        // A null balance turns off the fraud and deceased checks below.
        CardBalance cardBalance =
            AppState.getInstance().getCache().getCardBalance(cardId);
        
        Object[] resultHolder = new Object[1];
        // decipher receives an empty block array, so it returns before any cipher work; its
        // result, interned, prefixes the status code in the verbose log line.
        decipher(new int[] { }, 35 + (ViewConfiguration.getJumpTapTimeout() >> 16), resultHolder);
        ConsoleLogger.logVerbose(emptyTag, (((String)resultHolder[0]).intern()) + cardStatusCode);
        // A missing or disabled instrument always falls through to the final return false.
        if (paymentInstrument != null
                && paymentInstrument.isEnabled()) {
            next = flagB + 25;
            flagA = next % 128;
            int parity = next % 2;
            // cardStatus == null short-circuits the test, so with no cached status the balance
            // flags are ignored even when a balance is cached.
            if (cardStatus == null || cardBalance == null
                    || !cardBalance.isFraudBlocked() && !cardBalance.isDeceased()) {
                // VCTC enabled, an unknown status or CARD_ISSUED all skip the status checks and
                // reach return true.
                if (!FeatureUtils.isFeatureEnabledForCard(cardId, ApplicationFeature.VCTC)
                        && cardStatusCode != null
                        && cardStatusCode != CardAction.CARD_ISSUED) {
                    next = flagB + 59;
                    flagA = next % 128;
                    if (next % 2 != 0) {
                        CardAction pending = CardAction.CARD_RESUME;
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // CARD_RESUME and CARD_SUSPEND go straight to return true; any other status
                    // must match one of the three values tested next.
                    if (cardStatusCode != CardAction.CARD_RESUME
                            && cardStatusCode != CardAction.CARD_SUSPEND) {
                        next = flagB + 81;
                        flagA = next % 128;
                        if (next % 2 != 0) {
                            CardAction pending = CardAction.CARD_EXPIRED;
                            throw null;
                        }
                        // A status outside ISSUED, RESUME, SUSPEND and these three makes the card
                        // ineligible.
                        if (cardStatusCode != CardAction.CARD_EXPIRED
                                && cardStatusCode != CardAction.CARD_DEBIT_ACTIVE
                                && cardStatusCode != CardAction.CARD_RETURNED_BY_CARDHOLDER) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * A card is a candidate for being made unavailable when it is not blocked, not fraud blocked
     * or deceased, passes the feature check and is issued, resumed, suspended, debit active or
     * has no known status.
     */
    public static boolean isCardUnavailable(final String cardId) {
        int ignored = 2 % 2;
        // Reads the same three cached values as isCardEligible, but here fraud and deceased flags
        // only count when status and balance are both cached.
        PaymentInstrument paymentInstrument =
            AppState.getInstance().getCache().getInstrument(cardId);
        CardStatus cardStatus =
            AppState.getInstance().getCache().getCardStatus(cardId);
        
        CardAction cardStatusCode = cardStatus == null ? null : cardStatus.getStatus();
        
        CardBalance cardBalance =
            AppState.getInstance().getCache().getCardBalance(cardId);
        
        // Without an instrument, or with a disabled one, control ends at the final return false.
        if (paymentInstrument != null) {
            int next = flagA + 97;
            flagB = next % 128;
            int parity = next % 2;
            if (paymentInstrument.isEnabled()) {
                if (cardStatus != null) {
                    next = flagA + 57;
                    flagB = next % 128;
                    parity = next % 2;
                    // Reached only with a cached status; a cached balance with either flag set
                    // returns false before the feature check.
                    if (cardBalance != null) {
                        if (cardBalance.isFraudBlocked()) {
                            return false;
                        }
                        next = flagB + 1;
                        flagA = next % 128;
                        parity = next % 2;
                        if (cardBalance.isDeceased()) {
                            return false;
                        }
                    }
                }
                // The dispatch result is unboxed from Boolean and gates everything below: false
                // returns false, and a null result would throw NullPointerException on unboxing.
                if ((Boolean) FeatureUtils.dispatch(new Object[] {cardId}, -146236228, 146236229,
                        (int) System.currentTimeMillis())) {
                    if (cardStatusCode != CardAction.CARD_ISSUED
                            && cardStatusCode != CardAction.CARD_RESUME
                            && cardStatusCode != CardAction.CARD_SUSPEND
                            && cardStatusCode != CardAction.CARD_DEBIT_ACTIVE) {
                        next = flagA + 109;
                        flagB = next % 128;
                        parity = next % 2;
                        // A null status passes the four comparisons and yields true; a status such
                        // as CARD_EXPIRED also passes them but is non-null, so it returns false.
                        if (cardStatusCode != null) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public static boolean isCardRestricted(final CardStatus cardStatus, 
                                           final String cardId) {
        // The status comes from the cardStatus argument while instrument and balance come from the
        // cache; with VCTC off the result is always false. Example: VCTC on, no instrument cached,
        // status CARD_SUSPEND and no balance flags set gives true.
        int ignored = 2 % 2;
        PaymentInstrument paymentInstrument =
            AppState.getInstance().getCache().getInstrument(cardId);
        CardBalance cardBalance =
            AppState.getInstance().getCache().getCardBalance(cardId);
        
        CardAction status;
        // A null argument is allowed and yields a null status, which passes both status checks
        // below.
        if (cardStatus == null) {
            int next = flagB + 57;
            flagA = next % 128;
            int parity = next % 2;
            status = null;
        } else {
            status = cardStatus.getStatus();
        }
        
        if (FeatureUtils.isFeatureEnabledForCard(cardId,
                                                ApplicationFeature.VCTC)) {
            
            // Balance flags only count when the status argument and the cached balance are both
            // present.
            if(cardStatus != null && cardBalance != null) {
                int next = flagA + 107;
                flagB = next % 128;
                int parity = next % 2;
                if (cardBalance.isFraudBlocked()) {
                    return false;
                }
                next = flagA + 17;
                flagB = next % 128;
                parity = next % 2;
                if (cardBalance.isDeceased()) {
                    return false;
                }
            }
            
            // A missing instrument does not block the card; only a cached, disabled one does.
            if(paymentInstrument != null) {
                int next = flagA + 87;
                flagB = next % 128;
                if (next % 2 == 0) {
                    boolean paymentInstrumentBlocked = !paymentInstrument.isEnabled();
                    int trap = 50 / 0;
                    if (paymentInstrumentBlocked) {
                        return false;
                    }
                } else if (!paymentInstrument.isEnabled()) {
                    return false;
                }
            }
            
            // CARD_EXPIRED skips this block and ends at the final return false; inside it,
            // CARD_RETURNED_BY_CARDHOLDER is the only other status that returns false.
            if (status != CardAction.CARD_EXPIRED) {
                int next = flagA + 45;
                flagB = next % 128;
                if (next % 2 == 0) {
                    CardAction returned = CardAction.CARD_RETURNED_BY_CARDHOLDER;
                    int trap = 41 / 0;
                    if (status == returned) {
                        return false;
                    }
                } else if (status == CardAction.CARD_RETURNED_BY_CARDHOLDER) {
                    return false;
                }
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Resolves the status from the given CardStatus: suspended when hasError is set, otherwise
     * the card's own status, or resumed when that is missing or suspended.
     */
    public static CardAction resolveStatus(final boolean hasError,
                                           CardStatus cardStatus) {
        // cardStatus is only read when hasError is false; in that case it must be non-null or
        // getStatus throws NullPointerException, while with hasError true it may be null.
        int ignored = 2 % 2;
        int next = flagA + 27;
        int nextCounter = next % 128;
        flagB = nextCounter;
        if (next % 2 == 0) {
            throw null;
        }
        if(hasError) {
            // nextCounter still holds the new flagB here, so flagA becomes (flagB + 111) % 128.
            nextCounter += 111;
            flagA = nextCounter % 128;
            int parity = nextCounter % 2;
            return CardAction.CARD_SUSPEND;
        }
        if (cardStatus.getStatus() != null
                && cardStatus.getStatus() != CardAction.CARD_SUSPEND) {
            return cardStatus.getStatus();
        }
        return CardAction.CARD_RESUME;
    }

    /**
     * Decrypts the given blocks and stores the first {@code length} characters as a string in
     * {@code resultHolder[0]}; the key schedule and round steps are resolved through reflection.
     */
    private static void decipher(int[] encryptedText, int length, Object[] resultHolder) {
        // An empty block array returns at once, without touching the cipher state, the counters or
        // the method cache.
        if (encryptedText.length == 0) { resultHolder[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            // BlockCipher carries the two block halves and the block index across rounds and into
            // the reflective calls, which receive it as an argument.
            BlockCipher blockCipher = new BlockCipher();
            char[] outBlock = new char[4];
            // Each input int yields two 16-bit chars, so the buffer holds encryptedText.length * 2
            // chars and length must not exceed that.
            char[] tempOutput = new char[encryptedText.length * 2];
            int[] cachedCipherData = cipherData;
            Throwable failure;
            // Any reflective failure breaks out of this labelled block with its Throwable in
            // failure, which is handled after the block.
            process: {
                if (cachedCipherData != null) {
                    int sourceLength = cachedCipherData.length;
                    int[] transformedData = new int[sourceLength];
                    int i = 0;
                    while (i < sourceLength) {
                        int next = counterB + 69;
                        counterA = next % 128;
                        if (next % 2 != 0) {
                            int value = cachedCipherData[i];
                            int transformed;
                            try {
                                Object[] args = {value};
                                // The int method is resolved once through
                                // ReflectionCache.resolveClass and a name built by decodeString,
                                // then stored in methodCache under a fixed key, so later words and
                                // later calls skip the lookup.
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    int classId = 864 - TextUtils.indexOf("", '0', 0);
                                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                    Class<?> target = (Class<?>) ReflectionCache.resolveClass(classId,
                                            35
                                            - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                            (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 43571));
                                    byte seed = (byte) 0;
                                    byte offset = (byte) seed;
                                    Object[] nameHolder = new Object[1];
                                    decodeString(seed, offset, (byte) (offset + 2), nameHolder);
                                    method = target.getMethod((String) nameHolder[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                // invoke with a null receiver requires the resolved method to be
                                // static; its Integer result is unboxed into the mapped array.
                                transformed = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break process;
                            }
                            transformedData[i] = transformed;
                            i <<= 1;
                            continue;
                        }
                        int value = cachedCipherData[i];
                        int transformed;
                        try {
                            Object[] args = {value};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                float secondFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class<?> target = (Class<?>) ReflectionCache.resolveClass((fraction > 0.0F ? 1
                                        : fraction == 0.0F ? 0 : -1) + 865,
                                        (secondFraction > 0.0F ? 1 : secondFraction == 0.0F ? 0 : -1) + 35,
                                        (char) ((degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1) + 43571));
                                byte seed = (byte) 0;
                                byte offset = (byte) seed;
                                Object[] nameHolder = new Object[1];
                                decodeString(seed, offset, (byte) (offset + 2), nameHolder);
                                method = target.getMethod((String) nameHolder[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            transformed = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break process;
                        }
                        transformedData[i] = transformed;
                        i++;
                    }
                    // counterB advances once per pass, after all words are mapped, not once per
                    // word.
                    int next = counterA + 87;
                    counterB = next % 128;
                    int parity = next % 2;
                    cachedCipherData = transformedData;
                }
                // Both passes start from cipherData, so the key copy built next has the same
                // length as dataLength.
                int dataLength = cachedCipherData.length;
                int[] localCipherData = new int[dataLength];
                int[] keyData = cipherData;
                // The same word mapping runs again on a fresh read of cipherData to build the
                // round-key table, normally reusing the method cached by the first pass.
                if (keyData != null) {
                    int keyDataLength = keyData.length;
                    int[] transformedKey = new int[keyDataLength];
                    for (int i = 0; i < keyDataLength; i++) {
                        int value = keyData[i];
                        int transformed;
                        try {
                            Object[] args = {value};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                int classId = 865 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Class<?> target = (Class<?>) ReflectionCache.resolveClass(classId,
                                        (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 35,
                                        (char) (43570 - ImageFormat.getBitsPerPixel(0)));
                                byte seed = (byte) 0;
                                byte offset = (byte) seed;
                                Object[] nameHolder = new Object[1];
                                decodeString(seed, offset, (byte) (offset + 2), nameHolder);
                                method = target.getMethod((String) nameHolder[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            transformed = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break process;
                        }
                        transformedKey[i] = transformed;
                    }
                    keyData = transformedKey;
                }
                // The round keys below are read from this copy, which is also what expandKey
                // receives.
                System.arraycopy(keyData, 0, localCipherData, 0, dataLength);
                blockCipher.index = 0;
                blocks: while (true) {
                    // Each block consumes the ints at index and index + 1; nothing in this method
                    // changes index after setting it to 0 except the reflective calls that receive
                    // blockCipher.
                    if (blockCipher.index < encryptedText.length) {
                        // Each int is split into high and low 16-bit chars and rejoined, e.g.
                        // 0x00010002 gives chars 0x0001 and 0x0002 and left = (1 << 16) + 2 =
                        // 0x00010002.
                        outBlock[0] = (char)(encryptedText[blockCipher.index] >> 16);
                        outBlock[1] = (char)encryptedText[blockCipher.index];
                        outBlock[2] = (char)(encryptedText[blockCipher.index + 1] >> 16);
                        outBlock[3] = (char)encryptedText[blockCipher.index + 1];
                        blockCipher.left = (outBlock[0] << 16) + outBlock[1];
                        blockCipher.right = (outBlock[2] << 16) + outBlock[3];
                        BlockCipher.expandKey(localCipherData);
                        // Each of sixteen rounds XORs left with round key round, passes it through
                        // BlockCipher.transform and lets the reflective step produce the new right
                        // half, while the old right half becomes left.
                        for (int round = 0; round < 16; round++) {
                            blockCipher.left ^= localCipherData[round];
                            int tr = BlockCipher.transform(blockCipher.left);
                            int roundResult;
                            try {
                                // Filled back to front, args ends as (blockCipher, tr,
                                // blockCipher, blockCipher), matching the (Object, int, Object,
                                // Object) signature looked up below.
                                Object[] args = new Object[4];
                                args[3] = blockCipher;
                                args[2] = blockCipher;
                                args[1] = tr;
                                args[0] = blockCipher;
                                Object method = ReflectionCache.methodCache.get(-416496421);
                                if (method == null) {
                                    int classId = 1534 - TextUtils.lastIndexOf("", '0', 0);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class<?> target = (Class<?>) ReflectionCache.resolveClass(classId,
                                            36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)));
                                    byte seed = (byte) 0;
                                    byte offset = (byte) seed;
                                    Object[] nameHolder = new Object[1];
                                    decodeString(seed, offset, (byte) (offset + 1), nameHolder);
                                    method = target.getMethod((String) nameHolder[0], Object.class, int.class,
                                            Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-416496421, method);
                                }
                                roundResult = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                // Leaving the blocks loop this way skips the result assignment and
                                // goes straight to the failure handling after the process block.
                                break blocks;
                            }
                            blockCipher.left = blockCipher.right;
                            blockCipher.right = roundResult;
                        }
                        // After the rounds the halves are swapped back and whitened with keys 16
                        // and 17, the closing steps of a 16-round Feistel block.
                        int temp = blockCipher.left;
                        blockCipher.left = blockCipher.right;
                        blockCipher.right = temp;
                        blockCipher.right ^= localCipherData[16];
                        blockCipher.left ^= localCipherData[17];
                        int bufL = blockCipher.left;
                        int bufR = blockCipher.right;
                        outBlock[0] = (char)(blockCipher.left >>> 16);
                        outBlock[1] = (char)blockCipher.left;
                        outBlock[2] = (char)(blockCipher.right >>> 16);
                        outBlock[3] = (char)blockCipher.right;
                        BlockCipher.expandKey(localCipherData);
                        // The four chars land at index * 2 through index * 2 + 3, matching the two
                        // ints read at index and index + 1.
                        tempOutput[blockCipher.index * 2] = outBlock[0];
                        tempOutput[blockCipher.index * 2 + 1] = outBlock[1];
                        tempOutput[blockCipher.index * 2 + 2] = outBlock[2];
                        tempOutput[blockCipher.index * 2 + 3] = outBlock[3];
                        // The two-argument reflective call runs after every block, and continue
                        // returns to the index test; its failure is captured like a round failure.
                        try {
                            Object[] args = new Object[2];
                            args[1] = blockCipher;
                            args[0] = blockCipher;
                            Object method = ReflectionCache.methodCache.get(-1097717680);
                            if (method == null) {
                                Class<?> target = (Class<?>) ReflectionCache.resolveClass(ImageFormat.getBitsPerPixel(0) + 1926,
                                        35 - (byte) KeyEvent.getModifierMetaStateMask(),
                                        (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 13116));
                                byte seed = (byte) 0;
                                byte offset = (byte) seed;
                                Object[] nameHolder = new Object[1];
                                decodeString(seed, offset, (byte) offset, nameHolder);
                                method = target.getMethod((String) nameHolder[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    // Only the first length chars are kept, so trailing chars of the last block
                    // are dropped when length is shorter than the buffer.
                    resultHolder[0] = new String(tempOutput, 0, length);
                    return;
                }
            }
            // Method.invoke wraps exceptions from the called method, so the cause is rethrown when
            // present and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable $) {
            // Every Throwable, checked or not, leaves through rethrowUnchecked, so decipher needs
            // no throws clause.
            throw rethrowUnchecked($);
        }
    }

    /**
     * Runs from the static initializer after the flags are set, installing a new array in
     * cipherData each time it is called.
     */
    static void initCipherData() {
        cipherData = new int[]{ };
    }

    /**
     * Builds offset * 3 + 1 bytes: the first is value + 99 (less offset * 3 when encryptedBytes is
     * null), and each later byte is the previous one minus the next encryptedBytes entry, read
     * from index 4 - 2 * seed onward. Example: offset 1 and seed 0 give four bytes using entries
     * 4, 5 and 6.
     */
    private static void decodeString(short seed, int offset, int value, Object[] resultHolder) {
        int lastIndex = offset * 3;
        int current = value + 99;
        byte[] localEncryptedBytes = encryptedBytes;
        int sourceIndex = 3 - seed * 2;
        byte[] localBuffer = new byte[lastIndex + 1];
        int bufferIndex;
        if (localEncryptedBytes == null) {
            current += -lastIndex;
            bufferIndex = 0;
        } else {
            bufferIndex = 0;
        }
        while (true) {
            localBuffer[bufferIndex] = (byte) current;
            int nextIndex = bufferIndex + 1;
            if (bufferIndex == lastIndex) {
                // The String(byte[], int) constructor is given 0 as the high byte, so each byte
                // becomes one char in 0..255.
                resultHolder[0] = new String(localBuffer, 0);
                return;
            }
            sourceIndex++;
            current += -localEncryptedBytes[sourceIndex];
            bufferIndex = nextIndex;
        }
    }

    /**
     * Called first by the static initializer, before any decodeString call can read
     * encryptedBytes.
     */
    static void initEncryption() {
        encryptedBytes = new byte[]{ };
        keyLength = 95;
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked ones included, is thrown
     * unchanged; the RuntimeException return type only lets callers write throw
     * rethrowUnchecked(t), and the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
