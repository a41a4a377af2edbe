package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.maps.model.LatLng;
import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.utils.LocationTracker;
import com.pelvinex.android.common.utils.LocatorUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.LocatorDetailFragment;
import com.pelvinex.android.vdca.app.reflect.ClassResolver;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class LocatorDetailViewActivity extends BaseActivity implements LocationTracker.LocationCallback, LocatorDetailFragment.LocationSettingsHost {

    private static byte[] nameKey = null;
    private static int nameSeed;
    private static int decodeStateA;
    private static int decodeStateB;
    private static int flowStateA;
    private static int flowStateB;
    private static char[] cipherChars;
    private LocatorDetailFragment detailFragment;
    String strLocLocatorDetailTitle;

    static {
        initKeys();
        decodeStateA = 0;
        decodeStateB = 1;
        flowStateA = 0;
        flowStateB = 1;
        cipherChars = new char[]{};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = flowStateA + 45;
        flowStateB = step % 128;
        int parity = step % 2;
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), new OnApplyWindowInsetsListener() {
            @Override
            public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                int insetZero = 2 % 2;
                int insetStep = flowStateB + 19;
                flowStateA = insetStep % 128;
                int insetParity = insetStep % 2;
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = insets.right;
                layoutParams.bottomMargin = insets.bottom;
                view.setLayoutParams(layoutParams);
                int top = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                ((Toolbar) LocatorDetailViewActivity.this.findViewById(R.id.toolbar)).setPadding(0, top, 0, 0);
                WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
                int exitStep = flowStateB + 29;
                flowStateA = exitStep % 128;
                int exitParity = exitStep % 2;
                return consumed;
            }
        });
        String string = getString(R.string.loc_locator_detail_title);
        this.strLocLocatorDetailTitle = string;
        configureToolbarWithBackButton(string);
        if (getIntent() != null) {
            Intent intent = getIntent();
            int[] keyParams = {};
            Object[] decoded = new Object[1];
            decodeString("", keyParams, true, decoded);
            LocationSummary locationSummary = (LocationSummary) intent.getSerializableExtra(((String) decoded[0]).intern());
            if (locationSummary != null) {
                int loadStep = flowStateB + 21;
                flowStateA = loadStep % 128;
                int loadParity = loadStep % 2;
                this.detailFragment = LocatorDetailFragment.newInstance(locationSummary);
                LocationTracker.getInstance().start(this, this);
                loadFragment(this.detailFragment, false, R.id.fragment_container);
            }
        }
        int exitStep = flowStateA + 59;
        flowStateB = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 38 / 0;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int step = flowStateA + 103;
        flowStateB = step % 128;
        int parity = step % 2;
        ScreenName screenName = ScreenName.LOCATOR_DETAILS;
        int exitStep = flowStateA + 111;
        flowStateB = exitStep % 128;
        int exitParity = exitStep % 2;
        return screenName;
    }

    @Override
    public void onDestroy() {
        int zero = 2 % 2;
        int step = flowStateA + 37;
        flowStateB = step % 128;
        int parity = step % 2;
        super.onDestroy();
        LocationTracker.getInstance().unregisterReceiver(this);
        int exitStep = flowStateB + 27;
        flowStateA = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 97 / 0;
        }
    }

    @Override
    public void gotoLocationSettings() {
        int zero = 2 % 2;
        int[] keyParams = {};
        Object[] objArr = new Object[1];
        decodeString("", keyParams, false, objArr);
        startActivityForResult(new Intent(((String) objArr[0]).intern()), 0);
        int step = flowStateB + 9;
        flowStateA = step % 128;
        int parity = step % 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int zero = 2 % 2;
        int step = flowStateB + 117;
        flowStateA = step % 128;
        int parity = step % 2;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            int checkStep = flowStateA + 17;
            flowStateB = checkStep % 128;
            if (checkStep % 2 == 0) {
                boolean gpsEnabled = LocatorUtils.isGpsEnabled(this);
                int trap = 62 / 0;
                if (!gpsEnabled) {
                    return;
                }
            } else if (!LocatorUtils.isGpsEnabled(this)) {
                return;
            }
            int updateStep = flowStateB + 75;
            flowStateA = updateStep % 128;
            if (updateStep % 2 != 0) {
                this.detailFragment.updateVisibility();
                ((Object) null).hashCode();
                throw null;
            }
            this.detailFragment.updateVisibility();
        }
    }

    @Override
    public void onLocationAvailable(LatLng position) {
        int zero = 2 % 2;
        int step = flowStateA + 91;
        int nextState = step % 128;
        flowStateB = nextState;
        int parity = step % 2;
        LocatorDetailFragment detailFragment = this.detailFragment;
        if (detailFragment != null) {
            nextState += 53;
            flowStateA = nextState % 128;
            int updateParity = nextState % 2;
            detailFragment.updateDistance();
            int afterStep = flowStateB + 85;
            flowStateA = afterStep % 128;
            int afterParity = afterStep % 2;
        }
        int exitStep = flowStateB + 45;
        flowStateA = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 29 / 0;
        }
    }

    @Override
    public void onLocationSettingsChanged() {
        int zero = 2 % 2;
        LocatorDetailFragment detailFragment = this.detailFragment;
        if (detailFragment != null) {
            int step = flowStateB + 55;
            flowStateA = step % 128;
            if (step % 2 != 0) {
                detailFragment.updateVisibility();
                int trap = 40 / 0;
            } else {
                detailFragment.updateVisibility();
            }
        }
        int exitStep = flowStateB + 63;
        flowStateA = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        int zero = 2 % 2;
        int step = flowStateB + 103;
        flowStateA = step % 128;
        int parity = step % 2;
    }

    /**
     * Decodes an obfuscated string and stores the result in out[0].
     * params holds offset, length, shift and rotation into the cipher characters.
     */
    private static void decodeString(String mask, int[] params, boolean reverse, Object[] out) {
        if ("".equals(mask)) { out[0] = ""; return; }
        try {
            Object maskBytes = mask;
            int zero = 2 % 2;
            if (mask != null) {
                int maskStep = decodeStateA + 17;
                decodeStateB = maskStep % 128;
                if (maskStep % 2 == 0) {
                    maskBytes = mask.getBytes("ISO-8859-1");
                    int trap = 72 / 0;
                } else {
                    maskBytes = mask.getBytes("ISO-8859-1");
                }
            }
            byte[] flags = (byte[]) maskBytes;
            DecodeState2 state = new DecodeState2();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = LocatorDetailViewActivity.cipherChars;
            Throwable failure;
            decode: {
                if (source != null) {
                    int sourceLength = source.length;
                    char[] mapped = new char[sourceLength];
                    for (int k = 0; k < sourceLength; k++) {
                        char current = source[k];
                        char charValue;
                        try {
                            Object[] args = {(int) current};
                            Object method = ClassResolver.methodCache.get(-1806255874);
                            if (method == null) {
                                int classId = TextUtils.getOffsetAfter("", 0) + 1820;
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class resolved = (Class) ClassResolver.resolveClass(classId,
                                        35 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                        (char) TextUtils.getTrimmedLength(""));
                                byte nameStart = (byte) 0;
                                byte nameCount = (byte) nameStart;
                                Object[] name = new Object[1];
                                unscramble(nameStart, nameCount, (byte) (nameCount + 3), name);
                                method = resolved.getMethod((String) name[0], int.class);
                                ClassResolver.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        mapped[k] = charValue;
                    }
                    source = mapped;
                }
                char[] chars = new char[length];
                System.arraycopy(source, offset, chars, 0, length);
                if (flags != null) {
                    int flagStep = decodeStateB + 99;
                    decodeStateA = flagStep % 128;
                    char[] result;
                    char previous;
                    if (flagStep % 2 != 0) {
                        result = new char[length];
                        state.index = 0;
                        previous = '\u0001';
                    } else {
                        result = new char[length];
                        state.index = 0;
                        previous = '\0';
                    }
                    while (state.index < length) {
                        if (flags[state.index] == 1) {
                            int position = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ClassResolver.methodCache.get(189005489);
                                if (method == null) {
                                    int classId = 1386 - Gravity.getAbsoluteGravity(0, 0);
                                    int classKey = 41 - ExpandableListView.getPackedPositionChild(0L);
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class resolved = (Class) ClassResolver.resolveClass(classId, classKey,
                                            (char) (28911 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)));
                                    byte nameStart = (byte) 0;
                                    byte nameCount = (byte) nameStart;
                                    Object[] name = new Object[1];
                                    unscramble(nameStart, nameCount, (byte) nameCount, name);
                                    method = resolved.getMethod((String) name[0], int.class, int.class);
                                    ClassResolver.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            result[position] = charValue;
                            int branchStep = decodeStateB + 3;
                            decodeStateA = branchStep % 128;
                            int branchParity = branchStep % 2;
                        } else {
                            int position = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ClassResolver.methodCache.get(1076509170);
                                if (method == null) {
                                    Class resolved = (Class) ClassResolver.resolveClass(1386
                                            - TextUtils.getOffsetAfter("", 0),
                                            42 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                            (char) ((android.os.Process.myPid() >> 22) + 28911));
                                    byte nameStart = (byte) 0;
                                    byte nameCount = (byte) nameStart;
                                    Object[] name = new Object[1];
                                    unscramble(nameStart, nameCount, (byte) (nameCount + 1), name);
                                    method = resolved.getMethod((String) name[0], int.class, int.class);
                                    ClassResolver.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            result[position] = charValue;
                        }
                        previous = result[state.index];
                        // Advances the decode state to the next character.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ClassResolver.methodCache.get(1378882838);
                            if (method == null) {
                                Class resolved = (Class) ClassResolver.resolveClass(MotionEvent.axisFromString("") + 1318,
                                        33 - TextUtils.indexOf("", '0', 0), (char) View.getDefaultSize(0, 0));
                                byte nameStart = (byte) 0;
                                byte keyLength = (byte) nameKey.length;
                                Object[] name = new Object[1];
                                unscramble(nameStart, (byte) nameStart, keyLength, name);
                                method = resolved.getMethod((String) name[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    int endStep = decodeStateA + 83;
                    decodeStateB = endStep % 128;
                    int endParity = endStep % 2;
                    chars = result;
                }
                int start;
                if (rotation > 0) {
                    char[] copy = new char[length];
                    start = 0;
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                } else {
                    start = 0;
                }
                if (!!reverse) {
                    char[] reversed = new char[length];
                    while (true) {
                        state.index = start;
                        if (state.index >= length) {
                            break;
                        }
                        int reverseStep = decodeStateB + 121;
                        decodeStateA = reverseStep % 128;
                        if (reverseStep % 2 != 0) {
                            reversed[state.index] = chars[length >>> state.index >>> 1];
                            start = state.index >> 1;
                            continue;
                        }
                        reversed[state.index] = chars[length - state.index - 1];
                        start = state.index + 1;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        int shiftStep = decodeStateA + 27;
                        decodeStateB = shiftStep % 128;
                        int shiftParity = shiftStep % 2;
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        next = state.index + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initKeys() {
        nameKey = new byte[]{};
        nameSeed = 11;
    }

    /** Builds a reflection member name from the key bytes and stores it in out[0]. */
    private static void unscramble(int start, byte count, short seed, Object[] out) {
        int index = start * 2 + 4;
        int value = seed + 69;
        byte[] key = nameKey;
        int last = count * 4;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        if (key == null) {
            value = index + -last;
            index++;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            value += -key[index];
            index++;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
