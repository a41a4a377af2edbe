/*
 * Shows a tabbed legal screen whose pages load the terms, privacy and disclosures URLs passed in
 * through createIntent. onCreate reads those extras and the starting tab, applies window insets
 * and finds the views. The pager and tabs are built only on the first onResume, which also swaps
 * the progress bar for the tab container. Selecting a tab posts an analytics button-tap event, and
 * leaving a tab hides that page's web view. The intent extra keys are static finals computed once
 * at class load by decodeString, which needs decodeTable, decodeKey and xorKey to be set first in
 * the static block.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvinex.android.vdca.app.adapters.LegalPagerAdapter;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.AgreementFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class LegalActivity extends BaseActivity implements AgreementFragment.TabListener {

    /**
     * Byte table stepped through by decodeMethodName, and the key whose low three bits seed the
     * mix method's name; initDecodeTable sets both.
     */
    private static byte[] decodeTable;
    private static int decodeKey;
    /**
     * Combined with a fixed constant and XORed into every mixed value in decodeString's first
     * pass; set by initXorKey.
     */
    private static long xorKey;

    /**
     * Extra keys shared by createIntent and onCreate. They are assigned in the static block, so
     * each holds whatever AppBootstrap.settingIfEmpty returns for its decoded value.
     */
    public static final String KEY_DISCLOSURES_URL;
    public static final String KEY_PRIVACY_URL;
    public static final String KEY_TNC_URL;

    private String disclosuresUrl;
    private String privacyUrl;
    private String termsUrl;

    public static final String KEY_TAB_TO_LOAD;

    /**
     * Page the pager opens on. It starts from the intent extra (0 when absent) and is replaced by
     * loadParticularTab.
     */
    private int mTabPositionToLoad;

    ProgressBar mProgressBar;
    LinearLayout llTabsContainer;
    ViewPager viewPager;

    String strLegalScreenTitle;
    /**
     * Guards onResume so the pager and tabs are built once per activity instance, not on every
     * resume.
     */
    private boolean onResumeCalled = false;


    public static Intent createIntent(Context context, String termsUrl, String privacyUrl, String disclosuresUrl) {
        // Delegates with tab position 0, so the first page opens.
        return createIntent(context, termsUrl, privacyUrl, disclosuresUrl, 0);
    }


    /**
     * Creates the intent carrying all legal URLs and the tab position to load.
     */
    public static Intent createIntent(Context context, String termsUrl, String privacyUrl, String disclosuresUrl, int tablePositionToLoad) {
        Intent intent = new Intent(context, LegalActivity.class);
        intent.putExtra(KEY_TNC_URL, termsUrl);
        intent.putExtra(KEY_PRIVACY_URL, privacyUrl);
        intent.putExtra(KEY_DISCLOSURES_URL, disclosuresUrl);
        intent.putExtra(KEY_TAB_TO_LOAD, tablePositionToLoad);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Enable edge-to-edge display
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);




        // Missing extras leave the tab at 0 and the URL fields null. Those nulls go straight to
        // LegalPagerAdapter in initLegalTabs.
        if (getIntent() != null) {
            mTabPositionToLoad = getIntent().getIntExtra(KEY_TAB_TO_LOAD, 0);

            termsUrl = getIntent().getStringExtra(KEY_TNC_URL);
            privacyUrl = getIntent().getStringExtra(KEY_PRIVACY_URL);
            disclosuresUrl = getIntent().getStringExtra(KEY_DISCLOSURES_URL);

        }

        setContentView(R.layout.activity_tabs_layout);

        // Apply window insets to the root layout
        View rootView = findViewById(R.id.ll_root);

        // Set listener to adjust the layout according to system insets
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Get the system bars insets (navigation bar and status bar)
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Apply the horizontal insets to the root layout margins
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // Only the left and right system-bar insets become margins. Top and bottom are reset
            // to 0 on each pass, and the top inset is applied as toolbar padding instead.
            params.leftMargin = systemBarsInsets.left;
            params.topMargin = 0;
            params.rightMargin = systemBarsInsets.right;
            params.bottomMargin = 0;
            v.setLayoutParams(params);

            // Pad the toolbar below the status bar
            Toolbar statusBarInset = findViewById(R.id.toolbar);
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            // Returning CONSUMED afterwards stops these insets from being dispatched further down
            // the view tree, so this toolbar padding is the only top spacing applied.
            statusBarInset.setPadding(0, statusBarInsets.top, 0, 0);

            // Consume the insets
            return WindowInsetsCompat.CONSUMED;
        });

        mProgressBar = (ProgressBar) findViewById(R.id.pbTabLoader);

        llTabsContainer = (LinearLayout) findViewById(R.id.llTabsContainer);
        viewPager = (ViewPager) findViewById(R.id.vpTabsFragment);

        strLegalScreenTitle = getString(R.string.legal_screen_title);
        configureToolbarWithBackButton(strLegalScreenTitle);

    }
















    private void initLegalTabs() {
        // Runs from the first onResume, after onCreate has read the URLs; the adapter receives all
        // three URLs even when they are null.
        LegalPagerAdapter adapter = new LegalPagerAdapter(getSupportFragmentManager(), mContext, termsUrl, privacyUrl, disclosuresUrl);
        viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the adapter's page count keeps every legal page retained
        // instead of recreated when it is swiped away.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setCurrentItem(mTabPositionToLoad, true);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tlTabs);
        // The selection listener is attached before setupWithViewPager, which links tab taps and
        // page swipes.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener(adapter));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Only onResume calls this, always with true.
     */
    private void hideProgressBar(boolean hideFlag) {
        //if hide  flag is TRUE then hide progress bar and show tabs
        mProgressBar.setVisibility(hideFlag ? View.GONE : View.VISIBLE);
        llTabsContainer.setVisibility(hideFlag ? View.VISIBLE : View.GONE);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.TERMS_PRIVACY;
    }

    @Override
    public void loadParticularTab(int currentTabNumber) {
        // Reached through AgreementFragment.TabListener. Storing the position as well as scrolling
        // keeps mTabPositionToLoad in line with the page shown.
        mTabPositionToLoad = currentTabNumber;
        viewPager.setCurrentItem(mTabPositionToLoad, true);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener(final LegalPagerAdapter adapter) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Logs the selected tab's page title as a button label under the TERMS_PRIVACY
                // screen and the current flow, then posts it through SessionHolder.
                AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
                        .setStringButtonLabel(adapter.getPageTitle(tab.getPosition()).toString())
                        .setScreenName(ScreenName.TERMS_PRIVACY)
                        .setFlowName(getFlowName())
                        .build();
                SessionHolder.register(new ButtonTapEvent(analyticsEvent));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the web view of the page being left. A missing fragment or missing web
                // view leaves that page untouched.
                Fragment fragment = adapter.getFragment(tab.getPosition());
                if (fragment != null) {
                    View v = fragment.getView().findViewById(R.id.webview);
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the activity, so the flag limits tab setup and
        // Up-button accessibility focus to the first call.
        if(!onResumeCalled) {
            onResumeCalled = true;
            hideProgressBar(true);
            initLegalTabs();
            setAccessibilityFocusOnNavigationUp(true);
        }
    }

    static void initXorKey() {
        // Read by decodeString's first pass, where it is combined with a second constant before
        // the XOR. It must be set before any decodeString call.
        xorKey = -1035429419896259728L;
    }

    static {
        // Order matters: the table, key and XOR key must be set before the decodeString calls
        // below, because those calls read them.
        initDecodeTable();
        initXorKey();

        Object[] disclosuresOut = new Object[1];
        // Each key follows the same pattern. It decodes into a one-slot array using a seed built
        // from a constant and a platform call result, then passes that value and a string resource
        // id to AppBootstrap.settingIfEmpty.
        decodeString("", 45943 + TextUtils.indexOf("", ""), disclosuresOut);
        KEY_DISCLOSURES_URL = AppBootstrap.settingIfEmpty((String) disclosuresOut[0], R.string.legal_disclosures_url_key);

        float minVolume = AudioTrack.getMinVolume();
        Object[] privacyOut = new Object[1];
        // Here the seed is 46049 plus the sign of AudioTrack.getMinVolume(), taken as -1, 0 or 1.
        decodeString("", 46049 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), privacyOut);
        KEY_PRIVACY_URL = AppBootstrap.settingIfEmpty((String) privacyOut[0], R.string.legal_privacy_url_key);

        Object[] termsOut = new Object[1];
        decodeString("", 37567 + KeyEvent.normalizeMetaState(0), termsOut);
        KEY_TNC_URL = AppBootstrap.settingIfEmpty((String) termsOut[0], R.string.legal_terms_url_key);

        Object[] tabOut = new Object[1];
        // This seed subtracts the edge slop shifted right by 16 bits.
        decodeString("", 38321 - (ViewConfiguration.getEdgeSlop() >> 16), tabOut);
        KEY_TAB_TO_LOAD = AppBootstrap.settingIfEmpty((String) tabOut[0], R.string.legal_tab_key);
    }

    static void initDecodeTable() {
        // Sets the table that decodeMethodName steps through and the key whose low three bits pick
        // the mix method's name seed.
        decodeTable = new byte[]{};
        decodeKey = 137;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Builds a method name from the decode table, one byte per step
    private static void decodeMethodName(int seed, byte offset, byte lengthSeed, Object[] out) {
        // The output is 1 - 2*lengthSeed bytes long, and lastIndex is its final slot; for
        // lengthSeed -1, three bytes are produced. The first byte is seed*3+102, and each later
        // byte adds the next table entry, starting at offset+5. With lengthSeed 0, as both call
        // sites pass, one byte is written and the table is not read.
        int lengthDelta = lengthSeed * 2;
        int current = seed * 3 + 102;
        int tableIndex = offset + 4;
        byte[] table = decodeTable;
        byte[] decoded = new byte[1 - lengthDelta];
        int lastIndex = 0 - lengthDelta;
        int index = 0;
        if (table == null) {
            // When there is no table, the start value is shifted by lastIndex.
            current = lastIndex + current;
        }
        while (true) {
            decoded[index] = (byte) current;
            tableIndex++;
            if (index == lastIndex) {
                // The String constructor that takes a high byte of 0 makes each char the byte's
                // unsigned value.
                out[0] = new String(decoded, 0);
                return;
            }
            current += table[tableIndex];
            index++;
        }
    }

    // Decodes a string through reflectively resolved helper methods that are cached by id
    private static void decodeString(String encoded, int seed, Object[] out) {
        try {
            char[] chars = null;
            if (encoded != null) {
                chars = encoded.toCharArray();
            }
            DecodeState4 decodeState = new DecodeState4();
            decodeState.seed = seed;
            int length = chars.length;
            long[] mixed = new long[length];
            decodeState.index = 0;
            try {
                // First pass. The loop advances only through the step method call, so that method
                // must move decodeState.index forward for the loop to end.
                while (decodeState.index < chars.length) {
                    int position = decodeState.index;
                    char current = chars[decodeState.index];

                    // Mix the current character with the decode state
                    Object[] mixArgs = new Object[3];
                    mixArgs[2] = decodeState;
                    mixArgs[1] = decodeState;
                    mixArgs[0] = (int) current;
                    // The mix method is resolved reflectively only when the cache has no entry
                    // under this id. It is then stored, so later characters and later calls reuse
                    // it.
                    Object mixMethod = ReflectionCache.methodCache.get(-1316029800);
                    if (mixMethod == null) {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int classId = 313 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                        int classLength = TextUtils.indexOf("", '0', 0, 0) + 35;
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class<?> mixClass = (Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                (char) (27611
                                        - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)));
                        // decodeKey is 137, so the name seed is 1 and the offset -1, which gives
                        // lengthSeed 0 and a one-byte name.
                        byte nameSeed = (byte) (decodeKey & 7);
                        byte nameOffset = (byte) -nameSeed;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(nameSeed, nameOffset, (byte) (nameOffset + 1), nameOut);
                        mixMethod = mixClass.getMethod((String) nameOut[0], int.class, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1316029800, mixMethod);
                    }
                    // The mix method takes the char code and the state twice and returns a boxed
                    // Long. The result is XORed with xorKey combined with a fixed constant.
                    long mixedValue = (Long) ((Method) mixMethod).invoke(null, mixArgs);
                    mixed[position] = mixedValue ^ (xorKey ^ 0x9c04dede05516d4L);

                    // Step the decode state
                    Object[] stepArgs = new Object[2];
                    stepArgs[1] = decodeState;
                    stepArgs[0] = decodeState;
                    // The step method uses the same lookup, resolved only on a cache miss; it
                    // takes the state twice, and its return value is ignored.
                    Object stepMethod = ReflectionCache.methodCache.get(-1786619497);
                    if (stepMethod == null) {
                        int classId = 1855 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                        int classLength = Color.green(0) + 35;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class<?> stepClass = (Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 27145));
                        byte nameSeed = (byte) 0;
                        byte nameOffset = (byte) (nameSeed - 1);
                        Object[] nameOut = new Object[1];
                        // With seed 0, the name is again one byte long.
                        decodeMethodName(nameSeed, nameOffset, (byte) (nameOffset + 1), nameOut);
                        stepMethod = stepClass.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                }

                // Second pass: resets the index, narrows each mixed long to its low 16 bits as a
                // char, and steps the state again for every character.
                char[] decoded = new char[length];
                decodeState.index = 0;
                while (decodeState.index < chars.length) {
                    decoded[decodeState.index] = (char) (int) mixed[decodeState.index];

                    // Step the decode state
                    Object[] stepArgs = new Object[2];
                    stepArgs[1] = decodeState;
                    stepArgs[0] = decodeState;
                    Object stepMethod = ReflectionCache.methodCache.get(-1786619497);
                    if (stepMethod == null) {
                        // This resolution uses the same cache id as the first pass, so it runs
                        // only if that entry is missing.
                        int classId = View.combineMeasuredStates(0, 0) + 1855;
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class<?> stepClass = (Class<?>) ReflectionCache.resolveClass(classId,
                                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 35,
                                (char) (View.combineMeasuredStates(0, 0) + 27146));
                        byte nameSeed = (byte) 0;
                        byte nameOffset = (byte) (nameSeed - 1);
                        Object[] nameOut = new Object[1];
                        decodeMethodName(nameSeed, nameOffset, (byte) (nameOffset + 1), nameOut);
                        stepMethod = stepClass.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                }
                // The decoded chars fill the single output slot, and callers read out[0].
                out[0] = new String(decoded);
            } catch (Throwable failure) {
                // Unwrap reflection failures
                Throwable cause = failure.getCause();
                // Reflective invoke failures arrive wrapped, so the cause, when present, is
                // rethrown instead of the wrapper.
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable error) {
            // Any failure, checked or not, leaves unchanged through rethrowUnchecked. Thrown from
            // the static block, it makes class initialization fail.
            throw rethrowUnchecked(error);
        }
    }
}
