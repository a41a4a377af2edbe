package com.pelvinex.android.vdca.app.cardlessatm2;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.requestcode.RequestCodePresenter;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination;
import com.pelvinex.android.vdca.cardlessAtm.DestinationListener;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Fragment to provide the first time UI for Cardless ATM.
 */
public final class CardlessAtmFirstTimeFragment extends ActionFragment {

    private static byte[] encodedBytes;
    private static int stringSeed;
    private static char[] encodedChars;
    private static int stateMarkerA;
    private static int stateMarkerB;
    private static int stateCounter;
    private static int stateIndex;

    private ProgressButton codeButton;

    @Inject
    RequestCodePresenter presenter;

    private String cardlessCode;
    private DestinationListener atmListener;
    private String errorMessage;
    private TextView findAtmTextView;

    static {
        initStaticBytes();
        stateMarkerA = 0;
        stateMarkerB = 1;
        stateCounter = 0;
        stateIndex = 1;
        initChars();
        int next = stateIndex + 21;
        stateCounter = next % 128;
        int parity = next % 2;
    }

    public static Object dispatchNavigation(Object[] args, int key, int negatedKey, int identity) {
        CardlessAtmFirstTimeFragment fragment = (CardlessAtmFirstTimeFragment) args[0];
        CardlessAtmDestination destination = (CardlessAtmDestination) args[1];
        int i = 2 % 2;
        int next = stateCounter + 35;
        stateIndex = next % 128;
        int parity = next % 2;
        fragment.atmListener.onDestinationChanged(destination, FlowName.CARDLESS_ATM_CODE_GET_CODE);
        int after = stateIndex + 31;
        stateCounter = after % 128;
        int afterParity = after % 2;
        return null;
    }

    public static CardlessAtmFirstTimeFragment newInstance(String cardlessCode) {
        int i = 2 % 2;
        CardlessAtmFirstTimeFragment fragment = new CardlessAtmFirstTimeFragment();
        Bundle args = new Bundle();
        Object[] result = new Object[1];
        decodeString("", new int[0], true, result);

        args.putString(((String) result[0]).intern(), cardlessCode);
        fragment.setArguments(args);
        int next = stateCounter + 59;
        stateIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i = 2 % 2;
        int next = stateCounter + 81;
        stateIndex = next % 128;
        int parity = next % 2;
        super.onCreate(savedInstanceState);
        getInjected(FeatureComponent.class).injectCardlessFirstTimeFragment(this);

        Bundle args = getArguments();
        if (args != null) {
            int branch = stateIndex + 97;
            stateCounter = branch % 128;
            Object key;
            if (branch % 2 != 0) {
                Object[] result = new Object[1];
                decodeString("", new int[0], true, result);
                key = result[0];
            } else {
                Object[] result = new Object[1];
                decodeString("", new int[0], true, result);
                key = result[0];
            }
            cardlessCode = args.getString(((String) key).intern());
        }
        presenter.initialize();
        presenter.setCardlessCode(cardlessCode);
        presenter.setScreenName(getScreenName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int i = 2 % 2;
        int next = stateIndex + 35;
        stateCounter = next % 128;
        int parity = next % 2;

        View view = inflater.inflate(R.layout.fragment_cardless_atm_first_time_user, container, false);
        int after = stateCounter + 23;
        stateIndex = after % 128;
        if (after % 2 == 0) {
            int crash = 40 / 0;
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        int i = 2 % 2;
        int next = stateCounter + 101;
        stateIndex = next % 128;
        int parity = next % 2;

        super.onViewCreated(view, savedInstanceState);

        codeButton = view.findViewById(R.id.cardless_atm_first_time_get_code_button);
        errorMessage = getString(R.string.technical_error_message);
        findAtmTextView = view.findViewById(R.id.cardless_atm_first_time_find_atm_textview);
        codeButton.setOnClickListener(v -> {
            int base = 2 % 2;
            int clickNext = stateIndex + 93;
            stateCounter = clickNext % 128;
            int clickParity = clickNext % 2;

            requestCode();
            if (clickParity != 0) {
                throw null;
            }
        });
        findAtmTextView.setOnClickListener(v -> {
            int base = 2 % 2;
            int clickNext = stateIndex + 1;
            stateCounter = clickNext % 128;
            int clickParity = clickNext % 2;

            openFindAtm();
            if (clickParity != 0) {
                throw null;
            }
        });
        int after = stateIndex + 79;
        stateCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        int i = 2 % 2;
        int next = stateIndex + 85;
        stateCounter = next % 128;
        int parity = next % 2;
        super.onActivityCreated(savedInstanceState);
        presenter.observeLoading().observe(this, loading -> {
            int base = 2 % 2;
            int counter = stateCounter;
            int loadNext = counter + 23;
            stateIndex = loadNext % 128;
            int loadParity = loadNext % 2;
            boolean isLoading;
            if (loading != null) {
                isLoading = loading;
            } else {
                counter += 11;
                stateIndex = counter % 128;
                if (counter % 2 == 0) {
                    int remainder = 2 % 3;
                }
                isLoading = false;
            }
            codeButton.setLoadingState(isLoading);
        });

        presenter.observeDestination().observe(this, destination ->
                dispatchNavigation(new Object[]{this, destination}, 163966902, -163966902, System.identityHashCode(this)));
        presenter.observeDialogError().observe(this, message -> {
            int base = 2 % 2;
            int errorNext = stateIndex + 15;
            stateCounter = errorNext % 128;
            int errorParity = errorNext % 2;
            ((com.pelvinex.android.vmcp.activities.BaseActivity) requireActivity()).showDialogError(message, null);
            if (errorParity != 0) {
                int crash = 78 / 0;
            }
        });

        presenter.observeGsmError().observe(this, message -> {
            int base = 2 % 2;
            int errorNext = stateCounter + 61;
            stateIndex = errorNext % 128;
            int errorParity = errorNext % 2;
            showError(message);
            if (errorParity == 0) {
                int crash = 68 / 0;
            }
        });
        int after = stateIndex + 9;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void onAttach(Context context) {
        int i = 2 % 2;
        int next = stateIndex + 81;
        stateCounter = next % 128;
        int parity = next % 2;
        super.onAttach(context);
        atmListener = (DestinationListener) getActivity();
        int after = stateIndex + 79;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void onResume() {
        int i = 2 % 2;
        int next = stateCounter + 41;
        stateIndex = next % 128;
        int parity = next % 2;
        super.onResume();
        presenter.refresh();
        int after = stateCounter + 113;
        stateIndex = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Requests a first time Cardless ATM code.
     */
    public void requestCode() {
        int i = 2 % 2;
        int next = stateIndex + 49;
        stateCounter = next % 128;
        int parity = next % 2;
        presenter.requestCode();
        int after = stateCounter + 9;
        stateIndex = after % 128;
        int afterParity = after % 2;
    }

    public void openFindAtm() {
        int i = 2 % 2;
        int next = stateCounter + 57;
        stateIndex = next % 128;
        if (next % 2 == 0) {
            presenter.findAtm();
            int crash = 10 / 0;
        } else {
            presenter.findAtm();
        }
        int after = stateIndex + 55;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            int crash = 33 / 0;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int i = 2 % 2;
        int next = stateCounter + 99;
        stateIndex = next % 128;
        int parity = next % 2;
        ScreenName screenName = ScreenName.CARDLESS_ATM_FIRST_TIME;
        int after = stateIndex + 23;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return screenName;
    }

    private static void decodeString(String source, int[] params, boolean reverse, Object[] result) {
        try {
            int i = 2 % 2;
            if ("".equals(source)) { result[0] = ""; return; }
            byte[] flags = source != null ? source.getBytes("") : null;
            DecodeState2 state = new DecodeState2();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = encodedChars;
            Throwable error;
            decode: {
                if (chars != null) {
                    int count = chars.length;
                    char[] mapped = new char[count];
                    int index = 0;
                    while (index < count) {
                        int mapNext = stateMarkerA + 33;
                        stateMarkerB = mapNext % 128;
                        if (mapNext % 2 == 0) {
                            char value = chars[index];
                            char converted;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.cache.get(-1806255874);
                                if (method == null) {
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    int classId = 1821 - (threadTime < -1L ? -1
                                            : threadTime == -1L ? 0 : 1);
                                    int classSize = 35 - ExpandableListView.getPackedPositionType(0L);
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.loadClass(classId, classSize,
                                            (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                                    byte zero = (byte) 0;
                                    byte start = zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, start, (byte) (start + 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.cache.put(-1806255874, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            mapped[index] = converted;
                        } else {
                            char value = chars[index];
                            char converted;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.cache.get(-1806255874);
                                if (method == null) {
                                    float firstLength = PointF.length(0.0F, 0.0F);
                                    float secondLength = PointF.length(0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.loadClass(
                                            1820 - (firstLength > 0.0F ? 1 : firstLength == 0.0F ? 0 : -1),
                                            (secondLength > 0.0F ? 1 : secondLength == 0.0F ? 0 : -1) + 35,
                                            (char) View.getDefaultSize(0, 0));
                                    byte zero = (byte) 0;
                                    byte start = zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, start, (byte) (start + 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.cache.put(-1806255874, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            mapped[index] = converted;
                            index++;
                        }
                    }
                    chars = mapped;
                }
                char[] slice = new char[length];
                System.arraycopy(chars, offset, slice, 0, length);
                if (flags != null) {
                    int flagNext = stateMarkerA + 85;
                    stateMarkerB = flagNext % 128;
                    char[] decoded;
                    char previous;
                    if (flagNext % 2 == 0) {
                        decoded = new char[length];
                        state.index = 0;
                        previous = '\u0001';
                    } else {
                        decoded = new char[length];
                        state.index = 0;
                        previous = '\0';
                    }
                    while (state.index < length) {
                        if (flags[state.index] == 1) {
                            int position = state.index;
                            char current = slice[state.index];
                            char converted;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cache.get(189005489);
                                if (method == null) {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class type = (Class) ReflectionCache.loadClass(
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1385,
                                            View.resolveSize(0, 0) + 42,
                                            (char) (28911 - Drawable.resolveOpacity(0, 0)));
                                    byte zero = (byte) 0;
                                    byte end = (byte) encodedBytes.length;
                                    Object[] name = new Object[1];
                                    buildName(zero, zero, end, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.cache.put(189005489, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            decoded[position] = converted;
                            int markerNext = stateMarkerB + 105;
                            stateMarkerA = markerNext % 128;
                            int markerParity = markerNext % 2;
                        } else {
                            int position = state.index;
                            char current = slice[state.index];
                            char converted;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cache.get(1076509170);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(
                                            android.os.Process.getGidForName("") + 1387,
                                            42 - TextUtils.indexOf("", "", 0),
                                            (char) (28911 - (android.os.Process.myPid() >> 22)));
                                    byte zero = (byte) 0;
                                    byte start = zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, start, (byte) (start + 3), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.cache.put(1076509170, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            decoded[position] = converted;
                        }
                        previous = decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.cache.get(1378882838);
                            if (method == null) {
                                int classId = (android.os.Process.myPid() >> 22) + 1317;
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class type = (Class) ReflectionCache.loadClass(classId,
                                        (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 35,
                                        (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                byte zero = (byte) 0;
                                byte start = zero;
                                Object[] name = new Object[1];
                                buildName(zero, start, (byte) start, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                    }
                    slice = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(slice, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, slice, split, rotation);
                    System.arraycopy(copy, rotation, slice, 0, split);
                }
                if (reverse) {
                    int reverseNext = stateMarkerA + 61;
                    stateMarkerB = reverseNext % 128;
                    int reverseParity = reverseNext % 2;
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        reversed[state.index] = slice[length - state.index - 1];
                        state.index++;
                        int markerNext = stateMarkerB + 123;
                        stateMarkerA = markerNext % 128;
                        int markerParity = markerNext % 2;
                    }
                    slice = reversed;
                }
                if (shift > 0) {
                    int shiftNext = stateMarkerB + 47;
                    stateMarkerA = shiftNext % 128;
                    int shiftParity = shiftNext % 2;
                    state.index = 0;
                    while (state.index < length) {
                        slice[state.index] = (char) (slice[state.index] - params[2]);
                        state.index++;
                    }
                }
                String decodedString = new String(slice);
                int finalNext = stateMarkerA + 87;
                stateMarkerB = finalNext % 128;
                int finalParity = finalNext % 2;
                result[0] = decodedString;
                return;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initChars() {
        encodedChars = new char[]{};
    }

    static void initStaticBytes() {
        encodedBytes = new byte[]{};
        stringSeed = 9;
    }

    private static void buildName(int lengthSeed, int offsetSeed, short valueSeed, Object[] result) {
        int index = 3 - offsetSeed * 3;
        byte[] source = encodedBytes;
        int value = 73 - valueSeed;
        int size = 1 - lengthSeed * 4;
        byte[] name = new byte[size];
        int position;
        if (source == null) {
            position = 0;
            value = index + size;
        } else {
            position = 0;
        }
        while (true) {
            name[position] = (byte) value;
            if (++position == size) {
                result[0] = new String(name, 0);
                return;
            }
            index++;
            value += source[index];
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
