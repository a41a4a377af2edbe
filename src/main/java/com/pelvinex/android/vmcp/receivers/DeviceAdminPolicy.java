package com.pelvinex.android.vmcp.receivers;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public final class DeviceAdminPolicy {

    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    private static DeviceAdminPolicy instance;


    public static DeviceAdminPolicy getInstance(Context context) {
        int unused = 2 % 2;
        int flow = stateA + 47;
        stateH = flow % 128;
        int parity = flow % 2;
        if(instance == null) {
            instance = new DeviceAdminPolicy(context);
            flow = stateA + 87;
            stateH = flow % 128;
            parity = flow % 2;
        }
        return instance;
    }

    public DeviceAdminPolicy(Context context) {
        int[] params = {};
        Object[] decoded = new Object[1];
        decodeString("", params, true, decoded);
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.device_policy_service_name));
        adminComponent = new ComponentName(context, DeviceAdminPolicyReceiver.class);
    }

    public ComponentName getAdminComponent() {
        int unused = 2 % 2;
        int current = stateH;
        int flow = current + 113;
        stateA = flow % 128;
        int parity = flow % 2;
        ComponentName component = this.adminComponent;
        flow = current + 35;
        stateA = flow % 128;
        if (flow % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return component;
    }

    public static class DeviceAdminPolicyReceiver extends DeviceAdminReceiver {

        private static byte[] encodedBytes;
        private static int keyOffset;
        private static char[] keyChars;
        private static int seqOdd;
        private static int seqEven;
        private static int stateD;
        private static int stateC;
        private static final String TAG;

        static {
            initTables();
            seqOdd = 0;
            seqEven = 1;
            stateD = 0;
            stateC = 1;
            initKeyChars();
            TAG = DeviceAdminPolicyReceiver.class.getSimpleName();
            int flow = stateD + 121;
            stateC = flow % 128;
            if (flow % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        }

        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            int unused = 2 % 2;
            int[] params = {};
            Object[] decoded = new Object[1];
            decodeString("", params, true, decoded);
            String disableMessage = ((String) decoded[0]).intern();
            if(context != null) {
                int flow = stateD + 125;
                stateC = flow % 128;
                int parity = flow % 2;
                disableMessage = context.getString(R.string.odv_device_admin_disable_prompt, context.getString(R.string.app_name));
            }
            int flow = stateD + 101;
            stateC = flow % 128;
            int parity = flow % 2;
            return disableMessage;
        }
        @Override
        public void onEnabled(Context context, Intent intent) {
            int unused = 2 % 2;
            int flow = stateC + 55;
            stateD = flow % 128;
            int parity = flow % 2;
            int[] params = {};
            Object[] decoded = new Object[1];
            decodeString("", params, false, decoded);
            ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
            super.onEnabled(context, intent);
            flow = stateD + 31;
            stateC = flow % 128;
            if (flow % 2 == 0) {
                int failure = 76 / 0;
            }
        }

        @Override
        public void onDisabled(Context context, Intent intent) {
            int unused = 2 % 2;
            int flow = stateD + 69;
            stateC = flow % 128;
            int parity = flow % 2;
            int[] params = {};
            Object[] decoded = new Object[1];
            decodeString("", params, true, decoded);
            ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
            super.onDisabled(context, intent);
            flow = stateD + 105;
            stateC = flow % 128;
            if (flow % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        }

        @Override
        public void onPasswordChanged(Context context, Intent intent) {
            int unused = 2 % 2;
            int flow = stateC + 51;
            stateD = flow % 128;
            Object message;
            if (flow % 2 != 0) {
                int[] params = {};
                Object[] decoded = new Object[1];
                decodeString("", params, true, decoded);
                message = decoded[0];
            } else {
                int[] params = {};
                Object[] decoded = new Object[1];
                decodeString("", params, false, decoded);
                message = decoded[0];
            }
            ConsoleLogger.logLong(TAG, ((String) message).intern());
            super.onPasswordChanged(context, intent);
            flow = stateD + 23;
            stateC = flow % 128;
            int parity = flow % 2;
        }

        @Override
        public void onPasswordFailed(Context context, Intent intent) {
            int unused = 2 % 2;
            int flow = stateD + 87;
            stateC = flow % 128;
            Object message;
            if (flow % 2 == 0) {
                int[] params = {};
                Object[] decoded = new Object[1];
                decodeString("", params, false, decoded);
                message = decoded[0];
            } else {
                int[] params = {};
                Object[] decoded = new Object[1];
                decodeString("", params, false, decoded);
                message = decoded[0];
            }
            ConsoleLogger.logLong(TAG, ((String) message).intern());
            super.onPasswordFailed(context, intent);
            flow = stateD + 103;
            stateC = flow % 128;
            int parity = flow % 2;
        }

        @Override
        public void onPasswordSucceeded(Context context, Intent intent) {
            int unused = 2 % 2;
            int flow = stateD + 63;
            stateC = flow % 128;
            int parity = flow % 2;
            int[] params = {};
            Object[] decoded = new Object[1];
            decodeString("", params, false, decoded);
            ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
            super.onPasswordSucceeded(context, intent);
            flow = stateD + 95;
            stateC = flow % 128;
            if (flow % 2 == 0) {
                throw null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int unused = 2 % 2;
            int flow = stateD + 71;
            stateC = flow % 128;
            if (flow % 2 == 0) {
                intent.getAction();
                throw null;
            }
            // Only the expected action is forwarded to the base receiver.
            if(intent.getAction() != null) {
                int next = stateC + 93;
                stateD = next % 128;
                if (next % 2 != 0) {
                    String action = intent.getAction();
                    int[] params = {};
                    Object[] decoded = new Object[1];
                    decodeString("", params, true, decoded);
                    if (!action.equals(((String) decoded[0]).intern())) {
                        return;
                    }
                } else {
                    String action = intent.getAction();
                    int[] params = {};
                    Object[] decoded = new Object[1];
                    decodeString("", params, false, decoded);
                    if (!action.equals(((String) decoded[0]).intern())) {
                        return;
                    }
                }
                super.onReceive(context, intent);
            }
        }

        // Decodes an obfuscated string into methodReturn[0].
        private static void decodeString(String string, int[] params, boolean reverse, Object[] methodReturn) {
            try {
                int unused = 2 % 2;
                if ("".equals(string)) { methodReturn[0] = ""; return; }
                byte[] flags = string != null ? string.getBytes("") : null;
                DecodeState2 decodeState = new DecodeState2();
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] keys = keyChars;
                if (keys != null) {
                    int count = keys.length;
                    char[] mapped = new char[count];
                    for (int k = 0; k < count; k++) {
                        char key = keys[k];
                        char charValue;
                        try {
                            Object[] args = {(int) key};
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class<?> target = (Class<?>) ReflectionCache.resolveClass((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1819,
                                        (ViewConfiguration.getTapTimeout() >> 16) + 35,
                                        (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) -second, name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        mapped[k] = charValue;
                    }
                    keys = mapped;
                }
                char[] source = new char[length];
                System.arraycopy(keys, start, source, 0, length);
                if (flags != null) {
                    char[] result = new char[length];
                    decodeState.index = 0;
                    char previous = '\0';
                    while (decodeState.index < length) {
                        int flow = seqOdd + 33;
                        seqEven = flow % 128;
                        int parity = flow % 2;
                        if (flags[decodeState.index] == 1) {
                            int position = decodeState.index;
                            char current = source[decodeState.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    Class<?> target = (Class<?>) ReflectionCache.resolveClass(1386 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                            TextUtils.lastIndexOf("", '0', 0, 0) + 43,
                                            (char) (KeyEvent.keyCodeFromString("") + 28911));
                                    byte tableLength = (byte) encodedBytes.length;
                                    Object[] name = new Object[1];
                                    decodeName((byte) 0, tableLength, (byte) (tableLength - 5), name);
                                    method = target.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            result[position] = charValue;
                        } else {
                            int position = decodeState.index;
                            char current = source[decodeState.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class<?> target = (Class<?>) ReflectionCache.resolveClass(1386 - KeyEvent.getDeadChar(0, 0),
                                            42 - View.combineMeasuredStates(0, 0),
                                            (char) (Gravity.getAbsoluteGravity(0, 0) + 28911));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 3);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 4), name);
                                    method = target.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            result[position] = charValue;
                        }
                        previous = result[decodeState.index];
                        // The reflected call advances decodeState.index.
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                Class<?> target = (Class<?>) ReflectionCache.resolveClass(1317 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                        33 - TextUtils.lastIndexOf("", '0'), (char) (Color.rgb(0, 0, 0) + 16777216));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    source = result;
                }
                int next;
                if (rotation > 0) {
                    char[] copy = new char[length];
                    next = 0;
                    System.arraycopy(source, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, source, split, rotation);
                    System.arraycopy(copy, rotation, source, 0, split);
                } else {
                    next = 0;
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    while (true) {
                        decodeState.index = next;
                        if (decodeState.index >= length) {
                            break;
                        }
                        reversed[decodeState.index] = source[length - decodeState.index - 1];
                        next = decodeState.index + 1;
                    }
                    source = reversed;
                }
                if (shift > 0) {
                    int flow = seqEven + 87;
                    seqOdd = flow % 128;
                    if (flow % 2 != 0) {
                        decodeState.index = 1;
                    } else {
                        decodeState.index = 0;
                    }
                    while (decodeState.index < length) {
                        int step = seqEven + 49;
                        seqOdd = step % 128;
                        int nextIndex;
                        if (step % 2 != 0) {
                            source[decodeState.index] = (char) (source[decodeState.index] >> params[5]);
                            nextIndex = decodeState.index / 0;
                        } else {
                            source[decodeState.index] = (char) (source[decodeState.index] - params[2]);
                            nextIndex = decodeState.index + 1;
                        }
                        decodeState.index = nextIndex;
                    }
                }
                methodReturn[0] = new String(source);
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        static void initKeyChars() {
            keyChars = new char[]{};
        }

        // Builds a reflected member name from encodedBytes.
        private static void decodeName(byte count, byte offset, int base, Object[] out) {
            int position = base + 4;
            int value = 73 - offset;
            int last = count * 4;
            byte[] table = encodedBytes;
            byte[] bytes = new byte[last + 1];
            int index = -1;
            if (table == null) {
                value = last + -position;
                index = -1;
            }
            while (true) {
                index++;
                position++;
                bytes[index] = (byte) value;
                if (index == last) {
                    out[0] = new String(bytes, 0);
                    return;
                }
                value += -table[position];
            }
        }

        static void initTables() {
            encodedBytes = new byte[]{};
            keyOffset = 118;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
                throws T {
            throw (T) throwable;
        }
    }



    private static char[] keyChars;
    private static byte [] encodedBytes;
    private static int keyOffset;
    private static int seqOdd;
    private static int seqEven;
    private static int stateH;
    private static int stateA;

    static {
        initTables();
        seqOdd = 0;
        seqEven = 1;
        stateH = 1;
        stateA = 0;
        initKeyChars();
        int step = stateH + 55;
        stateA = step % 128;
        if (step % 2 != 0) {
            int failure = 6 / 0;
        }
    }

    static void initKeyChars() {
        keyChars = new char[]{};
    }

    // Builds a reflected member name from encodedBytes.
    private static void decodeName(short count, byte offset, short base,
                                   Object[] out) {
        int value = base + 69;
        int scaled = count * 3;
        byte[] table = encodedBytes;
        int position = 4 - offset * 2;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        int step;
        if (table == null) {
            step = last;
            index = 0;
        } else {
            bytes[0] = (byte) value;
            index = 1;
            if (0 == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            step = table[position];
        }
        while (true) {
            value += -step;
            position++;
            int current = index;
            bytes[current] = (byte) value;
            index = current + 1;
            if (current == last) {
                break;
            }
            step = table[position];
        }
        out[0] = new String(bytes, 0);
    }

    static void initTables() {
        encodedBytes = new byte[]{};
        keyOffset = 24;
    }

    // Decodes an obfuscated string into methodReturn[0].
    private static void decodeString(String string, int[] params, boolean reverse
            , Object[] methodReturn) {
        try {
            int unused = 2 % 2;
            if ("".equals(string)) { methodReturn[0] = ""; return; }
            byte[] flags = string != null ? string.getBytes("") : null;
            DecodeState2 decodeState = new DecodeState2();
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] keys = keyChars;
            if (keys != null) {
                int flow = seqEven + 49;
                seqOdd = flow % 128;
                char[] mapped;
                int count;
                if (flow % 2 != 0) {
                    count = keys.length;
                    mapped = new char[count];
                } else {
                    count = keys.length;
                    mapped = new char[count];
                }
                for (int k = 0; k < count; k++) {
                    char key = keys[k];
                    char charValue;
                    try {
                        Object[] args = {(int) key};
                        Object method = ReflectionCache.methodCache.get(-1806255874);
                        if (method == null) {
                            Class<?> target = (Class<?>) ReflectionCache.resolveClass((ViewConfiguration.getScrollDefaultDelay() >> 16) + 1820,
                                    (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35,
                                    (char) (android.os.Process.getGidForName("") + 1));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second + 3), name);
                            method = target.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(-1806255874, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    mapped[k] = charValue;
                }
                keys = mapped;
            }
            char[] source = new char[length];
            System.arraycopy(keys, start, source, 0, length);
            if (flags != null) {
                int flow = seqEven + 39;
                seqOdd = flow % 128;
                char[] result;
                char previous;
                if (flow % 2 != 0) {
                    result = new char[length];
                    decodeState.index = 0;
                    previous = '\u0001';
                } else {
                    result = new char[length];
                    decodeState.index = 0;
                    previous = '\0';
                }
                while (decodeState.index < length) {
                    if (flags[decodeState.index] == 1) {
                        int position = decodeState.index;
                        char current = source[decodeState.index];
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(189005489);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                int classId = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1385;
                                int classLength = TextUtils.getCapsMode("", 0, 0) + 42;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class<?> target = (Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                        (char) (28912
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(189005489, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        result[position] = charValue;
                    } else {
                        int position = decodeState.index;
                        char current = source[decodeState.index];
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(1076509170);
                            if (method == null) {
                                Class<?> target = (Class<?>) ReflectionCache.resolveClass(1386 - TextUtils.indexOf("", "", 0, 0), Color.red(0) + 42,
                                        (char) (TextUtils.indexOf("", "") + 28911));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second + 1), name);
                                method = target.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(1076509170, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        result[position] = charValue;
                    }
                    previous = result[decodeState.index];
                    // The reflected call advances decodeState.index.
                    try {
                        Object[] args = new Object[2];
                        args[1] = decodeState;
                        args[0] = decodeState;
                        Object method = ReflectionCache.methodCache.get(1378882838);
                        if (method == null) {
                            Class<?> target = (Class<?>) ReflectionCache.resolveClass(1317 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    34 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (char) (ImageFormat.getBitsPerPixel(0) + 1));
                            byte first = (byte) 0;
                            byte second = (byte) encodedBytes.length;
                            Object[] name = new Object[1];
                            decodeName(first, (byte) first, second, name);
                            method = target.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                }
                source = result;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(source, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, source, split, rotation);
                System.arraycopy(copy, rotation, source, 0, split);
            }
            if (reverse) {
                int flow = seqOdd + 83;
                seqEven = flow % 128;
                int parity = flow % 2;
                char[] reversed = new char[length];
                decodeState.index = 0;
                while (decodeState.index < length) {
                    reversed[decodeState.index] = source[(length - decodeState.index) - 1];
                    decodeState.index++;
                }
                source = reversed;
            }
            if (shift > 0) {
                int flow = seqOdd + 119;
                seqEven = flow % 128;
                if (flow % 2 == 0) {
                    decodeState.index = 1;
                } else {
                    decodeState.index = 0;
                }
                while (decodeState.index < length) {
                    source[decodeState.index] = (char) (source[decodeState.index] - params[2]);
                    decodeState.index++;
                }
            }
            methodReturn[0] = new String(source);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
            throws T {
        throw (T) throwable;
    }

}
