/*
 * Fetches card data from a card service, turns each response's data into payment instrument
 * objects, and keeps the app-wide instrument cache in step with the results. getCard maps the
 * service stream for one card through deserialization and a distinct-until-changed filter.
 * loadPaymentInstruments maps the card list into a keyed map, listens to it once through a
 * self-removing observer and republishes the outcome in a fresh MutableLiveData. handleCardResult
 * writes a single card result into the cache. Static counters, key chars and a shared reflective
 * method cache are used by every instance and by the char-decoding helpers that build log tags,
 * messages and map keys.
 */
package com.pelvinex.android.vdca.app.paymentinstrument;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.google.gson.reflect.TypeToken;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrumentData;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrumentWrapper;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.network.services.getCard.GetCardService;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.livedata.LiveDataTransforms;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.base.CardDataManager;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

/**
 * deserialize and instrumentRepository are used here without a declaration in this class, so they
 * are reached through CardDataManager.
 */
public class PaymentInstrumentViewModel extends CardDataManager {

    /**
     * Byte table that decodeName walks to build member names; it is filled only by initKeys, which
     * the static block runs first.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Updated only inside decodeChars, each as a sum reduced mod 128, so both stay in 0..127.
     */
    private static int stateA;
    private static int stateB;
    // Counters driving the opaque branch predicates
    private static int branchCounter;
    /**
     * Paired with branchCounter: each method writes one of them from the other plus a constant,
     * mod 128, so both stay in 0..127.
     */
    private static int branchState;
    /**
     * Key chars for decodeChars: keyF and keyH feed the step that updates the right half of each
     * pair, keyE and keyC the step that updates the left half.
     */
    private static char keyE;
    private static char keyC;
    private static char keyF;
    private static char keyH;
    /**
     * Taken from the ServiceLocator at construction; the source of both getCardFeatures and
     * getCards streams.
     */
    private GetCardService cardService;
    /**
     * AppState singleton; its cache is emptied or extended by loadPaymentInstruments and
     * handleCardResult.
     */
    AppState sessionManager;
    /**
     * A single object reused by every successful loadPaymentInstruments call, so each success
     * overwrites the fields seen by values emitted earlier.
     */
    PaymentInstrumentData instrumentData;

    static {
        // Must come before any decodeName call, since decodeName reads keyBytes without checking
        // whether it was set.
        initKeys();
        stateA = 0;
        stateB = 1;
        branchCounter = 0;
        branchState = 1;
        keyE = '\uf440';
        keyC = '\ud5de';
        keyF = '\u607c';
        keyH = '\u077b';
    }

    @Inject
    public PaymentInstrumentViewModel(ServiceLocator serviceLocator, AppIdentity appIdentity) {
        super(serviceLocator, appIdentity);
        cardService = serviceLocator.getCardService();
        sessionManager = AppState.getInstance();
        instrumentData = new PaymentInstrumentData();
    }

    /**
     * Maps each Resource<BaseEncDataModel> from getCardFeatures(cardId) to a Resource holding a
     * PaymentInstrumentWrapper. Transformations.map runs the lambda only while the returned
     * LiveData has an active observer, and distinctUntilChanged drops an emission equal to the one
     * before it. A deserialization failure is logged and turned into Resource.exception, so
     * observers receive an error value instead of a thrown exception.
     */
    public LiveData<Resource<PaymentInstrumentWrapper>> getCard(String cardId) {
        int i = 2 % 2;
        // With branchCounter at 0, entry is 67 and branchState becomes 67; the parity value is
        // computed but not read.
        int entry = branchCounter + 67;
        branchState = entry % 128;
        int entryParity = entry % 2;
        LiveData data = LiveDataTransforms.distinctUntilChanged(Transformations.map(cardService.getCardFeatures(cardId),
                (Function1<Resource<BaseEncDataModel>, Resource>) result -> {
            int j = 2 % 2;
            int step = branchCounter + 5;
            branchState = step % 128;
            int stepParity = step % 2;
            Resource paymentInstrumentWrapper;
            try {
                // The cast is checked at run time, so data that deserializes to another type lands
                // in the catch block as well.
                paymentInstrumentWrapper = Resource.success((PaymentInstrumentWrapper) deserialize(result.data,
                        PaymentInstrumentWrapper.class));
            } catch (Exception e) {
                // Color.green(0) is 0, so the tag length is 17; decodeChars cuts its output to
                // this length.
                int tagLength = Color.green(0) + 17;
                Object[] tagOut = new Object[1];
                decodeChars("",
                        tagLength, tagOut);
                String tag = ((String) tagOut[0]).intern();
                // View.combineMeasuredStates(0, 0) is 0, so the message length is 34.
                int messageLength = 34 - View.combineMeasuredStates(0, 0);
                Object[] messageOut = new Object[1];
                decodeChars("",
                        messageLength, messageOut);
                // The exception message is appended to the decoded prefix, so a null message shows
                // up as the text "null".
                ConsoleLogger.logInfo(tag, ((String) messageOut[0]).intern() + e.getMessage());
                return Resource.exception(e);
            }
            // Writes branchCounter back from branchState, so the next call of any method starts
            // from this value.
            int resultStep = branchState + 45;
            branchCounter = resultStep % 128;
            if (resultStep % 2 != 0) {
                throw null;
            }
            return paymentInstrumentWrapper;
        }));
        int exit = branchCounter + 13;
        branchState = exit % 128;
        int exitParity = exit % 2;
        return data;
    }

    /**
     * Returns a fresh MutableLiveData per call, filled by a one-shot observer on the mapped
     * getCards stream. The first emission of any status ends the subscription; if it is neither
     * SUCCESS nor ERROR, the returned LiveData never receives a value.
     */
    public LiveData<Resource<PaymentInstrumentData>> loadPaymentInstruments() {
        int i = 2 % 2;
        final MutableLiveData result = new MutableLiveData<>();
        // The method reference sends every getCards result through parseInstrumentMap, which
        // yields a map from key to instrument array.
        final LiveData source = Transformations.map(cardService.getCards(),
                (Function1<Resource<BaseEncDataModel>, Resource>) this::parseInstrumentMap);

        // observeForever keeps the observer active with no lifecycle owner, which also starts the
        // lazy map at once; removeObserver at the end of onResult is what stops it.
        source.observeForever(new Observer() {
            // Byte table read by decodeMemberName, filled by initObserverKeys in the static block
            // below.
            private static byte[] observerKeyBytes = null;
            private static int observerKeyOffset = 0;
            private static int indexA;
            private static int indexB;
            // Counters driving the opaque branch predicates
            private static int observerCounter;
            private static int observerState;
            // Char table copied by decodeString; each char is first mapped through a reflective
            // one-int method before slicing.
            private static char[] keyChars;

            static {
                // Runs before any decodeMemberName call, since that method indexes
                // observerKeyBytes.
                initObserverKeys();
                indexA = 0;
                indexB = 1;
                observerCounter = 0;
                observerState = 1;
                keyChars = new char[]{};
            }

            @Override
            public void onChanged(Object map) {
                int i = 2 % 2;
                int entry = observerState + 75;
                observerCounter = entry % 128;
                int entryParity = entry % 2;
                onResult((Resource) map);
                int exit = observerCounter + 13;
                observerState = exit % 128;
                int exitParity = exit % 2;
            }

            // Handles three cases in order: success without data, success with data, and error;
            // any other status only removes the observer.
            public void onResult(Resource<Map<String, PaymentInstrument[]>> map) {
                int i = 2 % 2;
                int entry = observerState + 51;
                observerCounter = entry % 128;
                int entryParity = entry % 2;
                // A successful result with no data counts as having no instruments: the cache is
                // emptied and success(null) is sent out.
                if (map.status == Resource.Status.SUCCESS && map.data == null) {
                    int step = observerCounter + 29;
                    observerState = step % 128;
                    if (step % 2 == 0) {
                        sessionManager.getCache().clearAll();
                        result.setValue(Resource.success(null));
                        int fault = 39 / 0;
                    } else {
                        sessionManager.getCache().clearAll();
                        result.setValue(Resource.success(null));
                    }
                } else if (map.status == Resource.Status.SUCCESS) {
                    // With an empty params array, decodeString returns before it reads any element
                    // of params.
                    int[] keyParams = {};
                    Object[] keyOut = new Object[1];
                    decodeString("", keyParams, false, keyOut);
                    String listKey = ((String) keyOut[0]).intern();
                    // When the decoded key is empty, the key falls back to the
                    // payment_instruments_key string resource from the app context.
                    final PaymentInstrument[] paymentInstruments = map.data.get(listKey.isEmpty()
                            ? AppBootstrap.getAppContext().getString(R.string.payment_instruments_key) : listKey);

                    // The array found under the key goes into the cache first, then into the
                    // shared instrumentData tagged as type PI, which is what is emitted.
                    if (paymentInstruments != null) {
                        int step = observerCounter + 61;
                        observerState = step % 128;
                        int stepParity = step % 2;
                        sessionManager.getCache().addInstruments(paymentInstruments);
                        instrumentData.setType(PaymentInstrumentData.Type.PI);
                        instrumentData.setPaymentInstruments(paymentInstruments);
                        result.setValue(Resource.success(instrumentData));
                    } else {
                        // A missing key yields success(null) but, unlike the null-data case,
                        // leaves the cache untouched.
                        result.setValue(Resource.success(null));
                    }
                } else if (map.status == Resource.Status.ERROR) {
                    // Forwards the error carried by the mapped result; the cache is not changed.
                    result.setValue(Resource.error(map.error));
                    int step = observerState + 87;
                    observerCounter = step % 128;
                    int stepParity = step % 2;
                }
                // Reached for every status, so each call's observer handles a single emission and
                // then detaches.
                source.removeObserver(this);
            }

            // Decodes an obfuscated string into out[0]; params holds offset, length, shift and rotation
            private static void decodeString(String text, int[] params, boolean reverse, Object[] out) {
                try {
                    Object textObject = text;
                    int i = 2 % 2;
                    int entry = indexA + 59;
                    indexB = entry % 128;
                    if (entry % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    if ("".equals(text)) { out[0] = ""; return; }
                    byte[] mask = (byte[]) (text != null ? text.getBytes("") : textObject);
                    DecodeState2 decodeState = new DecodeState2();
                    // params is read positionally: offset, length, shift, rotation; a shorter
                    // array throws ArrayIndexOutOfBoundsException here.
                    int offset = params[0];
                    int length = params[1];
                    int shift = params[2];
                    int rotation = params[3];
                    char[] key = keyChars;
                    Throwable error;
                    decode: {
                        if (key != null) {
                            int keyLength = key.length;
                            char[] mapped = new char[keyLength];
                            for (int k = 0; k < keyLength; k++) {
                                char keyChar = key[k];
                                char charValue;
                                try {
                                    Object[] args = {(int) keyChar};
                                    // Each reflective Method is looked up by a fixed int id in the
                                    // shared ReflectionCache.methodCache, loaded only on a miss
                                    // and then stored, so later calls skip the class and name
                                    // lookup.
                                    Object method = ReflectionCache.methodCache.get(-1806255874);
                                    if (method == null) {
                                        int classId = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1820;
                                        int nameLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35;
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class target = (Class) ReflectionCache.loadClass(classId, nameLength,
                                                (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 3);
                                        Object[] nameOut = new Object[1];
                                        decodeMemberName(first, second, (byte) (second - 3), nameOut);
                                        method = target.getMethod((String) nameOut[0], int.class);
                                        ReflectionCache.methodCache.put(-1806255874, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decode;
                                }
                                mapped[k] = charValue;
                            }
                            key = mapped;
                        }
                        char[] chars = new char[length];
                        // Throws if offset plus length goes past the mapped key, since arraycopy
                        // checks its bounds.
                        System.arraycopy(key, offset, chars, 0, length);
                        if (mask != null) {
                            char[] decoded = new char[length];
                            decodeState.pos = 0;
                            char previous = '\0';
                            // Each output char depends on the current input char and the previous
                            // output char, so the chars must be handled in order from the first.
                            while (decodeState.pos < length) {
                                int step = indexB + 53;
                                indexA = step % 128;
                                int stepParity = step % 2;
                                // A mask byte of 1 picks the method cached under 189005489; any
                                // other byte picks the one under 1076509170.
                                if (mask[decodeState.pos] == 1) {
                                    int index = decodeState.pos;
                                    char current = chars[decodeState.pos];
                                    char charValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) previous;
                                        args[0] = (int) current;
                                        Object method = ReflectionCache.methodCache.get(189005489);
                                        if (method == null) {
                                            int classId = 1386 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                            Class target = (Class) ReflectionCache.loadClass(classId,
                                                    43 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                                    (char) ((byte) KeyEvent.getModifierMetaStateMask() + 28912));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] nameOut = new Object[1];
                                            decodeMemberName(first, second, (byte) second, nameOut);
                                            method = target.getMethod((String) nameOut[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(189005489, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        error = e;
                                        break decode;
                                    }
                                    decoded[index] = charValue;
                                } else {
                                    int index = decodeState.pos;
                                    char current = chars[decodeState.pos];
                                    char charValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) previous;
                                        args[0] = (int) current;
                                        Object method = ReflectionCache.methodCache.get(1076509170);
                                        if (method == null) {
                                            int classId = 1386 - KeyEvent.keyCodeFromString("");
                                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Class target = (Class) ReflectionCache.loadClass(classId,
                                                    42 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                                    (char) (Color.blue(0) + 28911));
                                            byte first = (byte) 0;
                                            byte second = (byte) (first + 1);
                                            Object[] nameOut = new Object[1];
                                            decodeMemberName(first, second, (byte) (second - 1), nameOut);
                                            method = target.getMethod((String) nameOut[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(1076509170, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        error = e;
                                        break decode;
                                    }
                                    decoded[index] = charValue;
                                }
                                // Feeds this output char into the next position's call, linking
                                // each position to the one before it.
                                previous = decoded[decodeState.pos];
                                try {
                                    // Nothing else in this loop body changes decodeState.pos;
                                    // progress rests on this call, which gets decodeState as both
                                    // arguments.
                                    Object[] args = new Object[2];
                                    args[1] = decodeState;
                                    args[0] = decodeState;
                                    Object method = ReflectionCache.methodCache.get(1378882838);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getMinimumFlingVelocity()
                                                >> 16) + 1317, View.resolveSizeAndState(0, 0, 0) + 34,
                                                (char) (-1 - TextUtils.lastIndexOf("", '0', 0)));
                                        byte keyCount = (byte) observerKeyBytes.length;
                                        Object[] nameOut = new Object[1];
                                        decodeMemberName((byte) 0, keyCount, (byte) (keyCount - 4), nameOut);
                                        method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(1378882838, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decode;
                                }
                                int next = indexB + 33;
                                indexA = next % 128;
                                int nextParity = next % 2;
                            }
                            chars = decoded;
                        }
                        int position;
                        // Rotates left by rotation: for "abcde" with rotation 2, split is 3, "ab"
                        // is copied to positions 3..4 and "cde" to 0..2, giving "cdeab".
                        if (rotation > 0) {
                            char[] copy = new char[length];
                            position = 0;
                            System.arraycopy(chars, 0, copy, 0, length);
                            int split = length - rotation;
                            System.arraycopy(copy, 0, chars, split, rotation);
                            System.arraycopy(copy, rotation, chars, 0, split);
                        } else {
                            position = 0;
                        }
                        // Reverses into a new array; position starts at 0 on both branches above,
                        // so the whole array is covered.
                        if (reverse) {
                            char[] reversed = new char[length];
                            while (true) {
                                decodeState.pos = position;
                                if (decodeState.pos >= length) {
                                    break;
                                }
                                reversed[decodeState.pos] = chars[length - decodeState.pos - 1];
                                position = decodeState.pos + 1;
                            }
                            chars = reversed;
                        }
                        // Subtracts params[2] from each char; when step is odd the loop starts at
                        // index 1, leaving the first char as it is.
                        if (shift > 0) {
                            int step = indexB + 31;
                            indexA = step % 128;
                            int start = step % 2 != 0 ? 1 : 0;
                            while (true) {
                                decodeState.pos = start;
                                if (decodeState.pos >= length) {
                                    break;
                                }
                                chars[decodeState.pos] = (char) (chars[decodeState.pos] - params[2]);
                                start = decodeState.pos + 1;
                            }
                        }
                        out[0] = new String(chars);
                        return;
                    }
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so the cause is thrown in its place when there is one.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                } catch (Throwable undeclared) {
                    // Passes any throwable, checked ones included, through rethrow, so this method
                    // needs no throws clause.
                    throw rethrow(undeclared);
                }
            }

            // Builds a reflective member name from observerKeyBytes into out[0]
            private static void decodeMemberName(short length, int base, short offset, Object[] out) {
                byte[] key = observerKeyBytes;
                int index = 3 - offset * 3;
                int last = length * 3;
                int value = base + 69;
                byte[] bytes = new byte[last + 1];
                int position;
                if (key == null) {
                    value = -value + last;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    bytes[position] = (byte) value;
                    index++;
                    int next = position + 1;
                    if (position == last) {
                        // The String(byte[], int) constructor sets each char's high byte to the
                        // given 0 and its low byte to the byte value, one char per byte.
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value = -key[index] + value;
                    position = next;
                }
            }

            static void initObserverKeys() {
                observerKeyBytes = new byte[]{};
                observerKeyOffset = 229;
            }
        });
        // branchCounter is read at the exit of loadPaymentInstruments, after the observer has been
        // registered.
        int exit = branchCounter + 105;
        branchState = exit % 128;
        int exitParity = exit % 2;
        return result;
    }

    // Decodes an obfuscated string of the given length into out[0]
    private static void decodeChars(String text, int length, Object[] out) {
        try {
            int i = 2 % 2;
            int snapshot = stateB;
            int entry = snapshot + 5;
            stateA = entry % 128;
            int entryParity = entry % 2;
            if ("".equals(text)) { out[0] = ""; return; }
            Object textObject;
            if (text != null) {
                int step = snapshot + 3;
                stateA = step % 128;
                if (step % 2 != 0) {
                    textObject = text.toCharArray();
                    int fault = 48 / 0;
                } else {
                    textObject = text.toCharArray();
                }
                int next = stateB + 23;
                stateA = next % 128;
                int nextParity = next % 2;
            } else {
                textObject = text;
            }
            char[] chars = (char[]) textObject;
            // Position2 holds the index of the current pair; it is advanced through the reflective
            // call after each pair.
            Position2 position = new Position2();
            char[] decoded = new char[chars.length];
            position.index = 0;
            char[] pair = new char[2];
            while (position.index < chars.length) {
                pair[0] = chars[position.index];
                pair[1] = chars[position.index + 1];
                // sum and round restart for every pair, so pairs are decoded independently of one
                // another.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    cipher: {
                        if (round < 16) {
                            char right = pair[1];
                            char left = pair[0];
                            // Java applies + before ^, so mixed is (left + sum) XOR ((left << 4) +
                            // k), where k is the low 16 bits of keyF XOR the long constant.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (keyF ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char keyPart = keyH;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyPart;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // Both half-steps share the cache id -1116243548, so whichever one
                                // runs first loads the method and the other reuses it.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0)
                                            + 104, KeyEvent.getDeadChar(0, 0) + 35,
                                            (char) (ViewConfiguration.getLongPressTimeout() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break cipher;
                            }
                            // The right half is replaced before the left half is computed, so the
                            // left step works from the new right value.
                            pair[1] = charValue;
                            char leftValue = pair[0];
                            int mixedRight = charValue + sum ^ (charValue << 4) + (char) (int) (keyE ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = charValue >>> 5;
                            char keyPartC = keyC;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyPartC;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) leftValue;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(102 - TextUtils.lastIndexOf("", '0'),
                                            35 - (ViewConfiguration.getEdgeSlop() >> 16),
                                            (char) ExpandableListView.getPackedPositionGroup(0L)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break cipher;
                            }
                            pair[0] = newLeft;
                            // sum drops by 40503 per round; int arithmetic wraps silently if it
                            // passes Integer.MIN_VALUE.
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After round 16 the finished pair is stored at the current index and the
                        // next index.
                        decoded[position.index] = pair[0];
                        decoded[position.index + 1] = pair[1];
                        // Reaching break means the position step succeeded; a thrown error skips
                        // the break and falls through to the unwrapping below.
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass(1143 - KeyEvent.normalizeMetaState(0),
                                        35 - (ViewConfiguration.getEdgeSlop() >> 16),
                                        (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 24942));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) second, nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            break;
                        } catch (Throwable e) {
                            error = e;
                        }
                    }
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Keeps the first length chars, so length must not exceed the number of decoded chars.
            out[0] = new String(decoded, 0, length);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns how many instruments the repository currently holds; the collection is read once and
     * only its size is used.
     */
    public int getConfig() {
        int i = 2 % 2;
        int entry = branchCounter + 55;
        branchState = entry % 128;
        int entryParity = entry % 2;
        final Collection<PaymentInstrument> paymentInstruments = instrumentRepository.getInstruments();
        if (entryParity == 0) {
            paymentInstruments.size();
            ((Object) null).hashCode();
            throw null;
        }
        int size = paymentInstruments.size();
        int exit = branchCounter + 5;
        branchState = exit % 128;
        int exitParity = exit % 2;
        return size;

    }

    /**
     * Stores a single card result in the cache. A successful result with no data empties the
     * cache; a successful result whose wrapper holds an instrument adds that instrument; any other
     * status does nothing. Every return gives null, so the method can serve as a Void-returning
     * callback.
     */
    public Void handleCardResult(Resource<PaymentInstrumentWrapper> result) {
        int i = 2 % 2;
        if (result.status == Resource.Status.SUCCESS) {
            int step = branchCounter + 21;
            branchState = step % 128;
            if (step % 2 == 0) {
                Object data = result.data;
                int fault = 82 / 0;
                if (data == null) {
                    sessionManager.getCache().clearAll();
                    return null;
                }
            } else if (result.data == null) {
                sessionManager.getCache().clearAll();
                return null;
            }
        }

        //send the paymentInstrument object to cache
        if (result.status == Resource.Status.SUCCESS) {
            int step = branchCounter + 97;
            branchState = step % 128;
            if (step % 2 == 0) {
                result.data.getPaymentInstrument();
                throw null;
            }
            // A wrapper without an instrument leaves the cache as it is.
            if (result.data.getPaymentInstrument() != null) {
                int next = branchCounter + 61;
                branchState = next % 128;
                if (next % 2 == 0) {
                    sessionManager.getCache().addInstrument(result.data.getPaymentInstrument());
                    int fault = 29 / 0;
                } else {
                    sessionManager.getCache().addInstrument(result.data.getPaymentInstrument());
                }
            }
        }

        return null;
    }

    /**
     * Turns a card-list response into a map from key to instrument array. Data is checked before
     * success, so a non-success result that still carries data gets deserialized; a non-success
     * result without data becomes Resource.error with its error, and a success without data
     * becomes success(null). Exceptions thrown while deserializing are logged and returned as
     * Resource.exception.
     */
    private Resource<Map<String, PaymentInstrument[]>> parseInstrumentMap(Resource<BaseEncDataModel> result) {
        int i = 2 % 2;
        int entry = branchState + 63;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        try {
            if (entryParity != 0) {
                Object data = result.data;
                throw null;
            }
            if (result.data != null) {
                // The anonymous TypeToken subclass keeps the full generic type Map<String,
                // PaymentInstrument[]> at run time, which a plain Map.class could not express.
                return Resource.success((Map) deserialize(result.data, new TypeToken<Map<String, PaymentInstrument[]>>() {
                }.getType()));
            }
            if (!result.isSuccess()) {
                return Resource.error(result.error);
            }
            int step = branchCounter + 73;
            branchState = step % 128;
            if (step % 2 != 0) {
                return Resource.success(null);
            }
            Resource.success(null);
            throw null;

        } catch (Exception e) {
            int tagLength = 30 - TextUtils.indexOf("", "", 0, 0);
            Object[] tagOut = new Object[1];
            decodeChars("",
                    tagLength, tagOut);
            String tag = ((String) tagOut[0]).intern();
            // The sign of SystemClock.uptimeMillis() is added to 28, giving 29 while uptime is
            // positive.
            long uptimeMillis = SystemClock.uptimeMillis();
            int messageLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 28;
            Object[] messageOut = new Object[1];
            decodeChars("",
                    messageLength, messageOut);
            ConsoleLogger.logInfo(tag, ((String) messageOut[0]).intern() + e.getMessage());
            return Resource.exception(e);
        }

    }

    /**
     * Sets the byte table that decodeName reads; it runs from the static block before any other
     * static code in this class.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 106;
    }

    // Builds a reflective member name from keyBytes into out[0]
    private static void decodeName(int length, int base, byte offset, Object[] out) {
        byte[] key = keyBytes;
        int size = length * 4 + 1;
        int index = 4 - offset * 3;
        int value = 114 - base * 2;
        byte[] bytes = new byte[size];
        int position;
        if (key == null) {
            value = -value + size;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            bytes[position] = (byte) value;
            if (next == size) {
                out[0] = new String(bytes, 0);
                return;
            }
            value = -key[index] + value;
            index++;
            position = next;
        }
    }

    /**
     * The cast to the type parameter T is unchecked after erasure, so any throwable leaves as it
     * is without a throws clause; the RuntimeException return type lets callers write throw
     * rethrow(e) so the Java type checker sees the path end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
