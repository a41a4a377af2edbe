/*
 * Hosts the change-email step. onCreate lays out the shared general screen edge to edge, reads an
 * address from the launching intent and passes it to ChangeEmailFragment, which reports back
 * through onEmailChanged. That callback packs the new address into a primary email Contact,
 * forwards it to VerifyContactActivity and closes this screen. Intent extra keys come from
 * decryptString, which rebuilds text from the static encodedChars and encodedBytes tables with
 * helper methods found by reflection and cached in ReflectionCache. The static counter fields are
 * shared by every method and are rewritten on each call, with each stored value reduced modulo 128
 * into 0..127.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.auth5.ContactPreference;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.locator.ChangeEmailFragment;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class ChangeContactActivity extends BaseActivity implements ChangeEmailFragment.EmailChangeListener {
    /**
     * Each update reads one counter of a pair and writes the other as (counter + constant) % 128.
     * For example, getFlowName with flowCounter 0 computes step 113 and stores it in
     * flowCounterNext.
     */
    private static int decodeCounter = 0;
    private static int decodeCounterNext = 1;
    private static int flowCounter = 0;
    private static int flowCounterNext = 1;
    /**
     * Source table for decodeLookupName, filled by initEncodedData from the static initializer.
     */
    private static byte[] encodedBytes;
    /**
     * Source characters for the first pass of decryptString, set in the static initializer after
     * initEncodedData.
     */
    private static char[] encodedChars;
    private static int encodedFlag = 0;

    // Builds a lookup name from encodedBytes, used to find the reflective decoding helpers.
    private static void decodeLookupName(short length, byte offset, int start, Object[] result) {
        // The output holds length*4+1 bytes. The first byte is 73 - offset, and each later byte is
        // the previous value minus the next entry of encodedBytes, read from index start*3+4
        // onward.
        int last = length * 4;
        byte[] source = encodedBytes;
        int index = start * 3 + 4;
        int value = 73 - offset;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        if (source == null) {
            index++;
            value += -last;
        }
        while (true) {
            // The byte is written before the end check, so with length 0 exactly one byte is
            // stored and encodedBytes is never read. Every call in this file passes length 0.
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                // String(byte[], int hibyte) builds each char as (hibyte << 8) | (b & 0xFF), so
                // with hibyte 0 each byte becomes one char in 0..255.
                result[0] = new String(bytes, 0);
                return;
            }
            byte next = source[index];
            index++;
            value += -next;
        }
    }

    static void initEncodedData() {
        encodedBytes = new byte[] {};
        encodedFlag = 214;
    }

    // Decodes an obfuscated string from encodedChars; params holds offset, length, shift and rotation.
    private static void decryptString(String mask, int[] params, boolean reverse, Object[] result) {
        try {
            int parity = 2 % 2;
            // An empty mask ends the call at once with an empty result, before params is read, so
            // callers may pass an empty params array in that case.
            if ("".equals(mask)) { result[0] = ""; return; }
            byte[] maskBytes = (byte[]) (mask != null ? mask.getBytes("") : mask);
            // state.index is the loop position for the mask and reverse passes, and it is also
            // handed to a reflected helper in the mask pass.
            DecodeState2 state = new DecodeState2();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = encodedChars;
            Throwable failure;
            // A reflective failure leaves this block through break decode with the Throwable
            // stored in failure. The code after the block then rethrows it.
            decode: {
                // First pass: when encodedChars is set, each char is mapped through a one-argument
                // static helper into a fresh array, leaving encodedChars itself unchanged.
                if (chars != null) {
                    int step = decodeCounter + 81;
                    decodeCounterNext = step % 128;
                    int stepParity = step % 2;
                    int charCount = chars.length;
                    char[] decoded = new char[charCount];
                    int position = 0;
                    while (position < charCount) {
                        int loopStep = decodeCounter + 15;
                        decodeCounterNext = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            char source = chars[position];
                            char charValue;
                            try {
                                Object[] args = {(int) source};
                                // The helper Method is looked up on first use and stored in
                                // ReflectionCache.methodCache under a fixed int key. Later
                                // characters and later calls then reuse it without repeating the
                                // lookup.
                                Object method = ReflectionCache.methodCache.get(-1806255874);
                                if (method == null) {
                                    int classId = 1820 - View.getDefaultSize(0, 0);
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class decoderClass = (Class) ReflectionCache.lookupClass(classId,
                                            (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1) + 35,
                                            (char) (ViewConfiguration.getTapTimeout() >> 16));
                                    byte nameLength = (byte) 0;
                                    byte nameOffset = (byte) (nameLength + 1);
                                    Object[] name = new Object[1];
                                    decodeLookupName(nameLength, nameOffset, (byte) (nameOffset - 1), name);
                                    // The method name comes from decodeLookupName. Because invoke
                                    // passes null as the receiver, the helper must be static and
                                    // take one int.
                                    method = decoderClass.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1806255874, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[position] = charValue;
                            position >>= 1;
                        } else {
                            char source = chars[position];
                            char charValue;
                            try {
                                Object[] args = {(int) source};
                                Object method = ReflectionCache.methodCache.get(-1806255874);
                                if (method == null) {
                                    Class decoderClass = (Class) ReflectionCache.lookupClass(1820
                                            - Drawable.resolveOpacity(0, 0), View.getDefaultSize(0, 0) + 35,
                                            (char) (-1 - TextUtils.indexOf("", '0', 0, 0)));
                                    byte nameLength = (byte) 0;
                                    byte nameOffset = (byte) (nameLength + 1);
                                    Object[] name = new Object[1];
                                    decodeLookupName(nameLength, nameOffset, (byte) (nameOffset - 1), name);
                                    method = decoderClass.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1806255874, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[position] = charValue;
                            position++;
                        }
                    }
                    int endStep = decodeCounterNext + 85;
                    decodeCounter = endStep % 128;
                    int endParity = endStep % 2;
                    // All later steps work on the decoded copy rather than on encodedChars.
                    chars = decoded;
                }
                // Second step: take length chars starting at offset. System.arraycopy throws if
                // offset + length runs past the array or either value is negative.
                char[] segment = new char[length];
                System.arraycopy(chars, offset, segment, 0, length);
                // Mask pass: a position whose mask byte is 1 uses one two-argument helper, and any
                // other position uses a second one. Both receive the current char and the previous
                // output char, which starts as '\0', so each output char depends on the one before
                // it.
                if (maskBytes != null) {
                    char[] masked = new char[length];
                    state.index = 0;
                    char previous = '\0';
                    while (state.index < length) {
                        if (maskBytes[state.index] == 1) {
                            int target = state.index;
                            char current = segment[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    float complexValue = TypedValue.complexToFloat(0);
                                    Class decoderClass = (Class) ReflectionCache.lookupClass((complexValue > 0.0F ? 1
                                            : complexValue == 0.0F ? 0 : -1) + 1386,
                                            42 - View.resolveSizeAndState(0, 0, 0),
                                            (char) (View.resolveSize(0, 0) + 28911));
                                    // Here the name offset is taken from the length of
                                    // encodedBytes, cast to byte, rather than from a constant.
                                    byte sizeByte = (byte) encodedBytes.length;
                                    Object[] name = new Object[1];
                                    decodeLookupName((byte) 0, sizeByte, (byte) (sizeByte - 4), name);
                                    method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            masked[target] = charValue;
                            int maskStep = decodeCounterNext + 77;
                            decodeCounter = maskStep % 128;
                            int maskParity = maskStep % 2;
                        } else {
                            int target = state.index;
                            char current = segment[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class decoderClass = (Class) ReflectionCache.lookupClass(android.os.Process.getGidForName("")
                                            + 1387, 42 - TextUtils.getTrimmedLength(""),
                                            (char) (28910 - TextUtils.lastIndexOf("", '0')));
                                    byte nameLength = (byte) 0;
                                    byte nameOffset = (byte) (nameLength + 3);
                                    Object[] name = new Object[1];
                                    decodeLookupName(nameLength, nameOffset, (byte) (nameOffset - 3), name);
                                    method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            masked[target] = charValue;
                        }
                        // The output char just produced becomes the previous-char argument for the
                        // next position.
                        previous = masked[state.index];
                        // The loop body never changes state.index itself. This reflected call,
                        // which is handed state as both arguments, is the only step inside the
                        // loop that receives it.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                int classId = 1317 - Drawable.resolveOpacity(0, 0);
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class decoderClass = (Class) ReflectionCache.lookupClass(classId,
                                        (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)
                                        + 33, (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                byte nameLength = (byte) 0;
                                byte nameOffset = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeLookupName(nameLength, nameOffset, (byte) nameOffset, name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    // masked holds one char per position, so the segment keeps its length.
                    segment = masked;
                }
                // Rotates left by rotation places. With length 5 and rotation 2, split is 3,
                // copy[0..1] lands at 3..4 and copy[2..4] lands at 0..2, so abcde becomes cdeab. A
                // rotation above length gives a negative split, and arraycopy then throws.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(segment, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, segment, split, rotation);
                    System.arraycopy(copy, rotation, segment, 0, split);
                }
                // Reverses the order into a new array, so cdeab becomes baedc.
                if (reverse) {
                    int reverseStep = decodeCounterNext + 9;
                    decodeCounter = reverseStep % 128;
                    int reverseParity = reverseStep % 2;
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        reversed[state.index] = segment[length - state.index - 1];
                        state.index++;
                        int innerStep = decodeCounter + 11;
                        decodeCounterNext = innerStep % 128;
                        int innerParity = innerStep % 2;
                    }
                    segment = reversed;
                }
                // Subtracts shift (params[2]) from every char. For example, with shift 3, d (100)
                // becomes a (97).
                if (shift > 0) {
                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        segment[state.index] = (char) (segment[state.index] - params[2]);
                        next = state.index + 1;
                    }
                }
                result[0] = new String(segment);
                return;
            }
            // When the helper itself throws, invoke wraps the exception in an
            // InvocationTargetException. The cause is therefore thrown when present, so callers
            // see the helper's own error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked Throwables leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable unchecked, because the cast to T is erased at runtime and the compiler
     * accepts it. The RuntimeException return type only lets callers write throw rethrow(x) so
     * that path ends. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Toolbar title, read from the ce_screen_title resource in onCreate before the toolbar is
     * configured.
     */
    String strCeScreenTitle;

    /**
     * Receives the profile id and the new address from ChangeEmailFragment.
     */
    @Override
    public void onEmailChanged(String userProfileIdString, String newEmailAddress) {
        int parity = 2 % 2;
        // The contact marks the new address as the primary email for the profile, with the profile
        // id stored as its guid.
        Contact contact = new Contact();
        contact.setContactValue(newEmailAddress);
        contact.setContactPreference(ContactPreference.PRIMARY);
        contact.setGuid(userProfileIdString);
        contact.setContactType(ContactType.EMAIL);

        // VerifyContactActivity gets both the full Contact and the raw address, each under a key
        // produced by decryptString.
        Intent intent = new Intent(mContext, VerifyContactActivity.class);
        Object[] extraKey = new Object[1];
        decryptString("", new int[]{}, false, extraKey);
        // intern() returns the pooled instance of the key. The key is rebuilt by decryptString on
        // every call.
        intent.putExtra(((String) extraKey[0]).intern(), contact);

        Object[] secondExtraKey = new Object[1];
        decryptString("", new int[]{}, true, secondExtraKey);
        intent.putExtra(((String) secondExtraKey[0]).intern(), newEmailAddress);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from verification does
        // not return here.
        finish();
        int step = flowCounter + 119;
        flowCounterNext = step % 128;
        int stepParity = step % 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int parity = 2 % 2;
        int step = flowCounterNext + 63;
        flowCounter = step % 128;
        int stepParity = step % 2;
        // EdgeToEdge.enable comes before super.onCreate so the window draws behind the system
        // bars. The insets listener below then restores the spacing.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setSoftInputModeVisible();
        this.setContentView(R.layout.activity_general);
        View llRoot = findViewById(R.id.ll_root);

        // Applies the left, right and bottom system bar insets as margins on the root and keeps
        // its top margin at zero. The status bar height becomes top padding on the toolbar
        // instead, so the toolbar content sits below the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(llRoot, (v, insets) -> {
            int lambdaParity = 2 % 2;
            int lambdaStep = flowCounterNext + 47;
            flowCounter = lambdaStep % 128;
            int lambdaStepParity = lambdaStep % 2;
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            layoutParams.leftMargin = systemBars.left;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = systemBars.right;
            layoutParams.bottomMargin = systemBars.bottom;
            v.setLayoutParams(layoutParams);

            int statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarTop, 0, 0);
            // Returning CONSUMED keeps the insets from reaching child views, so they do not add
            // the same spacing again.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;

            int exitStep = flowCounterNext + 115;
            flowCounter = exitStep % 128;
            if (exitStep % 2 != 0) {
                throw null;
            }
            return consumed;
        });

        // Stored in the field before configureToolbarWithBackButton reads it.
        String strCeTitle = getString(R.string.ce_screen_title);
        strCeScreenTitle = strCeTitle;

        Intent intent = getIntent();

        Object[] extraKey = new Object[1];
        decryptString("", new int[]{}, false, extraKey);
        // The address passed in by the launching intent seeds the fragment. getStringExtra returns
        // null when the extra is absent.
        String stringExtra = intent.getStringExtra(((String) extraKey[0]).intern());
        configureToolbarWithBackButton(strCeScreenTitle);

        ChangeEmailFragment frag = ChangeEmailFragment.newInstance(stringExtra);
        // The fragment is placed in fragment_container of activity_general.
        loadFragment(frag, true, R.id.fragment_container);
        int endStep = flowCounter + 81;
        flowCounterNext = endStep % 128;
        int endParity = endStep % 2;
    }

    @Override
    public void onLinkClicked(LegalTab linkTitle) {
        int parity = 2 % 2;
        int step = flowCounterNext + 53;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            Object[] args = new Object[2];
            args[0] = getScreenName().getValue();
            int linkResource = linkTitle.getTabPosition();
            args[1] = linkResource;
            // dispatchCall receives the args array, two fixed int keys, and the tab position
            // again.
            AnalyticsTracker.dispatchCall(args, -757294935, 757294935, linkResource);
            this.startActivity(LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), linkTitle.getTabPosition()));
            return;
        }
        Object[] args = new Object[2];
        args[0] = getScreenName().getValue();
        int linkResource = linkTitle.getTabPosition();
        args[1] = linkResource;
        AnalyticsTracker.dispatchCall(args, -757294935, 757294935, linkResource);
        startActivity(LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), linkTitle.getTabPosition()));
        ((Object) null).hashCode();
        throw null;
    }

    /**
     * Reports the enrollment flow for this screen.
     */
    @Override
    public FlowName getFlowName() {
        int parity = 2 % 2;
        int step = flowCounter + 113;
        flowCounterNext = step % 128;
        FlowName flowName;
        if (step % 2 == 0) {
            flowName = FlowName.ENROLLMENT;
            int fault = 1 / 0;
        } else {
            flowName = FlowName.ENROLLMENT;
        }
        int exitStep = flowCounter + 125;
        flowCounterNext = exitStep % 128;
        int exitParity = exitStep % 2;
        return flowName;
    }

    /**
     * Names this screen CHANGE_EMAIL_ADDRESS, and onLinkClicked sends its value with the analytics
     * event.
     */
    @Override
    public ScreenName getScreenName() {
        int parity = 2 % 2;
        int step = flowCounterNext + 9;
        flowCounter = step % 128;
        int stepParity = step % 2;
        ScreenName screenName = ScreenName.CHANGE_EMAIL_ADDRESS;
        if (stepParity != 0) {
            int fault = 37 / 0;
        }
        return screenName;
    }

    static {
        // initEncodedData runs first, then encodedChars is set, so both tables are in place before
        // any instance method can call decryptString.
        initEncodedData();
        encodedChars = new char[]{};
    }
}
