/*
 * Hosts CustomFeatureFragment in an activity whose toolbar title and analytics label come from
 * intent extras, and decryptString produces the extra keys at runtime. onCreate sets the layout,
 * configures the toolbar, builds the fragment from the intent extras, registers a ScreenLoadEvent
 * through SessionHolder and then loads the fragment into R.id.fragment_container. decryptString
 * rebuilds each string one character at a time through two static methods found by reflection. It
 * caches them in ReflectionCache.methodCache and gets their names from decodeBytes, which reads
 * the encodedData table. Static counters are stepped modulo 128 on calls to the public methods and
 * to the decoder.
 */
package com.pelvinex.android.vdca.customfeature.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.lang.reflect.Method;

public class CustomFeatureActivity extends VdcaActivity {
    // Table used to build reflected method names
    private static byte[] encodedData;
    /**
     * The static block assigns it, and none of the methods shown read it.
     */
    private static int encodedOffset;
    // Counters updated by the string decoder
    private static int decodeStateA;
    private static int decodeStateB;
    // Counters updated by the screen methods
    private static int screenCounterA;
    private static int screenCounterB;
    /**
     * Passed XORed with a constant to CharPermuter.permute, and passed unchanged as the third
     * argument of the first reflected per-character method.
     */
    private static long decryptKey;
    /**
     * Created in onCreate from the intent extras and loaded into the fragment container there.
     */
    CustomFeatureFragment customFeatureFragment;

    static {
        // Runs before any decode, so decodeBytes always finds encodedData assigned.
        initEncodedData();
        decodeStateA = 0;
        decodeStateB = 1;
        screenCounterA = 0;
        screenCounterB = 1;
        decryptKey = 7914673043806114850L;
    }

    /**
     * Copies the caller's extras into an explicit intent for this activity, so onCreate and the
     * fragment see the same bundle.
     */
    public static Intent createIntent(Context context, Bundle extras) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, CustomFeatureActivity.class);
        intent.putExtras(extras);
        // With the initial screenCounterB of 1, counter is 102, screenCounterA becomes 102 and the
        // even parity lets the intent be returned.
        int counter = screenCounterB + 101;
        screenCounterA = counter % 128;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        super.onCreate(savedInstanceState);

        // Must come before loadFragment, because R.id.fragment_container is part of this layout.
        setContentView(R.layout.activity_custom_feature);

        Intent intent = getIntent();
        int titleKey = -1 - TextUtils.lastIndexOf("", '0');
        Object[] titleExtra = new Object[1];
        // The decoded key lands in titleExtra[0] and goes, with R.string.custom_feature_title_key,
        // through AppBootstrap.settingIfEmpty, whose result names the extra read for the toolbar
        // title.
        decryptString("",
                titleKey, titleExtra);
        configureToolbarWithBackButton(intent.getStringExtra(AppBootstrap.settingIfEmpty((String) titleExtra[0], R.string.custom_feature_title_key)));

        // The fragment receives the same extras bundle the activity was started with.
        customFeatureFragment = CustomFeatureFragment.newInstance(getIntent().getExtras());

        // Register Screen Load / View event
        TrackingEvent2.EventBuilder builder = new TrackingEvent2.EventBuilder().setScreenName(getScreenName());
        Intent labelIntent = getIntent();
        int labelKey = ViewConfiguration.getJumpTapTimeout() >> 16;
        Object[] labelExtra = new Object[1];
        decryptString("",
                labelKey, labelExtra);
        // The decoded key is interned before it is used to read the analytics label extra from the
        // intent.
        TrackingEvent2 event = builder.setStringLabel(labelIntent.getStringExtra(((String) labelExtra[0]).intern()))
                                      .build();
        // The built TrackingEvent2 is wrapped in a ScreenLoadEvent so that it is published once
        // per onCreate.
        SessionHolder.register(new ScreenLoadEvent(event));

        loadFragment(customFeatureFragment, true, R.id.fragment_container);
        // Only advances the shared counter. With screenCounterA at 0, screenCounterB becomes 7.
        int counter = screenCounterA + 7;
        screenCounterB = counter % 128;
        int parity = counter % 2;
    }

    /**
     * Both branches select ScreenName.CUSTOM_FEATURE. The counters only step the statics: starting
     * from 0, counter is 61, so screenCounterB becomes 61, the odd branch runs, and screenCounterA
     * becomes 94.
     */
    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int counter = screenCounterA + 61;
        screenCounterB = counter % 128;
        ScreenName screenName;
        if (counter % 2 == 0) {
            screenName = ScreenName.CUSTOM_FEATURE;
            int failure = 42 / 0;
        } else {
            screenName = ScreenName.CUSTOM_FEATURE;
        }
        int next = screenCounterB + 33;
        screenCounterA = next % 128;
        int parity = next % 2;
        return screenName;
    }

    /**
     * Decodes an obfuscated string and stores it in result[0].
     */
    private static void decryptString(String encryptedString, int key, Object[] result) {
        // An empty input returns an empty result without touching the decoder. A null input fails
        // this test and continues.
        if ("".equals(encryptedString)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object source;
            if (encryptedString != null) {
                int counter = decodeStateB + 33;
                decodeStateA = counter % 128;
                int parity = counter % 2;
                source = encryptedString.toCharArray();
            } else {
                source = encryptedString;
            }
            char[] chars = (char[]) source;
            CharPermuter permuter = new CharPermuter();
            // The permuted array keeps four leading characters that act as a repeating mask for
            // the rest and are dropped at the end.
            char[] decoded = CharPermuter.permute(CustomFeatureActivity.decryptKey ^ 0x5cfb41d05d94ffa8L, chars, key);
            // Starting at 4 skips the mask characters. Nothing inside the loop advances offset
            // except the second reflected call.
            permuter.offset = 4;
            while (permuter.offset < decoded.length) {
                int counter = decodeStateB + 19;
                decodeStateA = counter % 128;
                int parity = counter % 2;
                permuter.count = permuter.offset - 4;
                int index = permuter.offset;
                // Each character is mixed with mask character offset % 4. For example, offset 6
                // uses decoded[2] and gives position 2.
                long mixed = decoded[permuter.offset] ^ decoded[permuter.offset % 4];
                long position = permuter.count;
                long currentKey = CustomFeatureActivity.decryptKey;
                Throwable failure;
                invocation: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = currentKey;
                        args[1] = position;
                        args[0] = mixed;
                        // Each method is resolved at most once per cache key and then reused from
                        // ReflectionCache.methodCache.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            int resolveOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 796;
                            int resolveLength = TextUtils.lastIndexOf("", '0', 0, 0) + 36;
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class resolved = (Class) ReflectionCache.resolveClass(resolveOffset, resolveLength,
                                    (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                    + 13331));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] methodName = new Object[1];
                            decodeBytes(zeroByte, sameByte, (byte) (sameByte + 1), methodName);
                            // The method is looked up with three long parameters and invoked
                            // statically, so the receiver passed to invoke is null.
                            method = resolved.getMethod((String) methodName[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        // Leaves the labeled block, so the failure handling below runs instead of
                        // the write-back.
                        break invocation;
                    }
                    // The write-back never touches indices 0–3, so later positions still see the
                    // original mask.
                    decoded[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = permuter;
                        // The same CharPermuter is passed as both arguments. The loop can only end
                        // if this call moves permuter.offset forward.
                        args[0] = permuter;
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            int resolveOffset = 1785
                                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                            int resolveLength = 36 - (android.os.Process.myPid() >> 22);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class resolved = (Class) ReflectionCache.resolveClass(resolveOffset, resolveLength,
                                    (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] methodName = new Object[1];
                            decodeBytes(zeroByte, sameByte, (byte) sameByte, methodName);
                            method = resolved.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Skips the failure handling and re-tests the loop condition.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Reflective calls wrap the method's own exception, so the cause is thrown when
                // present and the wrapper only when absent.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The result omits the four mask characters.
            result[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, escape a method that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Assigns the table and the offset. The static initializer calls it before anything reads
     * them.
     */
    static void initEncodedData() {
        encodedData = new byte[]{};
        encodedOffset = 208;
    }

    /**
     * Builds a reflected method name from the encoded table and stores it in result[0].
     */
    private static void decodeBytes(byte offsetSeed, byte lengthSeed, short valueSeed, Object[] result) {
        // With the seed 0 used by both callers, reading starts at index 4 of encodedData.
        int offset = 4 - (offsetSeed * 3);
        byte[] previousDecoded = encodedData;
        int value = valueSeed + 115;

        // The output has length + 1 bytes. With lengthSeed 0 the loop writes one byte and stops
        // before reading the table.
        int length = (lengthSeed * 4);
        byte[] array = new byte[length + 1];
        int i = -1;

        // Without a table, the start value and offset are derived from the seeds alone.
        if (previousDecoded == null) {
            value = offset + length;
            offset++;
        }

        do {
            i++;
            array[i] = (byte) value;

            if (i == length) {
                break;
            }

            // Each following byte is the running sum of the start value and the table bytes read
            // so far, truncated to a byte when stored.
            value += previousDecoded[offset];
            offset++;

        } while (true);

        // The high-byte constructor with 0 maps each byte to a char in the range 0–255.
        result[0] = new String(array, 0);
        return;
    }

    /**
     * The unchecked cast to T hides the checked type from the compiler. The RuntimeException
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
