/*
 * Matches the token held in UserSession against decoded texts and turns the match into a call on
 * MenuActions or FeatureListener, then posts a DeeplinkSuccessEvent through SessionHolder. Other
 * methods write that token and its feature list into UserSession and answer questions about the
 * session. routeMenuItem, dispatchFeature and isRouteAllowed each run two switches: the first
 * picks a route number from a hashCode and an equals check, and the second acts on that number.
 * decodeString and decodeChars produce every compared text and need decodeKey, decodeSalt and
 * decodeTable, so the static initializer sets those before it fills decodedStrings. counterD,
 * counterE, stateA and stateB are static ints shared by all methods.
 */
package com.pelvinex.android.vdca.app.deeplink;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.applinking.AppLinkMapper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.FingerprintGuard;
import com.pelvinex.android.vdca.app.menu2.FeatureListener;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.app.analytics2.DeepLinkRequest;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SessionFlags;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.event.DeeplinkSuccessEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;
import com.pelvinex.android.vmcp.mainmenu.manager.CardStatusLabels;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Routes the current session token to the matching screen.
 */
public final class MenuRouter {

    /**
     * Route the passed {@link MenuActions} into correct screen.
     * @param menuActions
     */
    public static void routeMenuItem(MenuActions menuActions) {
        // Route starts at 7, so a token confirmed under case -1491853329 keeps it and reaches the
        // settings branch; every other case assigns its own number or -1.
        int route = 7;
        // counterD and counterE stay in 0..127 because each update takes a sum modulo 128; for
        // example, counterE 120 gives counterD (120 + 7) % 128 = 127.
        counterD = (counterE + 7) % 128;
        // The token is read once and used for all matching; if getToken returns null, the
        // token.equals call in the switch expression throws NullPointerException.
        String token = UserSession.getInstance().getToken();
        Object[] linkCardName = new Object[1];
        // decodeString returns its text through returnData[0] rather than as a return value, so a
        // one-element array is created for each call.
        decodeString("", Color.green(0), linkCardName);
        // The decoded text and the menu_route_link_card resource id go to
        // AppBootstrap.settingIfEmpty, and its result is the value a token must equal to reach
        // linkCard through route 10.
        String linkCard = AppBootstrap.settingIfEmpty((String) linkCardName[0], R.string.menu_route_link_card);
        // A token equal to linkCard is forced into case 116578 whatever its own hash; any other
        // token is dispatched by hashCode. Different strings can share a hash, so each case
        // repeats an equals check before setting its route.
        switch (token.equals(linkCard) ? 116578 : token.hashCode()) {
            case -1491853329: {
                Object[] decoded = new Object[1];
                // The seed comes from a platform call, and the interned decoded text is the value
                // the token must equal to keep the starting route.
                decodeString("", ImageFormat.getBitsPerPixel(0) + 1, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    break;
                }
                // A token with this hash but different text falls to -1, which the second switch
                // ignores; the event below is still posted.
                route = -1;
                break;
            }
            case -1309993081: {
                // offset, shift and length are derived from platform values and passed to
                // decodeChars, which adds offset to each source char, rotates the result left by
                // shift and reverses it when the boolean argument is true.
                int offset = ImageFormat.getBitsPerPixel(0) + 186;
                int shift = KeyEvent.keyCodeFromString("") + 3;
                long cpuTime = android.os.Process.getElapsedCpuTime();
                // length is 15 minus the sign of the elapsed CPU time, so a positive CPU time
                // gives 15 - 1 = 14 chars.
                int length = 15 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, false, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 5;
                    break;
                }
                route = -1;
                break;
            }
            case -1282514756: {
                Object[] decoded = new Object[1];
                decodeString("", Color.red(0), decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    // On a confirmed match, counterE advances from counterD; with counterD 20 it
                    // becomes (20 + 115) % 128 = 7.
                    counterE = (counterD + 115) % 128;
                    route = 0;
                    break;
                }
                route = -1;
                break;
            }
            case -1103972481: {
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                // seed is 1 minus the sign of the zoom-controls timeout: a positive timeout gives
                // 0, and a zero timeout gives 1.
                int seed = 1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
                Object[] decoded = new Object[1];
                decodeString("", seed, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 6;
                    break;
                }
                route = -1;
                break;
            }
            case -24945241: {
                int offset = Gravity.getAbsoluteGravity(0, 0) + 187;
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                // shift is 5 minus the sign of the packed group position, so a zero packed
                // position leaves shift at 5 and a positive one gives 4.
                int shift = 5 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                int length = android.os.Process.getGidForName("") + 13;
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, true, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 4;
                    break;
                }
                route = -1;
                break;
            }
            case 116578: {
                // This equals check rejects a token whose own hashCode is 116578 but which is not
                // the link-card text; only a token forced here by the switch expression passes it.
                if (!token.equals(linkCard)) {
                    route = -1;
                    break;
                }
                // On the link-card match, counterE takes (counterD + 51) % 128; for example,
                // counterD 100 gives 23.
                counterE = (counterD + 51) % 128;
                route = 10;
                break;
            }
            case 3198785: {
                int offset = View.MeasureSpec.getSize(0) + 190;
                // myPid() >> 22 contributes only for process ids of at least 4194304, so shift is
                // 2 for smaller ids.
                int shift = (android.os.Process.myPid() >> 22) + 2;
                int length = 4 - KeyEvent.normalizeMetaState(0);
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, true, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 1;
                    break;
                }
                route = -1;
                break;
            }
            case 92611469: {
                Object[] decoded = new Object[1];
                decodeString("", Color.green(0), decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 8;
                    break;
                }
                route = -1;
                break;
            }
            case 338418838: {
                long threadTime = SystemClock.currentThreadTimeMillis();
                // Unlike the other sign tests, this one compares the thread time with -1, so any
                // non-negative thread time yields seed 1 - 1 = 0.
                int seed = 1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                Object[] decoded = new Object[1];
                decodeString("", seed, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    counterE = (counterD + 119) % 128;
                    route = 3;
                    break;
                }
                route = -1;
                break;
            }
            case 942004546: {
                // getLongPressTimeout() >> 16 is non-zero only for timeouts of 65536 ms or more,
                // so offset stays 189 for shorter timeouts.
                int offset = 189 - (ViewConfiguration.getLongPressTimeout() >> 16);
                long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int shift = 14 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1);
                long cpuTime = android.os.Process.getElapsedCpuTime();
                int length = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 12;
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, true, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 2;
                    break;
                }
                route = -1;
                break;
            }
            case 1489311071: {
                int offset = 189 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                int shift = ExpandableListView.getPackedPositionType(0L) + 2;
                int length = 11 - MotionEvent.axisFromString("");
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, false, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 9;
                    break;
                }
                route = -1;
                break;
            }
            case 1581967274: {
                Object[] decoded = new Object[1];
                decodeString("", KeyEvent.getDeadChar(0, 0), decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 11;
                    break;
                }
                route = -1;
                break;
            }
            default:
                route = -1;
                break;
        }
        // The second switch turns the route number into one MenuActions call; -1 and any number
        // without a case do nothing, and the event below is posted in every outcome.
        switch (route) {
            case 0:
                menuActions.addCard();
                break;
            case 1:
                menuActions.helpActivity();
                break;
            case 2:
                menuActions.termsAndPrivacy();
                counterD = (counterE + 71) % 128;
                break;
            case 3:
                // The locator screen opens only when LOCATOR_SERVICE is enabled and the local
                // store holds a non-null, non-empty locator list; otherwise route 3 returns
                // without any call.
                if (FeatureUtils.isFeatureEnabled(ApplicationFeature.LOCATOR_SERVICE)
                        && AppState.getInstance().getLocalStore().getLocators() != null
                        && !AppState.getInstance().getLocalStore().getLocators().isEmpty()) {
                    menuActions.locator();
                }
                break;
            case 4:
                menuActions.userProfile();
                break;
            case 5:
                menuActions.deleteProfile();
                break;
            case 6:
                menuActions.setMessageLang();
                break;
            case 7:
                // Settings opens only when the SessionFlags.dispatch result, cast to Boolean, is
                // true and fingerprint hardware is present; a null result would throw
                // NullPointerException on unboxing.
                if ((Boolean) SessionFlags.dispatch(new Object[0], -109495918, 109495924,
                        (int) System.currentTimeMillis()) && FingerprintGuard.hasFingerprintHardware()) {
                    int step = counterE + 63;
                    counterD = step % 128;
                    if (step % 2 == 0) {
                        menuActions.settings();
                        ((Object) null).hashCode();
                        throw null;
                    }
                    menuActions.settings();
                }
                break;
            case 8:
                menuActions.aboutUs();
                break;
            case 9:
            // Routes 9 and 10 both open linkCard: 10 comes from matching the AppBootstrap
            // link-card text, and 9 comes from a token confirmed under hash 1489311071.
            case 10:
                menuActions.linkCard();
                break;
            case 11:
                menuActions.cardActivation();
                break;
            default:
                break;
        }
        // Publish the handled deep link
        DeepLinkRequest.Builder builder = new DeepLinkRequest.Builder()
                .setUrl(UserSession.getInstance().getToken());
        // getWindowTouchSlop() >> 8 is zero for slops under 256 pixels, which leaves offset at
        // 196; the builder above reads the token from UserSession again, so it records what the
        // session holds after the MenuActions call has returned.
        int offset = 196 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int shift = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1;
        int length = 4 - Color.red(0);
        Object[] status = new Object[1];
        // The status label is decoded like the route texts and interned before setDeepLinkStatus;
        // it does not depend on which route ran.
        decodeChars(offset, shift, true, length, "", status);
        DeepLinkRequest deepLinkRequest = builder
                .setDeepLinkStatus(((String) status[0]).intern())
                .build();
        // The event is registered even when no route matched, so SessionHolder receives one
        // DeeplinkSuccessEvent for each call to this method.
        SessionHolder.register(new DeeplinkSuccessEvent(deepLinkRequest));
    }

    /**
     * Checks if the passed value is one of the known entries.
     * @param url value to look up
     * @return true if the passed value is known, false otherwise.
     */
    public static boolean isKnown(String url) {
        // containsKnown returns a boxed Boolean typed as Object. It is true only when url equals
        // one of the six entries of decodedStrings, and a null url gives false because
        // String.equals(null) is false.
        return (Boolean) MenuRouter.containsKnown(new Object[]{url}, 2074670375, -2074670375, (int) System.currentTimeMillis());
    }

    /**
     * Dispatches the current session token to the matching callback of the passed listener.
     * @param featureListener the listener to call
     */
    public static void dispatchFeature(FeatureListener featureListener) {
        // Starting at 2 lets a token confirmed under case -2142060031 keep route 2 and open the
        // second feature; the other cases set their own route or -1.
        int route = 2;
        String token = UserSession.getInstance().getToken();
        // Unlike routeMenuItem, this switch has no forced case: the token's hashCode alone picks
        // the case, and a null token throws NullPointerException here.
        switch (token.hashCode()) {
            case -2142060031: {
                Object[] decoded = new Object[1];
                decodeString("", Drawable.resolveOpacity(0, 0), decoded);
                if (!token.equals(((String) decoded[0]).intern())) {
                    route = -1;
                    break;
                }
                counterE = (counterD + 15) % 128;
                break;
            }
            case -1912707853: {
                Object[] decoded = new Object[1];
                decodeString("", ViewConfiguration.getScrollBarFadeDuration() >> 16, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    int step = counterD + 35;
                    counterE = step % 128;
                    route = step % 2 != 0 ? 63 : 8;
                    break;
                }
                route = -1;
                break;
            }
            case -1670981373: {
                int offset = (android.os.Process.myTid() >> 22) + 182;
                int shift = 7 - TextUtils.lastIndexOf("", '0', 0);
                int length = 9 - TextUtils.getCapsMode("", 0, 0);
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, true, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 17;
                    break;
                }
                route = -1;
                break;
            }
            case -1415077225: {
                int offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 192;
                int shift = KeyEvent.getDeadChar(0, 0) + 4;
                int length = 6 - TextUtils.getOffsetAfter("", 0);
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, false, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    counterD = (counterE + 51) % 128;
                    route = 5;
                    break;
                }
                route = -1;
                break;
            }
            case -1099889118: {
                int offset = ((android.os.Process.getThreadPriority(0) + 20) >> 6) + 182;
                // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which as an int is -16777216, so
                // shift is -16777216 + 16777219 = 3.
                int shift = Color.rgb(0, 0, 0) + 16777219;
                int length = View.combineMeasuredStates(0, 0) + 9;
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, false, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 10;
                    break;
                }
                route = -1;
                break;
            }
            case -865698022: {
                int offset = (ViewConfiguration.getTouchSlop() >> 8) + 193;
                int shift = ExpandableListView.getPackedPositionChild(0L) + 3;
                float pointLength = PointF.length(0.0F, 0.0F);
                // PointF.length(0, 0) is the length of a zero vector, so its sign is 0 and length
                // is 6.
                int length = 6 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, true, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 11;
                    break;
                }
                route = -1;
                break;
            }
            case -809516845: {
                Object[] decoded = new Object[1];
                decodeString("", ViewConfiguration.getLongPressTimeout() >> 16, decoded);
                if (!token.equals(((String) decoded[0]).intern())) {
                    route = -1;
                    break;
                }
                counterD = (counterE + 23) % 128;
                route = 4;
                break;
            }
            case -121898562: {
                Object[] decoded = new Object[1];
                decodeString("", ViewConfiguration.getLongPressTimeout() >> 16, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 1;
                    break;
                }
                route = -1;
                break;
            }
            case 99297: {
                long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                // A positive elapsedRealtimeNanos gives offset 184 - 1 = 183.
                int offset = 184 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1);
                int shift = KeyEvent.normalizeMetaState(0) + 3;
                int length = 3 - TextUtils.indexOf("", "");
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, false, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 14;
                    break;
                }
                route = -1;
                break;
            }
            case 33259113: {
                Object[] decoded = new Object[1];
                decodeString("", TextUtils.getOffsetBefore("", 0), decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    int step = counterD + 49;
                    counterE = step % 128;
                    route = step % 2 != 0 ? 26 : 16;
                    break;
                }
                route = -1;
                break;
            }
            case 59357091: {
                int offset = 182 - KeyEvent.normalizeMetaState(0);
                int shift = Color.red(0) + 8;
                int length = 16 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, false, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 13;
                    break;
                }
                route = -1;
                break;
            }
            case 290317632: {
                Object[] decoded = new Object[1];
                decodeString("", ViewConfiguration.getLongPressTimeout() >> 16, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 6;
                    break;
                }
                route = -1;
                break;
            }
            case 358728774: {
                long cpuTime = android.os.Process.getElapsedCpuTime();
                int seed = 1 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
                Object[] decoded = new Object[1];
                decodeString("", seed, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    counterD = (counterE + 91) % 128;
                    route = 15;
                    break;
                }
                route = -1;
                break;
            }
            case 515479310: {
                Object[] decoded = new Object[1];
                decodeString("", ViewConfiguration.getTouchSlop() >> 8, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 0;
                    break;
                }
                route = -1;
                break;
            }
            case 977153921: {
                Object[] decoded = new Object[1];
                decodeString("", TextUtils.getOffsetBefore("", 0), decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    int step = counterE + 119;
                    counterD = step % 128;
                    // Both counters move on this match: counterD is set from counterE + 119, then
                    // counterE from the new counterD + 53. With counterE 0, counterD becomes 119
                    // and counterE becomes (119 + 53) % 128 = 44.
                    counterE = (counterD + 53) % 128;
                    route = 7;
                    break;
                }
                route = -1;
                break;
            }
            case 1573114487: {
                long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int seed = 1 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1);
                Object[] decoded = new Object[1];
                decodeString("", seed, decoded);
                if (!token.equals(((String) decoded[0]).intern())) {
                    route = -1;
                    break;
                }
                counterD = (counterE + 7) % 128;
                route = 12;
                break;
            }
            case 2038969138: {
                float complexValue = TypedValue.complexToFloat(0);
                // TypedValue.complexToFloat(0) is 0.0, so the sign test gives seed 0.
                int seed = complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1;
                Object[] decoded = new Object[1];
                decodeString("", seed, decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 9;
                    break;
                }
                route = -1;
                break;
            }
            case 2122368087: {
                int offset = 185 - (android.os.Process.myPid() >> 22);
                int shift = View.combineMeasuredStates(0, 0) + 11;
                long uptime = SystemClock.uptimeMillis();
                // A positive uptime gives length 1 + 14 = 15.
                int length = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 14;
                Object[] decoded = new Object[1];
                decodeChars(offset, shift, true, length, "", decoded);
                if (token.equals(((String) decoded[0]).intern())) {
                    route = 3;
                    break;
                }
                route = -1;
                break;
            }
            default:
                route = -1;
                break;
        }
        // Routes 0 and 1 share the first callback, and routes 2 to 4 share the second; each later
        // number maps to one callback, and -1 or any number above 17 does nothing.
        switch (route) {
            case 0:
            case 1:
                featureListener.openFirstFeature();
                break;
            case 2:
            case 3:
            case 4:
                featureListener.openSecondFeature();
                break;
            case 5:
                featureListener.openThirdFeature();
                break;
            case 6:
                featureListener.openFourthFeature();
                break;
            case 7:
                featureListener.openFifthFeature();
                break;
            case 8:
                featureListener.openSixthFeature();
                break;
            case 9:
                featureListener.openSeventhFeature();
                break;
            case 10:
                featureListener.openEighthFeature();
                break;
            case 11:
                featureListener.openNinthFeature();
                break;
            case 12:
                featureListener.openTenthFeature();
                break;
            case 13:
                featureListener.openEleventhFeature();
                break;
            case 14:
                featureListener.openTwelfthFeature();
                break;
            case 15:
                featureListener.openThirteenthFeature();
                break;
            case 16:
                featureListener.openFourteenthFeature();
                break;
            case 17:
                featureListener.openFifteenthFeature();
                break;
            default:
                break;
        }
        DeepLinkRequest.Builder builder = new DeepLinkRequest.Builder()
                .setUrl(UserSession.getInstance().getToken());
        // getMinimumFlingVelocity() >> 16 is zero for velocities below 65536, so offset is 196;
        // the remaining arguments are this method's own, and the same publishing steps as
        // routeMenuItem follow.
        int offset = 196 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int shift = -ImageFormat.getBitsPerPixel(0);
        int length = android.os.Process.getGidForName("") + 5;
        Object[] status = new Object[1];
        decodeChars(offset, shift, true, length, "", status);
        DeepLinkRequest deepLinkRequest = builder
                .setDeepLinkStatus(((String) status[0]).intern())
                .build();
        SessionHolder.register(new DeeplinkSuccessEvent(deepLinkRequest));
    }

    /**
     * Configures the specified url into the user session.
     * @param url link to configure
     * @param flow optional label stored in the session
     */
    public static void configureFeature(String url, String flow) {
        int step = counterE + 91;
        counterD = step % 128;
        if (step % 2 == 0) {
            AppLinkMapper.getFeature(url).equals(ApplicationFeature.UNSUPPORTED);
            throw null;
        }
        // The feature is looked up from the raw url; a null result from AppLinkMapper.getFeature
        // would throw NullPointerException on the equals call.
        ApplicationFeature selectedFeature = AppLinkMapper.getFeature(url);
        if (selectedFeature.equals(ApplicationFeature.UNSUPPORTED)) {
            Object[] decoded = new Object[1];
            decodeString("", Color.argb(0, 0, 0, 0), decoded);
            // For an unsupported link, the url is replaced by the decoded text. That text, not the
            // caller's url, becomes the stored token, and it is what the equalsIgnoreCase test
            // below compares.
            url = ((String) decoded[0]).intern();
        }
        UserSession userSession = UserSession.getInstance();
        // Marking the session logged in and clearing its items before adding new ones means the
        // item list holds only the features chosen by this call.
        userSession.setLoggedIn(true);
        userSession.clearItems();
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int offset = 182 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int shift = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 7;
        int length = (ViewConfiguration.getPressedStateDuration() >> 16) + 9;
        Object[] decoded = new Object[1];
        decodeChars(offset, shift, true, length, "", decoded);
        // A case-insensitive match adds both push-provision features instead of selectedFeature;
        // otherwise selectedFeature is added, and it can be UNSUPPORTED.
        if (((String) decoded[0]).intern().equalsIgnoreCase(url)) {
            userSession.addItem(ApplicationFeature.GOOGLE_PAY_PUSH_PROVISION);
            userSession.addItem(ApplicationFeature.SAMSUNG_PAY_PUSH_PROVISION);
            counterD = (counterE + 125) % 128;
        } else {
            userSession.addItem(selectedFeature);
        }
        // isSessionValid requires isReady to be false, so a freshly configured session counts as
        // valid until its expiry time passes.
        userSession.setReady(false);
        // The token is stored after the items, so the routing methods that read getToken see the
        // final url, which can be the replacement text from above.
        userSession.setToken(url);
        // TextUtils.isEmpty is true for null and for a zero-length string, so in both cases the
        // session label keeps its earlier value.
        if (!TextUtils.isEmpty(flow)) {
            int next = counterE + 111;
            counterD = next % 128;
            if (next % 2 == 0) {
                userSession.setLabel(flow);
                int crash = 11 / 0;
            } else {
                userSession.setLabel(flow);
            }
        }
    }

    /**
     * Configures the specified feature without a label.
     * @param url link to configure
     */
    public static void openFeature(String url) {
        int step = counterE + 109;
        counterD = step % 128;
        if (step % 2 == 0) {
            configureFeature(url, null);
            ((Object) null).hashCode();
            throw null;
        }
        // Passing null as flow makes configureFeature skip setLabel, so any earlier label stays in
        // the session.
        configureFeature(url, null);
        counterE = (counterD + 1) % 128;
    }

    /**
     * Indicates if the session is still valid or not. An invalid session also resets the current user session.
     * @return true if current session is valid, false otherwise.
     */
    public static boolean isSessionValid() {
        boolean sessionIsValid;
        // The session is valid only when the current time is not past getExpiryTime, isReady is
        // false, the token is non-empty and the user is logged in. An expiry equal to the current
        // millisecond still counts as valid.
        if (System.currentTimeMillis() <= UserSession.getInstance().getExpiryTime()
                && !UserSession.getInstance().isReady()) {
            int step = counterE + 109;
            counterD = step % 128;
            if (step % 2 == 0) {
                TextUtils.isEmpty(UserSession.getInstance().getToken());
                ((Object) null).hashCode();
                throw null;
            }
            if (!TextUtils.isEmpty(UserSession.getInstance().getToken())
                    && UserSession.getInstance().isLoggedIn()) {
                counterE = (counterD + 85) % 128;
                sessionIsValid = true;
            } else {
                sessionIsValid = false;
            }
        } else {
            sessionIsValid = false;
        }
        // Every invalid result resets the singleton before returning, so callers receive false
        // with the session already reset; the null check skips the reset if getInstance returns
        // null.
        if (!sessionIsValid && UserSession.getInstance() != null) {
            int step = counterE + 95;
            counterD = step % 128;
            if (step % 2 == 0) {
                UserSession.getInstance().reset();
                throw null;
            }
            //Resets the session as its not valid
            UserSession.getInstance().reset();
        }
        return sessionIsValid;
    }

    /**
     * Indicates whether any feature of the session is enabled for the passed token.
     * @param token the token to check
     * @return true if enabled, false otherwise.
     */
    public static boolean isFeatureEnabled(String token) {
        counterD = (counterE + 9) % 128;
        // The iterator walks the items added by configureFeature. An empty list leaves enabled
        // false, and the loop stops at the first feature that sets it true.
        Iterator<ApplicationFeature> iterator = UserSession.getInstance().getItems().iterator();
        counterD = (counterE + 99) % 128;
        boolean enabled = false;
        while (iterator.hasNext()) {
            ApplicationFeature featureValue = iterator.next();
            check: {
                if (!enabled) {
                    counterD = (counterE + 41) % 128;
                    // A feature qualifies through the card path only when the token is not empty,
                    // FeatureUtils enables it for that card, and it is also enabled globally;
                    // break check then skips the fallback test below.
                    if (!StringUtils.isEmpty(token) && FeatureUtils.isFeatureEnabledForCard(token, featureValue)) {
                        counterD = (counterE + 85) % 128;
                        if (FeatureUtils.isFeatureEnabled(featureValue)) {
                            enabled = true;
                            break check;
                        }
                    }
                    // Without the card path, only FEATURE_WITHOUT_BACK_END_CODE sets enabled. For
                    // example, items [A, FEATURE_WITHOUT_BACK_END_CODE] with an empty token return
                    // true on the second item.
                    if (!featureValue.equals(ApplicationFeature.FEATURE_WITHOUT_BACK_END_CODE)) {
                        counterE = (counterD + 41) % 128;
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                } else {
                    enabled = true;
                }
            }
            // Breaking here keeps the first qualifying feature as the answer instead of letting
            // later items reset enabled.
            if (enabled) break;
        }
        return enabled;
    }

    /**
     * Indicates whether any feature of the session is enabled.
     * @return true if any feature is enabled, false otherwise.
     */
    public static boolean hasAnyFeature() {
        boolean exists = false;
        // Unlike isFeatureEnabled, this loop has no card check. The first item that FeatureUtils
        // enables globally, or that is FEATURE_WITHOUT_BACK_END_CODE, ends the loop with true; an
        // empty item list gives false.
        for (ApplicationFeature feature : UserSession.getInstance().getItems()) {
            if (!exists) {
                counterD = (counterE + 33) % 128;
                exists = FeatureUtils.isFeatureEnabled(feature) || feature.equals(ApplicationFeature.FEATURE_WITHOUT_BACK_END_CODE);
            } else {
                exists = true;
            }
            if (exists) break;
        }
        int step = counterE + 15;
        counterD = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return exists;
    }

    /**
     * Indicates whether the passed feature may be routed for the current session token.
     * @param featureName the feature name to check.
     * @return true if allowed, false otherwise.
     */
    public static boolean isRouteAllowed(String featureName) {
        // A null token would throw NullPointerException at the equals call below.
        String token = UserSession.getInstance().getToken();
        Object[] decoded = new Object[1];
        decodeString("", ViewConfiguration.getFadingEdgeLength() >> 16, decoded);
        // A token equal to this decoded text is allowed for any featureName, so the key lookup is
        // skipped entirely.
        if (token.equals(((String) decoded[0]).intern())) {
            int counter = counterD;
            counterE = (counter + 39) % 128;
            counterE = (counter + 107) % 128;
            return true;
        }
        // featureName is converted by CardStatusLabels.INSTANCE.toKey, and the key's hashCode,
        // confirmed by equals, picks a route number.
        String key = CardStatusLabels.INSTANCE.toKey(featureName);
        // Starting at 5 lets a key confirmed under case -2125830485 keep route 5.
        int route = 5;
        switch (key.hashCode()) {
            case -2125830485: {
                long realtime = SystemClock.elapsedRealtime();
                // seed is the sign of the elapsed realtime minus 1, so a positive realtime gives
                // 0.
                int seed = (realtime < 0L ? -1 : realtime == 0L ? 0 : 1) - 1;
                Object[] keyName = new Object[1];
                decodeString("", seed, keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    break;
                }
                route = -1;
                break;
            }
            case -1318042927: {
                int offset = 158 - (ViewConfiguration.getLongPressTimeout() >> 16);
                int shift = 9 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                int length = KeyEvent.getDeadChar(0, 0) + 13;
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, false, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    route = 2;
                    break;
                }
                route = -1;
                break;
            }
            case -591252731: {
                float minVolume = AudioTrack.getMinVolume();
                int offset = 159 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                int shift = Gravity.getAbsoluteGravity(0, 0) + 1;
                int length = 7 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, false, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    counterE = (counterD + 57) % 128;
                    route = 8;
                    break;
                }
                route = -1;
                break;
            }
            case 75532016: {
                int offset = 161 - (ViewConfiguration.getTapTimeout() >> 16);
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                int shift = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 3;
                int length = ExpandableListView.getPackedPositionType(0L) + 5;
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, true, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    route = 4;
                    break;
                }
                route = -1;
                break;
            }
            case 245911364: {
                int offset = 160 - TextUtils.getTrimmedLength("");
                int shift = TextUtils.lastIndexOf("", '0', 0, 0) + 11;
                int length = TextUtils.indexOf("", '0', 0, 0) + 11;
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, false, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    route = 7;
                    break;
                }
                route = -1;
                break;
            }
            case 434360366: {
                int offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 159;
                int shift = TextUtils.indexOf("", "") + 3;
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                int length = 15 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, true, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    route = 0;
                    break;
                }
                route = -1;
                break;
            }
            case 789141095: {
                int offset = (KeyEvent.getMaxKeyCode() >> 16) + 160;
                int shift = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 11;
                int length = (ViewConfiguration.getEdgeSlop() >> 16) + 11;
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, true, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    route = 1;
                    break;
                }
                route = -1;
                break;
            }
            case 1124965819: {
                int offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 159;
                int shift = 3 - View.resolveSize(0, 0);
                int length = Color.alpha(0) + 9;
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, true, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    route = 6;
                    break;
                }
                route = -1;
                break;
            }
            case 1344124788: {
                int offset = 152 - TextUtils.indexOf("", '0', 0);
                int shift = 8 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                int length = 7 - ExpandableListView.getPackedPositionChild(0L);
                Object[] keyName = new Object[1];
                decodeChars(offset, shift, false, length, "", keyName);
                if (key.equals(((String) keyName[0]).intern())) {
                    counterD = (counterE + 75) % 128;
                    route = 3;
                    break;
                }
                route = -1;
                break;
            }
            default:
                route = -1;
                break;
        }
        // Routes 0 to 4 return false, and an unmatched key (-1) returns true. Routes 5 to 8 return
        // false when containsKnown finds the token in decodedStrings.
        switch (route) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                if (!(Boolean) containsKnown(new Object[]{token}, 2074670375, -2074670375, (int) System.currentTimeMillis())) {
                    int step = counterE + 9;
                    counterD = step % 128;
                    return step % 2 != 0;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * counterD and counterE are updated as (other + constant) % 128, which keeps both in 0..127;
     * counterD starts at 1 and counterE at 0.
     */
    private static int counterD = 1;
    /**
     * decodeKey is set by initKeys; decodeString uses it both for the CharPermuter.permute key and
     * as the third argument of the per-char method.
     */
    private static long decodeKey;
    /**
     * Holds the six texts decoded in the static initializer; containsKnown scans it, and it is
     * assigned once.
     */
    private static final String[] decodedStrings;
    /**
     * Supplies the byte steps that decodeName subtracts; initDecodeTable sets it before any name
     * is decoded.
     */
    private static byte[] decodeTable = null;
    private static int counterE = 0;
    /**
     * stateA and stateB are shared by decodeChars and decodeString, and each update takes a sum
     * modulo 128.
     */
    private static int stateA = 0;
    private static int decodeBase;
    /**
     * Set by initKeys and passed with each char to the method that decodeChars caches under key
     * 191352537.
     */
    private static int decodeSalt;
    private static int stateB = 1;

    static {
        // initDecodeTable and initKeys run first because decodeName reads decodeTable and the
        // decoders read decodeKey and decodeSalt; decoding before them would use the default field
        // values.
        initDecodeTable();
        MenuRouter.initKeys();
        final String[] strings = new String[6];
        float pointLength = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so firstSeed is 0.
        int firstSeed = pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1;
        Object[] first = new Object[1];
        MenuRouter.decodeString("", firstSeed, first);
        strings[0] = ((String) first[0]).intern();
        Object[] second = new Object[1];
        MenuRouter.decodeString("", KeyEvent.keyCodeFromString(""), second);
        strings[1] = ((String) second[0]).intern();
        int thirdOffset = 182 - View.MeasureSpec.makeMeasureSpec(0, 0);
        int thirdShift = TextUtils.getOffsetAfter("", 0) + 3;
        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
        int thirdLength = (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1) + 8;
        Object[] third = new Object[1];
        MenuRouter.decodeChars(thirdOffset, thirdShift, false, thirdLength, "", third);
        strings[2] = ((String) third[0]).intern();
        Object[] fourth = new Object[1];
        MenuRouter.decodeString("", ViewConfiguration.getPressedStateDuration() >> 16, fourth);
        strings[3] = ((String) fourth[0]).intern();
        int fifthOffset = 182 - (ViewConfiguration.getTapTimeout() >> 16);
        int fifthShift = TextUtils.indexOf("", "") + 8;
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        int fifthLength = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 9;
        Object[] fifth = new Object[1];
        MenuRouter.decodeChars(fifthOffset, fifthShift, true, fifthLength, "", fifth);
        strings[4] = ((String) fifth[0]).intern();
        Object[] sixth = new Object[1];
        MenuRouter.decodeString("", View.resolveSize(0, 0), sixth);
        strings[5] = ((String) sixth[0]).intern();
        // The local array is published to the final field only after all six entries are filled.
        decodedStrings = strings;
        counterD = (counterE + 61) % 128;
    }

    /**
     * Called from the static initializer; these values must be in place before decodeString or
     * decodeChars runs.
     */
    static void initKeys() {
        decodeKey = 2898433182750777326L;
        decodeSalt = -109630811;
    }

    /**
     * args[0] must be a String or null, and any other type throws ClassCastException. The scan is
     * linear over decodedStrings and returns a boxed Boolean typed as Object, which callers cast
     * back.
     */
    public static Object containsKnown(Object[] args, int seed1, int key, int timestamp) {
        String arg = ((String) args[0]);
        for (int i = 0; i < MenuRouter.decodedStrings.length; i++) {
            if (MenuRouter.decodedStrings[i].equals(arg)) {
                int counter = counterE;
                counterD = (counter + 71) % 128;
                counterD = (counter + 51) % 128;
                final Boolean found = true;
                return found;
            }
        }
        counterD = (counterE + 83) % 128;
        final Boolean found = false;
        return found;
    }

    /**
     * Writes the decoded text to returnData[0]; any failure, including one wrapped by
     * Method.invoke, leaves through sneakyThrow at the end.
     */
    private static void decodeChars(int offset, int shift, boolean invert, int length, String cipherStr, Object[] returnData) {
        try {
            int step = stateB + 5;
            int counter = step % 128;
            stateA = counter;
            Object source;
            // A null cipherStr is passed on as null, so the length check below throws
            // NullPointerException, which the outer catch rethrows.
            if (cipherStr != null) {
                counter += 45;
                stateB = counter % 128;
                if (counter % 2 == 0) {
                    source = cipherStr.toCharArray();
                    int crash = 56 / 0;
                } else {
                    source = cipherStr.toCharArray();
                }
            } else {
                source = cipherStr;
            }
            char[] cypherStr = (char[]) source;
            // A zero-length source returns an empty string at once, before a result buffer of the
            // requested length is made.
            if (cypherStr.length == 0) { returnData[0] = ""; return; }
            final DecodeState ds = new DecodeState();
            // result has the requested length, so length must not exceed the source length;
            // otherwise reading cypherStr[ds.index] throws ArrayIndexOutOfBoundsException.
            char[] result = new char[length];
            ds.index = 0;
            Throwable failure;
            decodeLoop:
            while (true) {
                if (ds.index >= length) {
                    // The rotation moves the first shift chars to the end: with length 5 and shift
                    // 2, abcde becomes cdeab. A shift above length gives arraycopy a negative
                    // length, and it throws.
                    if (shift > 0) {
                        ds.shift = shift;
                        char[] tmp = new char[length];
                        System.arraycopy(result, 0, tmp, 0, length);
                        System.arraycopy(tmp, 0, result, length - ds.shift, ds.shift);
                        System.arraycopy(tmp, ds.shift, result, 0, length - ds.shift);
                    }
                    // Reversal copies result backwards into tmp, so cdeab becomes baedc; the
                    // reflected call on ds is the only step in this loop that can advance
                    // ds.index.
                    if (invert) {
                        char[] tmp = new char[length];
                        ds.index = 0;
                        stateB = (stateA + 79) % 128;
                        while (ds.index < length) {
                            tmp[ds.index] = result[length - ds.index - 1];
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = ds;
                                callArgs[0] = ds;
                                // Methods are looked up once by reflection and cached in
                                // ReflectionCache.methodCache under an int key, so later calls
                                // skip loadClass and getMethod.
                                Object method = ReflectionCache.methodCache.get(-939326053);
                                if (method == null) {
                                    int classId = TextUtils.indexOf("", '0', 0, 0) + 1856;
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class<?> type = (Class<?>) ReflectionCache.loadClass(classId,
                                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                            (char) (27146 - Drawable.resolveOpacity(0, 0)));
                                    byte base = (byte) -1;
                                    Object[] name = new Object[1];
                                    decodeName(base, (byte) (base & 0xa), (byte) 0, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                // A failure here leaves the whole decode loop with failure set, so
                                // no partial result is written to returnData.
                                failure = e;
                                break decodeLoop;
                            }
                        }
                        result = tmp;
                    }
                    returnData[0] = new String(result);
                    return;
                }
                stateA = (stateB + 1) % 128;
                // Each source char is shifted by offset; then the reflected per-char method,
                // called with that value and decodeSalt, supplies the char stored in its place.
                ds.current = cypherStr[ds.index];
                result[ds.index] = (char) (offset + ds.current);
                int position = ds.index;
                char encoded = result[position];
                int salt = MenuRouter.decodeSalt;
                char value;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = salt;
                    callArgs[0] = (int) encoded;
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        int classId = 1855 - KeyEvent.keyCodeFromString("");
                        int nameLength = 35 - (ViewConfiguration.getLongPressTimeout() >> 16);
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classId, nameLength,
                                (char) (27146
                                        - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)));
                        byte base = (byte) -1;
                        Object[] name = new Object[1];
                        decodeName(base, (byte) (base & 0xc), (byte) 0, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    // The invoked method must return a Character, and the cast unboxes it into the
                    // result slot.
                    value = (Character) ((Method) method).invoke(null, callArgs);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                result[position] = value;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = ds;
                    // This second call receives ds twice. Nothing else in the loop increments
                    // ds.index, so the loop advances only through this call.
                    callArgs[0] = ds;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        int classId = Drawable.resolveOpacity(0, 0) + 1855;
                        int nameLength = 35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classId, nameLength,
                                (char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
                                        + 27146));
                        byte base = (byte) -1;
                        Object[] name = new Object[1];
                        decodeName(base, (byte) (base & 0xa), (byte) 0, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, callArgs);
                    // continue returns to the length test; control reaches the break below only
                    // when one of the reflected calls has failed.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps exceptions from the called method in InvocationTargetException,
            // so the cause is rethrown when present to surface the underlying error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Every failure inside the decoder, including NullPointerException and index errors,
            // leaves here without a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes its result to returnData[0]; the first four chars of the permuted array serve only as
     * mixing values and are dropped from the output.
     */
    private static void decodeString(String encodedStr, int seed, Object[] returnData) {
        try {
            int counter = stateB;
            int step = counter + 87;
            stateA = step % 128;
            if (step % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            Object source;
            // A null encodedStr is passed on as null to CharPermuter.permute.
            if (encodedStr != null) {
                counter += 29;
                stateA = counter % 128;
                if (counter % 2 != 0) {
                    encodedStr.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                source = encodedStr.toCharArray();
            } else {
                source = encodedStr;
            }
            char[] encoded = (char[]) source;
            final CharPermuter permuter = new CharPermuter();
            // CharPermuter.permute receives decodeKey combined by XOR with a fixed constant, the
            // chars and the seed, and returns the array that the loop rewrites in place.
            char[] array = CharPermuter.permute(MenuRouter.decodeKey ^ 0x5cfb41d05d94ffa8L, encoded, seed);
            permuter.offset = 4;
            // Decoding starts at index 4. Each char is XORed with one of the first four chars,
            // chosen by index % 4, so index 9 mixes with index 1.
            while (permuter.offset < array.length) {
                stateA = (stateB + 29) % 128;
                // count is the position relative to the first decoded char, so index 4 has count
                // 0.
                permuter.count = permuter.offset - 4;
                int position = permuter.offset;
                long mixed = array[permuter.offset] ^ array[permuter.offset % 4];
                long count = permuter.count;
                long key = MenuRouter.decodeKey;
                Throwable failure;
                invokeFailed: {
                    char value;
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = key;
                        callArgs[1] = count;
                        callArgs[0] = mixed;
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(796
                                    - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                    (ViewConfiguration.getPressedStateDuration() >> 16) + 35,
                                    (char) (Color.argb(0, 0, 0, 0) + 13331));
                            byte base = (byte) -1;
                            byte next = (byte) (base + 1);
                            Object[] name = new Object[1];
                            decodeName(base, next, (byte) next, name);
                            // The per-char method takes the mixed value, count and decodeKey as
                            // three longs and must return a Character.
                            method = type.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        value = (Character) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break invokeFailed;
                    }
                    array[position] = value;
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = permuter;
                        // The permuter is passed twice to a second cached method; the loop
                        // advances only through this call, since nothing else here changes
                        // permuter.offset.
                        callArgs[0] = permuter;
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0)
                                    + 1784, 36 - View.MeasureSpec.getMode(0),
                                    (char) (TextUtils.lastIndexOf("", '0', 0) + 1));
                            byte base = (byte) -1;
                            byte next = (byte) -base;
                            Object[] name = new Object[1];
                            decodeName(base, next, (byte) (next - 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, callArgs);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                // Only a failed invocation reaches this point; the cause carried by
                // InvocationTargetException is rethrown when present.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Arrays shorter than four chars produce an empty result; otherwise everything after
            // the first four chars becomes the string.
            returnData[0] = array.length < 4 ? "" : new String(array, 4, array.length - 4);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a byte string of sThree * 4 + 1 bytes. The first byte is 116 - sTwo, and each next
     * byte subtracts decodeTable[cipherIdx], with cipherIdx starting at sOne + 5 and rising by one
     * per byte.
     */
    private static void decodeName(short sOne, byte sTwo, byte sThree, Object[] returnData) {
        int lastIndex = sThree * 4;
        byte[] cipherBytes = MenuRouter.decodeTable;
        int value = 116 - sTwo;
        int cipherIdx = sOne + 4;
        byte[] decStr = new byte[lastIndex + 1];
        int decIdx;
        if (cipherBytes == null) {
            decIdx = 0;
            value += -lastIndex;
        } else {
            decIdx = 0;
        }
        while (true) {
            cipherIdx++;
            decStr[decIdx] = (byte) value;
            // With sThree 0, the loop writes one byte and returns before it reads decodeTable at
            // all.
            if (decIdx == lastIndex) {
                // new String(bytes, 0) uses the high-byte constructor, so each byte becomes a char
                // from 0 to 255 with high byte 0.
                returnData[0] = new String(decStr, 0);
                return;
            }
            decIdx++;
            // Each step reads the table at the already incremented index, so the table must reach
            // index sOne + 4 + lastIndex.
            value += -cipherBytes[cipherIdx];
        }
    }

    /**
     * Runs first in the static initializer so that decodeTable is non-null when decodeName reads
     * it; decodeBase is set here as well.
     */
    static void initDecodeTable() {
        MenuRouter.decodeTable = new byte[]{};
        MenuRouter.decodeBase = 35;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is thrown unchanged; callers write
        // throw sneakyThrow(...) so the compiler sees that the statement cannot complete normally.
        throw (T) thrown;
    }
}
