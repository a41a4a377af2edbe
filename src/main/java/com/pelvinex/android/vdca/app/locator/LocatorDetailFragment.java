/*
 * Shows the details of one location passed in as a serialized argument: title, address lines,
 * type, wheelchair access, distance from the current position and a per-day table of opening
 * hours. newInstance stores the summary in the argument bundle, and onViewCreated binds the views,
 * wires the directions and settings links, reads the summary back and calls refreshHeader.
 * refreshHeader fills the text views, calls updateVisibility (and through it updateDistance), then
 * either hides the hours section or rebuilds it through refreshWorkTimes. The locator field is
 * assigned only in onViewCreated, so every method that dereferences it needs onViewCreated to have
 * run with arguments first. Bundle keys and labels come from decodeString15, which transforms its
 * input two characters at a time through reflectively resolved round functions and keeps a
 * requested number of characters.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pelvinex.android.common.rest.model.locator.LocationProperty;
import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.utils.LocationTracker;
import com.pelvinex.android.common.utils.LocatorUtils;
import com.pelvinex.android.common.utils.LocatorUtils2;
import com.pelvinex.android.vdca.app.address.PermissionHelper;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.List;

public class LocatorDetailFragment extends ActionFragment {

    private final String argumentKey;
    private LocationSummary locator;
    private TextView titleView;
    private TextView addressLine1View;
    private TextView addressLine2View;
    private TextView distanceView;
    private TextView locationDisabledView;
    private TextView typeView;
    private TextView directionsView;
    private TextView wheelChairAccessView;
    private TextView goToSettingsView;

    private LinearLayout workTimingsLayout;
    private LinearLayout wheelChairLayout;
    private LinearLayout workTimingsContainer;
    private LayoutInflater inflater;
    private String addressLine1;
    private String addressLine2;
    private String yesText;
    private String noText;

    public LocatorDetailFragment() {
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The sign of the global action key timeout is mapped to -1, 0 or 1 and subtracted from
        // 11, so a positive timeout requests 10 characters, zero 11 and a negative one 12.
        int keyLength = 11 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        Object[] key = new Object[1];
        decodeString15("", keyLength, key);
        argumentKey = ((String) key[0]).intern();
    }

    // The two selectors sum to 1 for the header refresh; any other pair rebuilds the work times.
    public static Object dispatch(Object[] args, int selector, int offset, int seed) {
        // args[0] must be the fragment, or the cast throws; for example selector 0 with offset 1
        // refreshes the header, while 2 and 3 (sum 5) rebuild the work times, and null is returned
        // in both cases.
        LocatorDetailFragment fragment = (LocatorDetailFragment) args[0];
        if (selector + offset != 1) {
            fragment.refreshWorkTimes();
        } else {
            fragment.refreshHeader();
        }
        return null;
    }

    public static LocatorDetailFragment newInstance(LocationSummary locator) {
        LocatorDetailFragment fragment = new LocatorDetailFragment();
        Bundle args = new Bundle();
        // The bundle key built here must match the one onViewCreated builds from the key repeat
        // timeout, otherwise getSerializable finds nothing and locator stays null.
        int keyLength = 8 - KeyEvent.keyCodeFromString("");
        Object[] key = new Object[1];
        decodeString15("", keyLength, key);
        args.putSerializable(((String) key[0]).intern(), locator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so refreshWorkTimes can pass it to createTimingRow when it builds rows later.
        this.inflater = inflater;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_locator_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        addressLine1View = (TextView) view.findViewById(R.id.tvAddressLine1);
        addressLine2View = (TextView) view.findViewById(R.id.tvAddressLine2);
        distanceView = (TextView) view.findViewById(R.id.tvDistanceValue);
        locationDisabledView = (TextView) view.findViewById(R.id.tvLocationDisabled);
        typeView = (TextView) view.findViewById(R.id.tvTypeValue);
        wheelChairLayout = (LinearLayout) view.findViewById(R.id.llWheelChair);
        wheelChairAccessView = (TextView) view.findViewById(R.id.tvWheelChairAccessValue);
        workTimingsLayout = (LinearLayout) view.findViewById(R.id.llWorkTimings);
        workTimingsContainer = (LinearLayout) view.findViewById(R.id.llWorkTimingsContainer);
        goToSettingsView = (TextView) view.findViewById(R.id.tvGoToSettings);
        directionsView = (TextView) view.findViewById(R.id.tvDirections);
        // The yes/no labels are cached here so refreshHeader can show them for the wheelchair
        // value without more resource lookups.
        yesText = getString(R.string.common_bt_yes);
        noText = getString(R.string.common_bt_no);

        directionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirections();
            }
        });
        goToSettingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        });

        // Without arguments locator stays null and no header is filled; a later call to
        // updateDistance or refreshWorkTimes would then fail on the null locator.
        if (getArguments() != null) {
            // The key repeat timeout shifted right by 16 bits is subtracted from 8, so any timeout
            // below 65536 ms gives a length of 8.
            int keyLength = 8 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] key = new Object[1];
            decodeString15("", keyLength, key);
            locator = (LocationSummary) getArguments().getSerializable(((String) key[0]).intern());
            refreshHeader();
        }
    }

    /**
     * Returns the value of the first property whose name matches the decoded name ignoring case;
     * null or blank-named entries are skipped, and null is returned when locator, its metadata or
     * its property list is missing or nothing matches.
     */
    private String findWheelChairValue() {
        if (locator != null && locator.getLocationMetaData() != null && locator.getLocationMetaData().getProperties() != null) {
            List<LocationProperty> lst = locator.getLocationMetaData().getProperties();
            if (lst != null) {
                for (LocationProperty p : lst) {
                    if (p != null && !TextUtils.isEmpty(p.getName())) {
                        String name = p.getName();
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        // Same sign mapping as in the constructor: a positive zoom controls
                        // timeout gives 10 characters.
                        int nameLength = 11 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                        Object[] wheelChairName = new Object[1];
                        decodeString15("", nameLength, wheelChairName);
                        if (name.equalsIgnoreCase(((String) wheelChairName[0]).intern())) {
                            return p.getValue();
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Rows are cleared first so repeated calls do not stack duplicates; days and hours are paired
     * by index, so the hours list needs at least as many entries as the working_days array, e.g.
     * seven days against five hours throws when i reaches 5.
     */
    private void refreshWorkTimes() {
        if (workTimingsLayout != null) {
            workTimingsLayout.removeAllViews();
            String[] workingDays = getResources().getStringArray(R.array.working_days);
            List<String> dayWorkingHours = locator.getLocationMetaData().getHours();
            for (int i = 0; i < workingDays.length; i++) {
                workTimingsLayout.addView(createTimingRow(workingDays[i], dayWorkingHours.get(i), inflater));
            }
        }
    }

    /**
     * Requires locator, its metadata and its address to be non-null; each value goes through
     * LocatorUtils.setTextOrHide, and the two address lines are kept in fields for openDirections.
     */
    private void refreshHeader() {
        addressLine1 = locator.getLocationMetaData().getAddress().getFirstLine();
        LocatorUtils.setTextOrHide(addressLine1View, addressLine1);
        addressLine2 = LocatorUtils.getAddressLine2(locator);
        LocatorUtils.setTextOrHide(addressLine2View, addressLine2);
        LocatorUtils.setTextOrHide(typeView, locator.getLocationTypeDesc());
        LocatorUtils.setTextOrHide(titleView, LocatorUtils2.getLocationName(locator));
        updateVisibility();
        String wheelChairValue = findWheelChairValue();
        // The wheelchair layout is only ever made visible here, so when no value is found it keeps
        // whatever visibility it already has.
        if (wheelChairValue != null && !TextUtils.isEmpty(wheelChairValue)) {
            wheelChairLayout.setVisibility(View.VISIBLE);
            // Any tap timeout below 65536 ms gives a one-character prefix; a value starting with
            // it shows the yes label and anything else shows the no label.
            int prefixLength = 1 - (ViewConfiguration.getTapTimeout() >> 16);
            Object[] prefix = new Object[1];
            decodeString15("", prefixLength, prefix);
            if (!wheelChairValue.startsWith(((String) prefix[0]).intern())) {
                wheelChairAccessView.setText(noText);
            } else {
                wheelChairAccessView.setText(yesText);
            }
        }
        // When hours are empty the whole container is hidden; nothing here shows it again, so a
        // later refresh with hours relies on the container still being visible.
        if (locator.getLocationMetaData().isHoursEmpty()) {
            workTimingsContainer.setVisibility(View.GONE);
        } else {
            refreshWorkTimes();
        }
    }

    private View createTimingRow(String day, String time, LayoutInflater inflater) {
        // Inflating with a null parent means layout parameters declared on the row's root are not
        // applied until addView gives it the parent's defaults.
        View view = inflater.inflate(R.layout.locator_detail_timing_item, null);
        TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
        TextView tvWorkTime = (TextView) view.findViewById(R.id.tvWorktime);
        int suffixLength = 2 - ExpandableListView.getPackedPositionChild(0L);
        Object[] suffix = new Object[1];
        decodeString15("", suffixLength, suffix);
        // The day name gets the decoded suffix appended, and the time text is reduced by
        // parseWorkTime.
        tvDay.setText(day + ((String) suffix[0]).intern());
        tvWorkTime.setText(parseWorkTime(time));
        return view;
    }

    /**
     * Logs the analytics event first, then opens a map for both address lines joined by a
     * separator; if refreshHeader has not run, the fields are null and string concatenation
     * inserts the text "null".
     */
    private void openDirections() {
        AnalyticsTracker.trackFlow(EventLabel.DIRECTIONS_CLICKED_IN_DETAIL_VIEW.getValue());
        int separatorLength = -ImageFormat.getBitsPerPixel(0);
        Object[] separator = new Object[1];
        decodeString15("", separatorLength, separator);
        LocatorUtils.openMapIntent(context, addressLine1 + ((String) separator[0]).intern() + addressLine2);
    }

    public void updateVisibility() {
        // GPS is checked first and the permission dispatch (selectors summing to 1) runs only when
        // GPS is on; its result is cast to Boolean, so it must return one.
        if (!LocatorUtils.isGpsEnabled(context) || !(Boolean) PermissionHelper.dispatch(new Object[]{getActivity(),
                PermissionHelper.PermissionType.LOCATOR}, -1929814991, 1929814992, (int) System.currentTimeMillis())) {
            // Disabled path: the distance is hidden and the notice plus the settings link are
            // shown instead.
            distanceView.setVisibility(View.GONE);
            locationDisabledView.setVisibility(View.VISIBLE);
            goToSettingsView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            locationDisabledView.setVisibility(View.GONE);
            goToSettingsView.setVisibility(View.GONE);
            // The distance is recomputed only on the enabled path, after the views are made
            // visible.
            updateDistance();
        }
    }

    public void updateDistance() {
        LatLng location = LocationTracker.getInstance().getLocation();
        // The location's coordinates are read before the null check, so locator and its
        // coordinates must be non-null even when no current position exists.
        LatLng locatorCoord = new LatLng(locator.getLocationMetaData().getCoordinates().getLatitude(), locator.getLocationMetaData
                ().getCoordinates().getLongitude());
        // With no current position the distance view keeps its previous text.
        if (location != null) {
            double locatorDistance = LocatorUtils.distanceMiles(location, locatorCoord);
            // Any maximum key code below 65536 gives a one-character separator; the suffix length
            // likewise becomes 5 for small repeat timeouts.
            int separatorLength = (KeyEvent.getMaxKeyCode() >> 16) + 1;
            Object[] separator = new Object[1];
            decodeString15("", separatorLength, separator);
            String distanceSeparator = ((String) separator[0]).intern();
            int suffixLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 5;
            Object[] suffix = new Object[1];
            decodeString15("", suffixLength, suffix);
            // The double is concatenated unrounded, e.g. 1.2345678 miles prints all its digits
            // before the separator and suffix.
            LocatorUtils.setTextOrHide(distanceView, locatorDistance + distanceSeparator + ((String) suffix[0]).intern());
        }
    }

    private String parseWorkTime(String time) {
        // Returns the text after the first colon, e.g. "Mon:9-5" gives "9-5"; "Mon:" gives an
        // empty result and does not fall back.
        if (!TextUtils.isEmpty(time)) {
            int start = time.indexOf(':');
            if (start != -1) {
                return time.substring(start + 1);
            }
        }
        // Without a colon, or with empty input, the location's hours1 text is used when present,
        // otherwise the decoded fallback.
        if (locator != null && locator.getLocationMetaData() != null && locator.getLocationMetaData().getHours1() != null && !TextUtils.isEmpty(locator.getLocationMetaData().getHours1())) {
            return locator.getLocationMetaData().getHours1();
        }
        int fallbackLength = 3 - TextUtils.getCapsMode("", 0, 0);
        Object[] fallback = new Object[1];
        decodeString15("", fallbackLength, fallback);
        return ((String) fallback[0]).intern();
    }

    private void openLocationSettings() {
        ((LocationSettingsHost) getActivity()).gotoLocationSettings();
    }

    /**
     * Implemented by the hosting activity so the settings link can hand navigation to it.
     */
    public interface LocationSettingsHost {
        void gotoLocationSettings();

    }

    static {
        // Runs when the class is initialized, before any static method that reads dataBytes.
        initData();
    }

    private static byte[] dataBytes;
    private static int dataOffset;

    static void initData() {
        dataBytes = new byte[] {};
        dataOffset = 251;
    }

    /**
     * charKeyC and charKeyA are folded into the left and right mixing terms after an XOR with a
     * long constant truncated to char; charKeyD and charKeyB are passed as the fourth argument of
     * each round call.
     */
    private static char charKeyA = 0xf682;
    private static char charKeyB = 0x5857;
    private static char charKeyC = 0xa1f8;
    private static char charKeyD = 0xebed;

    // Decodes an encrypted string constant two characters at a time; the round functions are looked up reflectively.
    private static void decodeString15(String input, int length, Object[] out) {
        // Empty input returns at once, without reading length or resolving any method.
        if ("".equals(input)) { out[0] = ""; return; }
        try {
            // Characters are read in pairs, so non-empty input must have even length or
            // encoded[index + 1] goes out of bounds.
            char[] encoded = input != null ? input.toCharArray() : null;
            Position2 cursor = new Position2();
            char[] result = new char[encoded.length];
            cursor.index = 0;
            char[] temp = new char[2];
            while (cursor.index < encoded.length) {
                temp[0] = encoded[cursor.index];
                temp[1] = encoded[cursor.index + 1];
                // k starts at 58224 and drops by 40503 after each of the 16 rounds without
                // masking, ending at 58224 - 16 * 40503 = -589824.
                int k = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = temp[1];
                    char left = temp[0];
                    // By Java precedence this is (left + k) XOR ((left << 4) + keyC-term); the
                    // right half is updated first from the left half, then the left from the new
                    // right.
                    int mixedLeft = left + k ^ (left << 4) + (char) (int) (charKeyC ^ 0xd8f775ed9f111d2L);
                    int shiftedLeft = left >>> 5;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) charKeyD;
                        args[2] = shiftedLeft;
                        args[1] = mixedLeft;
                        args[0] = (int) right;
                        // Both halves look up the same cache key, so whichever branch resolves the
                        // method first supplies it for every later round and call.
                        Object method = ReflectionCache.methodCache.get(-1116243548);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getMaximumDrawingCacheSize()
                                    >> 24) + 103, (ViewConfiguration.getFadingEdgeLength() >> 16) + 35,
                                    (char) TextUtils.getCapsMode("", 0, 0)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, method);
                        }
                        // The invoked method must return a char, since its boxed result is cast to
                        // Character.
                        temp[1] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        // Reflection wraps errors in InvocationTargetException, so the cause is
                        // rethrown to surface the original error.
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }

                    char updatedLeft = temp[0];
                    char updatedRight = temp[1];
                    int mixedRight = updatedRight + k ^ (updatedRight << 4) + (char) (int) (charKeyA ^ 0xd8f775ed9f111d2L);
                    int shiftedRight = updatedRight >>> 5;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) charKeyB;
                        args[2] = shiftedRight;
                        args[1] = mixedRight;
                        args[0] = (int) updatedLeft;
                        Object method = ReflectionCache.methodCache.get(-1116243548);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass(android.os.Process.getGidForName("")
                                    + 104, KeyEvent.keyCodeFromString("") + 35,
                                    (char) KeyEvent.getDeadChar(0, 0)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, method);
                        }
                        temp[0] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    k -= 40503;
                }

                // After all 16 rounds the transformed pair is written at the same position in the
                // result.
                result[cursor.index] = temp[0];
                result[cursor.index + 1] = temp[1];
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object method = ReflectionCache.methodCache.get(-937935772);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        float minVolume = AudioTrack.getMinVolume();
                        Class targetClass = (Class) ReflectionCache.resolveClass((maxVolume > 0.0F ? 1
                                : maxVolume == 0.0F ? 0 : -1) + 1142,
                                35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                (char) (Color.argb(0, 0, 0, 0) + 24942));
                        Object[] methodName = new Object[1];
                        decodeKey((short) 0, 0, (byte) 0, methodName);
                        method = targetClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-937935772, method);
                    }
                    // Advances the cursor to the next character pair.
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }

            // Only the first length characters are kept; a length greater than the input length
            // throws StringIndexOutOfBoundsException.
            out[0] = new String(result, 0, length);
        } catch (Throwable undeclared) {
            // sneakyThrow never returns normally, so this rethrows the original throwable
            // unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a string byte by byte: the first byte is xorKey and each next one adds the following
     * data byte to a running sum, until byteIndex reaches -4 * length; for example length -2
     * requests 9 bytes.
     */
    private static void decodeKey(short length, int offset, byte xor, Object[] output) {
        int scaledLength = length * 4;
        int xorKey = 114 - xor * 2;
        byte[] data = dataBytes;
        int startIndex = offset * 3 + 4;
        byte[] decodedBytes = new byte[1 - scaledLength];
        int lengthOffset = 0 - scaledLength;
        int byteIndex;
        if (data == null) {
            byteIndex = 0;
            startIndex++;
            xorKey = lengthOffset + xorKey;
        } else {
            byteIndex = 0;
        }

        for (;;) {
            decodedBytes[byteIndex] = (byte) xorKey;
            if (byteIndex == lengthOffset) {
                // This String constructor uses 0 as the high byte, so each character is just the
                // low byte of one entry.
                output[0] = new String(decodedBytes, 0);
                return;
            }
            byteIndex++;
            byte step = data[startIndex];
            startIndex++;
            xorKey += step;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave methods that declare no throws
        // clause.
        throw (T) thrown;
    }
}
