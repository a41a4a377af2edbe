/*
 * Hosts the user profile screen: onCreate enables edge-to-edge drawing, pads for the system bars,
 * sets the toolbar title and loads ProfileFragment. When the session is valid and has no features,
 * it also registers a DeeplinkSuccessEvent that carries the session token. The three
 * ProfileFragment.Callback2 methods each register a LinkTapEvent with the current screen and flow,
 * then open either ChangePasswordActivity for a result or ManageProfileActivity with a fragment's
 * simple name as an extra. decodeString turns its input into chars through CharPermuter and two
 * reflected static methods that ReflectionCache caches by id, with decodeBytes building their
 * names. getFlowName normalizes the inherited flow and writes it back to the session data, which
 * onResume also sets.
 */
package com.pelvinex.android.vmcp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.event.DeeplinkSuccessEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.locator.ManageEmailFragment;
import com.pelvinex.android.vdca.app.locator.ManageMobileFragment;
import com.pelvinex.android.vdca.app.locator.ProfileFragment;
import com.pelvinex.android.vdca.app.deeplink.MenuRouter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.analytics2.DeepLinkRequest;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.profile.view.ChangePasswordActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class UserProfileActivity extends BaseActivity implements ProfileFragment.Callback2 {
    private static byte[] keyTable = null;
    private static int keySeed = 0;
    /**
     * Request code shared by changePasswordClicked and onActivityResult; both must use this value
     * for the success message to appear.
     */
    public static final int REQUEST_CODE_CHANGE_PASSWORD = 0x0a;
    private static int counterA;
    private static int counterB;
    private static int cursor;
    private static int pointer;
    /**
     * Seed for decodeString: XORed with a constant before CharPermuter.permute, and passed
     * unchanged as the third argument of the per-char reflected method.
     */
    private static final long keyLocal;
    String strMupUserProfileTitle;

    static {
        // Runs before the counters are set, so keyTable is an empty array rather than null by the
        // time decodeBytes reads it.
        initKeyTable();
        counterA = 0;
        counterB = 1;
        cursor = 0;
        pointer = 1;
        keyLocal = 4854392285306487038L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = pointer + 47;
        cursor = next % 128;
        int parity = next % 2;
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        this.strMupUserProfileTitle = getString(R.string.mup_user_profile_title);
        // Uses every system-bar inset except the top as a margin; the top margin is zero because
        // the toolbar takes the status bar through padding, and returning CONSUMED stops the
        // insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, insets) -> {
            int lambdaZero = 2 % 2;
            int lambdaNext = cursor + 31;
            pointer = lambdaNext % 128;
            int lambdaParity = lambdaNext % 2;
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.leftMargin = systemBarsInsets.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBarsInsets.right;
            mlp.bottomMargin = systemBarsInsets.bottom;
            view.setLayoutParams(mlp);

            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int exitNext = pointer + 87;
            cursor = exitNext % 128;
            if (exitNext % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return consumed;
        });
        configureToolbarWithBackButton(strMupUserProfileTitle);
        // Loaded on every onCreate, with or without saved state; the click methods below are this
        // class's side of the Callback2 interface.
        loadFragment(ProfileFragment.newInstance(), true, R.id.fragment_container);

        // The deep-link event is built only when MenuRouter reports a valid session and no
        // features; its URL is the session token from UserSession.
        if (MenuRouter.isSessionValid()) {
            int sessionNext = pointer + 13;
            cursor = sessionNext % 128;
            int sessionParity = sessionNext % 2;
            if (!MenuRouter.hasAnyFeature()) {
                DeepLinkRequest.Builder deepLinkRequestBuilder = new DeepLinkRequest.Builder().setUrl(UserSession.getInstance().getToken());
                // This value is the zeros argument that decodeString hands to
                // CharPermuter.permute.
                int statusLength = ViewConfiguration.getScrollDefaultDelay() >> 16;
                Object[] decoded = new Object[1];
                decodeString("", statusLength, decoded);
                DeepLinkRequest deepLinkRequest = deepLinkRequestBuilder.setDeepLinkStatus(((String) decoded[0]).intern()).build();
                // The finished request is wrapped in a DeeplinkSuccessEvent and passed to
                // SessionHolder.register.
                SessionHolder.register(new DeeplinkSuccessEvent(deepLinkRequest));
                int doneNext = pointer + 83;
                cursor = doneNext % 128;
                int doneParity = doneNext % 2;
            }
        }
    }

    // Decodes an obfuscated string constant and stores the result in out[0].
    private static void decodeString(final String str, final int zeros, final Object[] out) {
        try {
            int zero = 2 % 2;
            // counterB is set twice from counterA: when counterA is 0 it becomes 51 here and then
            // 43 below if str is non-null.
            int base = counterA;
            int next = base + 51;
            counterB = next % 128;
            int parity = next % 2;
            Object source;
            if (str != null) {
                base += 43;
                counterB = base % 128;
                int sourceParity = base % 2;
                source = str.toCharArray();
            } else {
                source = str;
            }
            final char[] array = (char[]) source;
            final CharPermuter permuter = new CharPermuter();
            // The key passed to permute is keyLocal XORed with a second constant; zeros is passed
            // through as given.
            final char[] permuted = CharPermuter.permute(UserProfileActivity.keyLocal ^ 0x5cfb41d05d94ffa8L, array, zeros);
            // The first four permuted chars act as a header: every later char is XORed with header
            // char i % 4, and the result string leaves the header out.
            permuter.global = 4;
            while (permuter.global < permuted.length) {
                // index is the char's position in the output, four less than its position in
                // permuted.
                permuter.index = permuter.global - 4;
                int position = permuter.global;
                // For position 9 this XORs permuted[9] with permuted[1] and passes offset 5.
                long mixed = permuted[permuter.global] ^ permuted[permuter.global % 4];
                long offset = permuter.index;
                long key = UserProfileActivity.keyLocal;
                Throwable failure;
                stepFailed: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = offset;
                        args[0] = mixed;
                        // A static method with three long parameters, resolved once and cached by
                        // id; its boxed Character replaces the char at position.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            Class decoderClass = (Class) ReflectionCache.loadClass(796 - Color.green(0),
                                    35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (char) (13331 - ExpandableListView.getPackedPositionType(0L)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            // Both name lookups pass length 0, so each name is one char long; this
                            // one starts from initialKey 0 and the permuter lookup below starts
                            // from 1.
                            decodeBytes(first, second, (byte) second, name);
                            method = decoderClass.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break stepFailed;
                    }
                    // position was taken before the advance call below, so the write goes to the
                    // char just processed.
                    permuted[position] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = permuter;
                        args[0] = permuter;
                        // The permuter is passed as both arguments; the loop never increments
                        // permuter.global itself, so each pass depends on this call to move on,
                        // and continue rechecks the bound.
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            Class permuterClass = (Class) ReflectionCache.loadClass(MotionEvent.axisFromString("") + 1785,
                                    android.os.Process.getGidForName("") + 37,
                                    (char) (-1 - TextUtils.indexOf("", '0', 0, 0)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeBytes(first, second, (byte) (second + 1), name);
                            method = permuterClass.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Reached only after a catch: the cause of a wrapping exception such as
                // InvocationTargetException is rethrown if present, or else the failure itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Inputs that permute to fewer than four chars give an empty string; otherwise the
            // four header chars are dropped.
            out[0] = permuted.length < 4 ? "" : new String(permuted, 4, permuted.length - 4);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    protected void onResume() {
        int zero = 2 % 2;
        int next = pointer + 53;
        cursor = next % 128;
        if (next % 2 != 0) {
            super.onResume();
            mUserSessionData.setAccountType(FlowName.MANAGE_USER_PROFILE);
            int trap = 14 / 0;
        } else {
            // Each resume calls the base class first, then stores MANAGE_USER_PROFILE as the
            // session's account type.
            super.onResume();
            mUserSessionData.setAccountType(FlowName.MANAGE_USER_PROFILE);
        }
    }

    // Builds a reflected method name from the key table.
    private static void decodeBytes(final byte buffer, final short length, final short initialKey, final Object[] out) {
        // position moves forward one step per output byte, and the table entry read after a write
        // is the one at the updated position.
        int position = 3 - buffer * 3;
        final int last = length * 4;
        final byte[] source = keyTable;
        // rotor is the next byte to emit; with length 0 the loop writes it once and returns before
        // reading source.
        int rotor = 116 - initialKey;
        byte[] bytes = new byte[last + 1];
        int index;
        // A null source replaces the starting rotor with position - last.
        if (source == null) {
            index = 0;
            rotor = position + -last;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            bytes[index] = (byte) rotor;
            if (index == last) {
                // Each byte becomes the low eight bits of a char whose high byte is 0.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            // Every later byte is the previous one minus the table entry at the current position.
            rotor += -source[position];
        }
    }

    /**
     * Called only from the static initializer; the empty array keeps keyTable non-null for
     * decodeBytes.
     */
    static void initKeyTable() {
        keyTable = new byte[]{};
        keySeed = 136;
    }

    /**
     * Rethrows any Throwable, checked ones included, through the unchecked cast; it never returns,
     * and the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        //noinspection unchecked
        throw (T) throwable;
    }

    /**
     * Only a RESULT_OK return for REQUEST_CODE_CHANGE_PASSWORD shows the success message; any
     * other result goes only to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int zero = 2 % 2;
        int next = pointer + 23;
        cursor = next % 128;
        int parity = next % 2;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHANGE_PASSWORD && resultCode == Activity.RESULT_OK) {
            int successNext = cursor + 89;
            pointer = successNext % 128;
            int successParity = successNext % 2;
            showGsmSuccess(getString(R.string.mup_password_change_success));
            int doneNext = cursor + 101;
            pointer = doneNext % 128;
            int doneParity = doneNext % 2;
        }
    }

    @Override
    public void changePasswordClicked() {
        int zero = 2 % 2;
        // getFlowName runs while the event is built, and it can also write the normalized flow
        // into mUserSessionData.
        ScreenEvent5 screenEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.CHANGE_PASSWORD)
                .setScreen(getScreenName())
                .setFlow(getFlowName())
                .build();
        SessionHolder.register(new LinkTapEvent(screenEvent));
        // Started for a result so that onActivityResult can confirm a successful password change.
        Intent intent = ChangePasswordActivity.createIntent(this);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
        int next = cursor + 59;
        pointer = next % 128;
        int parity = next % 2;
    }

    @Override
    public void managePhoneNumberClicked() {
        int zero = 2 % 2;
        ScreenEvent5 screenEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.MANAGE_MOBILE)
                .setScreen(getScreenName())
                .setFlow(getFlowName())
                .build();
        SessionHolder.register(new LinkTapEvent(screenEvent));
        // The tap event is registered before the manage screen is started, as in the other two
        // click handlers.
        launchManageProfile(ManageMobileFragment.class);
        int next = pointer + 27;
        cursor = next % 128;
        int parity = next % 2;
    }

    @Override
    public void manageEmailClicked() {
        int zero = 2 % 2;
        ScreenEvent5 screenEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.MANAGE_EMAIL)
                .setScreen(getScreenName())
                .setFlow(getFlowName())
                .build();
        SessionHolder.register(new LinkTapEvent(screenEvent));
        launchManageProfile(ManageEmailFragment.class);
        int next = pointer + 77;
        cursor = next % 128;
        int parity = next % 2;
    }

    private void launchManageProfile(Class<? extends Fragment> fragmentClass) {
        int zero = 2 % 2;
        // ManageProfileActivity receives the fragment's simple name, for example
        // ManageMobileFragment, under a key produced by decodeString.
        Intent intent = new Intent(UserProfileActivity.this, ManageProfileActivity.class);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // The sign of complexToFraction becomes the zeros argument for decodeString.
        int keyLength = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
        Object[] decoded = new Object[1];
        decodeString("", keyLength, decoded);
        intent.putExtra(((String) decoded[0]).intern(), fragmentClass.getSimpleName());
        startActivity(intent);
        int next = cursor + 25;
        pointer = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = pointer + 15;
        cursor = next % 128;
        int parity = next % 2;
        ScreenName screenName = ScreenName.USER_PROFILE;
        int after = cursor + 69;
        pointer = after % 128;
        if (after % 2 == 0) {
            int trap = 31 / 0;
        }
        return screenName;
    }

    @Override
    public FlowName getFlowName() {
        int zero = 2 % 2;
        FlowName flowName = super.getFlowName();
        // Flows that are already MANAGE_USER_PROFILE or USER_PROFILE_SETTINGS pass through without
        // touching session data; SETTINGS maps to USER_PROFILE_SETTINGS, and any other value, null
        // included, maps to MANAGE_USER_PROFILE.
        if (flowName != FlowName.MANAGE_USER_PROFILE && flowName != FlowName.USER_PROFILE_SETTINGS) {
            if (flowName == FlowName.SETTINGS) {
                int next = cursor + 43;
                pointer = next % 128;
                int parity = next % 2;
                flowName = FlowName.USER_PROFILE_SETTINGS;
            } else {
                flowName = FlowName.MANAGE_USER_PROFILE;
                int next = cursor + 87;
                pointer = next % 128;
                int parity = next % 2;
            }
            // The mapped flow is written back so later session reads see it; for SETTINGS the
            // method both stores and returns USER_PROFILE_SETTINGS.
            mUserSessionData.setAccountType(flowName);
        }
        return flowName;
    }
}
