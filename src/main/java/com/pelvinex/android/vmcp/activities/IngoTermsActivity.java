/*
 * Runs the load-checks screen. onCreate reads three intent extras, hands them to an
 * IngoTermsFragment and shows it in the general layout; the names of those extras come from
 * decodeString passed through AppBootstrap.settingIfEmpty along with a resource id. The fragment
 * reports back through onInitRdcSession, which starts an IngoSdkManager session and sets
 * isComingBackFromIngo, or through onRdcError, which shows a critical alert and closes the screen.
 * When the activity resumes with that flag set it finishes, so coming back from the SDK leaves
 * this screen. Most methods advance the static counters stateC and stateD modulo 128.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ingomoney.ingosdk.android.IngoSdkManager;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.IngoTermsFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.request.SessionInfo;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Implementing IngoTermsFragment.RdcErrorListener lets the hosted fragment report a failure
 * through onRdcError.
 */
public class IngoTermsActivity extends BaseActivity implements IngoTermsFragment.RdcErrorListener {
    private static final String TAG;
    /**
     * Used as the toolbar title; filled in onCreate from R.string.load_checks.
     */
    String strLoadChecks;
    /**
     * Message for the critical alert in onRdcError; filled in onCreate before the intent null
     * check, so it is set whenever the fragment exists.
     */
    String strIngoIsDownMessage;

    /**
     * Set only in onInitRdcSession after the SDK session begins; onResume reads it to close this
     * screen when the user returns.
     */
    private boolean isComingBackFromIngo = false;

    /**
     * Counters that only decodeString reads and writes, each kept in 0..127 by the modulo.
     */
    private static int decodeIndex, decodeStep;

    /**
     * Shared counter that the instance methods update by adding a constant to stateC and taking
     * the result modulo 128.
     */
    private static int stateD;

    /**
     * Partner of stateD, updated the same way from stateD.
     */
    private static int stateC;

    /**
     * Assigned in initSessionKey; decodeString XORs it with a fixed constant and applies the
     * result to every value the first reflected helper returns.
     */
    private static long sessionKey;

    static private int keyOffset;

    /**
     * Byte table read by decodeBytes from index i*2+4 onward to build reflected method names.
     */
    static private byte[] encodedBytes;

    static {
        // These initializers run before the counters and TAG are set, so encodedBytes and
        // sessionKey are ready before any instance method can reach decodeString or decodeBytes.
        initEncodedBytes();
        decodeIndex = 0;
        decodeStep = 1;
        stateD = 0;
        stateC = 1;
        initSessionKey();
        TAG = "";
        int i = stateC + 19;
        stateD = i % 128;
        if (i % 2 != 0)
            throw null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        int j = 2 % 2;
        int i = stateC + 25;
        stateD = i % 128;
        if (i % 2 != 0) {
            super.onCreate(bundle);
            setContentView(R.layout.activity_general);
            strLoadChecks = getString(R.string.load_checks);
            strIngoIsDownMessage = getString(R.string.ingo_is_down_message);
            Intent intent = getIntent();
            int k = 80 / 0;
            if (intent == null) {
                return;
            }
        } else {
            // The layout and both strings are set up before the intent is checked, so an early
            // return still leaves a usable screen with its message strings.
            super.onCreate(bundle);
            setContentView(R.layout.activity_general);
            strLoadChecks = getString(R.string.load_checks);
            strIngoIsDownMessage = getString(R.string.ingo_is_down_message);
            if (getIntent() == null) {
                return;
            }
        }
        Intent intent = getIntent();
        int k = Drawable.resolveOpacity(0, 0) + 4783;
        Object aobj[] = new Object[1];
        decodeString("", k, aobj);
        // The extra's key is whatever AppBootstrap.settingIfEmpty returns for the decoded text and
        // the ingo_feature_key resource; the other two extras below follow the same pattern with
        // their own resource ids.
        String s = intent.getStringExtra(AppBootstrap.settingIfEmpty((String) aobj[0], R.string.ingo_feature_key));
        Intent intent1 = getIntent();
        k = 57557 - TextUtils.getTrimmedLength("");
        aobj = new Object[1];
        decodeString("", k, aobj);
        String s1 = intent1.getStringExtra(AppBootstrap.settingIfEmpty((String) aobj[0], R.string.ingo_terms_guid_key));
        Intent intent2 = getIntent();
        k = TextUtils.indexOf("", '0') + 23118;
        aobj = new Object[1];
        decodeString("", k, aobj);
        String s2 = intent2.getStringExtra(AppBootstrap.settingIfEmpty((String) aobj[0], R.string.ingo_pan_guid_key));
        // The toolbar must be configured before the fragment is loaded into
        // R.id.fragment_container.
        configureToolbarWithBackButton(strLoadChecks);
        // The feature value, terms GUID and PAN GUID are passed to the fragment in that order and
        // must stay aligned with newInstance's parameters.
        loadFragment(
                IngoTermsFragment.newInstance(
                        s,
                        s1,
                        s2),
                true,
                R.id.fragment_container);
        int l = stateD + 47;
        stateC = l % 128;
        if (l % 2 == 0) {
            int m = 5 / 3;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int i = 2 % 2;
        int j = stateC + 67;
        stateD = j % 128;
        int k = j % 2;
        // Inflates the help menu whose R.id.action_help item onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        j = stateC + 81;
        stateD = j % 128;
        if (j % 2 != 0) {
            ((Object) (null)).hashCode();
            throw null;
        }
        return true;
    }

    @Override
    public void onResume() {
        int i = 2 % 2;
        super.onResume();
        String s = TAG;
        int j = (byte) KeyEvent.getModifierMetaStateMask()
                + 46680;
        Object aobj[] = new Object[1];
        decodeString("", j,
                aobj);
        // Logs a decoded prefix followed by the flag value under TAG, which records whether this
        // resume follows an SDK session.
        ConsoleLogger.logLong(s, ((String) (aobj[0])).intern() + isComingBackFromIngo);
        // The first onResume after onCreate sees false and keeps the screen; after
        // onInitRdcSession has started the SDK, the next resume closes it.
        if (isComingBackFromIngo) {
            finish();
            j = stateD + 59;
            stateC = j % 128;
            int k = j % 2;
        }
        j = stateC + 49;
        stateD = j % 128;
        if (j % 2 != 0) {
            ((Object) (null)).hashCode();
            throw null;
        }
    }

    // Decodes an obfuscated string through reflectively loaded helpers; the result is put in aobj[0].
    private static void decodeString(String s, int arg1, Object aobj[]) {
        int i0 = 2 % 2;
        // Both passes below use decodeState.position as the index; nothing in this method
        // increments it, so the loops depend on the second reflected helper to move it forward.
        char ac[] = s != null ? s.toCharArray() : null;
        DecodeState4 decodeState = new DecodeState4();
        decodeState.seedValue = arg1;
        int length = ac.length;
        // Holds one intermediate long per input char between the two passes.
        long al[] = new long[length];
        decodeState.position = 0;
        while (decodeState.position < ac.length) {
            int i = decodeState.position;
            char c = ac[decodeState.position];
            long l;
            try {
                Object aobj1[] = new Object[3];
                aobj1[2] = decodeState;
                aobj1[1] = decodeState;
                aobj1[0] = (int) c;
                // The Method is looked up once per cache key and stored in
                // ReflectionCache.methodCache, so loadClass and getMethod only run when the cache
                // has no entry for that key.
                Object obj = ReflectionCache.methodCache.get(-1316029800);
                if (obj == null) {
                    int classId = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 312;
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    Class cls = (Class) ReflectionCache.loadClass(classId,
                            (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 34,
                            (char) (KeyEvent.getDeadChar(0, 0) + 27612));
                    byte b0 = (byte) 0;
                    byte b1 = (byte) (b0 + 1);
                    Object methodName[] = new Object[1];
                    decodeBytes(b0, b1, (byte) (b1 - 1), methodName);
                    obj = cls.getMethod((String) methodName[0], int.class, Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1316029800, obj);
                }
                // The static helper takes the char as an int plus the state object twice and
                // returns a boxed Long.
                l = (Long) ((Method) obj).invoke(null, aobj1);
            } catch (Throwable ex) {
                // Reflection wraps failures in InvocationTargetException; passing on its cause
                // lets the helper's own exception reach the caller.
                throw rethrowUnchecked(ex.getCause() != null ? ex.getCause() : ex);
            }
            // Each stored value is the helper's result XORed with sessionKey ^ 0x9c04dede05516d4L.
            al[i] = l ^ (sessionKey ^ 0x9c04dede05516d4L);
            try {
                Object aobj2[] = new Object[2];
                aobj2[1] = decodeState;
                aobj2[0] = decodeState;
                Object obj1 = ReflectionCache.methodCache.get(-1786619497);
                if (obj1 == null) {
                    Class cls = (Class) ReflectionCache.loadClass(1855
                            - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                            TextUtils.indexOf("", "", 0) + 35,
                            (char) (27146 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                    byte b0 = (byte) 0;
                    byte b1 = (byte) b0;
                    Object methodName[] = new Object[1];
                    decodeBytes(b0, b1, (byte) b1, methodName);
                    // This second helper takes only the state object (twice) and is called after
                    // each char, in both passes.
                    obj1 = cls.getMethod((String) methodName[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1786619497, obj1);
                }
                ((Method) obj1).invoke(null, aobj2);
            } catch (Throwable ex) {
                throw rethrowUnchecked(ex.getCause() != null ? ex.getCause() : ex);
            }
        }

        // The second pass narrows each long to a char through (int) and then (char), keeping only
        // the low 16 bits.
        char ac1[] = new char[length];
        // position is reset to 0 because the first pass left it at the end of the input.
        decodeState.position = 0;
        int j = decodeIndex + 109;
        decodeStep = j % 128;
        int k = j % 2;
        while (decodeState.position < ac.length) {
            int l1 = decodeStep + 17;
            decodeIndex = l1 % 128;
            if (l1 % 2 != 0) {
                ac1[decodeState.position] = (char) (int) al[decodeState.position];
                try {
                    Object aobj3[] = new Object[2];
                    aobj3[1] = decodeState;
                    aobj3[0] = decodeState;
                    Object obj2 = ReflectionCache.methodCache.get(-1786619497);
                    if (obj2 == null) {
                        Class cls = (Class) ReflectionCache.loadClass(1855 - Color.green(0),
                                ExpandableListView.getPackedPositionGroup(0L) + 35,
                                (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 27146));
                        byte b0 = (byte) 0;
                        byte b1 = (byte) b0;
                        Object methodName[] = new Object[1];
                        decodeBytes(b0, b1, (byte) b1, methodName);
                        obj2 = cls.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, obj2);
                    }
                    ((Method) obj2).invoke(null, aobj3);
                } catch (Throwable ex) {
                    throw rethrowUnchecked(ex.getCause() != null ? ex.getCause() : ex);
                }
                throw null;
            }
            ac1[decodeState.position] = (char) (int) al[decodeState.position];
            try {
                Object aobj3[] = new Object[2];
                aobj3[1] = decodeState;
                aobj3[0] = decodeState;
                Object obj2 = ReflectionCache.methodCache.get(-1786619497);
                if (obj2 == null) {
                    Class cls = (Class) ReflectionCache.loadClass((ViewConfiguration.getTapTimeout()
                            >> 16) + 1855, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35,
                            (char) (27146 - View.MeasureSpec.getMode(0)));
                    byte b0 = (byte) 0;
                    byte b1 = (byte) b0;
                    Object methodName[] = new Object[1];
                    decodeBytes(b0, b1, (byte) b1, methodName);
                    obj2 = cls.getMethod((String) methodName[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1786619497, obj2);
                }
                ((Method) obj2).invoke(null, aobj3);
            } catch (Throwable ex) {
                throw rethrowUnchecked(ex.getCause() != null ? ex.getCause() : ex);
            }
        }
        // The result goes into the caller's one-element array because the method returns nothing.
        aobj[0] = new String(ac1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        int i = 2 % 2;
        int j = stateD + 71;
        stateC = j % 128;
        int k = j % 2;
        // Only the help item is handled here; any other item goes to the superclass so inherited
        // menu handling still works.
        if (menuitem.getItemId() == R.id.action_help) {
            onHelpItemClicked();
            j = stateC + 39;
            stateD = j % 128;
            if (j % 2 != 0) {
                int l = 1 / 0;
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    public void onHelpItemClicked() {
        int i = 2 % 2;
        int j = stateD + 71;
        stateC = j % 128;
        int k = j % 2;
        // Opens HelpActivity at the anchor returned by the inherited getSmsHelpAnchor.
        startActivity(HelpActivity.createIntent(this, getSmsHelpAnchor()));
        j = stateC + 99;
        stateD = j % 128;
        if (j % 2 != 0) {
            int l = 80 / 0;
        }
    }

    public void onInitRdcSession(SessionInfo sessioninfo) {
        int i = 2 % 2;
        int j = stateD + 107;
        stateC = j % 128;
        int k = j % 2;
        // The SDK is started only while isActivityActive reports this activity active; otherwise
        // the callback has no effect and the flag stays false.
        if (isActivityActive(this)) {
            int l = stateC + 121;
            stateD = l % 128;
            int m = l % 2;
            // The customer id and SSO token come from the SessionInfo supplied by the fragment.
            IngoSdkManager.getInstance().begin(this, sessioninfo.getCustomerId(), sessioninfo.getSsoToken());
            // Set after begin, so the next onResume, when control comes back from the SDK,
            // finishes this activity.
            isComingBackFromIngo = true;
        }
    }

    @Override
    public void onRdcError() {
        int i = 2 % 2;
        AlertUtils.showAlert(new AlertUtils.AlertMessage(strIngoIsDownMessage, AlertUtils.MessageType.CRITICAL, true));
        // The screen closes right after the alert is queued, so the user returns to the previous
        // screen.
        finish();
        int j = stateD + 69;
        stateC = j % 128;
        if (j % 2 == 0)
            throw null;
        else
            return;
    }

    @Override
    public ScreenName getScreenName() {
        int i = 2 % 2;
        int j = stateC + 33;
        stateD = j % 128;
        int k = j % 2;
        // Every call reports LOAD_CHECKS; the counter updates around it do not change the value.
        ScreenName screenName = ScreenName.LOAD_CHECKS;
        j = stateD + 17;
        stateC = j % 128;
        j %= 2;
        return screenName;
    }

    static void initSessionKey() {
        sessionKey = 3099996449155292597L;
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        keyOffset = 167;
    }

    // Builds a method name from encodedBytes; the result is put in aobj[0].
    private static void decodeBytes(byte byte0, byte byte1, int i, Object aobj[]) {
        // The table is read from index i*2+4, the first output byte is byte1*3+102 and the output
        // length is byte0*3+1; for example, byte0 = 0 gives one byte, so the loop returns before
        // reading the table.
        int j = i * 2 + 4;
        byte abyte0[] = encodedBytes;
        int k = byte1 * 3 + 102;
        int l = byte0 * 3 + 1;
        byte abyte1[] = new byte[l];
        int i1;
        int j1;
        if (abyte0 == null) {
            j1 = j + 1;
            i1 = 0;
            k = l + j;
        } else {
            j1 = j;
            i1 = 0;
        }
        do {
            abyte1[i1] = (byte) k;
            if (++i1 == l) {
                // The String(byte[], int) constructor puts the high byte 0 over each byte, so each
                // char equals the unsigned value of its byte.
                aobj[0] = new String(abyte1, 0);
                return;
            }
            // Each later byte is the previous one plus the next table entry, so the table holds
            // differences rather than the bytes themselves.
            k += abyte0[j1];
            j1++;
        } while (true);
    }

    /**
     * Erasure of T lets a checked Throwable be thrown without being declared; the RuntimeException
     * return type only lets callers write throw, and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
            throws T {
        throw (T) throwable;
    }
}
