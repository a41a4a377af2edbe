/*
 * Keeps string values in encrypted form, using an RSA key pair held in a java.security.KeyStore
 * under one alias per key, and serves them through the PreferenceStore interface. Each public
 * operation first calls isValidAlias, which rejects empty keys and sets the shared alias field to
 * aliasPrefix plus the key; getAlias then reads that field for the rest of the call. getKeyStore
 * loads the store lazily through invokeLoadKeyStore and loadKeyStore. resolveValue generates a key
 * pair from buildKeySpec, encrypts with a cipher from createCipher and returns Base64 text, and
 * getValue reverses those steps. Algorithm, provider and charset names and most log text are built
 * at run time by decodeSubstitution or decodePlayfair from static tables filled by the static
 * initializer.
 */
package com.pelvinex.android.vdca.app.keystore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.cache.PreferenceStore;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class RsaKeyStore implements PreferenceStore {
    /**
     * Byte table read by decodeName; each byte is added to a running value to give the next byte
     * of a member name.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * Alphabet indexed by decodeSubstitution; each char is first passed through a reflectively
     * loaded int-to-Character method, and the mapped copy is what gets indexed.
     */
    private static char[] substitutionAlphabet;
    /**
     * Lets decodeSubstitution take its char-array branch, but only when decodeFromBytes is false,
     * because the byte branch is tested first.
     */
    private static boolean decodeFromChars;
    /**
     * Passed through a reflectively loaded int method to get the shift that decodeSubstitution
     * subtracts from each looked-up alphabet char.
     */
    private static int substitutionKey;
    /**
     * Selects the byte branch of decodeSubstitution, which is tested before the char and
     * code-array branches.
     */
    private static boolean decodeFromBytes;
    /**
     * Grid alphabet for decodePlayfair; like the substitution alphabet, it is remapped char by
     * char before use, and it is indexed as row * width + column.
     */
    private static char[] playfairAlphabet;
    /**
     * Mapped through the same cached method as the grid alphabet to give the grid width that
     * decodePlayfair uses for its row and column arithmetic.
     */
    private static char playfairKey;
    /**
     * decoderCounter and decoderParity are updated only by the decode methods; each update adds a
     * constant to one and stores the sum modulo 128 in the other, so both stay in 0..127, and the
     * low bit of the sum picks a branch.
     */
    private static int decoderCounter;
    private static int decoderParity;
    /**
     * flowCounter and flowParity work like the decoder pair for the instance methods; being
     * static, they are shared by all instances and threads.
     */
    private static int flowCounter;
    private static int flowParity;
    /**
     * Tag passed to every ConsoleLogger call in this class.
     */
    private static final String logTag;
    /**
     * Full alias of the current entry, written by initAlias on each valid call and read by
     * getAlias; it stays null until the first key passes isValidAlias.
     */
    private String alias;
    /**
     * Null until loadKeyStore stores an instance; getKeyStore calls the loader again only while
     * this is still null.
     */
    private KeyStore keyStore = null;
    /**
     * Fixed at construction and put before every key, so distinct keys of one instance map to
     * distinct aliases.
     */
    private String aliasPrefix;

    static {
        // The name table and decoder tables must be filled before any decode call, since
        // decodeName and both string decoders read these statics without checking whether they
        // were set.
        initNameTable();
        decoderCounter = 0;
        decoderParity = 1;
        flowCounter = 0;
        flowParity = 1;
        initDecoderTables();
        View.MeasureSpec.getMode(0);
        Gravity.getAbsoluteGravity(0, 0);
        AudioTrack.getMinVolume();
        View.MeasureSpec.getMode(0);
        ExpandableListView.getPackedPositionChild(0L);
        ViewConfiguration.getKeyRepeatTimeout();
        TextUtils.getOffsetAfter("", 0);
        ViewConfiguration.getScrollDefaultDelay();
        logTag = "";
        // flowParity was just set to 1, so this leaves flowCounter at (1 + 5) % 128 = 6.
        int next = flowParity + 5;
        flowCounter = next % 128;
    }

    /**
     * Ignores salt, mask and identity and simply forwards args; both callers pass a one-element
     * array holding this, because loadKeyStore casts args[0] to RsaKeyStore.
     */
    public static Object invokeLoadKeyStore(Object[] args, int salt, int mask, int identity) {
        return loadKeyStore(args);
    }

    /**
     * Only records the prefix; the key store is not touched until getKeyStore first runs.
     */
    public RsaKeyStore(String aliasPrefix) {
        super();
        this.aliasPrefix = aliasPrefix;
    }

    /**
     * Builds the alias by plain concatenation, for example prefix "user_" and key "token" give
     * "user_token", then logs the result through getAlias.
     */
    private void initAlias(String key) {
        alias = aliasPrefix + key;
        int prefixOffset = 127 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] prefix = new Object[1];
        decodeSubstitution(null, "", null, prefixOffset, prefix);
        ConsoleLogger.logLong(logTag, ((String) prefix[0]).intern() + getAlias());
        int next = flowCounter + 53;
        flowParity = next % 128;
    }

    /**
     * Returns whichever alias the most recent isValidAlias call stored, so callers must validate a
     * key before reading it.
     */
    private String getAlias() {
        int next = flowCounter + 67;
        flowParity = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return alias;
    }

    /**
     * Gets a KeyStore instance by a type name decoded at run time and stores it in the instance's
     * field before loading it with a null stream, which loads it with no input data. The return
     * value is null on every path and is ignored by callers.
     */
    private static Object loadKeyStore(Object[] args) {
        RsaKeyStore store = (RsaKeyStore) args[0];
        int next = flowParity + 87;
        flowCounter = next % 128;
        int branch = next % 2;
        try {
            KeyStore instance;
            if (branch != 0) {
                int typeOffset = ImageFormat.getBitsPerPixel(1) * 27636;
                Object[] type = new Object[1];
                decodeSubstitution(null, "", null, typeOffset, type);
                instance = KeyStore.getInstance(((String) type[0]).intern());
                store.keyStore = instance;
            } else {
                int typeOffset = ImageFormat.getBitsPerPixel(0) + 128;
                Object[] type = new Object[1];
                decodeSubstitution(null, "", null, typeOffset, type);
                instance = KeyStore.getInstance(((String) type[0]).intern());
                store.keyStore = instance;
            }
            // The field is assigned before load runs, so if load throws, keyStore is already
            // non-null and getKeyStore will not call the loader again.
            instance.load(null);
            return null;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException ex) {
            // Any of the four caught failures is logged as a warning with its localized message
            // and swallowed; if getInstance itself failed, keyStore stays null.
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int messageLength = 31 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            byte messageShift = (byte) (76 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
            Object[] message = new Object[1];
            decodePlayfair(messageLength, "", messageShift, message);
            ConsoleLogger.logWarning(logTag, ((String) message[0]).intern() + ex.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Lazy accessor: loads the store on first use and returns the cached field afterwards. It
     * returns null when getInstance failed, and the next call then tries again.
     */
    private KeyStore getKeyStore() {
        if (keyStore == null) {
            int next = flowCounter + 121;
            flowParity = next % 128;
            invokeLoadKeyStore(new Object[]{this}, -792934795, 792934795, System.identityHashCode(this));
            next = flowCounter + 123;
            flowParity = next % 128;
        }
        return keyStore;
    }

    /**
     * Creates an RSA key pair for the given alias with a run-time decoded algorithm and provider.
     * resolveValue depends on the pair being readable afterwards from getKeyStore under the same
     * alias as a PrivateKeyEntry whose certificate holds the public key.
     */
    private void generateKeyPair(Context context, String alias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        int algorithmLength = 3 - (ViewConfiguration.getScrollBarSize() >> 8);
        byte algorithmShift = (byte) ((android.os.Process.myPid() >> 22) + 72);
        Object[] algorithm = new Object[1];
        decodePlayfair(algorithmLength, "", algorithmShift, algorithm);
        String algorithmName = ((String) algorithm[0]).intern();
        int providerOffset = 127 - Color.red(0);
        Object[] provider = new Object[1];
        decodeSubstitution(null, "", null, providerOffset, provider);
        // The two-argument getInstance throws NoSuchAlgorithmException or NoSuchProviderException,
        // which this method declares and resolveValue catches.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithmName, ((String) provider[0]).intern());
        // The spec carries the alias, subject, serial number and validity window, so the generated
        // entry is bound to that alias.
        keyPairGenerator.initialize(buildKeySpec(context, alias));
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        int prefixOffset = 126 - TextUtils.indexOf("", '0');
        Object[] prefix = new Object[1];
        decodeSubstitution(null, "", null, prefixOffset, prefix);
        // Logs the new public key's toString after a decoded prefix.
        ConsoleLogger.logLong(logTag, ((String) prefix[0]).intern() + keyPair.getPublic().toString());
        int next = flowParity + 13;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Returns true only when the key is non-empty and the store reports an entry under the derived
     * alias. An empty or null key returns false without touching the store, and a
     * KeyStoreException is logged with its stack trace and also yields false.
     */
    @Override
    public boolean hasEntry(String key) {
        int next = flowCounter + 91;
        flowParity = next % 128;
        if (isValidAlias(key)) {
            boolean isContainsAlias;
            try {
                // The alias comes from the isValidAlias call above; getKeyStore may trigger the
                // first load of the store here.
                isContainsAlias = getKeyStore().containsAlias(getAlias());
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int prefixLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 37;
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                byte prefixShift = (byte) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 120);
                Object[] prefix = new Object[1];
                decodePlayfair(prefixLength, "", prefixShift, prefix);
                String prefixText = ((String) prefix[0]).intern();
                String currentAlias = getAlias();
                int middleLength = ExpandableListView.getPackedPositionGroup(0L) + 14;
                byte middleShift = (byte) (62 - Color.blue(0));
                Object[] middle = new Object[1];
                decodePlayfair(middleLength, "", middleShift, middle);
                String middleText = ((String) middle[0]).intern();
                int suffixOffset = 127 - TextUtils.getCapsMode("", 0, 0);
                Object[] suffix = new Object[1];
                decodeSubstitution(null, "", null, suffixOffset, suffix);
                // Builds the log line from two decoded fragments around the alias, then the
                // boolean result, then a decoded suffix.
                ConsoleLogger.logLong(logTag, prefixText + currentAlias + middleText + isContainsAlias + ((String) suffix[0]).intern());
            } catch (KeyStoreException ex) {
                // Failure path: logs the alias with a stack trace and reports the entry as absent,
                // so callers cannot tell a store error from a missing entry.
                int prefixLength = 22 - View.MeasureSpec.makeMeasureSpec(0, 0);
                byte prefixShift = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 62);
                Object[] prefix = new Object[1];
                decodePlayfair(prefixLength, "", prefixShift, prefix);
                String prefixText = ((String) prefix[0]).intern();
                String currentAlias = getAlias();
                int suffixOffset = (ViewConfiguration.getLongPressTimeout() >> 16) + 127;
                Object[] suffix = new Object[1];
                decodeSubstitution(null, "", null, suffixOffset, suffix);
                ConsoleLogger.logWarning(logTag, prefixText + currentAlias + ((String) suffix[0]).intern() + ConsoleLogger.stackTraceOf(ex));
                return false;
            }
            next = flowParity + 85;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            // The result of containsAlias is returned unchanged once the log line is written.
            return isContainsAlias;
        }
        return false;
    }

    /**
     * Deletes the entry stored under the derived alias. An empty or null key does nothing, and a
     * KeyStoreException is logged with its stack trace and not rethrown, so the caller gets no
     * signal that the delete failed.
     */
    @Override
    public void removeEntry(String key) {
        int next = flowCounter + 43;
        flowParity = next % 128;
        if (next % 2 == 0) {
            isValidAlias(key);
            throw null;
        }
        if (isValidAlias(key)) {
            try {
                // The entry is deleted by alias; no hasEntry check is made first.
                getKeyStore().deleteEntry(getAlias());
                return;
            } catch (KeyStoreException ex) {
                // Warning text is a decoded prefix, the alias, a decoded suffix and the stack
                // trace.
                int prefixLength = View.getDefaultSize(0, 0) + 23;
                byte prefixShift = (byte) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 77);
                Object[] prefix = new Object[1];
                decodePlayfair(prefixLength, "", prefixShift, prefix);
                String prefixText = ((String) prefix[0]).intern();
                String currentAlias = getAlias();
                int suffixOffset = 127 - View.MeasureSpec.getMode(0);
                Object[] suffix = new Object[1];
                decodeSubstitution(null, "", null, suffixOffset, suffix);
                ConsoleLogger.logWarning(logTag, prefixText + currentAlias + ((String) suffix[0]).intern() + ConsoleLogger.stackTraceOf(ex));
            }
        }
        next = flowCounter + 121;
        flowParity = next % 128;
    }

    /**
     * Builds the key generation spec. The certificate is valid from the moment of the call until
     * one calendar year later, the subject is a decoded prefix followed by the alias, and the
     * serial number is fixed.
     */
    private KeyPairGeneratorSpec buildKeySpec(Context context, String alias) {
        Calendar calendar = new GregorianCalendar();
        Date startDate = calendar.getTime();
        // calendar.add moves the same GregorianCalendar forward by a year, so startDate must be
        // read before this call and endDate after it.
        calendar.add(Calendar.YEAR, 1);
        Date endDate = calendar.getTime();
        int startOffset = -16777089 - Color.rgb(0, 0, 0);
        Object[] startLabel = new Object[1];
        decodeSubstitution(null, "", null, startOffset, startLabel);
        String startText = ((String) startLabel[0]).intern();
        long startTime = startDate.getTime();
        int endOffset = Color.argb(0, 0, 0, 0) + 127;
        Object[] endLabel = new Object[1];
        decodeSubstitution(null, "", null, endOffset, endLabel);
        ConsoleLogger.logLong(logTag, startText + startTime + ((String) endLabel[0]).intern() + endDate.getTime());
        // The alias parameter, not the field, names the generated entry; resolveValue passes
        // getAlias(), so the two match.
        KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context).setAlias(alias);
        int subjectOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 127;
        Object[] subjectPrefix = new Object[1];
        decodeSubstitution(null, "", null, subjectOffset, subjectPrefix);
        // The subject is parsed by X500Principal, which throws IllegalArgumentException when the
        // prefix plus alias is not a valid distinguished name; resolveValue's catch of Exception
        // around generateKeyPair covers that.
        String subject = ((String) subjectPrefix[0]).intern() + alias;
        // Every certificate built here carries serial number 1337, whatever the alias.
        KeyPairGeneratorSpec spec = builder.setSubject(new X500Principal(subject)).setSerialNumber(BigInteger.valueOf(1337L))
                .setStartDate(startDate).setEndDate(endDate).build();
        int next = flowParity + 89;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return spec;
    }

    // Decodes an obfuscated string through a substitution alphabet.
    private static void decodeSubstitution(int[] codes, String byteText, String charText, int offset, Object[] result) {
        // Picks one of three sources for the encoded chars: a byte array, a char array or an int
        // array, chosen by decodeFromBytes and decodeFromChars. Each char is read in reverse
        // order, shifted by offset, used as an index into the remapped alphabet, and the shift is
        // then subtracted. The decoded string is written to result[0].
        try {
            char[] chars;
            if (charText != null) {
                chars = charText.toCharArray();
                int next = decoderParity + 9;
                decoderCounter = next % 128;
            } else {
                chars = null;
            }
            // An empty byteText gives an empty result at once, before the alphabet or key tables
            // are read.
            if ("".equals(byteText)) { result[0] = ""; return; }
            byte[] bytes = byteText != null ? byteText.getBytes("") : null;
            IndexRange range = new IndexRange();
            char[] alphabet = substitutionAlphabet;
            Throwable failure;
            decode: {
                // A null alphabet is used as it stands; otherwise each char is mapped through the
                // cached method so that later lookups use the mapped copy.
                if (alphabet != null) {
                    int length = alphabet.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char current = alphabet[index];
                        char mappedChar;
                        try {
                            Object[] arguments = {(int) current};
                            // The reflective method is looked up once under a fixed integer key in
                            // ReflectionCache.methods and reused on later calls; the class comes
                            // from ReflectionCache.loadClass and the method name from decodeName.
                            Object method = ReflectionCache.methods.get(844744935);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L)
                                        + 1570, 35 - (byte) KeyEvent.getModifierMetaStateMask(),
                                        (char) (2972 - TextUtils.indexOf("", '0', 0)));
                                byte nameLength = (byte) 0;
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeName(nameLength, nameStart, (byte) nameStart, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(844744935, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable ex) {
                            failure = ex;
                            // Any reflective failure leaves the labeled block, skipping all output
                            // code, and goes to the unwrapping code after it.
                            break decode;
                        }
                        mapped[index] = mappedChar;
                    }
                    alphabet = mapped;
                }
                // The shift is derived once per call from substitutionKey, and the same value is
                // subtracted from every output char.
                int keyValue = substitutionKey;
                int shift;
                try {
                    Object[] arguments = {keyValue};
                    Object method = ReflectionCache.methods.get(843897544);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(View.combineMeasuredStates(0, 0) + 1641,
                                TextUtils.indexOf("", "", 0, 0) + 35, (char) (TextUtils.getCapsMode("", 0, 0) + 500));
                        byte nameLength = (byte) 0;
                        byte nameStart = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeName(nameLength, nameStart, (byte) (nameStart | 0x1b), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, arguments);
                } catch (Throwable ex) {
                    failure = ex;
                    break decode;
                }
                // Byte branch: output index i reads bytes[length - 1 - i], adds offset and looks
                // up the alphabet. With three bytes, output[0] comes from bytes[2] and output[2]
                // from bytes[0].
                if (decodeFromBytes) {
                    range.length = bytes.length;
                    char[] output = new char[range.length];
                    range.index = 0;
                    int next = decoderCounter + 91;
                    decoderParity = next % 128;
                    while (range.index < range.length) {
                        next = decoderCounter + 103;
                        decoderParity = next % 128;
                        output[range.index] = (char) (alphabet[bytes[range.length - 1 - range.index] + offset] - shift);
                        try {
                            Object[] arguments = new Object[2];
                            // Nothing else in this loop changes range.index, so it ends only
                            // because the reflective call receives range and advances its index.
                            arguments[1] = range;
                            arguments[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0) + 69,
                                        33 - TextUtils.lastIndexOf("", '0', 0),
                                        (char) (Drawable.resolveOpacity(0, 0) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, arguments);
                        } catch (Throwable ex) {
                            failure = ex;
                            break decode;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                // Char branch: like the byte branch, but offset is subtracted from each char, and
                // the parity bit of the counter picks a start index of 1 or 0.
                if (decodeFromChars) {
                    int next = decoderParity + 41;
                    decoderCounter = next % 128;
                    char[] output;
                    if (next % 2 != 0) {
                        range.length = chars.length;
                        output = new char[range.length];
                        range.index = 1;
                    } else {
                        range.length = chars.length;
                        output = new char[range.length];
                        range.index = 0;
                    }
                    while (range.index < range.length) {
                        // As in the byte branch, the loop relies on the reflective call below to
                        // advance range.index.
                        output[range.index] = (char) (alphabet[chars[range.length - 1 - range.index] - offset] - shift);
                        try {
                            Object[] arguments = new Object[2];
                            arguments[1] = range;
                            arguments[0] = range;
                            Object method = ReflectionCache.methods.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass((byte) KeyEvent.getModifierMetaStateMask()
                                        + 70, MotionEvent.axisFromString("") + 35,
                                        (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, arguments);
                        } catch (Throwable ex) {
                            failure = ex;
                            break decode;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                // Code-array branch: codes must be non-null here; it mirrors the char branch but
                // advances the index itself, one code at a time.
                int position = 0;
                range.length = codes.length;
                char[] output = new char[range.length];
                while (true) {
                    range.index = position;
                    if (range.index >= range.length) {
                        break;
                    }
                    int step = decoderParity + 89;
                    decoderCounter = step % 128;
                    output[range.index] = (char) (alphabet[codes[range.length - 1 - range.index] - offset] - shift);
                    // position carries the next index, so range.index is written once per step
                    // before the bounds check.
                    position = range.index + 1;
                }
                String decoded = new String(output);
                int next = decoderCounter + 25;
                decoderParity = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                result[0] = decoded;
                return;
            }
            // Method.invoke wraps target exceptions, so the cause is rethrown when present, giving
            // callers the original exception instead of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable ex) {
            // rethrow lets any Throwable, checked ones included, leave this method without a
            // throws clause.
            throw rethrow(ex);
        }
    }

    /**
     * Encrypts value for the given key and returns it as Base64 text. A key pair is generated
     * first; a failure there is only logged. An empty or null key throws IllegalArgumentException
     * whose message ends with the key. If encryption fails, the warning is logged and whatever
     * encodedText holds is returned, which is the empty string unless Base64 encoding had already
     * finished.
     */
    @Override
    public String resolveValue(Context context, String key, String value) {
        int next = flowCounter + 123;
        flowParity = next % 128;
        boolean valid = isValidAlias(key);
        String encodedText = "";
        if (valid) {
            next = flowCounter + 105;
            flowParity = next % 128;
            int branch = next % 2;
            // A failed key pair generation is logged and encryption is still attempted.
            generate: {
                Exception failure;
                // generateKeyPair runs on each valid call, so the entry read back below is
                // whatever the store holds under the alias after this generation.
                try {
                    if (branch != 0) {
                        generateKeyPair(context, getAlias());
                        break generate;
                    }
                    generateKeyPair(context, getAlias());
                    throw null;
                } catch (Exception ex) {
                    failure = ex;
                }
                // Reached only from the catch: the warning holds the alias and the stack trace of
                // the generation failure, and the code then goes on to encryption.
                int prefixLength = 41 - ExpandableListView.getPackedPositionGroup(0L);
                byte prefixShift = (byte) (View.combineMeasuredStates(0, 0) + 99);
                Object[] prefix = new Object[1];
                decodePlayfair(prefixLength, "", prefixShift, prefix);
                String prefixText = ((String) prefix[0]).intern();
                String currentAlias = getAlias();
                int suffixOffset = TextUtils.indexOf("", '0', 0, 0) + 128;
                Object[] suffix = new Object[1];
                decodeSubstitution(null, "", null, suffixOffset, suffix);
                ConsoleLogger.logWarning(logTag, prefixText + currentAlias + ((String) suffix[0]).intern() + ConsoleLogger.stackTraceOf(failure));
            }
            try {
                // getEntry with null protection parameters returns the entry for the alias; the
                // cast needs a private key entry, so a missing entry or one of another type ends
                // in the catch below.
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStore().getEntry(getAlias(), null);
                // The public key is taken from the entry's certificate and must be an RSA key, or
                // the cast fails into the catch.
                RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
                Cipher cipher = createCipher();
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Ciphertext collects in memory; the stream only feeds the cipher, and the
                // cipher's output goes into the byte array.
                CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
                int charsetOffset = 127 - KeyEvent.normalizeMetaState(0);
                Object[] charset = new Object[1];
                decodeSubstitution(null, "", null, charsetOffset, charset);
                // The plaintext is turned into bytes with a decoded charset name; getValue uses
                // the charset from its own decode call to rebuild the string.
                cipherOutputStream.write(value.getBytes(((String) charset[0]).intern()));
                // close finishes the cipher operation, so the last encrypted block reaches the
                // byte array only after this call; reading the array before it could give
                // incomplete ciphertext.
                cipherOutputStream.close();
                byte[] cipherBytes = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT inserts line breaks in long output; getValue decodes with the
                // same flag, which accepts them.
                encodedText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
                int prefixOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 128;
                Object[] prefix = new Object[1];
                decodeSubstitution(null, "", null, prefixOffset, prefix);
                String prefixText = ((String) prefix[0]).intern();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int separatorLength = 5 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                byte separatorShift = (byte) (TextUtils.indexOf("", "", 0) + 120);
                Object[] separator = new Object[1];
                decodePlayfair(separatorLength, "", separatorShift, separator);
                ConsoleLogger.logLong(logTag, prefixText + ((String) separator[0]).intern() + encodedText);
            } catch (Exception ex) {
                // The warning holds the stack trace; encodedText is returned as it stands at the
                // time of the failure.
                int messageLength = Color.red(0) + 24;
                byte messageShift = (byte) (ExpandableListView.getPackedPositionType(0L) + 44);
                Object[] message = new Object[1];
                decodePlayfair(messageLength, "", messageShift, message);
                ConsoleLogger.logWarning(logTag, ((String) message[0]).intern() + ConsoleLogger.stackTraceOf(ex));
                return encodedText;
            }
            next = flowParity + 81;
            flowCounter = next % 128;
            return encodedText;
        }
        // Invalid key path: nothing is generated or encrypted, and value is ignored.
        int messageLength = 31 - MotionEvent.axisFromString("");
        byte messageShift = (byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 56);
        Object[] message = new Object[1];
        decodePlayfair(messageLength, "", messageShift, message);
        String messageText = ((String) message[0]).intern() + key;
        throw new IllegalArgumentException(messageText);
    }

    /**
     * Decrypts defaultValue, which must be the Base64 text produced by resolveValue for the same
     * key, and returns the plaintext. Any exception during decryption or decoding is logged and
     * yields an empty string. An empty or null key throws IllegalArgumentException with a decoded
     * message.
     */
    @Override
    public String getValue(String key, String defaultValue) {
        int next = flowCounter + 23;
        flowParity = next % 128;
        if (next % 2 == 0) {
            isValidAlias(key);
            ((Object) null).hashCode();
            throw null;
        }
        String plainText = "";
        if (isValidAlias(key)) {
            try {
                // The entry must be a PrivateKeyEntry for the alias; otherwise the cast or a null
                // entry sends control to the catch and the result stays empty.
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStore().getEntry(getAlias(), null);
                Cipher cipher = createCipher();
                cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

                // Base64.decode throws IllegalArgumentException on malformed input; the catch of
                // Exception below covers it, giving an empty result.
                byte[] cipherBytes = Base64.decode(defaultValue, Base64.DEFAULT);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(cipherBytes);
                // Decryption happens as the stream is read, so padding or key errors surface
                // during read.
                CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
                ArrayList<Byte> values = new ArrayList<Byte>();
                int b;
                // Bytes are gathered one by one in an ArrayList of Byte, because the decrypted
                // length is not known in advance, and then copied into an array of exactly that
                // size.
                while ((b = cipherInputStream.read()) != -1) {
                    next = flowParity + 51;
                    flowCounter = next % 128;
                    values.add((byte) b);
                }
                int size = values.size();
                byte[] bytes = new byte[size];
                next = flowCounter + 21;
                flowParity = next % 128;
                for (int i = 0; i < size; i++) {
                    bytes[i] = values.get(i).byteValue();
                }
                int charsetOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 127;
                Object[] charset = new Object[1];
                decodeSubstitution(null, "", null, charsetOffset, charset);
                String charsetName = ((String) charset[0]).intern();
                // Rebuilds the string from exactly size bytes using the charset decoded here; if
                // it differs from the one used when encrypting, the text is mis-decoded without an
                // exception.
                plainText = new String(bytes, 0, size, charsetName);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int messageLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 30;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                byte messageShift = (byte) (76
                        - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                Object[] message = new Object[1];
                decodePlayfair(messageLength, "", messageShift, message);
                ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
            } catch (Exception ex) {
                // Only the stack trace is logged; plainText keeps the value it had before the
                // failure, which is empty unless the string had already been built.
                ConsoleLogger.logWarning(logTag, ConsoleLogger.stackTraceOf(ex));
            }
            next = flowParity + 69;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                int trap = 55 / 0;
            }
            // Reached on success and after a logged failure alike.
            return plainText;
        }
        // Invalid key path: the message is decoded at run time, and unlike resolveValue it does
        // not include the key.
        int messageOffset = 126 - ImageFormat.getBitsPerPixel(0);
        Object[] message = new Object[1];
        decodeSubstitution(null, "", null, messageOffset, message);
        String messageText = ((String) message[0]).intern();
        throw new IllegalArgumentException(messageText);
    }

    // Decodes an obfuscated string through a digraph table.
    private static void decodePlayfair(int length, String text, byte shift, Object[] result) {
        // Returns an empty result at once for empty text. Otherwise it works on length chars two
        // at a time in a grid: the width comes from playfairKey and the grid from the remapped
        // playfairAlphabet. Each pair is rebuilt from row and column rules, and every output char
        // is finally XORed with a fixed mask.
        if ("".equals(text)) { result[0] = ""; return; }
        try {
            int counter = decoderParity;
            int next = counter + 125;
            decoderCounter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            char[] chars;
            if (text != null) {
                counter += 77;
                decoderCounter = counter % 128;
                chars = text.toCharArray();
            } else {
                chars = null;
            }
            // The CipherState holds the current pair index, the two chars and their rows and
            // columns; it is passed to the reflective helpers so they can fill those fields.
            CipherState state = new CipherState();
            char[] alphabet = playfairAlphabet;
            Throwable failure;
            decode: {
                // As in decodeSubstitution, a non-null alphabet is mapped char by char through the
                // method cached under one key, and the mapped copy replaces it for indexing.
                if (alphabet != null) {
                    next = decoderCounter + 63;
                    decoderParity = next % 128;
                    int alphabetLength;
                    char[] mapped;
                    if (next % 2 == 0) {
                        alphabetLength = alphabet.length;
                        mapped = new char[alphabetLength];
                    } else {
                        alphabetLength = alphabet.length;
                        mapped = new char[alphabetLength];
                    }
                    int index = 0;
                    while (index < alphabetLength) {
                        next = decoderParity + 63;
                        decoderCounter = next % 128;
                        if (next % 2 != 0) {
                            char current = alphabet[index];
                            char mappedChar;
                            try {
                                Object[] arguments = {(int) current};
                                Object method = ReflectionCache.methods.get(-1245877677);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0)
                                            + 935, (KeyEvent.getMaxKeyCode() >> 16) + 35,
                                            (char) (-1 - TextUtils.lastIndexOf("", '0')));
                                    byte nameLength = (byte) 0;
                                    byte nameStart = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    decodeName(nameLength, nameStart, (byte) (nameStart | 9), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(-1245877677, method);
                                }
                                mappedChar = (Character) ((Method) method).invoke(null, arguments);
                            } catch (Throwable ex) {
                                failure = ex;
                                break decode;
                            }
                            mapped[index] = mappedChar;
                            continue;
                        }
                        char current = alphabet[index];
                        char mappedChar;
                        try {
                            Object[] arguments = {(int) current};
                            Object method = ReflectionCache.methods.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(934
                                        - android.os.Process.getGidForName(""), 35 - View.MeasureSpec.getMode(0),
                                        (char) (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                byte nameLength = (byte) 0;
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeName(nameLength, nameStart, (byte) (nameStart | 9), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1245877677, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable ex) {
                            failure = ex;
                            break decode;
                        }
                        mapped[index] = mappedChar;
                        index++;
                    }
                    alphabet = mapped;
                }
                // The grid width comes from the same cached method used for the alphabet, applied
                // to playfairKey.
                char keyChar = playfairKey;
                char width;
                try {
                    Object[] arguments = {(int) keyChar};
                    Object method = ReflectionCache.methods.get(-1245877677);
                    if (method == null) {
                        int classId = TextUtils.indexOf("", "", 0) + 935;
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class type = (Class) ReflectionCache.loadClass(classId,
                                (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 36,
                                (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)));
                        byte nameLength = (byte) 0;
                        byte nameStart = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeName(nameLength, nameStart, (byte) (nameStart | 9), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(-1245877677, method);
                    }
                    width = (Character) ((Method) method).invoke(null, arguments);
                } catch (Throwable ex) {
                    failure = ex;
                    break decode;
                }
                // length, not the text's own length, sets the output size; chars must hold at
                // least length entries.
                char[] output = new char[length];
                int pairEnd;
                // An odd length leaves the last char without a partner; it is only shifted. With
                // length 5, pairEnd is 4, output[4] comes from chars[4] and the pairs are (0,1)
                // and (2,3).
                if (length % 2 != 0) {
                    pairEnd = length - 1;
                    output[pairEnd] = (char) (chars[pairEnd] - shift);
                } else {
                    pairEnd = length;
                }
                // For length 1, no pair is processed and only the shifted last char remains.
                if (pairEnd > 1) {
                    state.index = 0;
                    while (state.index < pairEnd) {
                        next = decoderParity + 57;
                        decoderCounter = next % 128;
                        state.first = chars[state.index];
                        state.second = chars[state.index + 1];
                        // Identical chars in a pair skip the grid and are simply shifted, as the
                        // unpaired char is.
                        if (state.first == state.second) {
                            output[state.index] = (char) (state.first - shift);
                            output[state.index + 1] = (char) (state.second - shift);
                        } else {
                            int column;
                            try {
                                Object[] arguments = new Object[13];
                                arguments[12] = state;
                                arguments[11] = (int) width;
                                arguments[10] = state;
                                arguments[9] = state;
                                arguments[8] = (int) width;
                                arguments[7] = state;
                                arguments[6] = state;
                                arguments[5] = (int) width;
                                arguments[4] = state;
                                arguments[3] = state;
                                arguments[2] = (int) width;
                                arguments[1] = state;
                                arguments[0] = state;
                                // The 13-argument helper receives the state and the width; its
                                // return value is compared to state.secondColumn to choose among
                                // the three grid rules below.
                                Object method = ReflectionCache.methods.get(811414467);
                                if (method == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
                                    long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class type = (Class) ReflectionCache.loadClass(450
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            43 - (globalActionKeyTimeout1 < 0L ? -1
                                            : globalActionKeyTimeout1 == 0L ? 0 : 1),
                                            (char) ((globalActionKeyTimeout2 < 0L ? -1
                                            : globalActionKeyTimeout2 == 0L ? 0 : 1) + 21035));
                                    byte nameLength = (byte) 0;
                                    byte nameStart = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    decodeName(nameLength, nameStart, (byte) (nameStart | 6), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methods.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, arguments);
                            } catch (Throwable ex) {
                                failure = ex;
                                break decode;
                            }
                            // Same-column case: a second helper computes the first index, while
                            // the second index is computed directly as secondRow * width +
                            // secondColumn.
                            if (column == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] arguments = new Object[11];
                                    arguments[10] = state;
                                    arguments[9] = (int) width;
                                    arguments[8] = state;
                                    arguments[7] = (int) width;
                                    arguments[6] = (int) width;
                                    arguments[5] = state;
                                    arguments[4] = state;
                                    arguments[3] = (int) width;
                                    arguments[2] = (int) width;
                                    arguments[1] = state;
                                    arguments[0] = state;
                                    Object method = ReflectionCache.methods.get(-2055731456);
                                    if (method == null) {
                                        int classId = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1535;
                                        int classKey = 35 - TextUtils.indexOf("", "", 0);
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        Class type = (Class) ReflectionCache.loadClass(classId, classKey,
                                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                        byte nameLength = (byte) 0;
                                        byte nameStart = (byte) nameLength;
                                        Object[] name = new Object[1];
                                        decodeName(nameLength, nameStart, (byte) (nameStart + 5), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methods.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, arguments);
                                } catch (Throwable ex) {
                                    failure = ex;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                output[state.index] = alphabet[firstIndex];
                                output[state.index + 1] = alphabet[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Adding width - 1 before the modulo keeps the value non-negative;
                                // with width 5, column 0 becomes (0 + 4) % 5 = 4 and column 3
                                // becomes 2.
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int firstIndex = state.firstRow * width + state.firstColumn;
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                output[state.index] = alphabet[firstIndex];
                                output[state.index + 1] = alphabet[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * width + state.secondColumn;
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                output[state.index] = alphabet[firstIndex];
                                output[state.index + 1] = alphabet[secondIndex];
                            }
                        }
                        state.index += 2;
                    }
                }
                // The XOR mask is applied to every position, including the unpaired last char and
                // pairs that were only shifted.
                for (int index = 0; index < length; index++) {
                    next = decoderParity + 21;
                    decoderCounter = next % 128;
                    output[index] ^= 0x359a;
                }
                result[0] = new String(output);
                return;
            }
            // Same unwrapping as in decodeSubstitution: the cause of a reflective failure is
            // rethrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Returns false for a null or empty key, as TextUtils.isEmpty reports both. Otherwise it calls
     * initAlias, which overwrites the shared alias field, so each public method runs this before
     * its getAlias calls.
     */
    private boolean isValidAlias(String key) {
        int next = flowCounter + 71;
        flowParity = next % 128;
        if (!TextUtils.isEmpty(key)) {
            initAlias(key);
            next = flowParity + 119;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                int trap = 97 / 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Creates a new Cipher on each call from a decoded transformation and provider name; callers
     * call init themselves, with the public key in resolveValue and the private key in getValue.
     */
    private Cipher createCipher() throws Exception {
        int next = flowParity + 103;
        flowCounter = next % 128;
        int transformationLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 38;
        float complexToFloat = TypedValue.complexToFloat(0);
        byte transformationShift = (byte) (7 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
        Object[] transformation = new Object[1];
        decodePlayfair(transformationLength, "", transformationShift, transformation);
        String transformationName = ((String) transformation[0]).intern();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int providerOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 128;
        Object[] provider = new Object[1];
        decodeSubstitution(null, "", null, providerOffset, provider);
        // Cipher.getInstance with a provider name throws NoSuchAlgorithmException,
        // NoSuchProviderException or NoSuchPaddingException; these escape through the throws
        // Exception clause into the callers' catch blocks.
        Cipher cipher = Cipher.getInstance(transformationName, ((String) provider[0]).intern());
        next = flowParity + 61;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 43 / 0;
        }
        return cipher;
    }

    /**
     * Fills the tables read by decodeSubstitution and decodePlayfair. Both branch flags are set,
     * so decodeSubstitution takes its byte branch whenever it gets past the empty-text check.
     */
    static void initDecoderTables() {
        substitutionAlphabet = new char[]{};
        substitutionKey = 1445548059;
        decodeFromChars = true;
        decodeFromBytes = true;
        playfairAlphabet = new char[]{};
        playfairKey = '\uf4e6';
    }

    private void initKeyStore() {
        invokeLoadKeyStore(new Object[]{this}, -792934795, 792934795, System.identityHashCode(this));
    }

    /**
     * Fills the table that decodeName reads; the static initializer runs this before any decode
     * call.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 38;
    }

    // Builds a reflective member name from the name table.
    private static void decodeName(short length, byte start, byte base, Object[] result) {
        // Writes length * 3 + 1 bytes: it starts from 121 - 2 * base and adds the next table byte
        // after each write. With length 1, four bytes are written and three table bytes are read,
        // starting after index 3 - 4 * start.
        byte[] table = nameBytes;
        int value = 121 - base * 2;
        // last is both the final index and the stop test, so the loop writes exactly last + 1
        // bytes and never reads the table after the final write.
        int last = length * 3;
        int index = 3 - start * 4;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        if (table == null) {
            position = -1;
            value = index + last;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor uses its second argument as the high byte of
                // each char, so with 0 each byte becomes one char from 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            value = table[index] + value;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, be thrown without
     * declaring it. The RuntimeException return type allows callers to write throw rethrow(ex),
     * but nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
