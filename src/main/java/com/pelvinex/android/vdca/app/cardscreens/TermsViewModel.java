/*
 * Loads a card's payment-group configuration through WalletManager and exposes its decoded content
 * as bytes. Callers set the id with setCardId, call loadCard, and observe getResults and
 * getCachedBytes: the fetched LiveData becomes a source of the mediator, so onCardLoaded runs only
 * while the mediator has an active observer. Each success pushes Base64-decoded bytes into
 * valueLiveData and records the block's MIME type for getCardToken. The strings used for matching
 * and logging are rebuilt at run time by decodeString, which reaches its helpers by reflection
 * through ReflectionCache. The static counters are shared by all instances.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.config4.AppConfig;
import com.pelvinex.android.vdca.app.config4.ContentBlock;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class TermsViewModel extends ViewModel {
    /**
     * Byte table read by decodeMethodName; initNameTable sets it together with nameTableSeed from
     * the static initializer.
     */
    private static byte[] nameTable = null;
    private static int nameTableSeed = 0;
    /**
     * Key characters mixed into every decodeString round; initKeys assigns all four in the static
     * initializer, so they are set before any instance can decode.
     */
    private static char secondAddKey;
    private static char firstShiftKey;
    private static char secondShiftKey;
    private static char firstAddKey;
    // Opaque branch counters of the string decoder
    private static int cipherState;
    private static int cipherSeed;
    // Opaque branch counters of the instance methods
    private static int branchState;
    private static int branchSeed;
    /**
     * Tag that decodeCardData passes to ConsoleLogger.logLong.
     */
    private static String emptyValue;
    /**
     * No value is ever set on this mediator in the shown code; observing it through getResults is
     * what activates the fetch sources added in fetchCard.
     */
    private MediatorLiveData<Void> mediatorResult = new MediatorLiveData<>();
    /**
     * Stored by setCardId and read by loadCard, so setCardId has to come first or loadCard passes
     * null to fetchPaymentGroup.
     */
    private String pendingCardId;
    private WalletManager cardService;
    private MutableLiveData<byte[]> valueLiveData = new MutableLiveData<>();
    /**
     * MIME type of the last content block whose payload decoded; stays null until that happens.
     */
    private String cardToken;

    static {
        // Table and keys are set once per class load, before any instance method can call
        // decodeString.
        initNameTable();
        cipherState = 0;
        cipherSeed = 1;
        branchState = 0;
        branchSeed = 1;
        initKeys();
        KeyEvent.getMaxKeyCode();
        emptyValue = "";
        int i = branchSeed + 103;
        branchState = i % 128;
        if (i % 2 != 0) {
            int trap = 46 / 0;
        }
    }

    /**
     * Keeps only the WalletManager that fetchCard asks for the payment group.
     */
    @Inject
    TermsViewModel(WalletManager cardService) {
        this.cardService = cardService;


    }

    /**
     * Returns the mediator that fetchCard attaches sources to; onCardLoaded is called only while
     * some observer of this mediator is active.
     */
    public MediatorLiveData<Void> getResults() {
        int i = 2 % 2;
        int next = branchSeed + 95;
        branchState = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return this.mediatorResult;

    }


    /**
     * The UI observes this for the decoded bytes; onCardLoaded is the only writer, so it stays
     * empty until a successful load.
     */
    public LiveData<byte[]> getCachedBytes() {
        int i = 2 % 2;
        int seed = TermsViewModel.branchSeed;
        int next = seed + 35;
        branchState = next % 128;
        int parity = next % 2;
        MutableLiveData<byte[]> valueLiveData = this.valueLiveData;
        int after = seed + 97;
        branchState = after % 128;
        if (after % 2 != 0) {
            int trap = 23 / 0;
        }
        return valueLiveData;

    }

    /**
     * Only records the id; nothing is fetched until loadCard runs.
     */
    public void setCardId(String cardId) {
        int i = 2 % 2;
        int next = branchSeed + 101;
        branchState = next % 128;
        if (next % 2 != 0) {
            pendingCardId = cardId;
            int trap = 51 / 0;
        } else {
            pendingCardId = cardId;
        }
    }

    /**
     * Starts a fetch for the id given to setCardId; each call adds one more mediator source, and
     * sources from earlier calls are never removed here.
     */
    public void loadCard() {
        int i = 2 % 2;
        int next = branchState + 5;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            fetchCard(pendingCardId);
            int trap = 64 / 0;
        } else {
            fetchCard(pendingCardId);
        }
        int after = branchState + 119;
        branchSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Attaches the WalletManager result as a mediator source. Each this::onCardLoaded reference is
     * a new observer, and MediatorLiveData throws IllegalArgumentException when the same LiveData
     * is added with a different observer, so a repeat call must receive a fresh LiveData from
     * fetchPaymentGroup.
     */
    private void fetchCard(String cardId) {
        int i = 2 % 2;
        int next = branchSeed + 19;
        branchState = next % 128;
        int parity = next % 2;
        LiveData<Resource<AppConfig>> result = cardService.fetchPaymentGroup(cardId);
        mediatorResult.addSource(result, this::onCardLoaded);
        int after = branchSeed + 3;
        branchState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Ignores null resources, any status other than SUCCESS, and successes with no data or
     * content. Otherwise it stores the decoded bytes with setValue, which is allowed here because
     * mediator sources deliver on the main thread.
     */
    private void onCardLoaded(Resource<AppConfig> appConfigResource) {
        int i = 2 % 2;
        if (appConfigResource != null && appConfigResource.status == Resource.Status.SUCCESS) {
            int next = branchState + 3;
            branchSeed = next % 128;
            if (next % 2 == 0) {
                Object data = appConfigResource.data;
                int trap = 41 / 0;
                if (data == null) {
                    return;
                }
            } else if (appConfigResource.data == null) {
                return;
            }
            if (appConfigResource.data.getContent() != null) {
                int after = branchSeed + 71;
                branchState = after % 128;
                if (after % 2 != 0) {
                    valueLiveData.setValue(decodeCardData(appConfigResource.data.getContent()));
                    throw null;
                }
                valueLiveData.setValue(decodeCardData(appConfigResource.data.getContent()));
            }
        }
    }

    /**
     * Returns an empty array when the list is null or empty, when the chosen block is null, or
     * when the type does not match or there is no encoded data. On a match it returns the
     * Base64-decoded payload and saves the block's MIME type as cardToken. Only one block is
     * examined, picked by counter parity: index 1 when it is even, index 0 when it is odd.
     */
    private byte[] decodeCardData(ContentBlock[] contentBlocks) {
        int i = 2 % 2;
        byte[] cardImage = new byte[0];

        if (contentBlocks != null && contentBlocks.length > 0) {
            int next = branchState + 13;
            int state = next % 128;
            branchSeed = state;
            check: {
                ContentBlock contentBlock;
                if (next % 2 == 0) {
                    contentBlock = contentBlocks[1];
                    if (contentBlock == null) {
                        break check;
                    }
                } else {
                    contentBlock = contentBlocks[0];
                    if (contentBlock == null) {
                        break check;
                    }
                }
                state += 15;
                branchState = state % 128;
                int parity = state % 2;
                String contentType = contentBlock.getContentType();
                // typeLength is the number of decoded characters kept as the expected content
                // type.
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                int typeLength = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 19;
                Object[] expectedType = new Object[1];
                decodeString("",
                        typeLength, expectedType);
                // intern only shares the string instance; the comparison itself goes by content
                // through equals.
                if (contentType.equals(((String) expectedType[0]).intern())
                        && contentBlock.getEncodedData() != null) {
                    // Base64.decode throws IllegalArgumentException on malformed input, and that
                    // exception propagates out of onCardLoaded.
                    cardImage = Base64.decode(contentBlock.getEncodedData(), Base64.DEFAULT);
                    if (cardImage != null) {
                        int found = branchState + 95;
                        branchSeed = found % 128;
                        int foundParity = found % 2;
                        // The token is taken only after the payload decodes, so a decode that
                        // throws leaves the previous token in place.
                        cardToken = contentBlock.getMimeType();
                        return cardImage;
                    }
                    String tag = emptyValue;
                    long otherPackedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    int messageLength = 51 - (otherPackedPosition < 0L ? -1 : otherPackedPosition == 0L ? 0 : 1);
                    Object[] message = new Object[1];
                    decodeString("",
                            messageLength, message);
                    ConsoleLogger.logLong(tag, ((String) message[0]).intern());
                    return cardImage;
                }
            }
            // Reached when the chosen block is null, its type does not match, or it has no encoded
            // data; logs a decoded message, then returns the empty array.
            String tag = emptyValue;
            int messageLength = 43 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            Object[] message = new Object[1];
            decodeString("",
                    messageLength, message);
            ConsoleLogger.logLong(tag, ((String) message[0]).intern());
            int after = branchSeed + 25;
            branchState = after % 128;
            int afterParity = after % 2;
        }
        return cardImage;
    }

    // Decodes an obfuscated string pairwise in 16 rounds and stores the first length chars in result[0].
    private static void decodeString(String encoded, int length, Object[] result) {
        // Any throwable, checked or not, leaves through rethrow unchanged, so the method needs no
        // throws clause.
        try {
            int i = 2 % 2;
            int next = cipherState + 105;
            int state = next % 128;
            cipherSeed = state;
            int parity = next % 2;
            Object chars;
            if (encoded != null) {
                state += 47;
                cipherState = state % 128;
                if (state % 2 != 0) {
                    chars = encoded.toCharArray();
                    int trap = 85 / 0;
                } else {
                    chars = encoded.toCharArray();
                }
                int after = cipherSeed + 39;
                cipherState = after % 128;
                int afterParity = after % 2;
            } else {
                chars = encoded;
            }
            // Characters are consumed two at a time, so the input length must be even and length
            // must not exceed it; each output pair is written at the index it was read from.
            char[] source = (char[]) chars;
            // Position2 holds the read index that the outer loop shares with the reflected advance
            // call further down.
            Position2 position = new Position2();
            char[] output = new char[source.length];
            position.index = 0;
            char[] pair = new char[2];
            int loopStart = cipherSeed + 61;
            cipherState = loopStart % 128;
            int loopParity = loopStart % 2;
            // Each pass takes one pair, runs 16 rounds on it, stores the result, and then advances
            // through a reflected call.
            while (position.index < source.length) {
                pair[0] = source[position.index];
                pair[1] = source[position.index + 1];
                // The round value starts at 58224 and drops by 40503 after each round, so every
                // round mixes the pair with a different amount; the new characters reach the pair
                // only as the Character the reflected call returns.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    step: {
                        if (round < 16) {
                            int roundStep = cipherSeed + 9;
                            cipherState = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char right = pair[1];
                            char left = pair[0];
                            // Because + binds tighter than ^, this is (left + sum) ^ ((left << 4)
                            // + key); the long XOR is cast to int and then to char, so only its
                            // low 16 bits take part.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (firstAddKey ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char shiftKey = TermsViewModel.firstShiftKey;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) shiftKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The combining method is looked up once and cached under a fixed
                                // key, and both half-rounds share that cache entry, so whichever
                                // lookup runs first stores the method both will use.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    method = ((Class) ReflectionCache.resolveClass(classId,
                                            36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) Color.blue(0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // A reflective failure arrives as InvocationTargetException or a
                                // lookup exception and is handled after the step block.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break step;
                            }
                            // The right half is replaced first, and its new value feeds the second
                            // half-round, so the two updates cannot swap order.
                            pair[1] = charValue;
                            char nextLeft = pair[0];
                            int nextMixed = charValue + sum ^ (charValue << 4) + (char) (int) (secondAddKey ^ 0xd8f775ed9f111d2L);
                            int nextShifted = charValue >>> 5;
                            char nextShiftKey = TermsViewModel.secondShiftKey;
                            char nextCharValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) nextShiftKey;
                                args[2] = nextShifted;
                                args[1] = nextMixed;
                                args[0] = (int) nextLeft;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(103
                                            - View.resolveSizeAndState(0, 0, 0),
                                            ExpandableListView.getPackedPositionChild(0L) + 36,
                                            (char) (-1 - MotionEvent.axisFromString(""))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                nextCharValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break step;
                            }
                            pair[0] = nextCharValue;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the 16 rounds the pair goes back to the positions it was read
                        // from.
                        output[position.index] = pair[0];
                        output[position.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            // The advance method is resolved once, with its name produced by
                            // decodeMethodName, and then cached. It gets the Position2 as both
                            // arguments and must move position.index forward, because the outer
                            // loop has no other increment.
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(1143
                                        - TextUtils.indexOf("", "", 0, 0),
                                        35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        (char) (24942 - TextUtils.getOffsetAfter("", 0)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeMethodName(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // break ends the round loop for this pair; the code after the step
                            // block is reached only on failure.
                            break;
                        } catch (Throwable caught) {
                            failure = caught;
                        }
                    }
                    // Reflection wraps the real exception, so its cause is rethrown when there is
                    // one; otherwise the throwable itself is rethrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first length characters become the result, so a shorter length drops
            // decoded characters from the end.
            result[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the MIME type saved by decodeCardData, or null before any successful decode; the
     * counter updates here do not change the returned value.
     */
    public String getCardToken() {
        int i = 2 % 2;
        int seed = TermsViewModel.branchSeed;
        int next = seed + 3;
        branchState = next % 128;
        int parity = next % 2;
        String token = cardToken;
        int after = seed + 55;
        branchState = after % 128;
        int afterParity = after % 2;
        return token;
    }

    /**
     * Sets the four key characters that decodeString reads; the static initializer calls it once.
     */
    static void initKeys() {
        secondAddKey = '\uba64';
        secondShiftKey = '\u72a0';
        firstAddKey = '\u6164';
        firstShiftKey = '\ufafe';
    }

    /**
     * Sets the table that decodeMethodName reads, along with its seed.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 107;
    }

    // Builds a method name from the byte table into result[0].
    private static void decodeMethodName(int count, short offset, short base, Object[] result) {
        // The result has count * 3 + 1 bytes: the first is the start value, and each later byte is
        // the previous one minus the next table entry. With count 0, as decodeString passes it,
        // exactly one byte is produced and the table is never read.
        int last = count * 3;
        byte[] table = nameTable;
        int value = base * 4 + 114;
        int index = 4 - offset * 3;
        byte[] bytes = new byte[last + 1];
        int pos;
        // Without a table, the start value comes from count and offset instead of base.
        if (table == null) {
            int start = index;
            pos = 0;
            index++;
            value = last + -start;
        } else {
            pos = 0;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                // new String(bytes, 0) is the high-byte constructor, so each byte becomes a char
                // in the range 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            pos++;
            byte delta = table[index];
            index++;
            value += -delta;
        }
    }

    /**
     * The cast to the inferred type parameter is unchecked, so any throwable, checked ones
     * included, escapes without a throws clause; the RuntimeException return type lets callers
     * write throw rethrow(e) so the compiler treats that path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
