/*
 * Wraps the Google Play services fused location provider in one shared instance that reports to a
 * single LocationCallback. A caller registers its callback and a broadcast receiver with start,
 * then calls getLocation. If the provider has a last known fix, getLocation returns it. Otherwise
 * getLocation sets requestingUpdates and subscribes to high-accuracy updates; the next update or
 * connection with a location reaches notifyLocationAvailable, which clears the flag and
 * unsubscribes. A SecurityException at either provider call site is reported as a denial. Log
 * texts, the intent filter entries and the receiver permission are built at runtime by
 * decryptString and decodeString, which use the static key fields and helpers found through
 * ReflectionCache.
 */
package com.pelvinex.android.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.location.Location;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;

/**
 * Implements the connection callbacks and the location listener itself, so this one object is
 * passed to the client builder and to each update subscription and removal.
 */
public class LocationTracker implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    /**
     * Byte table read by decodeBytes; initByteKeys sets it before any decoding call.
     */
    private static byte[] keyBytes;
    /**
     * Base from which each decodeBytes caller derives its count, start and offset arguments.
     */
    private static int keyIndex;
    /**
     * Created on first getInstance call and guarded by the class lock there.
     */
    private static LocationTracker instance;
    /**
     * keyLong, keyInt and keyChar are each XORed with the same 64-bit constant and folded into
     * every character decryptString produces.
     */
    private static long keyLong;
    /**
     * Character table that decodeString maps and then slices with the offsets in its layout
     * argument.
     */
    private static char[] encodedChars;
    private static char keyChar;
    private static int keyInt;

    private static final String TAG;

    static {
        // Runs before any instance exists, so the key fields are set before the first decode call.
        initByteKeys();
        initKeys();
        TAG = "";
    }

    /**
     * Target of every result; start sets it, so start must run before any path that reports a
     * result.
     */
    LocationCallback listener;

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private BroadcastReceiver receiver;

    /**
     * Set by getLocation when no fix was cached and cleared only by notifyLocationAvailable after
     * it delivers a non-null location; onLocationChanged and onConnected forward only while it is
     * true.
     */
    private boolean requestingUpdates = false;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private LocationTracker() {
    }

    /**
     * Locks the class object so that concurrent first calls create only one instance; later calls
     * return that same object.
     */
    public static LocationTracker getInstance() {
        synchronized (LocationTracker.class) {
            if (instance == null) {
                instance = new LocationTracker();
            }
            return instance;
        }
    }

    /**
     * Stores the callback before registering the receiver, so a broadcast that arrives right after
     * registration has a target. A second call replaces the callback, and the receiver field then
     * holds only the newest receiver.
     */
    public void start(Context context, LocationCallback callback) {
        this.listener = callback;
        registerReceiver(context);
    }

    /**
     * Builds a client that reports back to this instance and starts an asynchronous connect; the
     * outcome arrives later in onConnected or onConnectionFailed. Each call replaces the stored
     * client.
     */
    public synchronized void connect2(Context context) {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        apiClient.connect();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for an update every 10000 ms (10 s), accepts them as often as every 5000 ms, and
        // requests the most precise source available.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Returns the provider's cached fix at once when there is one. Otherwise it returns null and
     * arms a subscription, and the coordinates then reach the caller through onLocationAvailable
     * instead of this return value.
     */
    public LatLng getLocation() {
        lastLocation = getLocationInternal();
        if (lastLocation != null) {
            return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            // Set before subscribing, so onLocationChanged forwards the first update it receives.
            requestingUpdates = true;
            createLocationRequest();
            requestLocationUpdates();
            return null;
        }
    }

    /**
     * Subscribes only if the client is already connected. While the client is still connecting
     * nothing is requested; onConnected later retries only the last-location lookup, and only
     * while requestingUpdates is set.
     */
    private void requestLocationUpdates() {
        try {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                        locationRequest, this);
            }
        } catch (SecurityException ex) {
            // A missing location permission shows up as a SecurityException. It is logged with its
            // message and stack trace and reported to the callback as a denial instead of being
            // thrown on.
            Object[] prefix = new Object[1];
            decodeString("", new int[]{}, false, prefix);
            String message = ex.getLocalizedMessage();
            Object[] suffix = new Object[1];
            decodeString("", new int[]{}, true, suffix);
            ConsoleLogger.logWarning(TAG, ((String) prefix[0]).intern() +
                    message + ((String) suffix[0]).intern() + ConsoleLogger.stackTraceOf(ex));
            listener.onLocationPermissionDenied();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores every update, but forwards it only while a getLocation request is waiting.
        lastLocation = location;
        if (requestingUpdates) {
            notifyLocationAvailable();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once connected, reads the last fix. If a getLocation call is waiting, the fix is
        // delivered; a null fix is reported as a denial instead.
        Object[] text = new Object[1];
        decryptString("", ViewConfiguration.getKeyRepeatTimeout() >> 16, "",
                (char) (ImageFormat.getBitsPerPixel(0) + 3902), "", text);
        ConsoleLogger.logVerbose(TAG, ((String) text[0]).intern());
        lastLocation = getLocationInternal();
        if (requestingUpdates) {
            notifyLocationAvailable();
        }
    }

    /**
     * If connect2 has not built a client yet, it builds and connects one with the application
     * context. It then asks the provider for its last known location. A SecurityException is
     * logged and reported as a denial, and null is returned.
     */
    private Location getLocationInternal() {
        Location location = null;
        try {
            if (apiClient == null) {
                connect2(AppBootstrap.getAppContext());
            }
            return LocationServices.FusedLocationApi.getLastLocation(apiClient);
        } catch (SecurityException e) {
            Object[] prefix = new Object[1];
            decryptString("", 149909290 - Color.green(0), "",
                    (char) (TextUtils.getCapsMode("", 0, 0) + 45907), "", prefix);
            String message = e.getLocalizedMessage();
            Object[] suffix = new Object[1];
            decodeString("", new int[]{}, true, suffix);
            ConsoleLogger.logWarning(TAG, ((String) prefix[0]).intern() +
                    message + ((String) suffix[0]).intern() + ConsoleLogger.stackTraceOf(e));
            listener.onLocationPermissionDenied();
        }
        // Reached only after the catch block, so a null from here means the permission was
        // refused.
        return location;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Logs the suspension and reconnects the same client, so a successful reconnect leads back
        // to onConnected.
        Object[] text = new Object[1];
        decodeString("", new int[]{}, true, text);
        ConsoleLogger.logVerbose(TAG, ((String) text[0]).intern());
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the error code and calls no callback method, so a waiting getLocation caller
        // hears nothing from this path.
        Object[] text = new Object[1];
        decodeString("", new int[]{}, true, text);
        ConsoleLogger.logVerbose(TAG, ((String) text[0]).intern() + connectionResult.getErrorCode());
    }

    /**
     * Delivers the cached fix once: for a non-null location it calls onLocationAvailable, clears
     * requestingUpdates and unsubscribes, so later updates are only stored. With no location it
     * reports a denial and leaves the flag set, so a later update or connection can still deliver.
     */
    private void notifyLocationAvailable() {
        if (lastLocation != null) {
            listener.onLocationAvailable(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()));
            requestingUpdates = false;
            stopLocationUpdates();
        } else {
            listener.onLocationPermissionDenied();
        }
    }

    /**
     * Does nothing when there is no client or it is not connected; otherwise it removes this
     * instance as the update listener.
     */
    public void stopLocationUpdates() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Builds a filter from one runtime-decoded action and one decoded category. It registers an
     * anonymous receiver that sends each matching broadcast to onLocationSettingsChanged. The
     * decoded string is passed as the broadcast permission, so only senders that hold it are
     * delivered. The null handler makes onReceive run on the main thread.
     */
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        Object[] action = new Object[1];
        decodeString("", new int[]{}, true, action);
        filter.addAction(((String) action[0]).intern());
        Object[] category = new Object[1];
        decryptString("", KeyEvent.normalizeMetaState(0) - 1119636966, "",
                (char) (14256 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), "", category);
        filter.addCategory(((String) category[0]).intern());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads listener when each broadcast arrives, so the callback set by the latest
                // start call is the one notified.
                listener.onLocationSettingsChanged();
            }
        };
        Object[] permission = new Object[1];
        decodeString("", new int[]{}, false, permission);
        context.registerReceiver(receiver, filter, ((String) permission[0]).intern(), null);
    }

    public void unregisterReceiver(Context context) {
        // Acts only on a receiver this instance registered. An exception from the platform is
        // logged, and the field is cleared in either case, so repeated calls do nothing.
        if (receiver != null) {
            try {
                if (context != null) {
                    context.unregisterReceiver(receiver);
                }
            } catch (Exception ex) {
                float minVolume = AudioTrack.getMinVolume();
                Object[] text = new Object[1];
                decryptString("", ViewConfiguration.getMaximumFlingVelocity() >> 16, "",
                        (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 55898), "", text);
                ConsoleLogger.logWarning(TAG, ((String) text[0]).intern());
            }
            receiver = null;
        }
    }

    /**
     * Results of the tracker: coordinates when a fix is delivered, a notice when the registered
     * broadcast arrives, and a denial when the provider throws SecurityException or a waiting
     * delivery finds no location.
     */
    public interface LocationCallback {
        void onLocationAvailable(LatLng latLng);

        void onLocationSettingsChanged();

        void onLocationPermissionDenied();
    }

    // Builds a name for reflective lookups from the key byte table.
    private static void decodeBytes(int count, int start, short offset, Object[] out) {
        // Running sum: it starts at 119 minus start, and each later byte adds the next table
        // entry, so every output byte is the cumulative sum cut to eight bits.
        int value = 119 - start;
        // The table read position starts at 4 minus twice the offset.
        int position = 4 - offset * 2;
        byte[] source = keyBytes;
        // Produces count*4+1 bytes, because index runs from 0 to last inclusive; with count 0 only
        // the starting value is written and the table is never read.
        int last = count * 4;
        byte[] bytes = new byte[last + 1];
        int index = 0;
        // Without a table, the position is folded into the first value and then moved on by one.
        if (source == null) {
            value += position;
            position++;
        }
        while (true) {
            bytes[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                // The two-argument String constructor uses the given high byte, so each char is
                // the byte's low eight bits with a zero high byte.
                out[0] = new String(bytes, 0);
                return;
            }
            value = source[position] + value;
            position++;
            index = next;
        }
    }

    // Decrypts a string with helpers resolved at runtime by reflection.
    private static void decryptString(String keyText, int shift, String tableText, char mask, String input,
            Object[] out) {
        // Empty input returns an empty result before any key copy or reflective lookup.
        if ("".equals(input)) { out[0] = ""; return; }
        try {
            char[] inputChars = input != null ? input.toCharArray() : null;
            char[] tableSource = tableText != null ? tableText.toCharArray() : null;
            char[] keySource = keyText != null ? keyText.toCharArray() : null;
            DecodeState3 state = new DecodeState3();
            // Works on copies so the caller's texts stay unchanged. The first key char is XORed
            // with mask and the third table char is raised by shift, so the key needs at least one
            // char and the table at least three.
            char[] keyChars = new char[keySource.length];
            char[] tableChars = new char[tableSource.length];
            System.arraycopy(keySource, 0, keyChars, 0, keySource.length);
            System.arraycopy(tableSource, 0, tableChars, 0, tableSource.length);
            keyChars[0] ^= mask;
            tableChars[2] += (char) shift;
            char[] result = new char[inputChars.length];
            state.index = 0;
            // Produces one output char per input char. state.index is both the loop counter and
            // the state handed to the reflected helpers; state.value is read after they run.
            while (state.index < inputChars.length) {
                int first;
                int second;
                try {
                    // Each helper Method is looked up once under a fixed integer id in
                    // ReflectionCache.methods and reused for later chars and calls. Its class
                    // comes from ReflectionCache.loadClass and its name from decodeBytes.
                    Object method = ReflectionCache.methods.get(-134573372);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(1890 - View.resolveSize(0, 0),
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                (char) (633 - View.resolveSizeAndState(0, 0, 0)));
                        byte low = (byte) (keyIndex - 1);
                        byte high = (byte) (low + 2);
                        Object[] name = new Object[1];
                        decodeBytes(low, high, (byte) (high - 2), name);
                        method = type.getMethod((String) name[0], Object.class);
                        ReflectionCache.methods.put(-134573372, method);
                    }
                    first = (Integer) ((Method) method).invoke(null, new Object[]{state});
                    Object nextMethod = ReflectionCache.methods.get(1197667147);
                    if (nextMethod == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class type = (Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1
                                : elapsedCpuTime == 0L ? 0 : 1) + 311,
                                33 - ExpandableListView.getPackedPositionChild(0L),
                                (char) (ExpandableListView.getPackedPositionGroup(0L) + 27612));
                        byte low = (byte) (keyIndex - 1);
                        byte high = (byte) low;
                        Object[] name = new Object[1];
                        decodeBytes(low, high, (byte) high, name);
                        nextMethod = type.getMethod((String) name[0], Object.class);
                        ReflectionCache.methods.put(1197667147, nextMethod);
                    }
                    second = (Integer) ((Method) nextMethod).invoke(null, new Object[]{state});
                } catch (Throwable e) {
                    // Reflection wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause lets the outer handler see the original error.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The key char is picked by position modulo 4; for index 5 that is keyChars[1]. It
                // is multiplied by 32718 and passed to the third helper together with the table
                // char at first.
                int product = keyChars[state.index % 4] * 32718;
                char tableChar = tableChars[first];
                try {
                    Object method = ReflectionCache.methods.get(326162110);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(1108 - TextUtils.getTrimmedLength(""),
                                35 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (char) (42735 - (ViewConfiguration.getKeyRepeatDelay() >> 16)));
                        int base = keyIndex;
                        byte low = (byte) base;
                        Object[] name = new Object[1];
                        decodeBytes((byte) (base - 1), low, (byte) (low - 1), name);
                        method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.methods.put(326162110, method);
                    }
                    ((Method) method).invoke(null, new Object[]{state, product, (int) tableChar});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The second helper's result picks the key slot read here and the slot written
                // back below.
                int nextProduct = keyChars[second] * 32718;
                char nextTableChar = tableChars[first];
                char mixed;
                try {
                    Object method = ReflectionCache.methods.get(115901644);
                    if (method == null) {
                        int classIndex = (byte) KeyEvent.getModifierMetaStateMask() + 104;
                        float complexToFloat = TypedValue.complexToFloat(0);
                        method = ((Class) ReflectionCache.loadClass(classIndex,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 35,
                                (char) TextUtils.getOffsetBefore("", 0))).getMethod("", int.class, int.class);
                        ReflectionCache.methods.put(115901644, method);
                    }
                    mixed = (Character) ((Method) method).invoke(null,
                            new Object[]{nextProduct, (int) nextTableChar});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The mixed char and state.value are written back at slot second, so later
                // characters see the changed tables.
                tableChars[second] = mixed;
                keyChars[second] = state.value;
                // Each output char XORs the updated key char with the input char and with the
                // three constant terms; the cast to char keeps the low 16 bits.
                result[state.index] = (char) (int) (keyChars[second] ^ inputChars[state.index]
                        ^ (keyLong ^ 0xc2ea5de2e5374c35L)
                        ^ (int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                state.index++;
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            // Any failure, including a helper's original exception, leaves the method unwrapped
            // through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Called from the static initializer; the keyIndex it sets is what every decodeBytes caller
     * uses to derive its arguments.
     */
    static void initByteKeys() {
        keyBytes = new byte[]{};
        keyIndex = 1;
    }

    /**
     * Sets the character table and the three XOR terms that decodeString and decryptString read.
     */
    static void initKeys() {
        encodedChars = new char[]{};
        keyLong = -4401602456711640011L;
        keyInt = 835636375;
        keyChar = '\u4c35';
    }

    // Decodes a slice of the character table, optionally rotating, reversing and shifting it.
    private static void decodeString(String flagText, int[] layout, boolean reverse, Object[] out) {
        try {
            // Empty flag text returns an empty result before layout is read.
            if ("".equals(flagText)) { out[0] = ""; return; }
            byte[] flags = flagText != null ? flagText.getBytes("") : null;
            DecodeState2 state = new DecodeState2();
            // layout holds the slice offset and length within the table, a subtraction shift and a
            // rotation count, so it needs at least four entries.
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] table = encodedChars;
            // When a table exists, each char is first mapped through a one-argument helper, and
            // only then is the slice taken.
            if (table != null) {
                char[] mapped = new char[table.length];
                for (int index = 0; index < table.length; index++) {
                    char value;
                    try {
                        Object method = ReflectionCache.methods.get(-1806255874);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass(1819 - TextUtils.lastIndexOf("", '0'),
                                    ImageFormat.getBitsPerPixel(0) + 36, (char) KeyEvent.normalizeMetaState(0));
                            int base = keyIndex;
                            byte low = (byte) (base - 1);
                            Object[] name = new Object[1];
                            decodeBytes(low, (byte) (low | 0x2f), (byte) (base - 1), name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(-1806255874, method);
                        }
                        value = (Character) ((Method) method).invoke(null, new Object[]{(int) table[index]});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[index] = value;
                }
                table = mapped;
            }
            char[] chars = new char[length];
            // The slice from offset through offset+length must lie inside the mapped table.
            System.arraycopy(table, offset, chars, 0, length);
            if (flags != null) {
                char[] decoded = new char[length];
                state.index = 0;
                char previous = '\0';
                // Each slice char is transformed together with the char decoded before it; the
                // first char is paired with '\0'. The flag byte at the same index picks one of two
                // helpers, so flags needs at least length bytes.
                while (state.index < length) {
                    int index = state.index;
                    char current = chars[state.index];
                    char value;
                    if (flags[state.index] == 1) {
                        try {
                            Object method = ReflectionCache.methods.get(189005489);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16778602,
                                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 42,
                                        (char) ((ViewConfiguration.getTapTimeout() >> 16) + 28911));
                                int base = keyIndex;
                                byte low = (byte) (base - 1);
                                Object[] name = new Object[1];
                                decodeBytes(low, (byte) (low | 0x32), (byte) (base - 1), name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methods.put(189005489, method);
                            }
                            value = (Character) ((Method) method).invoke(null,
                                    new Object[]{(int) current, (int) previous});
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } else {
                        try {
                            Object method = ReflectionCache.methods.get(1076509170);
                            if (method == null) {
                                int classIndex = TextUtils.indexOf("", "", 0, 0) + 1386;
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class type = (Class) ReflectionCache.loadClass(classIndex,
                                        42 - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1),
                                        (char) (28911 - TextUtils.indexOf("", "", 0, 0)));
                                int base = keyIndex;
                                byte low = (byte) (base - 1);
                                Object[] name = new Object[1];
                                decodeBytes(low, (byte) (low | 0x31), (byte) (base - 1), name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methods.put(1076509170, method);
                            }
                            value = (Character) ((Method) method).invoke(null,
                                    new Object[]{(int) current, (int) previous});
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    decoded[index] = value;
                    previous = decoded[state.index];
                    try {
                        Object method = ReflectionCache.methods.get(1378882838);
                        if (method == null) {
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class type = (Class) ReflectionCache.loadClass((pointLength > 0.0F ? 1
                                    : pointLength == 0.0F ? 0 : -1) + 1317,
                                    34 - (android.os.Process.myPid() >> 22),
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                            int base = keyIndex;
                            byte low = (byte) (base - 1);
                            Object[] name = new Object[1];
                            decodeBytes(low, (byte) (low | 0x2e), (byte) (base - 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, new Object[]{state, state});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                chars = decoded;
            }
            // Rotates left by rotation places: chars from index rotation onward move to the front.
            // For example, length 5 and rotation 2 turn ABCDE into CDEAB.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            // Reverses the slice after rotation, for example CDEAB becomes BAEDC.
            if (reverse) {
                char[] reversed = new char[length];
                for (state.index = 0; state.index < length; state.index++) {
                    reversed[state.index] = chars[length - state.index - 1];
                }
                chars = reversed;
            }
            // Subtracts layout[2] from every char; for example, a shift of 3 turns 'd' into 'a'.
            if (shift > 0) {
                for (state.index = 0; state.index < length; state.index++) {
                    chars[state.index] = (char) (chars[state.index] - layout[2]);
                }
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * An unchecked generic cast lets any Throwable, checked or not, leave unwrapped. The declared
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
