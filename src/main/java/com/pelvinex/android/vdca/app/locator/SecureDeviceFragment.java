/*
 * Shows the screen that asks the user to secure the device. onAttach captures the host, which must
 * implement DeviceAdminListener. onViewCreated binds the primary button and the HTML description.
 * A tap passes the request to the host and records a button-tap analytics event. The lifecycle
 * methods also advance two static counters kept below 128. The error text in onAttach comes from
 * decodeString, which runs character pairs through helper methods loaded by reflection;
 * decodeMethodName builds a helper method name from the static byte table that initData fills.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Secure device Fragment
 */
public final class SecureDeviceFragment extends ActionFragment {

    /**
     * Byte table read by decodeMethodName; it is assigned only in initData, together with its
     * size.
     */
    private static byte[] methodNameData = null;
    private static int methodNameDataSize = 0;
    /**
     * Counters that decodeString updates on entry and for each pair; each new value is reduced
     * modulo 128.
     */
    private static int decodeCount;
    private static int decodeSeed;
    /**
     * Shared by the factory, the lifecycle methods and the click handler: each update adds a
     * constant to one counter and stores the sum modulo 128 in the other, so both stay in 0..127.
     */
    private static int stepCount;
    private static int stepSeed;
    /**
     * Keys for decodeString: cipherKey0 and cipherKey2 are XORed with a long constant and narrowed
     * to char inside each round, while cipherKey1 and cipherKey3 go unchanged as the fourth helper
     * argument.
     */
    private static char cipherKey0;
    private static char cipherKey1;
    private static char cipherKey2;
    private static char cipherKey3;
    private TextView textview_secure_device_desc;
    private String deviceAdminString;
    /**
     * Assigned in onAttach, so it is null until the fragment is attached.
     */
    private DeviceAdminListener deviceAdminListener;

    static {
        // initData runs before the counters and keys are set, so the byte table exists before any
        // decode call.
        initData();
        decodeCount = 0;
        decodeSeed = 1;
        stepCount = 0;
        stepSeed = 1;
        cipherKey0 = '\uac40';
        cipherKey1 = '\u4dd0';
        cipherKey2 = '\u7948';
        cipherKey3 = '\u7586';
    }

    /**
     * factory method
     *
     * @return new SecureDeviceFragment instance
     */
    public static SecureDeviceFragment newInstance() {
        int zero = 2 % 2;
        SecureDeviceFragment fragment = new SecureDeviceFragment();
        // Example: with stepSeed at its initial 1, step is 74 and stepCount becomes 74.
        int step = stepSeed + 73;
        stepCount = step % 128;
        int parity = step % 2;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = stepCount + 79;
        stepSeed = step % 128;
        int parity = step % 2;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_secure_device, parent, false);
        int nextStep = stepSeed + 103;
        stepCount = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = stepCount + 87;
        stepSeed = step % 128;
        int parity = step % 2;
        super.onViewCreated(view, savedInstanceState);
        // Registers the button with the base class so that getPrimaryButton below returns it.
        setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));
        textview_secure_device_desc = (TextView) view.findViewById(R.id.textview_secure_device_desc);
        deviceAdminString = getString(R.string.secure_device_verify);

        // A tap calls submitDeviceAdminRequest; the counter updates around it do not change the
        // request.
        getPrimaryButton().setOnClickListener(view1 -> {
            int clickZero = 2 % 2;
            int clickStep = stepSeed + 9;
            stepCount = clickStep % 128;
            int clickParity = clickStep % 2;
            submitDeviceAdminRequest();
            int doneStep = stepSeed + 47;
            stepCount = doneStep % 128;
            int doneParity = doneStep % 2;
        });
        // The string resource is parsed as HTML, so markup in it is shown as styled text.
        textview_secure_device_desc.setText(Html.fromHtml(deviceAdminString));
        int nextStep = stepCount + 91;
        stepSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Requires onAttach to have run, since it calls deviceAdminListener without a null check; the
     * host is notified before the analytics event is built.
     */
    void submitDeviceAdminRequest() {
        int zero = 2 % 2;
        deviceAdminListener.requestDeviceAdminClicked();

        // Labels the tap as CONTINUE and tags it with the screen and flow names supplied by the
        // base class.
        AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE)
                .setScreenName(getScreenName()).setFlowName(getFlowName())
                .build();
        // The event is handed to SessionHolder rather than being sent from here.
        SessionHolder.register(new ButtonTapEvent(analyticsEvent2));
        int step = stepSeed + 89;
        stepCount = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Decodes an obfuscated string two characters at a time, using reflective helper calls.
     */
    private static void decodeString(String encoded, int length, Object[] result) {
        // The whole body is wrapped so that any Throwable, including checked ones from reflection,
        // leaves through sneakyThrow without a throws clause.
        try {
            int zero = 2 % 2;
            Object source;
            if (encoded != null) {
                source = encoded.toCharArray();
                int step = decodeCount + 23;
                decodeSeed = step % 128;
                int parity = step % 2;
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            Position2 position = new Position2();
            // The output has the same length as the input; the final string takes only the first
            // length characters, so length must not exceed the input length.
            char[] output = new char[input.length];
            position.index = 0;
            char[] block = new char[2];
            // Works on pairs of characters; nothing in this method changes position.index, so the
            // loop relies on the helper invoked after each pair to move it.
            while (position.index < input.length) {
                int step = decodeSeed + 1;
                decodeCount = step % 128;
                int parity = step % 2;
                // Each pair starts from 58224, and sum drops by 40503 after every round, so the
                // second round uses 17721.
                int sum = 58224;
                int round;
                if (parity != 0) {
                    block[1] = input[position.index];
                    block[0] = input[position.index];
                    round = 1;
                } else {
                    block[0] = input[position.index];
                    block[1] = input[position.index + 1];
                    round = 0;
                }
                while (true) {
                    Throwable failure;
                    attempt: {
                        // Sixteen rounds: each round first computes a new right character from the
                        // left one, then a new left character from that new right one.
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Java precedence makes this (left + sum) XOR ((left << 4) + key
                            // term), since + binds tighter than << and ^.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (cipherKey2 ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char key = cipherKey3;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The helper Method is cached under a fixed key, so lookupClass
                                // runs only while the cache is empty; both halves of a round share
                                // this key.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = 102 - TextUtils.indexOf("", '0', 0);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    method = ((Class) ReflectionCache.lookupClass(classId,
                                            36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            (char) (ViewConfiguration.getJumpTapTimeout() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // Invoked as a static method with a null receiver; the result is
                                // unboxed from Character.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break attempt;
                            }
                            block[1] = newRight;
                            char leftValue = block[0];
                            int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (cipherKey0 ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = newRight >>> 5;
                            char secondKey = cipherKey1;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) leftValue;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.lookupClass(103 - Drawable.resolveOpacity(0, 0),
                                            35 - TextUtils.indexOf("", "", 0), (char) TextUtils.indexOf("", "", 0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break attempt;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After all rounds, the transformed pair is written at the current index
                        // and the one after it.
                        output[position.index] = block[0];
                        output[position.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class helperClass = (Class) ReflectionCache.lookupClass(TextUtils.getTrimmedLength("") + 1143,
                                        android.os.Process.getGidForName("") + 36, (char) (24942 - Color.alpha(0)));
                                byte count = (byte) 0;
                                byte seed = (byte) count;
                                Object[] name = new Object[1];
                                // The helper's method name is built by decodeMethodName with all
                                // three offsets zero.
                                decodeMethodName(count, seed, (byte) seed, name);
                                method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // This break is the only way out of the inner loop on success; the
                            // outer loop then checks the index again.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so the cause is thrown when present to surface the original error.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            result[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void onAttach(Context context) {
        int zero = 2 % 2;
        int step = stepSeed + 39;
        stepCount = step % 128;
        int parity = step % 2;
        super.onAttach(context);
        try {
            // The host must implement DeviceAdminListener; if the cast fails, a new
            // ClassCastException carries a message naming the context and the interface.
            deviceAdminListener = (DeviceAdminListener) context;
        } catch (ClassCastException e) {
            String contextName = context.toString();
            // The length is 16 plus getFadingEdgeLength shifted right by 16 bits.
            int length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 16;
            Object[] decoded = new Object[1];
            decodeString("", length,
                    decoded);
            // The decoded text is interned and placed between the context's description and the
            // interface's simple name.
            String message = contextName + ((String) decoded[0]).intern() + DeviceAdminListener.class.getSimpleName();
            throw new ClassCastException(message);
        }
        int nextStep = stepCount + 75;
        stepSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Called from the static initializer, which sets the byte table and its recorded size once per
     * class load.
     */
    static void initData() {
        methodNameData = new byte[]{};
        methodNameDataSize = 9;
    }

    /**
     * Builds a method name from the byte table, starting at the given offsets.
     */
    private static void decodeMethodName(int count, short seed, int offset, Object[] result) {
        byte[] data = methodNameData;
        // The start index comes from the offset and the first byte value from seed; the result has
        // count * 3 + 1 bytes.
        int index = 4 - offset * 3;
        int value = 114 - seed * 2;
        int last = count * 3;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        if (data == null) {
            value += index;
            index++;
            position = -1;
        }
        // Each pass stores the running value, then adds the next table byte to it; the loop
        // returns as soon as position reaches last.
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                // This String constructor sets each char's high byte to zero and its low byte to
                // the stored byte.
                result[0] = new String(bytes, 0);
                return;
            }
            value += data[index];
            index++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The hosting Context must implement this interface; onAttach enforces it, and the primary
     * button's click is forwarded to it.
     */
    public interface DeviceAdminListener {

        /**
         * Device admin request click
         */
        void requestDeviceAdminClicked();
    }
}
