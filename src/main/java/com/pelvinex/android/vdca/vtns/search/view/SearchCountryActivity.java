package com.pelvinex.android.vdca.vtns.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class SearchCountryActivity extends VdcaActivity
        implements CountrySearchFragment.DestinationCountryListener {

    @Override public ScreenName getScreenName() {
        int zero = 2 % 2;
        int step = counterA + 65;
        int counter = counterD = step % 128;
        int parity = step % 2;
        int nextStep = counter + 35;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 11 / 0;
        }
        return null;
    }
    public static Intent createIntent(final Context context, final Bundle extras) {
        int zero = 2 % 2;
        final Intent intent = new Intent(context, SearchCountryActivity.class);
        intent.putExtras(extras);
        int step = counterD + 35;
        counterA = step % 128;
        int parity = step % 2;
        return intent;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = counterA + 85;
        counterD = step % 128;
        int parity = step % 2;
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        View rootLayout = findViewById(R.id.ll_root);

        // Apply system bar insets as margins; the top inset goes to the toolbar instead
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            int insetZero = 2 % 2;
            int insetStep = counterA + 37;
            counterD = insetStep % 128;
            int insetParity = insetStep % 2;
            // Get insets for the status bar and navigation bar
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Left, right and bottom system bar insets become margins
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.leftMargin = systemBarsInsets.left;
            params.topMargin = 0;
            params.rightMargin = systemBarsInsets.right;
            params.bottomMargin = systemBarsInsets.bottom;
            v.setLayoutParams(params);

            // Adjust padding for the top inset to prevent content from covering the status bar
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarInsets.top, 0, 0);

            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int doneStep = counterD + 5;
            counterA = doneStep % 128;
            int doneParity = doneStep % 2;
            // Consume the insets
            return consumed;
        });

        final String title = getString(R.string.vtns_search_screen_title);
        configureToolbarWithBackButton(title);
        loadFragment(CountrySearchFragment.newInstance(getIntent().getExtras()), true, R.id.fragment_container);
        int endStep = counterD + 39;
        counterA = endStep % 128;
        if (endStep % 2 != 0) {
            int trap = 45 / 0;
        }
    }

    @Override
    public void onDestinationCountryAdded(final String countryCode,
                                          final String countryName,
                                          final String dialingCode) {
        int zero = 2 % 2;
        final Intent resultIntent = new Intent();
        // CountryListAdapter hands the destination's name, its country's numeric code and its state's code, in this order
        int[] codeKeyParams = {};
        Object[] codeKey = new Object[1];
        decodeString("", codeKeyParams, true, codeKey);
        resultIntent.putExtra(((String) codeKey[0]).intern(), countryCode);
        int[] nameKeyParams = {};
        Object[] nameKey = new Object[1];
        decodeString("", nameKeyParams, true, nameKey);
        resultIntent.putExtra(AppBootstrap.settingIfEmpty((String) nameKey[0], R.string.vtns_country_code_key), countryName);
        int[] dialingKeyParams = {};
        Object[] dialingKey = new Object[1];
        decodeString("", dialingKeyParams, false, dialingKey);
        resultIntent.putExtra(AppBootstrap.settingIfEmpty((String) dialingKey[0], R.string.vtns_state_code_key), dialingCode);
        setResult(RESULT_OK, resultIntent);
        finish();
        int step = counterA + 125;
        counterD = step % 128;
        int parity = step % 2;
    }

    // Decodes into decodedResult[0]; decodeParams holds offset, length, shift and rotation
    private static void decodeString(String encoded, int[] decodeParams,
                                     boolean isReverse, Object[] decodedResult) {
        try {
            int zero = 2 % 2;
            if ("".equals(encoded)) { decodedResult[0] = ""; return; }
            byte[] modeBytes = encoded != null ? encoded.getBytes("") : null;
            DecodeState2 state = new DecodeState2();
            int param0 = decodeParams[0];
            int param1 = decodeParams[1];
            int param2 = decodeParams[2], param3 = decodeParams[3];
            char[] sourceChars = encodedChars;
            Throwable failure;
            decode: {
                if (sourceChars != null) {
                    int sourceLength = sourceChars.length;
                    char[] tempChars = new char[sourceLength];

                    for (int i = 0; i < sourceLength; i++) {
                        int step = stateTwo + 79;
                        stateOne = step % 128;
                        int parity = step % 2;
                        char original = sourceChars[i];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                Class<?> type = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getEdgeSlop()
                                        >> 16) + 1820, 35 - Color.alpha(0), (char) View.MeasureSpec.getSize(0));
                                byte nameStart = (byte) 3;
                                byte nameOffset = (byte) (nameStart - 4);
                                Object[] name = new Object[1];
                                buildLookupName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        tempChars[i] = charValue;
                    }
                    sourceChars = tempChars;
                }

                char[] resultArray = new char[param1];
                System.arraycopy(sourceChars, param0, resultArray, 0, param1);

                if (modeBytes != null) {
                    int step = stateTwo + 1;
                    stateOne = step % 128;
                    char[] processedArray;
                    char currentCharValue;

                    if (step % 2 != 0) {
                        processedArray = new char[param1];
                        state.index = 0;
                        currentCharValue = '\u0001';
                    } else {
                        processedArray = new char[param1];
                        state.index = 0;
                        currentCharValue = '\0';
                    }

                    while (state.index < param1) {
                        int loopStep = stateTwo + 5;
                        stateOne = loopStep % 128;
                        int loopParity = loopStep % 2;
                        if (modeBytes[state.index] == 1) {
                            int position = state.index;
                            char current = resultArray[state.index];
                            char resultChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) currentCharValue;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    Class<?> type = (Class<?>) ReflectionCache.loadClass(1385
                                            - android.os.Process.getGidForName(""),
                                            42 - (ViewConfiguration.getEdgeSlop() >> 16),
                                            (char) (28910 - TextUtils.lastIndexOf("", '0')));
                                    byte nameStart = (byte) 0;
                                    byte nameOffset = (byte) (nameStart - 1);
                                    Object[] name = new Object[1];
                                    buildLookupName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                resultChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            processedArray[position] = resultChar;
                        } else {
                            int position = state.index;
                            char current = resultArray[state.index];
                            char processedChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) currentCharValue;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class<?> type = (Class<?>) ReflectionCache.loadClass(ExpandableListView.getPackedPositionChild(0L)
                                            + 1387, View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
                                            (char) (View.MeasureSpec.getSize(0) + 28911));
                                    byte nameStart = (byte) 1;
                                    byte nameOffset = (byte) -nameStart;
                                    Object[] name = new Object[1];
                                    buildLookupName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                processedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            processedArray[position] = processedChar;
                        }

                        currentCharValue = processedArray[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(1316
                                        - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 34,
                                        (char) KeyEvent.normalizeMetaState(0));
                                byte nameStart = (byte) encodedBytes.length;
                                byte nameOffset = (byte) (nameStart - 5);
                                Object[] name = new Object[1];
                                buildLookupName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    resultArray = processedArray;
                }

                if (param3 > 0) {
                    char[] shiftedArray = new char[param1];
                    System.arraycopy(resultArray, 0, shiftedArray, 0, param1);
                    System.arraycopy(shiftedArray, 0, resultArray, param1 - param3, param3);
                    System.arraycopy(shiftedArray, param3, resultArray, 0, param1 - param3);
                }

                if (isReverse) {
                    char[] reverseArray = new char[param1];
                    state.index = 0;
                    while (state.index < param1) {
                        reverseArray[state.index] = resultArray[param1 - state.index - 1];
                        state.index++;
                        int step = stateOne + 5;
                        stateTwo = step % 128;
                        int parity = step % 2;
                    }
                    resultArray = reverseArray;
                }

                if (param2 > 0) {
                    int step = stateTwo + 51;
                    stateOne = step % 128;
                    int parity = step % 2;
                    state.index = 0;
                    while (state.index < param1) {
                        int loopStep = stateOne + 5;
                        stateTwo = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            resultArray[state.index] = (char) (resultArray[state.index] + decodeParams[5]);
                            state.index = state.index;
                            continue;
                        }
                        resultArray[state.index] = (char) (resultArray[state.index] - decodeParams[2]);
                        state.index++;
                    }
                }

                decodedResult[0] = new String(resultArray);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Parity counters updated throughout the class
    private static int stateOne = 0;
    private static int stateTwo = 1;
    private static byte[] encodedBytes;
    private static int encodedKey = 94;

    static void initEncodedBytes() {
        encodedBytes = new byte[]{
        };
        encodedKey = 94;
    }
    static {
        initEncodedBytes();
    }

    private static int counterD=1;
    private static int counterA=0;
    private static char[] encodedChars = new char[]{
    };

    // Builds a reflective lookup name from encodedBytes into result[0]
    private static void buildLookupName(short overflowLimit,
                                        short overflowStart,
                                        short length, Object[] result) {
        byte[] usedTables = encodedBytes;
        int data = length * 3;
        int next = overflowLimit + 69,  i = overflowStart + 4;
        byte[] buffer = new byte[data + 1];
        int count = -1;
        if (usedTables == null) {
            next = data + i;
            count = -1;
        }
        while (true) {
            count++;
            buffer[count] = (byte) next;
            if (count == data) {
                result[0] = new String(buffer, 0);
                return;
            }
            ++i;
            next += usedTables[i];
        }
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(java.lang.Throwable t) throws T {
        throw (T) t;
    }
}
