/*
 * Shows a profile screen holding either the mobile-number or the email management fragment, picked
 * by a string extra in the launching intent, and sends the fragments' callbacks and toolbar taps
 * on to other activities. onCreate reads the labels, applies system-bar insets, then calls
 * getFragmentToLoad, which sets fragmentNameToLoad and menuResourceToLoad; onCreateOptionsMenu,
 * getScreenName and getFlowName read those fields later, so that call must come first. Intent
 * keys, an action and the help anchor are built at run time by decodeString, which maps each char
 * through a helper method found by reflection and cached in ReflectionCache. Menu taps register an
 * analytics event on SessionHolder before starting the next activity.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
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

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.locator.ManageEmailFragment;
import com.pelvinex.android.vdca.app.locator.ManageMobileFragment;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.fp.InstrumentAlertType;
import com.pelvinex.android.vdca.app.fp.UrlBuilder;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ManageProfileActivity extends BaseActivity implements ManageMobileFragment.ManageMobileListener,
ManageEmailFragment.ManageEmailListener {

    /**
     * Byte deltas that decodeMethodName adds up to build helper-method names; assigned once in the
     * static block.
     */
    private static byte[] methodNameBytes;
    private static int methodNameBase;
    /**
     * Passed as the second argument on every transformChar call.
     */
    private static int charKey;

    /**
     * Name of the intent extra that picks the fragment; being static final, it is assigned exactly
     * once, by the static block at class load.
     */
    public static final String KEY_FRAGMENT_TO_LOAD;

    String strMupChangePassword;
    String strMupManageEmail;
    String strMupManageMobileNumber;
    String strMupTitleAddEmail;
    String strMupTitleAddMobile;
    /**
     * Set by getFragmentToLoad from the intent; stays null when the extra is absent, and
     * getScreenName then returns UNDEFINED.
     */
    private String fragmentNameToLoad;
    /**
     * Replaced by getFragmentToLoad for the phone or email screen; onCreateOptionsMenu inflates it
     * only when it differs from this default.
     */
    private int menuResourceToLoad = R.menu.menu_general;

    static {
        methodNameBytes = new byte[]{};
        methodNameBase = 238;
        charKey = -109630800;
        // The nested ternary reduces the thread time to its sign, -1, 0 or 1, and subtracts that
        // from the length argument.
        long threadTime = SystemClock.currentThreadTimeMillis();
        KEY_FRAGMENT_TO_LOAD = decodeString(Color.blue(0) + 170,
                8 - (ViewConfiguration.getScrollBarSize() >> 8), true,
                17 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), "").intern();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window lays out behind the system bars; the insets
        // listener below then keeps content clear of them.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_profile);
        // The labels must be read here, before getFragmentToLoad passes one of them to
        // configureToolbarWithBackButton.
        strMupManageMobileNumber = getString(R.string.mup_manage_mobile_number);
        strMupChangePassword = getString(R.string.mup_change_password);
        strMupManageEmail = getString(R.string.mup_manage_email);
        strMupTitleAddEmail = getString(R.string.mup_title_add_email);
        strMupTitleAddMobile = getString(R.string.mup_title_add_mobile);
        View mainView = findViewById(R.id.manage_profile);
        // Side and bottom margins follow the system bars while the top margin stays zero, and the
        // toolbar gets the status-bar height as top padding instead, so its background runs under
        // the status bar; with a 24 px status bar the toolbar's top padding becomes 24 px.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (view, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            view.setLayoutParams(mlp);
            int topInset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, topInset, 0, 0);
            // Returning CONSUMED stops these insets from reaching child views, so none of them
            // pads a second time.
            return WindowInsetsCompat.CONSUMED;
        });
        // Called on every create, recreation included, because it also sets the toolbar, the menu
        // resource and the field getScreenName reads.
        final Fragment fragment = getFragmentToLoad();
        if (null != fragment) {
            // Only a fresh start adds the fragment; after recreation the FragmentManager restores
            // the earlier one, and adding again would stack a duplicate.
            if (null == savedInstanceState) {
                loadFragment(fragment, true, R.id.fragment_container);
            }
        }
    }

    /**
     * Decodes an obfuscated string: each char is shifted by {@code offset} and passed through a
     * reflectively resolved transform, then the result is optionally rotated and reversed.
     */
    private static String decodeString(int offset, int rotation, boolean reverse, int length, String encoded) {
        // An empty input returns at once, ignoring every other argument.
        if ("".equals(encoded)) return "";
        char[] source = encoded != null ? encoded.toCharArray() : null;
        DecodeState state = new DecodeState();
        // Reads source at indexes 0 to length-1, so encoded must hold at least length chars.
        char[] result = new char[length];
        state.index = 0;
        while (state.index < length) {
            state.currentChar = source[state.index];
            result[state.index] = (char) (offset + state.currentChar);
            int position = state.index;
            result[position] = transformChar(result[position]);
            // The loop ends only once advance has moved state.index up to length.
            advance(state);
        }
        // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes "cdeab".
        // Rotation above length makes arraycopy throw.
        if (rotation > 0) {
            state.rotation = rotation;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation);
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation);
        }
        // Reversal walks the index through the same advance helper as the first loop.
        if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1];
                advance(state);
            }
            result = reversed;
        }
        return new String(result);
    }

    /** Transforms one char with the key through a reflectively resolved, cached helper method. */
    private static char transformChar(char value) {
        try {
            // The first call resolves the class and method and stores the method under this key;
            // later calls reuse the cached Method.
            Object method = ReflectionCache.methodCache.get(191352537);
            if (method == null) {
                Class<?> helperClass = (Class<?>) ReflectionCache.loadClass(1855 - Color.red(0),
                        35 - Color.argb(0, 0, 0, 0),
                        (char) (27145 - ExpandableListView.getPackedPositionChild(0L)));
                method = helperClass.getMethod(decodeMethodName((short) 1, (short) -1, 0), int.class, int.class);
                ReflectionCache.methodCache.put(191352537, method);
            }
            // A null receiver means the helper is static; the char and charKey go in as ints and
            // the Character result is unboxed.
            return (Character) ((Method) method).invoke(null, (int) value, charKey);
        } catch (Throwable thrown) {
            // Any failure, including an InvocationTargetException from the helper, is rethrown as
            // its cause, unwrapped.
            throw rethrowCause(thrown);
        }
    }

    /** Moves the decode state to the next position through a reflectively resolved, cached helper method. */
    private static void advance(DecodeState state) {
        try {
            // Looked up and cached the same way as in transformChar, under its own key.
            Object method = ReflectionCache.methodCache.get(-939326053);
            if (method == null) {
                Class<?> helperClass = (Class<?>) ReflectionCache.loadClass(
                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1855,
                        (ViewConfiguration.getEdgeSlop() >> 16) + 35,
                        (char) (27146 - (Process.myPid() >> 22)));
                // The helper takes two Object parameters, and the same state object is passed for
                // both.
                method = helperClass.getMethod(decodeMethodName((short) 0, (short) -1, 0), Object.class, Object.class);
                ReflectionCache.methodCache.put(-939326053, method);
            }
            ((Method) method).invoke(null, state, state);
        } catch (Throwable thrown) {
            throw rethrowCause(thrown);
        }
    }

    /** Builds the name of a helper method from the seed and the method name bytes. */
    private static String decodeMethodName(short seed, short start, int count) {
        // Builds count*4+1 bytes: the first is the start value, each later one adds the next
        // methodNameBytes entry to the running value. With count 0, the loop stores the start
        // value and returns without reading the array.
        int position = start + 4;
        int length = count * 4;
        int value = 106 - seed * 2;
        byte[] source = methodNameBytes;
        byte[] result = new byte[length + 1];
        int index = -1;
        if (source == null) {
            value += position;
        }
        while (true) {
            position++;
            index++;
            result[index] = (byte) value;
            if (index == length) {
                // This constructor uses 0 as the high byte of each char, so a byte b becomes the
                // char (b & 0xFF).
                return new String(result, 0);
            }
            value += source[position];
        }
    }

    /**
     * Unwraps one level of cause. The RuntimeException return type lets callers write "throw
     * rethrowCause(...)" so the compiler treats the branch as ended; it never returns normally.
     */
    private static RuntimeException rethrowCause(Throwable thrown) {
        Throwable cause = thrown.getCause();
        throw sneakyThrow(cause != null ? cause : thrown);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Compares the extra with the value AppBootstrap.settingIfEmpty gives for each fragment
     * resource, mobile first. A missing or unknown extra returns null, so no fragment is added and
     * the menu resource keeps its default.
     */
    private Fragment getFragmentToLoad() {
        Intent intent = getIntent();
        fragmentNameToLoad = intent.getStringExtra(KEY_FRAGMENT_TO_LOAD);
        if (AppBootstrap.settingIfEmpty("", R.string.manage_profile_mobile_fragment).equals(fragmentNameToLoad)) {
            configureToolbarWithBackButton(strMupManageMobileNumber);
            menuResourceToLoad = R.menu.menu_manage_phone;
            return ManageMobileFragment.newInstance(isSIMSupported());
        }
        if (AppBootstrap.settingIfEmpty("", R.string.manage_profile_email_fragment).equals(fragmentNameToLoad)) {
            configureToolbarWithBackButton(strMupManageEmail);
            menuResourceToLoad = R.menu.menu_manage_email;
            return ManageEmailFragment.newInstance(isSIMSupported());
        }
        return null;
    }

    @Override
    public void verifyEmailAddressClicked(String emailCountryCode, String emailAddress) {
        // Opens contact verification with the email's country code and address.
        startActivity(VerifyContactActivity.createIntent(mContext, emailCountryCode, emailAddress));
    }

    @Override
    public void addPhoneNumberClicked() {
        // The contact-type string is built at run time; the phone flow passes true where
        // addEmailClicked passes false.
        String contactType = decodeString(140 - View.resolveSizeAndState(0, 0, 0),
                (ViewConfiguration.getLongPressTimeout() >> 16) + 1, false,
                (ViewConfiguration.getTouchSlop() >> 8) + 7, "").intern();
        startActivity(AddContactActivity.createIntent(mContext, null, true, contactType));
    }

    @Override
    public void doVerifyUnverifiedPhoneNumber(String countryCode, String phoneNumber) {
        // The same verification activity, with null in the slot the email flow fills.
        startActivity(VerifyContactActivity.createIntent(mContext, null, countryCode, phoneNumber));
    }

    @Override
    public void onLinkClickedOnManagePhoneNumberScreen(LegalTab legalTab) {
        onLinkClicked(legalTab);
    }

    @Override
    public void onSimProfileUpdateLinkClicked(String url) {
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The intent action is built at run time; the data is the URI parsed from the given url.
        Intent i = new Intent(decodeString(TextUtils.lastIndexOf("", '0', 0, 0) + 161,
                globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1, true,
                (Process.getThreadPriority(0) + 20 >> 6) + 26, "").intern(), Uri.parse(url));
        startActivity(i);
    }

    @Override
    public String getSimProfileUpdateText() {
        // Returns null when the user owns no instruments; otherwise builds a change-profile URL
        // for the first instrument in getOrderedInstruments order and puts it into the resource
        // text with String.format.
        String textToSend = null;
        List<PaymentInstrument> instruments = new ArrayList<>(
                mUserOwnedData.getOrderedInstruments());
        if (!instruments.isEmpty()) {
            String url = UrlBuilder.buildConsumerUrl(instruments.get(0),
                    InstrumentAlertType.CHANGE_PROFILE);
            String appendText = getString(R.string.sim_website_update_info);
            textToSend = String.format(appendText, url);
        }

        return textToSend;
    }

    private void onLinkClicked(LegalTab legalTab) {
        // The tab position serves both as the analytics value and as the tab LegalActivity opens
        // on.
        int linkResource = legalTab.getTabPosition();
        Object[] object12s = {this.getScreenName().getValue(), Integer.valueOf(linkResource)};
        AnalyticsTracker.dispatchCall(object12s, -757294935, 757294935, linkResource);
        // All three legal texts are passed, so the activity can show any tab.
        Intent legalIntent = LegalActivity.createIntent(this,
                LegalTexts.getTermsAndConditions(),
                LegalTexts.getPrivacyPolicyText(),
                LegalTexts.getDisclosuresText(),
                legalTab.getTabPosition());
        startActivity(legalIntent);
    }

    private void addEmailClicked() {
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
        String contactType = decodeString((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 139,
                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1, false,
                (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1) + 7, "").intern();
        startActivity(AddContactActivity.createIntent(mContext, null, false, contactType));
    }

    private void helpClicked() {
        // The bundle carries the USING_APP topic and a true flag under keys built at run time, and
        // goes to HelpActivity with the SMS help anchor.
        Bundle bundle = new Bundle();
        float minVolume = AudioTrack.getMinVolume();
        bundle.putSerializable(decodeString(TextUtils.lastIndexOf("", '0', 0) + 167,
                10 - TextUtils.lastIndexOf("", '0', 0), true,
                11 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), "").intern(),
                HelpActivity.HelpTopic.USING_APP);
        bundle.putBoolean(decodeString((Process.myPid() >> 22) + 172,
                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 2, true,
                Gravity.getAbsoluteGravity(0, 0) + 12, "").intern(), true);
        startActivity(HelpActivity.createIntent(this,
                getSmsHelpAnchor(), bundle));
    }

    private Boolean isSIMSupported() {
        // Passed to both fragments and checked when the menu is built.
        return this.appData.getSettings().isSimSupported();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // With SIM support, only the help item can appear; without it, the phone or email menu is
        // inflated, plus help when a help URL exists.
        final boolean isFragEmailOrPhone = (this.menuResourceToLoad == R.menu.menu_manage_phone)
                || (this.menuResourceToLoad == R.menu.menu_manage_email);

        if (!isSIMSupported() && this.menuResourceToLoad != R.menu.menu_general) {
            getMenuInflater().inflate(this.menuResourceToLoad, menu);
        }

        if (isFragEmailOrPhone) {
            // The help item is added only when AppUtils returns a non-empty help URL for the
            // anchor.
            if (!TextUtils.isEmpty(AppUtils.getHelpUrl2(this,
                    getSmsHelpAnchor()))) {
                getMenuInflater().inflate(R.menu.menu_help, menu);
            }
        }

        // Returns true even if nothing was inflated.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        // Each branch registers its analytics event before navigating, and returns true to consume
        // the tap.
        if (itemId == R.id.action_add_phone) {
            AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(
                    ActionType.ADD_MOBILE_NUMBER).
                    setScreenName(this.getScreenName()).setFlowName(this.getFlowName()).build();
            SessionHolder.register(new ButtonTapEvent(event));
            addPhoneNumberClicked();
            return true;
        }

        if (itemId == R.id.action_add_email) {
            AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(
                    ActionType.ADD_EMAIL).
                    setScreenName(this.getScreenName()).setFlowName(this.getFlowName()).build();
            SessionHolder.register(new ButtonTapEvent(event));
            addEmailClicked();
            return true;
        }

        if (item.getItemId() == R.id.action_help) {
            ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(
                    AnalyticsAction.HELP).setScreen(this.getScreenName()).
                    setFlow(this.getFlowName()).build();
            SessionHolder.register(new LinkTapEvent(event));
            helpClicked();
            return true;

        }
        // Any other id, such as the toolbar's back button, goes to the base class.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public String getSmsHelpAnchor() {
        // Rebuilt on every call; intern returns one shared instance for equal results.
        return decodeString((ViewConfiguration.getPressedStateDuration() >> 16) + 167,
                1 - Gravity.getAbsoluteGravity(0, 0), true,
                13 - (ViewConfiguration.getFadingEdgeLength() >> 16), "").intern();
    }

    @Override
    public ScreenName getScreenName() {

        // Email is checked first; a null fragmentNameToLoad matches neither and falls through to
        // UNDEFINED.
        if (AppBootstrap.settingIfEmpty("", R.string.manage_profile_email_fragment).equals(fragmentNameToLoad)) {
            return ScreenName.MANAGE_EMAIL;
        } else
            if (AppBootstrap.settingIfEmpty("", R.string.manage_profile_mobile_fragment).equals(fragmentNameToLoad)) {
                return ScreenName.MANAGE_MOBILE;
        }
        return ScreenName.UNDEFINED;
    }

    @Override
    public FlowName getFlowName() {
        // Calling this has a side effect: whenever the base flow is not USER_PROFILE_SETTINGS, the
        // session's account type is set to MANAGE_USER_PROFILE. This runs on every menu tap, since
        // the analytics builders call it.
        if (super.getFlowName() != FlowName.USER_PROFILE_SETTINGS) {
            this.mUserSessionData.setAccountType(FlowName.MANAGE_USER_PROFILE);
        }
        return super.getFlowName();
    }
}
