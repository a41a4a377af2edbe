/*
 * Collects a new phone number for an existing contact, and sends it on either to be added directly
 * or through a verification-code request. newInstance stores the current number and the account
 * country in the arguments. onCreate reads them back and sets the anonymous, US, Canada and
 * prepaid flags. onViewCreated then chooses the terms text and wires the links from those flags. A
 * primary-button tap goes through dispatchCall to handlePrimaryButtonClick, which validates the
 * input and then shows the agreement dialog, submits the number, or asks for verification. The
 * static helpers decodeChars, decodeString and decodeName build the argument keys and country
 * codes at run time, calling static methods that are looked up by reflection and cached in
 * ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.common.utils.TextFormatter;
import com.pelvinex.android.vdca.app.adapters.CountrySpinnerAdapter;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent5;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.reflect.ClassResolver;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vmcp.activities.LegalActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;

public class AddPhoneNumberFragment extends ActionFragment {

    /**
     * Byte table read by decodeName to build reflective method names. It is filled by
     * initNameBytes, which the static initializer runs before anything else.
     */
    private static byte[] nameBytes;
    /**
     * Assigned in initNameBytes alongside the byte table.
     */
    private static int nameSeed;
    /**
     * Key character mixed into the second half of each decodeString round, XORed with a long
     * constant and narrowed to char.
     */
    private static char keyCharA;
    /**
     * Seed passed as the third argument to the mixing helper in decodeChars, the same for every
     * index.
     */
    private static long seedLong;
    /**
     * Key character mixed into the first half of each decodeString round, XORed with the same long
     * constant as keyCharA.
     */
    private static char keyCharD;
    /**
     * Passed as the last argument to the reflective round helper when decodeString computes the
     * new right character.
     */
    private static char keyCharI;
    /**
     * Source characters for decodeChars, indexed either as offset + i or as i * offset depending
     * on the branch that call takes.
     */
    private static char[] encodedChars;
    private static char keyCharZ;
    /**
     * decodeCounter and decodeState are updated modulo 128 by the decode helpers; in decodeChars
     * the parity of decodeCounter + 5 chooses the indexing scheme.
     */
    private static int decodeCounter;
    private static int decodeState;
    /**
     * flowCounter and flowState are updated modulo 128 across the instance methods; several
     * branches test their parity.
     */
    private static int flowCounter;
    private static int flowState;
    static final String TAG;

    /**
     * Loaded from resources in onViewCreated and shown by showCarriersDialog, so that dialog must
     * not open before the view has been created.
     */
    private String carriersDialogTitle;
    private String carriersDialogMessage;

    /**
     * Package-private input field, validated and then read through TextFormatter.runTransform
     * before the number is submitted.
     */
    ValidatableEditText phoneNumberInput;
    /**
     * Read by isAgreementChecked; every non-Canada submission must pass through it.
     */
    private CheckBox acceptCheckBox;
    @NonNull
    String phoneNumber;
    private TextView termsLink;
    /**
     * True when ContactRepository reports the current number as anonymous; this changes both the
     * terms text and the submit path.
     */
    private boolean isAnonymous = false;
    private TextView carriersLink;

    private String acceptMessage;
    private String mupAlertMessage;
    /**
     * isUsAccount and isCanadaAccount are set in onCreate by comparing the account country with
     * decoded codes; both stay false when the arguments or the country are missing.
     */
    private boolean isUsAccount = false;
    private boolean isCanadaAccount = false;
    private String privacyText;
    private String supportedCarriersText;
    /**
     * Chooses the CONTINUE button label over SAVE in the tap analytics.
     */
    private boolean isPrepaid;
    /**
     * Twenty-four dp converted to pixels by getDimension and truncated to int, then used as the
     * padding on all four sides of the agreement dialog message.
     */
    private int paddingPx;
    /**
     * Host callback, assigned in onAttach. The agreement-dialog link handler calls it without a
     * null check, so onAttach must have succeeded first.
     */
    AddPhoneNumberListener listener;

    static {
        // The name bytes must exist before any decode call, because decodeChars and decodeString
        // build method names through decodeName.
        initNameBytes();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        // Sets the encoded characters and key values that the decode helpers read, so it must run
        // before any decoding.
        initConstants();
        TextUtils.getOffsetAfter("", 0);
        TAG = "";
        int flow = flowState + 65;
        flowCounter = flow % 128;
        int parity = flow % 2;
    }

    /**
     * Routes to the primary button handler or the carriers link handler, depending on the keys.
     */
    public static Object dispatchCall(Object[] args, int first, int second, int third) {
        // The bit-mixed expression below always equals first + second, whatever third is. Per bit,
        // (1,0,x) gives 868 - 1734 + 867 or 868 - 867, so 1, and (1,1,x) gives 2. The primary
        // button passes -1834814561 and 1834814562, which sum to 1 and reach
        // handlePrimaryButtonClick. The carriers link passes 1454556205 and -1454556205, which sum
        // to 0 and reach onCarriersLinkClicked.
        int notFirst = ~first;
        int notThird = ~third;
        int notSecond = ~second;
        int either = notFirst | notSecond;
        return first * 868 + second * 868 + (~(notFirst | notThird) | ~(notSecond | notThird)) * -867
                + (~either | ~(notFirst | third) | ~(notSecond | third)) * -1734
                + (~(first | notSecond | third) | (~(second | notFirst | third) | ~(notThird | either))) * 867 != 1
                ? onCarriersLinkClicked(args) : handlePrimaryButtonClick(args);
    }

    // Decodes an encoded string through reflectively resolved helpers.
    private static void decodeChars(char key, int offset, int length, Object[] out) {
        // Builds length characters, each through three reflective steps, and returns the string in
        // out[0]; the caller supplies a one-element array.
        if (encodedChars.length == 0) { out[0] = ""; return; }
        try {
            int i = 2 % 2;
            // The holder's index is the loop cursor for both passes; the third reflective call
            // receives the holder, and each loop ends only when that call moves the index to
            // length.
            IndexHolder holder = new IndexHolder();
            long[] decoded = new long[length];
            holder.index = 0;
            Throwable failure;
            while (true) {
                if (holder.index < length) {
                    // The loop writes only decodeState, never decodeCounter, so this parity test
                    // gives the same answer for every index within one call.
                    int flow = decodeCounter + 5;
                    decodeState = flow % 128;
                    if (flow % 2 == 0) {
                        int position = holder.index;
                        // This branch reads the source at index * offset. With offset 0 it reads
                        // the first element for every index.
                        char encoded = encodedChars[holder.index * offset];
                        long stepValue;
                        try {
                            Object[] args = {(int) encoded};
                            // Each helper is resolved once and then reused from methodCache under
                            // a fixed integer key. Both branches share the same key, so whichever
                            // branch runs first fills the cache for the other.
                            Object method = ClassResolver.methodCache.get(982565968);
                            if (method == null) {
                                // The class id, name length and char passed to resolveClass come
                                // from platform calls whose results are fixed for these inputs,
                                // added to fixed numbers.
                                int classId = 695 - KeyEvent.getDeadChar(0, 0);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class resolved = (Class) ClassResolver.resolveClass(classId,
                                        33 - (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1),
                                        (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 8571));
                                byte seed = nameBytes[1];
                                Object[] name = new Object[1];
                                // The method name is rebuilt from nameBytes[1], so the byte table
                                // must hold at least two entries when this runs.
                                decodeName((byte) 7, (byte) (seed + 1), (byte) seed, name);
                                method = resolved.getMethod((String) name[0], int.class);
                                ClassResolver.methodCache.put(982565968, method);
                            }
                            // The first helper turns the source character into a long step value.
                            stepValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Any failure, including an InvocationTargetException from invoke,
                            // ends the loop and is rethrown below after unwrapping.
                            failure = e;
                            break;
                        }
                        long index = holder.index;
                        long keySeed = seedLong;
                        long mixed;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key;
                            args[2] = keySeed;
                            args[1] = index;
                            // The mixing helper takes the step value, the index, seedLong and the
                            // key character, in that order.
                            args[0] = stepValue;
                            Object method = ClassResolver.methodCache.get(-1144030592);
                            if (method == null) {
                                Class resolved = (Class) ClassResolver.resolveClass(413
                                        - TextUtils.lastIndexOf("", '0', 0, 0), MotionEvent.axisFromString("") + 36,
                                        (char) (32578 - (ViewConfiguration.getJumpTapTimeout() >> 16)));
                                byte seed = nameBytes[1];
                                Object[] name = new Object[1];
                                decodeName((byte) 6, (byte) (seed + 1), (byte) seed, name);
                                method = resolved.getMethod((String) name[0], long.class, long.class, long.class,
                                        int.class);
                                ClassResolver.methodCache.put(-1144030592, method);
                            }
                            mixed = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        // Stored at the index captured before the advance call, so the advance
                        // step cannot shift where the result lands.
                        decoded[position] = mixed;
                        try {
                            Object[] args = new Object[2];
                            // The same holder is passed as both arguments to the advancing helper.
                            args[1] = holder;
                            args[0] = holder;
                            Object method = ClassResolver.methodCache.get(997724515);
                            if (method == null) {
                                int classId = View.resolveSize(0, 0) + 1143;
                                int nameLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35;
                                long uptime = SystemClock.uptimeMillis();
                                Class resolved = (Class) ClassResolver.resolveClass(classId, nameLength,
                                        (char) (24943 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)));
                                byte seed = nameBytes[1];
                                byte negated = (byte) -seed;
                                Object[] name = new Object[1];
                                decodeName(negated, (byte) (negated - 1), (byte) seed, name);
                                method = resolved.getMethod((String) name[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    } else {
                        int position = holder.index;
                        // This branch reads the source at offset + index, a contiguous run
                        // starting at offset.
                        char encoded = encodedChars[offset + holder.index];
                        long stepValue;
                        try {
                            Object[] args = {(int) encoded};
                            Object method = ClassResolver.methodCache.get(982565968);
                            if (method == null) {
                                int classId = Drawable.resolveOpacity(0, 0) + 695;
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class resolved = (Class) ClassResolver.resolveClass(classId,
                                        (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 34,
                                        (char) (8570 - TextUtils.indexOf("", '0', 0, 0)));
                                byte seed = nameBytes[1];
                                Object[] name = new Object[1];
                                decodeName((byte) 7, (byte) (seed + 1), (byte) seed, name);
                                method = resolved.getMethod((String) name[0], int.class);
                                ClassResolver.methodCache.put(982565968, method);
                            }
                            stepValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        long index = holder.index;
                        long keySeed = seedLong;
                        long mixed;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key;
                            args[2] = keySeed;
                            args[1] = index;
                            args[0] = stepValue;
                            Object method = ClassResolver.methodCache.get(-1144030592);
                            if (method == null) {
                                int classId = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 414;
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                // The sign test on the thread time is shifted by one, comparing
                                // against -1 rather than 0.
                                Class resolved = (Class) ClassResolver.resolveClass(classId,
                                        (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)
                                        + 34, (char) (Color.green(0) + 32578));
                                byte seed = nameBytes[1];
                                Object[] name = new Object[1];
                                decodeName((byte) 6, (byte) (seed + 1), (byte) seed, name);
                                method = resolved.getMethod((String) name[0], long.class, long.class, long.class,
                                        int.class);
                                ClassResolver.methodCache.put(-1144030592, method);
                            }
                            mixed = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        decoded[position] = mixed;
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            Object method = ClassResolver.methodCache.get(997724515);
                            if (method == null) {
                                float complexValue = TypedValue.complexToFloat(0);
                                Class resolved = (Class) ClassResolver.resolveClass(1143
                                        - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                        35 - TextUtils.indexOf("", ""), (char) (-16752274 - Color.rgb(0, 0, 0)));
                                byte seed = nameBytes[1];
                                byte negated = (byte) -seed;
                                Object[] name = new Object[1];
                                decodeName(negated, (byte) (negated - 1), (byte) seed, name);
                                method = resolved.getMethod((String) name[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    int next = decodeCounter + 61;
                    decodeState = next % 128;
                    int nextParity = next % 2;
                    continue;
                }
                // Second pass: each mixed long is narrowed to a char, keeping its low 16 bits, and
                // the holder is advanced through the same cached helper.
                char[] chars = new char[length];
                holder.index = 0;
                while (true) {
                    if (holder.index >= length) {
                        // Reached only when every character has been converted.
                        out[0] = new String(chars);
                        return;
                    }
                    chars[holder.index] = (char) (int) decoded[holder.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ClassResolver.methodCache.get(997724515);
                        if (method == null) {
                            Class resolved = (Class) ClassResolver.resolveClass(1142 - MotionEvent.axisFromString(""),
                                    KeyEvent.getDeadChar(0, 0) + 35, (char) (TextUtils.indexOf("", "", 0, 0) + 24942));
                            byte seed = nameBytes[1];
                            byte negated = (byte) -seed;
                            Object[] name = new Object[1];
                            decodeName(negated, (byte) (negated - 1), (byte) seed, name);
                            method = resolved.getMethod((String) name[0], Object.class, Object.class);
                            ClassResolver.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                }
                break;
            }
            // Helper exceptions arrive wrapped by Method.invoke, so the cause is thrown when
            // present, letting the original exception surface.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave this method, whose signature declares none.
            throw rethrow(thrown);
        }
    }

    // Decodes an encoded string pair by pair through reflectively resolved helpers.
    private static void decodeString(String encoded, int length, Object[] out) {
        // Decodes pairs of characters with 16 Feistel-style rounds each, then returns the first
        // length characters of the result in out[0].
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int i = 2 % 2;
            // toCharArray gives a private copy, so the rounds below never touch the caller's
            // string.
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            Position2 cursor = new Position2();
            char[] result = new char[source.length];
            cursor.index = 0;
            char[] pair = new char[2];
            // The source must hold an even number of characters, because each step reads index and
            // index + 1.
            while (cursor.index < source.length) {
                int flow = decodeState + 59;
                decodeCounter = flow % 128;
                int parity = flow % 2;
                pair[0] = source[cursor.index];
                pair[1] = source[cursor.index + 1];
                // The round sum starts at 58224 and drops by 40503 after each of the 16 rounds,
                // ending at 58224 - 16 * 40503 = -589824.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    failed: {
                        if (round < 16) {
                            int roundFlow = decodeState + 23;
                            decodeCounter = roundFlow % 128;
                            int roundParity = roundFlow % 2;
                            char right = pair[1];
                            char left = pair[0];
                            // By Java precedence this is (left + sum) XOR ((left << 4) + key),
                            // where the key is keyCharD XOR the long constant narrowed to char.
                            int mixedLeft = left + sum ^ (left << 4) + (char) (int) (keyCharD ^ 0xd8f775ed9f111d2L);
                            int shiftedLeft = left >>> 5;
                            char keyI = keyCharI;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyI;
                                args[2] = shiftedLeft;
                                args[1] = mixedLeft;
                                args[0] = (int) right;
                                Object method = ClassResolver.methodCache.get(-1116243548);
                                if (method == null) {
                                    // The round helper is resolved from a computed class with an
                                    // empty method name and is cached under its own key. Both
                                    // half-rounds share it.
                                    method = ((Class) ClassResolver.resolveClass(103 - View.getDefaultSize(0, 0),
                                            34 - ImageFormat.getBitsPerPixel(0), (char) View.resolveSize(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ClassResolver.methodCache.put(-1116243548, method);
                                }
                                // The right character is replaced first, and the new value feeds
                                // the left half's mixing in the same round.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                            pair[1] = newRight;
                            char currentLeft = pair[0];
                            // The second half mixes the new right character with keyCharA, in the
                            // same form as the first half.
                            int mixedRight = newRight + sum ^ (newRight << 4)
                                    + (char) (int) (keyCharA ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = newRight >>> 5;
                            char keyZ = keyCharZ;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyZ;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) currentLeft;
                                Object method = ClassResolver.methodCache.get(-1116243548);
                                if (method == null) {
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    method = ((Class) ClassResolver.resolveClass((cpuTime < 0L ? -1
                                            : cpuTime == 0L ? 0 : 1) + 102, 35 - TextUtils.getCapsMode("", 0, 0),
                                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ClassResolver.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                            // Both halves are written back into pair before the next round, so
                            // every round works on the previous round's output.
                            pair[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the pair is copied into the result at the cursor, and
                        // the cursor helper advances to the next pair.
                        result[cursor.index] = pair[0];
                        result[cursor.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ClassResolver.methodCache.get(-937935772);
                            if (method == null) {
                                Class resolved = (Class) ClassResolver.resolveClass(-16776073 - Color.rgb(0, 0, 0),
                                        Color.alpha(0) + 35, (char) (24942 - Color.alpha(0)));
                                byte seed = nameBytes[1];
                                byte nextSeed = (byte) (seed + 1);
                                Object[] name = new Object[1];
                                decodeName(nextSeed, (byte) nextSeed, (byte) seed, name);
                                method = resolved.getMethod((String) name[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        int pairFlow = decodeState + 59;
                        decodeCounter = pairFlow % 128;
                        int pairParity = pairFlow % 2;
                        break;
                    }
                    // Same unwrapping as decodeChars: the invoke cause is thrown if there is one,
                    // otherwise the failure itself.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // length must not exceed the source length, or the String constructor throws.
            String decoded = new String(result, 0, length);
            int endFlow = decodeState + 43;
            decodeCounter = endFlow % 128;
            if (endFlow % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            out[0] = decoded;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates the fragment and stores both values in the arguments under keys decoded at run time.
     * The decode arguments used here must stay in step with those in onCreate, or the values
     * cannot be read back.
     */
    @Nonnull
    public static AddPhoneNumberFragment newInstance(@Nonnull final String userPhoneNumber, @Nonnull final String accountCountryIso3) {
        int i = 2 % 2;
        AddPhoneNumberFragment fragment = new AddPhoneNumberFragment();
        Bundle bundle = new Bundle();
        // These three values must match the phone-key arguments in onCreate, which compute the
        // same char, offset and length from other platform calls.
        char phoneKeyChar = (char) (64473 - KeyEvent.keyCodeFromString(""));
        int phoneKeyOffset = TextUtils.indexOf("", "");
        int phoneKeyLength = (android.os.Process.myPid() >> 22) + 12;
        Object[] phoneKey = new Object[1];
        decodeChars(phoneKeyChar, phoneKeyOffset, phoneKeyLength, phoneKey);
        bundle.putString(((String) phoneKey[0]).intern(), userPhoneNumber);
        // TextUtils.lastIndexOf returns -1 when the character is absent, giving a length of 15;
        // onCreate computes the same 15 as 14 - (-1).
        int countryKeyLength = TextUtils.lastIndexOf("", '0') + 16;
        Object[] countryKey = new Object[1];
        decodeString("", countryKeyLength, countryKey);
        bundle.putString(((String) countryKey[0]).intern(), accountCountryIso3);
        fragment.setArguments(bundle);
        int flow = flowCounter + 5;
        flowState = flow % 128;
        if (flow % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        int i = 2 % 2;
        int flow = flowCounter + 59;
        flowState = flow % 128;
        int parity = flow % 2;
        super.onCreate(savedInstanceState);
        // Without arguments every flag keeps its false default and phoneNumber stays unset.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            boolean prepaid = false;
            char phoneKeyChar = (char) (64473 - View.MeasureSpec.getSize(0));
            float minVolume = AudioTrack.getMinVolume();
            // The sign of the minimum volume stands in for the offset, matching the zero that
            // newInstance uses.
            int phoneKeyOffset = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int phoneKeyLength = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 12;
            Object[] phoneKey = new Object[1];
            decodeChars(phoneKeyChar, phoneKeyOffset, phoneKeyLength, phoneKey);
            // Read back with the same decoded key that newInstance wrote.
            phoneNumber = arguments.getString(((String) phoneKey[0]).intern());
            Bundle countryArguments = getArguments();
            int countryKeyLength = 14 - TextUtils.indexOf("", '0', 0, 0);
            Object[] countryKey = new Object[1];
            decodeString("", countryKeyLength, countryKey);
            final String accountCountryISO3 = countryArguments.getString(((String) countryKey[0]).intern());
            // Checked once here; the anonymous flag later decides between direct submission and
            // verification, and which terms text is shown.
            isAnonymous = ContactRepository.isAnonymous(phoneNumber);
            boolean usAccount;
            // The country comparisons are all guarded against a missing country, which leaves the
            // flags false instead of throwing.
            if (accountCountryISO3 != null) {
                char usKeyChar = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int usKeyOffset = TextUtils.getCapsMode("", 0, 0) + 12;
                int usKeyLength = (ViewConfiguration.getTouchSlop() >> 8) + 16;
                Object[] usCode = new Object[1];
                decodeChars(usKeyChar, usKeyOffset, usKeyLength, usCode);
                if (accountCountryISO3.equals(((String) usCode[0]).intern())) {
                    usAccount = true;
                } else {
                    usAccount = false;
                }
            } else {
                usAccount = false;
            }
            isUsAccount = usAccount;
            boolean canadaAccount;
            matched: {
                if (accountCountryISO3 != null) {
                    // The Canada check tries one of two decoded codes, chosen by flow parity, then
                    // falls through to a third comparison when that one does not match.
                    int branch = flowCounter + 1;
                    flowState = branch % 128;
                    if (branch % 2 == 0) {
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int codeLength = 17 << (zoomTimeout < 1L ? -1 : zoomTimeout == 1L ? 0 : 1);
                        Object[] code = new Object[1];
                        decodeString("", codeLength, code);
                        if (accountCountryISO3.equals(((String) code[0]).intern())) {
                            canadaAccount = true;
                            break matched;
                        }
                    } else {
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int codeLength = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 6;
                        Object[] code = new Object[1];
                        decodeString("", codeLength, code);
                        if (accountCountryISO3.equals(((String) code[0]).intern())) {
                            canadaAccount = true;
                            break matched;
                        }
                    }
                    int codeLength = TextUtils.indexOf("", '0') + 15;
                    Object[] code = new Object[1];
                    decodeString("", codeLength, code);
                    if (!accountCountryISO3.equals(((String) code[0]).intern())) {
                        canadaAccount = false;
                    } else {
                        canadaAccount = true;
                    }
                } else {
                    canadaAccount = false;
                }
            }
            isCanadaAccount = canadaAccount;
            // Prepaid is set only when the country equals its own decoded code; every other case
            // leaves it false.
            if (accountCountryISO3 != null) {
                char prepaidKeyChar = (char) (15666 - TextUtils.getCapsMode("", 0, 0));
                int prepaidKeyOffset = 28 - TextUtils.getOffsetAfter("", 0);
                int prepaidKeyLength = 11 - ImageFormat.getBitsPerPixel(0);
                Object[] prepaidCode = new Object[1];
                decodeChars(prepaidKeyChar, prepaidKeyOffset, prepaidKeyLength, prepaidCode);
                if (accountCountryISO3.equals(((String) prepaidCode[0]).intern())) {
                    int match = flowCounter + 57;
                    flowState = match % 128;
                    int matchParity = match % 2;
                    prepaid = true;
                }
            }
            isPrepaid = prepaid;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int i = 2 % 2;
        int flow = flowCounter + 77;
        flowState = flow % 128;
        int parity = flow % 2;
        return inflater.inflate(
                R.layout.fragment_add_new_phone_number, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        int i = 2 % 2;
        super.onViewCreated(view, savedInstanceState);

        phoneNumberInput = view.findViewById(R.id.etNewPhoneNumber);
        Group lt_C_Agreement_Group = view.findViewById(R.id.ltCAgreementGroup);
        acceptCheckBox = view.findViewById(R.id.cbAccept);
        TextView countryCode = view.findViewById(R.id.tvCountryCode);
        TextView acceptTermsAndCondition = view.findViewById(R.id.tvAcceptTC);
        termsLink = view.findViewById(R.id.tvAcceptTcLink);
        carriersLink = view.findViewById(R.id.tvCarriersLink);
        TextView messageAndDataRate = view.findViewById(R.id.tvMsgDataRate);
        Spinner spinnerCountryCode = view.findViewById(R.id.spinnerCountryCode);

        // These defaults may be replaced below, depending on the anonymous and US flags.
        String usShortServiceDesc = getString(R.string.unusual_activity_short_service_info);
        String usTermsAndConditions = getString(R.string.tc_prepaid_add_mobile_without_anchor);
        String issuerAgreementText = getString(R.string.issuer_agreement_text);
        String unprepaidTcText = getString(R.string.non_prepaid_issuer_agreement_text);
        String customerSupport = getString(R.string.customer_support);

        acceptMessage = getString(R.string.tc_accept_message);
        mupAlertMessage = getString(R.string.mup_alert_phone_number_dialog_message);
        carriersDialogTitle = getString(R.string.tc_prepaid_supported_carriers_dialog_title);
        carriersDialogMessage = getString(R.string.tc_prepaid_supported_carriers_dialog_message);
        privacyText = getString(R.string.tc_prepaid_unusual_activity_privacy);
        supportedCarriersText = getString(R.string.tc_prepaid_unusual_activity_supported_carriers);
        // getDimension returns pixels as a float, which is truncated here.
        paddingPx = (int) getResources().getDimension(R.dimen.twenty_four_dp);
        getPrimaryButton().setOnClickListener(clicked -> {
            int n = 2 % 2;
            int before = flowState + 83;
            flowCounter = before % 128;
            int beforeParity = before % 2;
            // The key pair sums to 1, so dispatchCall routes this tap to handlePrimaryButtonClick
            // with this fragment as its only argument.
            dispatchCall(new Object[]{this}, -1834814561, 1834814562, System.identityHashCode(this));
            int after = flowState + 125;
            flowCounter = after % 128;
            int afterParity = after % 2;
        });

        CountrySpinnerAdapter countrySpinnerAdapter = new CountrySpinnerAdapter(getActivity());
        spinnerCountryCode.setAdapter(countrySpinnerAdapter);

        // Canada accounts confirm terms in the agreement dialog rather than with the checkbox, so
        // the group is hidden and setup stops here. setupLinks is never called, and the terms and
        // carriers links get no handlers.
        if (isCanadaAccount) {
            lt_C_Agreement_Group.setVisibility(View.GONE);
            messageAndDataRate.setVisibility(View.VISIBLE);
            return;
        }

        if (isAnonymous) {
            int flow = flowCounter + 91;
            flowState = flow % 128;
            int parity = flow % 2;
            // Only anonymous US accounts replace the text, choosing the US or Canada short-service
            // description by the country code in the local store. Anonymous non-US accounts keep
            // the default issuer agreement text.
            if (isUsAccount) {
                long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                char usKeyChar = (char) ((keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1) + 65014);
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                int usKeyOffset = 39 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                int usKeyLength = 2 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                Object[] usCode = new Object[1];
                decodeChars(usKeyChar, usKeyOffset, usKeyLength, usCode);
                if (((String) usCode[0]).intern().equals(AppState.getInstance().getLocalStore().getCountryCode())) {
                    int usFlow = flowState + 103;
                    flowCounter = usFlow % 128;
                    if (usFlow % 2 != 0) {
                        usShortServiceDesc = getString(R.string.unusual_activity_short_service_info_united_states);
                        int fail = 4 / 0;
                    } else {
                        usShortServiceDesc = getString(R.string.unusual_activity_short_service_info_united_states);
                    }
                } else {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    char canadaKeyChar = (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                    int canadaKeyOffset = 42 - View.MeasureSpec.getSize(0);
                    int canadaKeyLength = 2 - TextUtils.indexOf("", "", 0, 0);
                    Object[] canadaCode = new Object[1];
                    decodeChars(canadaKeyChar, canadaKeyOffset, canadaKeyLength, canadaCode);
                    if (((String) canadaCode[0]).intern().equals(AppState.getInstance().getLocalStore().getCountryCode())) {
                        int canadaFlow = flowState + 105;
                        flowCounter = canadaFlow % 128;
                        if (canadaFlow % 2 != 0) {
                            usShortServiceDesc = getString(R.string.unusual_activity_short_service_info_canada);
                            int fail = 16 / 0;
                        } else {
                            usShortServiceDesc = getString(R.string.unusual_activity_short_service_info_canada);
                        }
                    }
                }
                issuerAgreementText = usShortServiceDesc;
            }
        } else {
            // Non-anonymous contacts always get the non-prepaid agreement text, whatever the
            // country.
            issuerAgreementText = unprepaidTcText;
        }

        // The second format argument wraps the chosen agreement text between a decoded prefix and
        // a decoded suffix. Html.fromHtml then renders the formatted result.
        Object[] formatArgs = new Object[2];
        formatArgs[0] = customerSupport;
        char prefixKeyChar = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int prefixKeyOffset = 44 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int prefixKeyLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3;
        Object[] prefix = new Object[1];
        decodeChars(prefixKeyChar, prefixKeyOffset, prefixKeyLength, prefix);
        String prefixText = ((String) prefix[0]).intern();
        float length = PointF.length(0.0F, 0.0F);
        int suffixLength = 4 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] suffix = new Object[1];
        decodeString("", suffixLength, suffix);
        formatArgs[1] = prefixText + issuerAgreementText + ((String) suffix[0]).intern();
        acceptTermsAndCondition.setText(Html.fromHtml(String.format(usTermsAndConditions, formatArgs)));

        // The links are wired only after the strings they display were cached above.
        setupLinks();
        makeLabelsNonClickable(countryCode);
    }

    /**
     * Wires the terms and carriers links twice each: a plain click listener that logs analytics
     * first, and an HTML link handler applied through HyperlinkTextHelper.
     */
    private void setupLinks() {
        int i = 2 % 2;
        int flow = flowCounter + 73;
        flowState = flow % 128;
        int parity = flow % 2;
        termsLink.setOnClickListener(clicked -> {
            int n = 2 % 2;
            // Analytics are registered before the legal screen opens, so the tap is recorded even
            // if the screen fails to start.
            ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.PRIVACY)
                    .setScreen(ScreenName.UNUSUAL_CARD_ACTIVITY).build();
            SessionHolder.register(new LinkTapEvent(event));
            openTermsAndConditions();
            int next = flowCounter + 63;
            flowState = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        // The arguments are packed into an Object array followed by routing keys, in the same form
        // used for the carriers link and the agreement dialog.
        HyperlinkTextHelper.applyHtmlWithLinks(new Object[]{termsLink, privacyText, (HyperlinkTextHelper.OnHyperLinkClickListener) action -> {
            int n = 2 % 2;
            int before = flowState + 39;
            flowCounter = before % 128;
            int beforeParity = before % 2;
            openTermsAndConditions();
            int after = flowState + 53;
            flowCounter = after % 128;
            int afterParity = after % 2;
        }}, 980753437, -980753437, (int) System.currentTimeMillis());

        carriersLink.setOnClickListener(clicked -> {
            int n = 2 % 2;
            ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.VIEW_SUPPORTED_CARRIERS)
                    .setScreen(ScreenName.UNUSUAL_CARD_ACTIVITY).build();
            SessionHolder.register(new LinkTapEvent(event));

            showCarriersDialog();
            int next = flowCounter + 123;
            flowState = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        });

        // The key pair sums to 0, so dispatchCall sends the clicked link to onCarriersLinkClicked
        // rather than to showCarriersDialog.
        HyperlinkTextHelper.applyHtmlWithLinks(new Object[]{carriersLink, supportedCarriersText, (HyperlinkTextHelper.OnHyperLinkClickListener) action -> dispatchCall(new Object[]{action}, 1454556205, -1454556205, (int) System.currentTimeMillis()

        )}, 980753437, -980753437, (int) System.currentTimeMillis());
        int end = flowCounter + 107;
        flowState = end % 128;
        int endParity = end % 2;
    }

    /**
     * Receives the clicked link text as its only argument, casts it to String and returns null; it
     * opens no dialog.
     */
    private static Object onCarriersLinkClicked(Object[] args) {
        String link = (String) args[0];
        int i = 2 % 2;
        int flow = flowCounter + 13;
        flowState = flow % 128;
        if (flow % 2 == 0) {
            int fail = 9 / 0;
        }
        return null;
    }

    /**
     * Opens LegalActivity with the terms, privacy and disclosure texts, starting on the terms tab.
     */
    private void openTermsAndConditions() {
        int i = 2 % 2;
        int flow = flowCounter + 85;
        flowState = flow % 128;
        if (flow % 2 == 0) {
            startActivity(LegalActivity.createIntent(
                    getActivity(),
                    LegalTexts.getTermsAndConditions(),
                    LegalTexts.getPrivacyPolicyText(),
                    LegalTexts.getDisclosuresText(),
                    LegalTab.TERMS_CONDITIONS.getTabPosition()));
            throw null;
        }
        startActivity(LegalActivity.createIntent(
                getActivity(),
                LegalTexts.getTermsAndConditions(),
                LegalTexts.getPrivacyPolicyText(),
                LegalTexts.getDisclosuresText(),
                LegalTab.TERMS_CONDITIONS.getTabPosition()));
        int next = flowState + 91;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Handles a primary-button tap for the fragment passed in args[0]. It logs the tap, validates
     * the number, then chooses between the agreement dialog, direct submission and verification,
     * and always returns null.
     */
    private static Object handlePrimaryButtonClick(Object[] args) {
        AddPhoneNumberFragment fragment = (AddPhoneNumberFragment) args[0];
        int i = 2 % 2;
        int flow = flowCounter + 1;
        flowState = flow % 128;
        if (flow % 2 == 0) {
            boolean prepaid = fragment.isPrepaid;
            ((Object) null).hashCode();
            throw null;
        }
        // The tap is logged before validation, so every tap is counted even when the input is
        // rejected.
        if (fragment.isPrepaid) {
            AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTINUE)
                    .setScreenName(fragment.getScreenName2()).setFlowName(fragment.getFlowName2()).build();
            SessionHolder.register(new ButtonTapEvent(event));

        } else {
            AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.SAVE)
                    .setScreenName(fragment.getScreenName2()).setFlowName(fragment.getFlowName2()).build();
            SessionHolder.register(new ButtonTapEvent(event));

        }

        // Invalid input only moves focus back to the field; nothing is submitted.
        if (fragment.phoneNumberInput.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
            int valid = flowCounter + 15;
            flowState = valid % 128;
            int validParity = valid % 2;
            // Canada accounts skip the checkbox; the number is submitted only from the dialog's
            // agree button.
            if (fragment.isCanadaAccount) {
                fragment.showAgreementDialog();
                return null;
            }
            // When the checkbox is unchecked, isAgreementChecked has already shown a message, so
            // this returns without submitting.
            if (fragment.isAgreementChecked()) {
                int checked = flowState + 101;
                flowCounter = checked % 128;
                int checkedParity = checked % 2;
                // The raw text is normalised by TextFormatter.runTransform before it is used.
                String inputPhoneNumber = (String) TextFormatter.runTransform(
                        new Object[]{fragment.phoneNumberInput.getText().toString()},
                         194383766, -194383766, (int) System.currentTimeMillis());

                // Only a non-US account with a non-anonymous contact is submitted directly. Every
                // other combination goes through verification.
                if (!fragment.isUsAccount) {
                    int notUs = flowCounter + 91;
                    flowState = notUs % 128;
                    int notUsParity = notUs % 2;
                    if (!fragment.isAnonymous) {
                        fragment.submitNumber(inputPhoneNumber);
                        return null;
                    }
                }
                fragment.requestVerification(inputPhoneNumber);
                return null;
            }
        } else {
            fragment.focusWithDelay(fragment.phoneNumberInput);
        }

        return null;
    }

    /**
     * Builds and shows the confirmation dialog for Canada accounts. The message embeds the
     * sanitised digits of the entered number, and agreeing submits that transformed number.
     */
    private void showAgreementDialog() {
        int i = 2 % 2;
        final String phoneNumber = (String) TextFormatter.runTransform(new Object[]{phoneNumberInput.getText().toString()},  194383766, -194383766, (int) System.currentTimeMillis());
        // The stripped digits are used only in the message text; the number submitted on agree is
        // the transformed value before stripping.
        final String thePhoneNumberDigits = TextFormatter.stripAndReplace(phoneNumber);
        AnalyticsTracker.trackFlow(EventLabel.ADD_NUMBER_PROMPT.getValue());
        final String message = String.format(mupAlertMessage,
                TextFormatter.sanitize(thePhoneNumberDigits));

        TextView tvMupDialogMessage = new TextView(getActivity());
        HyperlinkTextHelper.applyHtmlWithLinks(new Object[]{tvMupDialogMessage, message, (HyperlinkTextHelper.OnHyperLinkClickListener) link -> {
            int n = 2 % 2;
            int flow = flowCounter + 31;
            flowState = flow % 128;
            int parity = flow % 2;
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int termsKeyLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4;
            Object[] termsKey = new Object[1];
            decodeString("", termsKeyLength, termsKey);
            // The clicked link is matched against decoded keys for terms and privacy and forwarded
            // to the host. A link matching neither key does nothing.
            if (TextUtils.equals(((String) termsKey[0]).intern(), link)) {
                int termsFlow = flowCounter + 49;
                flowState = termsFlow % 128;
                if (termsFlow % 2 == 0) {
                    listener.onLinkClickedOnAddPhoneNumberScreen(LegalTab.TERMS_CONDITIONS);
                    ((Object) null).hashCode();
                    throw null;
                }
                listener.onLinkClickedOnAddPhoneNumberScreen(LegalTab.TERMS_CONDITIONS);
                return;
            }
            char privacyKeyChar = (char) (ViewConfiguration.getTapTimeout() >> 16);
            int privacyKeyOffset = View.resolveSize(0, 0) + 63;
            int privacyKeyLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 7;
            Object[] privacyKey = new Object[1];
            decodeChars(privacyKeyChar, privacyKeyOffset, privacyKeyLength, privacyKey);
            if (TextUtils.equals(((String) privacyKey[0]).intern(), link)) {
                listener.onLinkClickedOnAddPhoneNumberScreen(LegalTab.PRIVACY_POLICY);
                int privacyFlow = flowCounter + 7;
                flowState = privacyFlow % 128;
                int privacyParity = privacyFlow % 2;
            }

        }}, 980753437, -980753437, (int) System.currentTimeMillis());

        // Padding is set on the message view itself, because it is passed to the dialog as a
        // custom view.
        tvMupDialogMessage.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        AnalyticsEvent3 modalLoadEventAnalyticsData = new AnalyticsEvent3.Builder()
                .setScreenName(ScreenName.ADD_MOBILE).setFlowName(getFlowName2())
                .setEventLabel(EventLabel.MOBILE_NUMBER_TC).build();
        SessionHolder.register(new ModalLoadEvent(modalLoadEventAnalyticsData));
        // Captured so that the anonymous listeners can reach the fragment's methods.
        final AddPhoneNumberFragment fragment = this;
        new AlertDialog.Builder(getActivity()).setTitle(R.string.select_contact_mode_dialog_title)
                .setPositiveButton(R.string.common_bt_i_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.trackAction(R.string.common_bt_agree,
                                EventLabel.ADD_NUMBER_PROMPT.getValue());
                        fragment.submitNumber(phoneNumber);
                        ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.I_AGREE)
                                .setScreen(ScreenName.ADD_MOBILE).setFlow(fragment.getFlowName2()).build();
                        SessionHolder.register(new LinkTapEvent(event));
                    }
                }).setNegativeButton(R.string.common_bt_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.CANCEL)
                        .setScreen(ScreenName.ADD_MOBILE).setFlow(fragment.getFlowName2()).build();
                SessionHolder.register(new LinkTapEvent(event));
            }

        }).setView(tvMupDialogMessage).create().show();
        int end = flowCounter + 15;
        flowState = end % 128;
        int endParity = end % 2;
    }

    /**
     * Blocks further input while the add runs. The callback receives this fragment and the number,
     * so it can respond once the request completes.
     */
    void submitNumber(@Nonnull final String phoneNumber) {
        int i = 2 % 2;
        // Hides the input from accessibility services while the loading state is shown.
        phoneNumberInput.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setLoadingState(true, true);
        addPhoneNumber(phoneNumber, new AddPhoneNumberFragment$4(this, phoneNumber));
        int flow = flowState + 123;
        flowCounter = flow % 128;
        if (flow % 2 != 0) {
            throw null;
        }
    }

    /**
     * Requests a verification code, passing the existing number, the new number and the identifier
     * of the contact stored under the existing number.
     */
    private void requestVerification(@Nonnull final String phoneNumber) {
        int i = 2 % 2;
        setLoadingState(true, true);
        // The contact is looked up by the original number from the arguments, not by the new
        // input.
        requestVerificationCode(this.phoneNumber, phoneNumber, ContactRepository.getContact(this.phoneNumber).getIdentifier(), new PhoneAddListener(this, phoneNumber));
        int flow = flowState + 43;
        flowCounter = flow % 128;
        int parity = flow % 2;
    }

    /**
     * Shows a generic information dialog with the carriers title and message cached in
     * onViewCreated.
     */
    private void showCarriersDialog() {
        int i = 2 % 2;
        int flow = flowState + 31;
        flowCounter = flow % 128;
        int parity = flow % 2;
        final AlertDialog alertDialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_INFORMATION_DIALOG,
                getActivity());

        alertDialog.setTitle(carriersDialogTitle);
        alertDialog.setMessage(carriersDialogMessage);
        alertDialog.show();
        int end = flowCounter + 21;
        flowState = end % 128;
        int endParity = end % 2;
    }

    @Override
    public void onAttach(Context context) {
        int i = 2 % 2;
        int flow = flowCounter + 27;
        flowState = flow % 128;
        super.onAttach(context);
        try {
            listener = (AddPhoneNumberListener) context;
            if (flow % 2 == 0) {
                int fail = 97 / 0;
            }
        } catch (ClassCastException e) {
            char separatorKeyChar = (char) (49247 - TextUtils.indexOf("", '0'));
            int separatorKeyOffset = 47 - (ViewConfiguration.getLongPressTimeout() >> 16);
            int separatorKeyLength = 15 - android.os.Process.getGidForName("");
            Object[] separator = new Object[1];
            decodeChars(separatorKeyChar, separatorKeyOffset, separatorKeyLength, separator);
            String message = context.toString()
                    + ((String) separator[0]).intern()
                    + AddPhoneNumberListener.class.getSimpleName();
            throw new ClassCastException(message);
        }
    }

    @Override
    public void onResume() {
        int i = 2 % 2;
        super.onResume();
        // Focus moves to the input only when no accessibility service is running, leaving focus to
        // the service otherwise.
        if (!AccessibilityHelper.isAccessibilityServiceEnabled(requireContext())) {
            int flow = flowState + 37;
            flowCounter = flow % 128;
            int parity = flow % 2;
            focusWithDelay(phoneNumberInput);
            int next = flowState + 17;
            flowCounter = next % 128;
            int nextParity = next % 2;
        }
    }

    /**
     * Returns whether the accept checkbox is ticked. When it is not, shows a critical message and
     * moves focus to the checkbox before returning false.
     */
    private boolean isAgreementChecked() {
        int i = 2 % 2;
        int flow = flowState + 67;
        flowCounter = flow % 128;
        int parity = flow % 2;
        if (!acceptCheckBox.isChecked()) {
            int unchecked = flowState + 9;
            flowCounter = unchecked % 128;
            int uncheckedParity = unchecked % 2;
            AlertUtils.showMessage(getActivity(), acceptMessage, AlertUtils.MessageType.CRITICAL, false);
            focusWithDelay(acceptCheckBox);
            int end = flowState + 47;
            flowCounter = end % 128;
            int endParity = end % 2;
            return false;
        }
        return true;
    }

    /**
     * Sets the encoded characters, the long seed and the four key characters that the decode
     * helpers read. It must run before any decode call.
     */
    static void initConstants() {
        encodedChars = new char[]{};
        seedLong = 8342462062239447016L;
        keyCharA = '\ue1ce';
        keyCharZ = '\u306f';
        keyCharD = '\ud534';
        keyCharI = '\u9d66';
    }

    /**
     * Uses the same key pair as the button listener, so it also reaches handlePrimaryButtonClick.
     */
    private void onPrimaryButtonClicked() {
        dispatchCall(new Object[]{this}, -1834814561, 1834814562, System.identityHashCode(this));
    }

    // Builds a reflective method name from the name bytes.
    private static void decodeName(short base, byte halfLength, byte start, Object[] out) {
        int value = 114 - base;
        int position = start + 4;
        int last = halfLength * 2;
        byte[] source = nameBytes;
        byte[] result = new byte[last + 1];
        int index;
        // With no table the starting value is also adjusted by the position, but the loop still
        // reads the table for every byte after the first.
        if (source == null) {
            value = -value + position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                // The deprecated String(byte[], int) constructor with 0 as the high byte turns
                // each byte into one char in the range 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            value = -source[position] + value;
            index = next;
        }
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 45;
    }

    /**
     * Throws any throwable as if it were unchecked. The RuntimeException return type lets callers
     * write "throw rethrow(e)" so the compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callback the host activity must implement; onAttach enforces this.
     */
    public interface AddPhoneNumberListener {
        void saveButtonClickedOnAddPhoneNumberScreen(
                @Nonnull final String contactName,
                @Nonnull final String contactValue, @Nonnull final String contactType);

        /**
         * Called with the legal tab matching the link tapped in the agreement dialog.
         */
        void onLinkClickedOnAddPhoneNumberScreen(@Nonnull final LegalTab legalTab);
    }
}
