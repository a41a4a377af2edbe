/*
 * Shows a get-started screen that checks whether the cardholder already has trips and then hands
 * off to the matching screen. onCreate reads an account value from the fragment arguments under a
 * decoded key and copies it into noticeArgs under a second key. It then submits that value to the
 * injected TripListViewModel and observes its loading, error and trip-state LiveData. Tapping the
 * primary button logs an analytics tap and calls viewModel.load(). handleTripState then starts
 * either TravelNoticesActivity or AddItineraryActivity with noticeArgs and finishes the host
 * activity. Bundle keys come from decodeString, which builds characters from static tables using
 * methods looked up by reflection and cached in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.vtns.travelnotices;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.itinerary2.TripListViewModel;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryActivity;
import com.pelvinex.android.vdca.vtns.model.ItineraryResultSet;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class VtnsGetStartedFragment extends ActionFragment {
    /**
     * Created fresh in onCreate and passed as extras to whichever activity handleTripState starts;
     * the no-trips path also adds a boolean to it first.
     */
    private Bundle noticeArgs;
    @Inject
    TripListViewModel viewModel;
    /**
     * Each update to these four counters stores a sum modulo 128, so after the static initializer
     * sets them to 0 or 1 they stay within 0..127.
     */
    private static int counterA;
    private static int counterB;
    private static int counterC;
    private static int counterD;
    private static char[] charTable;
    private static int constantA;
    private static boolean flagA;
    private static boolean flagB;
    private static byte[] encodedBytes;
    private static int seedValue;

    /**
     * Runs first in the static initializer, so encodedBytes and seedValue are assigned before any
     * decoder can read them.
     */
    static void initEncodedBytes() {
        byte[] arr = new byte[0];
        byte marker = 23;
        seedValue = marker;
        encodedBytes = arr;
    }

    /**
     * onCreate reads the account value from the arguments attached here, so callers pass the
     * bundle through this factory.
     */
    public static VtnsGetStartedFragment newInstance(Bundle args) {
        int value = 2 % 2;
        VtnsGetStartedFragment fragment = new VtnsGetStartedFragment();
        if (args != null) {
            int sum = counterC + 27;
            counterD = sum % 128;
            if (sum % 2 == 0) {
                fragment.setArguments(args);
                throw null;
            } else {
                fragment.setArguments(args);
            }
        }
        int sum2 = counterC + 71;
        counterD = sum2 % 128;
        int rem = sum2 % 2;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int one = 2 % 2;
        super.onCreate(savedInstanceState);
        // Injection has to come before the first viewModel call below; otherwise viewModel would
        // still be null when submitQuery is called.
        getInjected(FeatureComponent.class).injectVtnsGetStartedFragment(this);
        Bundle receivedBundle = getArguments();
        long custInputTimeoutMs = ViewConfiguration.getGlobalActionKeyTimeout();
        boolean timeoutBool = custInputTimeoutMs < 0;
        // lookup is 126 plus the sign of the timeout (-1, 0 or 1), so it ends up between 125 and
        // 127 and is passed to decodeString as cond.
        int lookup = 126 + (timeoutBool ? -1 : (custInputTimeoutMs == 0 ? 0 : 1));
        Object[] keyBox = new Object[1];
        // decodeString returns its result through the one-element array; the string is then
        // interned and used as the key for reading the account value.
        decodeString((int[]) (null), "", null, lookup, keyBox);
        String keyString = ((String) keyBox[0]).intern();
        String accNo = receivedBundle.getString(keyString);
        noticeArgs = new Bundle();
        lookup = TextUtils.lastIndexOf("", '0', 0) + 128;
        Object[] keyBox2 = new Object[1];
        decodeString((int[]) (null), "", null, lookup, keyBox2);
        // The decoded key and the vtns_card_key resource go to AppBootstrap.settingIfEmpty, and
        // its result is the key under which accNo is stored for the next screen.
        String keyString2 = AppBootstrap.settingIfEmpty((String) keyBox2[0], R.string.vtns_card_key);
        noticeArgs.putString(keyString2, accNo);
        // The query is submitted before the observers are attached; LiveData replays its latest
        // value to a new active observer, so a result that arrives early is still delivered.
        viewModel.submitQuery(accNo);
        // Forwards each loading value to setLoadingState with true as the first argument, so the
        // primary button can reflect progress.
        viewModel.getLoading().observe(this, loading -> {
            int before = 2 % 2;
            int sum = counterD + 5;
            counterC = sum % 128;
            int rem = sum % 2;
            setLoadingState(true, loading);
            int sum2 = counterC + 5;
            counterD = sum2 % 128;
            int rem2 = sum2 % 2;
        });
        // The error observer packs the fragment and the message into an array;
        // dispatchStringAction reads them back as params[0] and params[1].
        final VtnsGetStartedFragment self = this;
        viewModel.getErrorMessage().observe(this, errorMessage -> {
            Object[] arrBox = new Object[2];
            arrBox[0] = self;
            arrBox[1] = errorMessage;
            dispatchStringAction(arrBox, 518219602, -518219602, (int) System.currentTimeMillis());
        });
        // Trip results reach handleTripState, which decides the next screen.
        viewModel.getTripsState().observe(this, this::handleTripState);
        int sum = counterD + 47;
        counterC = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int rem = 2 % 2;
        int sum = counterD + 61;
        counterC = sum % 128;
        int stop = sum % 2;
        // Inflating with a null parent means the root layout parameters in the XML are not
        // resolved against container, and the view is returned unattached for the framework to
        // add.
        View view = inflater.inflate(R.layout.fragment_vtns_get_started, null);
        int sum2 = counterC + 107;
        counterD = sum2 % 128;
        if (sum2 % 2 == 0) {
            throw null;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int rem = 2 % 2;
        int sum = counterD + 35;
        counterC = sum % 128;
        int stop = sum % 2;
        super.onViewCreated(view, savedInstanceState);
        // The primary button must be registered here before getPrimaryButton() can return it for
        // the listener below.
        setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));
        // Each tap goes through onGetStartedClicked, which triggers the load whose result
        // handleTripState receives.
        getPrimaryButton().setOnClickListener(v -> {
            int checkStop = 2 % 2;
            int sum2 = counterD + 125;
            counterC = sum2 % 128;
            int rem2 = sum2 % 2;
            onGetStartedClicked();
            if (rem2 != 0) {
                int divZero = 88 / 0;
            }
        });
        int sum3 = counterD + 87;
        counterC = sum3 % 128;
        if (sum3 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Chooses the next screen from the trip outcome. WITH_TRIPS opens TravelNoticesActivity, and
     * NO_TRIPS breaks out of the switch to the add-itinerary code at the end. Any other outcome
     * returns without navigating. Both navigating paths finish the host activity so it does not
     * stay on the back stack.
     */
    private void handleTripState(ItineraryResultSet state) {
        int rem = 2 % 2;
        int sum = counterD + 99;
        counterC = sum % 128;
        int rem2 = sum % 2;
        if (rem2 != 0) {
            int ordinal = state.getOutcome().ordinal();
            int divZero = 51 / 0;
            switch (ordinal) {
                case 0:
                    break;
                case 1: {
                    startActivity(TravelNoticesActivity.createIntent(getActivity(), noticeArgs));
                    getActivity().finish();
                    int sum2 = counterC + 5;
                    counterD = sum2 % 128;
                    int rem3 = sum2 % 2;
                    return;
                }
                default: {
                    int sum3 = counterC + 5;
                    counterD = sum3 % 128;
                    int rem4 = sum3 % 2;
                    return;
                }
            }
        } else {
            switch (state.getOutcome()) {
                case NO_TRIPS:
                    break;
                case WITH_TRIPS: {
                    startActivity(TravelNoticesActivity.createIntent(getActivity(), noticeArgs));
                    getActivity().finish();
                    int sum2 = counterC + 5;
                    counterD = sum2 % 128;
                    int rem3 = sum2 % 2;
                    return;
                }
                default: {
                    int sum3 = counterC + 5;
                    counterD = sum3 % 128;
                    int rem4 = sum3 % 2;
                    return;
                }
            }
        }
        // No trips yet: open the add-itinerary screen instead
        Bundle bundle = noticeArgs;
        int keyOffset = ViewConfiguration.getMaximumFlingVelocity() >> 16;
        // pendingLookup is 127 plus the maximum fling velocity shifted right by 16 bits, and is
        // passed to decodeString as cond.
        int pendingLookup = 127 + keyOffset;
        Object[] keyBox3 = new Object[1];
        decodeString((int[]) (null), "", null, pendingLookup, keyBox3);
        String keyString3 = AppBootstrap.settingIfEmpty((String) keyBox3[0], R.string.vtns_open_notices_key);
        // bundle is the same object as noticeArgs, so the flag set here is included in the extras
        // given to AddItineraryActivity.
        bundle.putBoolean(keyString3, true);
        startActivity(AddItineraryActivity.createIntent(getActivity(), noticeArgs));
        getActivity().finish();
    }

    /**
     * Posts a ButtonTapEvent carrying the VTNS_GET_STARTED label and the current screen name
     * through SessionHolder, then asks the view model to load. The resulting trip state comes back
     * through the observer registered in onCreate.
     */
    public void onGetStartedClicked() {
        int value = 2 % 2;
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.VTNS_GET_STARTED).setScreenName(getScreenName2()).build();
        SessionHolder.register(new ButtonTapEvent(event));
        viewModel.load();
        int sum = counterD + 71;
        counterC = sum % 128;
        if (sum % 2 != 0) {
            int x = 65 / 0;
        }
    }

    /**
     * Shows params[1] as an error on the fragment in params[0]; the three int arguments are never
     * read, and the return value is always null.
     */
    public static Object dispatchStringAction(Object[] params, int cond1, int cond2, int cond3) {
        VtnsGetStartedFragment instance = (VtnsGetStartedFragment) params[0];
        String str = (String) params[1];
        int rem = 2 % 2;
        int sum = counterD + 101;
        counterC = sum % 128;
        int rem2 = sum % 2;
        instance.showError(str);
        int sum2 = counterC + 43;
        counterD = sum2 % 128;
        int rem3 = sum2 % 2;
        return null;
    }

    static {
        // Order matters: encodedBytes must be set before charTable, constantA and the flags,
        // because decodeString depends on all of them.
        initEncodedBytes();
        counterC = 0;
        counterD = 1;
        counterA = 0;
        counterB = 1;
        charTable = new char[0];
        constantA = 1445548059;
        flagA = true;
        flagB = true;
    }

    // Decodes an obfuscated string and stores it in out[0]
    private static void decodeString(int[] indices, String strObj, String auxStr, int cond, Object[] out) {
        Object strData = strObj;
        int rem = 2 % 2;
        char[] auxChars = auxStr != null ? auxStr.toCharArray() : null;
        try {
            // A non-null strObj is replaced by its bytes, which the flagB mode then reads.
            if (strObj != null) {
                int sum = counterA + 83;
                counterB = sum % 128;
                int rem2 = sum % 2;
                if ("".equals(strObj)) { out[0] = ""; return; }
                byte[] bytes = strObj.getBytes("");
                strData = bytes;
                int sum2 = counterA + 59;
                counterB = sum2 % 128;
                int rem3 = sum2 % 2;
            }
            byte[] strBytes = (byte[]) strData;
            IndexRange range = new IndexRange();
            char[] chars = charTable;
            if (chars != null) {
                int len = chars.length;
                char[] newArr = new char[len];
                for (int i = 0; i < len; i++) {
                    char original = chars[i];
                    Object[] callArgs = new Object[1];
                    callArgs[0] = (int) original;
                    int key1 = 844744935;
                    // The method is looked up and built at most once per key. Later calls reuse
                    // the Method stored in ReflectionCache.methodCache under the same int key.
                    Object methodMask = ReflectionCache.methodCache.get(key1);
                    if (methodMask == null) {
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        int fixed1 = 1571 - (cpuTime < 0L ? -1 : (cpuTime == 0L ? 0 : 1));
                        int specMask = View.MeasureSpec.makeMeasureSpec(0, 0);
                        int fixed2 = 36 + specMask;
                        float friction = ViewConfiguration.getScrollFriction();
                        int intVal = 2974;
                        int diff = (int) (-(friction > 0 ? -1 : (friction == 0 ? 0 : 1)));
                        intVal -= diff;
                        char intChar = (char) intVal;
                        Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass(fixed1, fixed2, intChar);
                        int sum3 = (int) (encodedBytes[2] + 1);
                        int byteBound = (byte) sum3;
                        Object[] tmp = new Object[1];
                        int ending = (byte) -encodedBytes[2];
                        decodeBytes(byteBound, byteBound, ending, tmp);
                        String mName = (String) tmp[0];
                        Method m = loadedClass.getMethod(mName, Integer.TYPE);
                        methodMask = m;
                        ReflectionCache.methodCache.put(key1, methodMask);
                    }
                    // Each table character is passed as an int and the returned value is cast back
                    // to char, giving a same-length transformed copy of charTable.
                    methodMask = (char) ((Method) methodMask).invoke(null, callArgs);
                    newArr[i] = (char) methodMask;
                }
                chars = newArr;
            }
            int constant = constantA;
            int constCopy = constant;
            Object[] callArgs2 = new Object[1];
            callArgs2[0] = constCopy;
            int key2 = 843897544;
            Object cached = ReflectionCache.methodCache.get(key2);
            if (cached == null) {
                String emptyStr = "";
                int zeroLocal = KeyEvent.keyCodeFromString(emptyStr);
                int wide = 1641;
                int fixed1 = wide + zeroLocal;
                int defaultWidth = 35;
                int shifted = ViewConfiguration.getTouchSlop();
                defaultWidth -= (shifted >> 8);
                long child = ExpandableListView.getPackedPositionChild(0);
                int narrowChild = (int) child;
                char targetChar = (char) (499 - narrowChild);
                Class<?> loadedCls = (Class<?>) ReflectionCache.loadClass(fixed1, defaultWidth, targetChar);
                int offset2 = (int) (encodedBytes[2] + 1);
                int byteOffset = (byte) offset2;
                Object[] mNameArr = new Object[1];
                decodeBytes(byteOffset, byteOffset, byteOffset, mNameArr);
                String mn = (String) mNameArr[0];
                Method mRef = loadedCls.getMethod(mn, Integer.TYPE);
                cached = mRef;
                ReflectionCache.methodCache.put(key2, cached);
            }
            // iter is subtracted from every table character taken in the loops below.
            int iter = (int) ((Method) cached).invoke(null, callArgs2);
            // flagB and flagA are both set to true in the static initializer, so this bytes-based
            // mode is the one taken unless the flags change.
            if (flagB) {
                int arrLen = strBytes.length;
                range.end = arrLen;
                char[] result = new char[range.end];
                range.begin = 0;
                while (range.begin < range.end) {
                    int inner = cond;
                    // Input is read from the end: for three bytes, result positions 0, 1 and 2
                    // take bytes 2, 1 and 0, so the output is the input reversed after mapping.
                    int byteVal = strBytes[range.end - 1 - range.begin];
                    int combined = byteVal + inner;
                    char sourceChar = chars[combined];
                    char diffChar = (char) (sourceChar - iter);
                    result[range.begin] = diffChar;
                    Object[] args = new Object[2];
                    args[0] = range;
                    args[1] = range;
                    int key3 = -1148378032;
                    Object refObj = ReflectionCache.methodCache.get(key3);
                    // The stepping method is looked up with two Object parameters and receives
                    // range for both arguments.
                    if (refObj == null) {
                        int res = Drawable.resolveOpacity(0, 0);
                        int partA = res + 69;
                        int zeroColor = Color.green(0);
                        int partB = 34 - zeroColor;
                        int zeroMode = View.MeasureSpec.getMode(0);
                        int partC = 52707 - zeroMode;
                        char charC = (char) partC;
                        Class<?> tgt = (Class<?>) ReflectionCache.loadClass(partA, partB, charC);
                        Class<?>[] sig = new Class<?>[2];
                        sig[0] = Object.class;
                        sig[1] = Object.class;
                        String nameEmpty = "";
                        Method m3 = tgt.getMethod(nameEmpty, sig);
                        refObj = m3;
                        ReflectionCache.methodCache.put(key3, refObj);
                    }
                    ((Method) refObj).invoke(null, args);
                }
                char[] finalArr = result;
                Object sObj = new String(finalArr);
                out[0] = sObj;
                return;
            } else if (flagA) {
                int arrLen = auxChars.length;
                range.end = arrLen;
                char[] result = new char[range.end];
                range.begin = 0;
                while (range.begin < range.end) {
                    int auxChar = auxChars[range.end - 1 - range.begin];
                    int combined = auxChar - cond;
                    char outChar = (char) (chars[combined] - iter);
                    result[range.begin] = outChar;
                    Object[] args = new Object[2];
                    args[0] = range;
                    args[1] = range;
                    int key4 = -1148378032;
                    Object refObj2 = ReflectionCache.methodCache.get(key4);
                    if (refObj2 == null) {
                        int bigVal1 = 69;
                        int greenVal = Color.green(0);
                        bigVal1 += greenVal;
                        int bigVal2 = 34;
                        greenVal = Color.green(0);
                        bigVal2 += greenVal;
                        int commonBase = 52707;
                        int pidVal = android.os.Process.myPid();
                        int adj = pidVal >> 22;
                        commonBase -= adj;
                        char kChar = (char) commonBase;
                        Class<?> tgtClass = (Class<?>) ReflectionCache.loadClass(bigVal1, bigVal2, kChar);
                        Class<?>[] sigClasses = new Class<?>[2];
                        sigClasses[0] = Object.class;
                        sigClasses[1] = Object.class;
                        String methodName = "";
                        Method m2 = tgtClass.getMethod(methodName, sigClasses);
                        refObj2 = m2;
                        ReflectionCache.methodCache.put(key4, refObj2);
                    }
                    ((Method) refObj2).invoke(null, args);
                }
                char[] finalArr = result;
                String outStr = new String(finalArr);
                out[0] = outStr;
                return;
            } else {
                // Indices mode; each pass updates counterA from counterB, and only the even branch
                // below advances range.begin.
                int idxLen = indices.length;
                range.end = idxLen;
                char[] result = new char[range.end];
                range.begin = 0;
                while (range.begin < range.end) {
                    int rem1 = counterB + 53;
                    counterA = rem1 % 128;
                    int rem2 = rem1 % 2;
                    if (rem2 != 0) {
                        int tableIdx = range.end;
                        int mulBegin = tableIdx * range.begin;
                        int idxVal = indices[mulBegin];
                        int divIdx = idxVal / cond;
                        int tableChar = chars[divIdx];
                        int remVal = tableChar % iter;
                        char remChar = (char) remVal;
                        result[range.begin] = remChar;
                    } else {
                        // Reads indices from the end, subtracts cond, and maps through the
                        // transformed table minus iter, following the same scheme as the auxStr
                        // mode.
                        int baseChar = indices[range.end - 1 - range.begin];
                        int transformed = baseChar - cond;
                        char tfChar = (char) (chars[transformed] - iter);
                        result[range.begin] = tfChar;
                        int hull = range.begin + 1;
                        range.begin = hull;
                    }
                }
                char[] finalArr = result;
                Object outObj = new String(finalArr);
                out[0] = outObj;
                return;
            }
        } catch (Throwable t) {
            // Method.invoke wraps exceptions from the target in InvocationTargetException, so the
            // underlying cause is rethrown when there is one.
            Throwable cause = t.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(t);
        }
    }

    // Builds a reflective member name from encodedBytes and stores it in output[0]
    private static void decodeBytes(int cLow, int cHigh, int cStart, Object[] output) {
        int count = cHigh * 4;
        int base = cStart;
        int current = 67 + (base * 54);
        byte[] buf = encodedBytes;
        int offs = 3 - (cLow * 3);
        byte[] portion = new byte[1 - count];
        int end = 0 - count;
        int j = 0;
        if (buf == null) {
            current = offs + (-current);
        }
        for (; ; ) {
            offs++;
            portion[j] = (byte) current;
            int nextJ = j + 1;
            if (j == end) {
                String res = new String(portion, 0);
                output[0] = res;
                return;
            }
            int delta = -buf[offs];
            j = nextJ;
            current += delta;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
