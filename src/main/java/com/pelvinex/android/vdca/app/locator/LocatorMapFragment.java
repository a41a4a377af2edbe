/*
 * Shows locator results on a Google map that this fragment owns. onCreate gets the shared Picasso
 * loader and requests the map. onMapReady stores the map, turns off the built-in controls,
 * registers this fragment for marker taps, enables the my-location layer when a permission check
 * passes, and then notifies the host activity. showLocations groups the given summaries by
 * location and places one marker per group. It then fits the camera to the markers, or centres on
 * a point when there are no groups. A tapped marker is traced back to its group through markerIds
 * and passed to the host's MapCallbacks.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.LocationTracker;
import com.pelvinex.android.common.utils.LocatorUtils;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.adapters.MarkerIconTarget;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.crypto.DecodeState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * LocatorMapFragment
 *
 * Locator Map View
 */
public class LocatorMapFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Group lists keyed by whatever LocatorUtils.groupByLocation returns. Each showLocations call
     * replaces it, and addMarkers, the layout listener in fitBoundsToPins and onMarkerClick all
     * read the current value.
     */
    ArrayMap<String, List<LocationSummary>> locationGroups;
    /**
     * Stays null until onMapReady runs. showLocations, moveCamera and enableMyLocation check it
     * before use.
     */
    GoogleMap map;
    private static int cursorSecondary = 1;
    /**
     * Zoom used by moveCamera when centring on a single point; the constructor sets it to 15.
     */
    private final float defaultZoom;
    private static long decodeKeyLong = 7779641763736644490L;
    private static char decodeKeyChar = 19509;
    /**
     * Maps each marker id to the coordinateString of its group's first summary, and onMarkerClick
     * uses that value as the key into locationGroups. Entries are only ever added here;
     * map.clear() in showLocations does not remove them.
     */
    private ArrayMap<String, String> markerIds;
    private final int reserved;
    /**
     * Icon targets for pending Picasso loads. The list keeps them reachable until the image
     * arrives, and onDestroy cancels them; addMarkers clears it at the start of each pass.
     */
    private ArrayList<MarkerIconTarget> pinTargets;
    private Picasso imageLoader;
    /**
     * Static counters shared by every instance. Most methods set one to the other plus a constant,
     * modulo 128, so each stays within 0..127, and the parity of the sum chooses which branch
     * runs.
     */
    private static int cursorB = 1;
    private static int cursorA = 0;
    private static int cursorPrimary = 0;
    /**
     * Table that buildKeyName reads; it is set once by initKeys.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    private static int decodeKeyInt = -449360843;

    static {
        // Runs once when the class loads, so keyBytes is assigned before any buildKeyName call.
        initKeys();
    }

    /**
     * Entry point that routes to {@link #enableMyLocation(Object[])}.
     */
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        // The three int arguments are ignored. objArr[0] must be a LocatorMapFragment, and every
        // caller here passes this.
        return enableMyLocation(objArr);
    }

    /**
     * Returns a fresh fragment in its constructor state; no arguments bundle is set.
     */
    public static LocatorMapFragment newInstance() {
        int i = 2 % 2;
        LocatorMapFragment locatorMapFragment = new LocatorMapFragment();
        int i2 = cursorB + 115;
        cursorA = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return locatorMapFragment;
    }

    /**
     * The host activity must implement this. onMapReady and onMarkerClick cast getActivity() to
     * it, so any other activity fails with ClassCastException.
     */
    public interface MapCallbacks {
        void onMapReady();

        /**
         * Receives every summary that shares the tapped marker's location. It gets null if the
         * marker's key is no longer in locationGroups, because ArrayMap.get returns null for a
         * missing key.
         */
        void onPinSelected(List<LocationSummary> list);
    }

    public LocatorMapFragment() {
        this.markerIds = new ArrayMap<>();
        this.defaultZoom = 15.0f;
        this.reserved = 0;
        this.pinTargets = new ArrayList<>();
    }


    /**
     * Does nothing while the fragment is detached. The list is regrouped before the map check, so
     * locationGroups reflects the latest list even when the map is not ready yet and nothing is
     * drawn.
     */
    public void showLocations(List<LocationSummary> list, LatLng latLng) {
        int i = 2 % 2;
        if (isReady()) {
            int i2 = cursorB + 23;
            cursorA = i2 % 128;
            int i5 = i2 % 2;
            this.locationGroups = LocatorUtils.groupByLocation(list);
            if (this.map == null) {
                return;
            }
            // Removes every previous marker before redrawing, so repeated calls never stack pins.
            this.map.clear();
            if (this.locationGroups == null || this.locationGroups.size() <= 0) {
                // No groups: the camera centres on latLng, or on the tracked device location when
                // latLng is null. If both are null, the camera stays where it is.
                moveCamera(latLng);
                return;
            }
            int i3 = cursorA + 71;
            cursorB = i3 % 128;
            if (i3 % 2 == 0) {
                addMarkers();
                fitBoundsToPins();
                int i4 = 30 / 0;
            } else {
                addMarkers();
                fitBoundsToPins();
            }
        }
    }

    /**
     * Runs enableMyLocation through dispatch, re-checking the permissions and turning on the
     * location layer if either check passes.
     */
    public void resetState() {
        int i = 2 % 2;
        int i2 = cursorB + 75;
        cursorA = i2 % 128;
        if (i2 % 2 != 0) {
            dispatch(new Object[]{this}, -447349348, 447349348, System.identityHashCode(this));
            throw null;
        }
        dispatch(new Object[]{this}, -447349348, 447349348, System.identityHashCode(this));
        int i3 = cursorB + 67;
        cursorA = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void onCreate(Bundle bundle) {
        int i = 2 % 2;
        int i2 = cursorB + 9;
        cursorA = i2 % 128;
        int i3 = i2 % 2;
        super.onCreate(bundle);
        this.imageLoader = VMCPApplication.getPicasso();
        getMapAsync(this);
        int i4 = cursorB + 89;
        cursorA = i4 % 128;
        int i5 = i4 % 2;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        int i = 2 % 2;
        int i2 = cursorA + 35;
        cursorB = i2 % 128;
        int i3 = i2 % 2;
        this.map = googleMap;
        this.map.getUiSettings().setZoomControlsEnabled(false);
        // Marker taps are routed to onMarkerClick, which needs markerIds to have been filled by
        // addMarkers.
        this.map.setOnMarkerClickListener(this);
        this.map.setOnInfoWindowClickListener(this);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        // Turns on the my-location layer if a permission check passes. The built-in button stays
        // hidden either way.
        dispatch(new Object[]{this}, -447349348, 447349348, System.identityHashCode(this));
        if (getActivity() != null) {
            int i4 = cursorB + 45;
            cursorA = i4 % 128;
            int i5 = i4 % 2;
            ((MapCallbacks) getActivity()).onMapReady();
            int i6 = cursorB + 67;
            cursorA = i6 % 128;
            int i7 = i6 % 2;
        }
    }

    /**
     * Decodes an obfuscated string and stores the result in objArr[0].
     */
    private static void decryptString(String str, int i, String str2, char c, String str3, Object[] objArr) {
        try {
            int i2 = 2 % 2;
            int i3 = cursorPrimary + 77;
            cursorSecondary = i3 % 128;
            if (i3 % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            char[] charArray = (char[]) (str3 == null ? str3 : str3.toCharArray());
            Object keyChars;
            if (str2 != null) {
                int i5 = cursorSecondary + 73;
                cursorPrimary = i5 % 128;
                if (i5 % 2 != 0) {
                    str2.toCharArray();
                    throw null;
                }
                keyChars = str2.toCharArray();
            } else {
                keyChars = str2;
            }
            char[] cArr = (char[]) keyChars;
            char[] charArray2 = (char[]) (str == null ? str : str.toCharArray());
            DecodeState decodeState = new DecodeState();
            int length = charArray2.length;
            char[] cArr2 = new char[length];
            int length2 = cArr.length;
            char[] cArr3 = new char[length2];
            System.arraycopy(charArray2, 0, cArr2, 0, length);
            System.arraycopy(cArr, 0, cArr3, 0, length2);
            cArr2[0] = (char) (cArr2[0] ^ c);
            cArr3[2] = (char) (cArr3[2] + i);
            int length3 = charArray.length;
            char[] cArr4 = new char[length3];
            decodeState.index = 0;
            int i6 = cursorPrimary + 49;
            cursorSecondary = i6 % 128;
            int i7 = i6 % 2;
            while (decodeState.index < length3) {
                Throwable failure;
                step: {
                    int instance;
                    int instance2;
                    try {
                        Object[] objArr2 = {decodeState};
                        // Looked-up methods are cached in ReflectionCache.methods under fixed int
                        // keys, so each class load and getMethod call happens only once per
                        // process.
                        Object method = ReflectionCache.methods.get(-134573372);
                        if (method == null) {
                            Class cls = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() >> 8) + 1890,
                                    35 - (ViewConfiguration.getScrollBarSize() >> 8), (char) (Color.red(0) + 633));
                            byte b = (byte) 0;
                            byte b2 = b;
                            Object[] nameHolder = new Object[1];
                            buildKeyName(b, b2, (byte) (b2 + 2), nameHolder);
                            method = cls.getMethod((String) nameHolder[0], Object.class);
                            ReflectionCache.methods.put(-134573372, method);
                        }
                        // instance indexes the key copy; instance2 indexes both working arrays.
                        instance = (Integer) ((Method) method).invoke(null, objArr2);
                        Object[] objArr3 = {decodeState};
                        Object method2 = ReflectionCache.methods.get(1197667147);
                        if (method2 == null) {
                            Class cls = (Class) ReflectionCache.loadClass(312 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                    34 - ExpandableListView.getPackedPositionType(0L),
                                    (char) (27660 - AndroidCharacter.getMirror('0')));
                            byte b = (byte) 0;
                            byte b2 = b;
                            Object[] nameHolder = new Object[1];
                            buildKeyName(b, b2, b2, nameHolder);
                            method2 = cls.getMethod((String) nameHolder[0], Object.class);
                            ReflectionCache.methods.put(1197667147, method2);
                        }
                        instance2 = (Integer) ((Method) method2).invoke(null, objArr3);
                    } catch (Throwable th) {
                        failure = th;
                        // Leaves the labelled block so the shared handler below can deal with
                        // every reflective failure the same way.
                        break step;
                    }
                    // The position modulo 4 picks which of the first four working chars is read.
                    int i8 = cArr2[decodeState.index % 4] * 32718;
                    char charAt = cArr3[instance];
                    try {
                        Object[] objArr4 = new Object[3];
                        objArr4[2] = (int) charAt;
                        objArr4[1] = i8;
                        objArr4[0] = decodeState;
                        Object method = ReflectionCache.methods.get(326162110);
                        if (method == null) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            float minVolume = AudioTrack.getMinVolume();
                            Class cls = (Class) ReflectionCache.loadClass(1108 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                    (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1) + 35,
                                    (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 42735));
                            byte b = (byte) 0;
                            byte b2 = b;
                            Object[] nameHolder = new Object[1];
                            buildKeyName(b, b2, (byte) (b2 + 1), nameHolder);
                            method = cls.getMethod((String) nameHolder[0], Object.class, int.class, int.class);
                            ReflectionCache.methods.put(326162110, method);
                        }
                        ((Method) method).invoke(null, objArr4);
                    } catch (Throwable th) {
                        failure = th;
                        break step;
                    }
                    int i9 = cArr2[instance2] * 32718;
                    char charAt3 = cArr3[instance];
                    char charAt2;
                    try {
                        Object[] objArr5 = new Object[2];
                        objArr5[1] = (int) charAt3;
                        objArr5[0] = i9;
                        Object method = ReflectionCache.methods.get(115901644);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 103,
                                    35 - TextUtils.getTrimmedLength(""),
                                    (char) (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methods.put(115901644, method);
                        }
                        charAt2 = (Character) ((Method) method).invoke(null, objArr5);
                    } catch (Throwable th) {
                        failure = th;
                        break step;
                    }
                    // Both working arrays are updated in place before the output char is computed,
                    // so each step depends on the ones before it.
                    cArr3[instance2] = charAt2;
                    cArr2[instance2] = decodeState.value;
                    int position = decodeState.index;
                    char c5 = charArray[decodeState.index];
                    // Each of the three static fields is xored with the same long constant and
                    // then narrowed by its cast before joining the xor.
                    cArr4[position] = (char) (int) (cArr2[instance2] ^ c5 ^ (decodeKeyLong ^ 0xc2ea5de2e5374c35L)
                            ^ (int) (decodeKeyInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (decodeKeyChar ^ 0xc2ea5de2e5374c35L));
                    decodeState.index++;
                    continue;
                }
                // Method.invoke wraps a thrown exception in InvocationTargetException, so the
                // cause is rethrown when present, and the throwable itself otherwise.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            objArr[0] = new String(cArr4);
        } catch (Throwable th) {
            // Lets checked throwables leave this method without a throws clause.
            throw rethrowUnchecked(th);
        }
    }


    /**
     * True only while attached to an activity and added; showLocations relies on this before
     * touching getActivity().
     */
    private boolean isReady() {
        int i = 2 % 2;
        if (getActivity() != null && isAdded()) {
            int i2 = cursorA + 121;
            cursorB = i2 % 128;
            int i3 = i2 % 2;
            return true;
        }
        int i4 = cursorA + 101;
        cursorB = i4 % 128;
        int i5 = i4 % 2;
        return false;
    }

    /**
     * The bounds camera update needs the map view to have a size, so the work is deferred to the
     * next global layout. The listener removes itself on that first callback, so it runs once for
     * each call.
     */
    private void fitBoundsToPins() {
        int i = 2 % 2;
        int i2 = cursorB + 121;
        cursorA = i2 % 128;
        if (i2 % 2 != 0) {
            getView();
            throw null;
        }
        final View view = getView();
        // A ViewTreeObserver that is no longer alive throws when listeners are added, so
        // registration is skipped in that case.
        if (view != null && view.getViewTreeObserver().isAlive()) {
            final LocatorMapFragment locatorMapFragment = this;
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Reads the field at layout time, so a newer showLocations call made before
                    // layout decides which pins are framed.
                    if (locatorMapFragment.locationGroups.values() != null && locatorMapFragment.locationGroups.size() > 0) {
                        Iterator<List<LocationSummary>> it = locatorMapFragment.locationGroups.values().iterator();
                        while (it.hasNext()) {
                            List<LocationSummary> next = it.next();
                            // Only the first summary of each group counts; the others share its
                            // location.
                            builder.include(new LatLng(next.get(0).getLocationMetaData().getCoordinates().getLatitude(), next.get(0).getLocationMetaData().getCoordinates().getLongitude()));
                        }
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    LatLngBounds latLngBounds2 = builder.build();
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Pads the bounds by 250 pixels on each side so pins near the edge stay
                    // visible.
                    locatorMapFragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds2, 250));
                }
            });
            int i3 = cursorA + 67;
            cursorB = i3 % 128;
            int i4 = i3 % 2;
        }
        int i5 = cursorA + 27;
        cursorB = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Target preference: the given point, then the tracked device location, then no move at all.
     * Either target uses defaultZoom.
     */
    private void moveCamera(LatLng latLng) {
        int i = 2 % 2;
        CameraPosition cameraPosition = null;
        if (latLng == null) {
            LatLng location = LocationTracker.getInstance().getLocation();
            if (location != null) {
                cameraPosition = new CameraPosition.Builder().target(location).zoom(this.defaultZoom).build();
            }
        } else {
            cameraPosition = new CameraPosition.Builder().target(latLng).zoom(this.defaultZoom).build();
        }
        if (this.map != null) {
            int i2 = cursorB;
            int i3 = i2 + 31;
            cursorA = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 17 / 0;
                if (cameraPosition == null) {
                    return;
                }
            } else if (cameraPosition == null) {
                return;
            }
            int i5 = i2 + 85;
            cursorA = i5 % 128;
            if (i5 % 2 != 0) {
                this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Adds one marker per group, using the first summary's coordinates, name and place name. A
     * single-summary group gets an icon loaded from its marker URL, with ic_default_pin shown on
     * error. A group with several summaries gets the multi-pin icon right away. Groups whose first
     * entry is null are skipped.
     */
    private void addMarkers() {
        int i = 2 % 2;
        if (this.pinTargets != null) {
            this.pinTargets.clear();
        }
        Iterator<List<LocationSummary>> it = this.locationGroups.values().iterator();
        while (it.hasNext()) {
            int i2 = cursorA + 119;
            cursorB = i2 % 128;
            int i5 = i2 % 2;
            List<LocationSummary> next = it.next();
            if (next.get(0) != null) {
                Marker addMarker = this.map.addMarker(new MarkerOptions().position(new LatLng(next.get(0).getLocationMetaData().getCoordinates().getLatitude(), next.get(0).getLocationMetaData().getCoordinates().getLongitude())).title(next.get(0).getLocationMetaData().getLocationName()).snippet(next.get(0).getLocationMetaData().getPlaceName()));
                // Keeps the info window closed when the marker is first drawn.
                addMarker.hideInfoWindow();
                // This value is the key onMarkerClick looks up in locationGroups to find the
                // tapped group.
                this.markerIds.put(addMarker.getId(), LocatorUtils.coordinateString(next.get(0)));
                if (next.size() == 1) {
                    MarkerIconTarget markerIconTarget = new MarkerIconTarget(addMarker, getActivity());
                    // Picasso keeps only a weak reference to a Target, so storing it here keeps
                    // the load from being dropped before the icon is set.
                    this.pinTargets.add(markerIconTarget);
                    if (next.get(0) != null && next.get(0).getMarkerUrl() != null) {
                        // The marker URL gets AppUtils.getReplacedKey appended before loading. A
                        // single summary without a URL keeps the map's default marker icon.
                        String concat = next.get(0).getMarkerUrl().concat(AppUtils.getReplacedKey(getActivity()));
                        if (concat != null) {
                            this.imageLoader.load(concat).error(ViewUtils.getVectorDrawable(R.drawable.ic_default_pin, getContext())).into(markerIconTarget);
                        }
                    }
                    int i3 = cursorB + 89;
                    cursorA = i3 % 128;
                    int i4 = i3 % 2;
                    continue;
                }
                addMarker.setIcon(createPinIcon(R.drawable.ic_default_multi_pin));
            }
        }
    }

    /**
     * Renders a drawable resource to a bitmap and wraps it as a marker icon; it needs an attached
     * activity.
     */
    private BitmapDescriptor createPinIcon(int i) {
        int i2 = 2 % 2;
        int i3 = cursorB + 107;
        cursorA = i3 % 128;
        int i4 = i3 % 2;
        BitmapDescriptor fromBitmap = BitmapDescriptorFactory.fromBitmap(ViewUtils.toBitmap(AppUtils.getDrawableCompat(getActivity(), i)));
        int i5 = cursorB + 95;
        cursorA = i5 % 128;
        int i6 = i5 % 2;
        return fromBitmap;
    }

    /**
     * Returns null on every path; the result exists only to fit dispatch. It needs both an
     * activity and the map. The second permission is checked only when the first is denied, so the
     * layer is enabled if either is granted. A SecurityException from setMyLocationEnabled is
     * logged with its stack trace instead of being thrown.
     */
    private static Object enableMyLocation(Object[] objArr) {
        LocatorMapFragment locatorMapFragment = (LocatorMapFragment) objArr[0];
        int i = 2 % 2;
        int i2 = cursorA + 117;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
            locatorMapFragment.getActivity();
            ((Object) null).hashCode();
            throw null;
        }
        FragmentActivity activity = locatorMapFragment.getActivity();
        if (activity == null || locatorMapFragment.map == null) {
            return null;
        }
        try {
            float minVolume = AudioTrack.getMinVolume();
            Object[] objArr2 = new Object[1];
            decryptString("", (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1) - 801842964, "", (char) (6677 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), "", objArr2);
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so any other result
            // means denied.
            if (ActivityCompat.checkSelfPermission(activity, ((String) objArr2[0]).intern()) != 0) {
                Object[] objArr3 = new Object[1];
                decryptString("", ImageFormat.getBitsPerPixel(0) + (-830337190), "", (char) (1314 - ExpandableListView.getPackedPositionType(0L)), "", objArr3);
                if (ActivityCompat.checkSelfPermission(activity, ((String) objArr3[0]).intern()) != 0) {
                    return null;
                }
            }
            locatorMapFragment.map.setMyLocationEnabled(true);
            int i3 = cursorA + 37;
            cursorB = i3 % 128;
            int i4 = i3 % 2;
        } catch (SecurityException e) {
            Object[] objArr4 = new Object[1];
            decryptString("", (ViewConfiguration.getFadingEdgeLength() >> 16) + 836657972, "", (char) (38688 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), "", objArr4);
            String intern = ((String) objArr4[0]).intern();
            Object[] objArr5 = new Object[1];
            decryptString("", ViewConfiguration.getMaximumDrawingCacheSize() >> 24, "", (char) View.resolveSize(0, 0), "", objArr5);
            ConsoleLogger.logWarning(intern, ((String) objArr5[0]).intern() + ConsoleLogger.stackTraceOf(e));
        }
        return null;
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
    public boolean onMarkerClick(Marker marker) {
        int i = 2 % 2;
        int i2 = cursorA + 85;
        cursorB = i2 % 128;
        int i4 = i2 % 2;
        if (getActivity() == null) {
            int i3 = cursorB + 35;
            cursorA = i3 % 128;
            int i5 = i3 % 2;
            return false;
        }
        ((MapCallbacks) getActivity()).onPinSelected(this.locationGroups.get(this.markerIds.get(marker.getId())));
        return true;
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener
    public void onInfoWindowClick(Marker marker) {
        int i = 2 % 2;
        int i2 = cursorA + 23;
        cursorB = i2 % 128;
        int i3 = i2 % 2;
    }

    private void reloadState() {
        // Same work as resetState, without its counter updates.
        dispatch(new Object[]{this}, -447349348, 447349348, System.identityHashCode(this));
    }

    @Override
    public void onDestroy() {
        int i = 2 % 2;
        int i2 = cursorB + 13;
        cursorA = i2 % 128;
        if (i2 % 2 != 0) {
            super.onDestroy();
            isRemoving();
            ((Object) null).hashCode();
            throw null;
        }
        super.onDestroy();
        if (isRemoving() && this.pinTargets != null) {
            int i3 = cursorA + 93;
            cursorB = i3 % 128;
            if (i3 % 2 == 0) {
                this.pinTargets.iterator();
                throw null;
            }
            Iterator<MarkerIconTarget> it = this.pinTargets.iterator();
            while (it.hasNext()) {
                int i4 = cursorA + 125;
                cursorB = i4 % 128;
                if (i4 % 2 != 0) {
                    this.imageLoader.cancelRequest(it.next());
                } else {
                    MarkerIconTarget next = it.next();
                    this.imageLoader.cancelRequest(next);
                    int i5 = 79 / 0;
                }
            }
            this.pinTargets.clear();
            int i7 = cursorA + 63;
            cursorB = i7 % 128;
            int i8 = i7 % 2;
        }
    }


    /**
     * Sets the table to an empty array and the offset to 156; buildKeyName reads the table, and
     * the offset is not read by any code here.
     */
    static void initKeys() {
        byte[] bArr = new byte[0];
        keyBytes = bArr;
        keyOffset = 156;
    }

    /**
     * Produces a string of 2*b+1 chars. The first byte is 119 - s, and each later byte adds the
     * next table byte to the previous one. The bArr == null branch also moves the start index by
     * one.
     */
    private static void buildKeyName(int i, byte b, short s, Object[] objArr) {
        byte[] bArr = keyBytes;
        int i2 = b * 2 + 1;
        int i3 = 119 - s;
        int i4 = i * 2 + 4;
        byte[] bArr2 = new byte[i2];
        int i5;
        if (bArr == null) {
            int i6 = i4;
            i6++;
            i5 = 0;
            i3 = i4 + i3;
            i4 = i6;
        } else {
            i5 = 0;
        }
        while (true) {
            bArr2[i5] = (byte) i3;
            if (++i5 == i2) {
                // The hibyte constructor maps each byte to the char (byte & 0xff), with a zero
                // high byte.
                objArr[0] = new String(bArr2, 0);
                return;
            }
            byte b2 = bArr[i4];
            i4++;
            i3 = b2 + i3;
        }
    }

    /**
     * The cast to T is erased, so any throwable leaves unchecked. The declared return type lets
     * callers write throw rethrowUnchecked(th).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

}
