/*
 * Shows a legal agreement, assembled from localized string resources, inside a WebView, and sends
 * taps on two recognized links to tabs of the hosting context. onAttach stores the context as the
 * TabListener. onViewCreated finds the WebView and progress bar, reads the agreement text and
 * calls setupContent, which formats the sections and hands them to loadAgreement. loadAgreement
 * configures the WebView, installs a client that toggles the progress bar and intercepts URLs,
 * then URL-encodes the content and loads it. The WebView stays hidden until the fragment is both
 * started and visible to the user. Static counters shared by all instances are advanced modulo 128
 * in most methods, and their parity picks branches.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * Agreement fragment
 */

public class AgreementFragment extends ActionFragment {

    /**
     * Implemented by the host context, which onAttach casts to this type. handleUrl calls
     * loadParticularTab(0) or loadParticularTab(1), depending on which link URL the tapped address
     * matches.
     */
    public interface TabListener {
        void loadParticularTab(int position);
    }

    /**
     * Filled by initBytes from the static block. decodeString reads it when it resolves a helper
     * name through decodeBytes.
     */
    private static byte[] encodedBytes;
    private static int encodedSeed;
    /**
     * Set once by initKeys. decodeString mixes keyA and keyC into its round values and passes keyB
     * and keyD as the last argument of a reflectively called helper.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    // Counters driving the opaque branch conditions
    private static int flagA;
    private static int flagB;
    /**
     * Each update has the form (x + k) % 128 with k positive, and both counters start at 0 or 1.
     * They therefore stay in 0..127, and their parity is always 0 or 1.
     */
    private static int stateA;
    private static int stateB;

    /**
     * Used as the log tag for the warnings in loadAgreement and handleUrl.
     */
    static final String EMPTY = "";

    /**
     * Null until onAttach runs. handleUrl dereferences it, so a link must not be tapped before the
     * fragment is attached.
     */
    TabListener listener;
    /**
     * Package-private so the anonymous WebViewClient can reach it through the captured fragment.
     * It is shown on page start and hidden on page finish.
     */
    ProgressBar progressBar;
    private WebView webView;
    /**
     * Read in onViewCreated before setupContent runs, because setupContent inserts it into the
     * card alerts section. The parameter of loadAgreement shadows this field.
     */
    private String agreementText;

    /**
     * The WebView is revealed only when both flags are true. onStop clears started, but neither
     * flag change hides the view again.
     */
    private boolean started = false, visibleToUser = false;

    static {
        // Runs once per class load. It fills the byte table, resets the counters and sets the
        // keys, then advances stateA to (1 + 81) % 128 = 82. The parity value computed afterwards
        // is not used.
        initBytes();
        flagA = 0;
        flagB = 1;
        stateA = 0;
        stateB = 1;
        initKeys();
        int next = stateB + 81;
        stateA = next % 128;
        int parity = next % 2;
    }

    /**
     * Creates the fragment with no arguments.
     */
    public static AgreementFragment newInstance() {
        int unused = 2 % 2;
        AgreementFragment fragment = new AgreementFragment();
        // Suppose newInstance is the first call after the static block, so stateB is still 1. Then
        // next is 40, which is even, and the fragment is returned. An odd sum would instead throw
        // a NullPointerException, because the code throws null.
        int next = stateB + 39;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return fragment;
    }

    /**
     * Both branches inflate fragment_webview; they differ only in attachToRoot.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int unused = 2 % 2;
        int next = stateA + 53;
        stateB = next % 128;
        int layout;
        boolean attachToRoot;
        // Trace the order newInstance, onAttach, onCreateView on a freshly loaded class. onAttach
        // leaves stateA at 46, so next is 99, which is odd, and the view is inflated without being
        // attached to the container.
        if (next % 2 == 0) {
            layout = R.layout.fragment_webview;
            attachToRoot = true;
        } else {
            layout = R.layout.fragment_webview;
            attachToRoot = false;
        }
        View view = inflater.inflate(layout, container, attachToRoot);
        int after = stateA + 67;
        stateB = after % 128;
        int parity = after % 2;
        return view;
    }

    /**
     * The views must be found before setupContent runs. loadAgreement skips everything when
     * webView is null, and the page client uses progressBar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int unused = 2 % 2;
        int next = stateA + 77;
        stateB = next % 128;
        int parity = next % 2;
        super.onViewCreated(view, savedInstanceState);
        this.webView = (WebView) view.findViewById(R.id.webview);
        this.progressBar = (ProgressBar) view.findViewById((R.id.pbLoading));
        // The field must be set before setupContent, which formats it into the alerts section.
        this.agreementText = getString(R.string.issuer_agreement_text);
        setupContent();
        int after = stateB + 51;
        stateA = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Configures the WebView and loads the formatted text as data. When webView is null, nothing
     * is configured or loaded and control falls through to the final parity step. The non-null
     * path returns early after loadData.
     */
    private void loadAgreement(String agreementText) {
        int unused = 2 % 2;
        int state = stateA;
        int next = state + 91;
        stateB = next % 128;
        int parity = next % 2;
        try {
            if (this.webView != null) {
                // Hidden first, so the page only appears once onStart or setUserVisibleHint sees
                // the fragment started and visible.
                setWebVisible(false);
                // JavaScript and DOM storage are enabled for the loaded content. The wide viewport
                // with overview mode makes the WebView honor a viewport tag and zoom out to fit
                // the content width.
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.getSettings().setLoadWithOverviewMode(true);
                this.webView.getSettings().setDomStorageEnabled(true);
                this.webView.getSettings().setUseWideViewPort(true);
                // Captured so the anonymous client, which has its own static members, can reach
                // progressBar, listener and isFragmentReady on this instance.
                AgreementFragment fragment = this;
                this.webView.setWebViewClient(new WebViewClient() {
                    // These names shadow the outer statics. The client keeps its own byte table
                    // and counters, so its branch choices do not depend on the fragment's
                    // counters.
                    private static byte[] encodedBytes;
                    private static int encodedSeed;
                    private static int flagA;
                    private static int flagB;
                    private static int pageStateA;
                    private static int pageStateB;
                    // Subkey source for decodeBlocks. Each entry passes through a reflectively
                    // resolved int-to-int method before it is used.
                    private static int[] keySchedule;

                    static {
                        initBytes();
                        flagA = 0;
                        flagB = 1;
                        pageStateA = 0;
                        pageStateB = 1;
                        keySchedule = new int[]{};
                    }

                    // Shows the progress bar for each new page, but only when isFragmentReady
                    // allows it.
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        int unused = 2 % 2;
                        // pageStateB starts at 1, so on the first page start next is 30, which is
                        // even, and the normal path below runs.
                        int next = pageStateB + 29;
                        pageStateA = next % 128;
                        if (next % 2 != 0) {
                            super.onPageStarted(view, url, favicon);
                            fragment.isFragmentReady();
                            throw null;
                        }
                        super.onPageStarted(view, url, favicon);
                        // Passing 0 means View.VISIBLE. When the fragment is not ready, the bar is
                        // left as it is.
                        if (fragment.isFragmentReady()) {
                            int step = pageStateA + 115;
                            pageStateB = step % 128;
                            int parity = step % 2;
                            fragment.progressBar.setVisibility(0);
                        }
                    }

                    // Hides the bar with 8, which is View.GONE, and again only when the fragment
                    // is ready. A page that finishes while the fragment is not ready leaves the
                    // bar in its previous state.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        int unused = 2 % 2;
                        super.onPageFinished(view, url);
                        if (fragment.isFragmentReady()) {
                            int next = pageStateB + 7;
                            pageStateA = next % 128;
                            int parity = next % 2;
                            fragment.progressBar.setVisibility(8);
                            int after = pageStateB + 29;
                            pageStateA = after % 128;
                            if (after % 2 != 0) {
                                int quotient = 2 / 4;
                            }
                        }
                    }

                    // Decodes the obfuscated block data of the given length into result[0]
                    private static void decodeBlocks(int[] blocks, int length, Object[] result) {
                        // Every reflective call looks in ReflectionCache.cache under a fixed key
                        // and resolves the method only on a miss, so each lookup runs at most once
                        // per process. The failed label collects any exception for unwrapping
                        // below.
                        try {
                            int unused = 2 % 2;
                            BlockCipher state = new BlockCipher();
                            char[] halves = new char[4];
                            // Each int in blocks contributes two chars. The blocks are read in
                            // pairs, so blocks.length must be even, and length may not exceed
                            // blocks.length * 2.
                            char[] output = new char[blocks.length * 2];
                            int[] schedule = keySchedule;
                            Throwable failure;
                            failed: {
                                // The schedule is converted entry by entry through the cached int
                                // method. The first exception aborts the decode.
                                if (schedule != null) {
                                    int count = schedule.length;
                                    int[] resolved = new int[count];
                                    for (int index = 0; index < count; index++) {
                                        int raw = schedule[index];
                                        int intValue;
                                        try {
                                            Object[] args = {raw};
                                            Object method = ReflectionCache.cache.get(1145060368);
                                            if (method == null) {
                                                int classId = 865 - KeyEvent.getDeadChar(0, 0);
                                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                Class type = (Class) ReflectionCache.resolveClass(classId,
                                                        36 - (zoomControlsTimeout < 0L ? -1
                                                        : zoomControlsTimeout == 0L ? 0 : 1),
                                                        (char) (43571 - Color.argb(0, 0, 0, 0)));
                                                byte nameCount = (byte) 0;
                                                byte nameSeed = (byte) (nameCount - 1);
                                                Object[] name = new Object[1];
                                                decodeChars(nameCount, nameSeed, (byte) (nameSeed + 3), name);
                                                method = type.getMethod((String) name[0], int.class);
                                                ReflectionCache.cache.put(1145060368, method);
                                            }
                                            intValue = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable e) {
                                            failure = e;
                                            break failed;
                                        }
                                        resolved[index] = intValue;
                                    }
                                    schedule = resolved;
                                }
                                // subkeys must hold at least 18 entries, because the rounds read
                                // indices 0 to 15 and the output step reads 16 and 17.
                                int count = schedule.length;
                                int[] subkeys = new int[count];
                                int[] source = keySchedule;
                                if (source != null) {
                                    int sourceLength = source.length;
                                    int[] resolved = new int[sourceLength];
                                    for (int index = 0; index < sourceLength; index++) {
                                        int loop = flagA + 93;
                                        flagB = loop % 128;
                                        int loopParity = loop % 2;
                                        int raw = source[index];
                                        int intValue;
                                        try {
                                            Object[] args = {raw};
                                            Object method = ReflectionCache.cache.get(1145060368);
                                            if (method == null) {
                                                Class type = (Class) ReflectionCache.resolveClass(865
                                                        - TextUtils.indexOf("", ""), 35 - View.getDefaultSize(0, 0),
                                                        (char) (43571 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)));
                                                byte nameCount = (byte) 0;
                                                byte nameSeed = (byte) (nameCount - 1);
                                                Object[] name = new Object[1];
                                                decodeChars(nameCount, nameSeed, (byte) (nameSeed + 3), name);
                                                method = type.getMethod((String) name[0], int.class);
                                                ReflectionCache.cache.put(1145060368, method);
                                            }
                                            intValue = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable e) {
                                            failure = e;
                                            break failed;
                                        }
                                        resolved[index] = intValue;
                                    }
                                    source = resolved;
                                }
                                // Only the first count entries of the converted source are copied,
                                // count being the length of the converted schedule.
                                System.arraycopy(source, 0, subkeys, 0, count);
                                state.index = 0;
                                int step = flagB + 43;
                                flagA = step % 128;
                                int stepParity = step % 2;
                                decoding: while (true) {
                                    // Once state.index passes the end, the decoded chars are
                                    // returned. Nothing in this loop changes state.index except
                                    // the helper invoked after each block, so the loop depends on
                                    // that call to move it forward.
                                    if (state.index < blocks.length) {
                                        // Each pair of ints is split into four 16-bit chars and
                                        // rebuilt into two 32-bit halves, left and right.
                                        halves[0] = (char) (blocks[state.index] >> 16);
                                        halves[1] = (char) blocks[state.index];
                                        halves[2] = (char) (blocks[state.index + 1] >> 16);
                                        halves[3] = (char) blocks[state.index + 1];
                                        state.left = (halves[0] << 16) + halves[1];
                                        state.right = (halves[2] << 16) + halves[3];
                                        // The subkeys are rotated before and after each block, so
                                        // consecutive blocks use key material in different
                                        // positions.
                                        BlockCipher.rotateKeys(subkeys);
                                        int round = 0;
                                        // Sixteen rounds are run. Each XORs left with a subkey,
                                        // mixes it through roundFunction and combines it via a
                                        // reflective helper; the halves then move one place, so
                                        // the helper's result becomes the new right.
                                        while (round < 16) {
                                            state.left ^= subkeys[round];
                                            int mixed = BlockCipher.roundFunction(state.left);
                                            int intValue;
                                            try {
                                                Object[] args = new Object[4];
                                                args[3] = state;
                                                args[2] = state;
                                                args[1] = mixed;
                                                args[0] = state;
                                                Object method = ReflectionCache.cache.get(-416496421);
                                                if (method == null) {
                                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                            0);
                                                    Class type = (Class) ReflectionCache.resolveClass((packedPositionForChild
                                                            < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1536,
                                                            (ViewConfiguration.getScrollBarSize() >> 8) + 35,
                                                            (char) (-1 - ImageFormat.getBitsPerPixel(0)));
                                                    byte nameCount = (byte) 0;
                                                    byte nameSeed = (byte) (nameCount - 1);
                                                    Object[] name = new Object[1];
                                                    decodeChars(nameCount, nameSeed, (byte) -nameSeed, name);
                                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                            Object.class);
                                                    ReflectionCache.cache.put(-416496421, method);
                                                }
                                                intValue = (Integer) ((Method) method).invoke(null, args);
                                            } catch (Throwable e) {
                                                failure = e;
                                                break decoding;
                                            }
                                            state.left = state.right;
                                            state.right = intValue;
                                            round++;
                                            int roundStep = flagB + 77;
                                            flagA = roundStep % 128;
                                            int roundParity = roundStep % 2;
                                        }
                                        // The final swap undoes the last round's exchange. Then
                                        // subkeys 16 and 17 are XORed into right and left.
                                        int swap = state.left;
                                        state.left = state.right;
                                        state.right = swap;
                                        state.right ^= subkeys[16];
                                        state.left ^= subkeys[17];
                                        int leftCopy = state.left;
                                        int rightCopy = state.right;
                                        halves[0] = (char) (state.left >>> 16);
                                        halves[1] = (char) state.left;
                                        halves[2] = (char) (state.right >>> 16);
                                        halves[3] = (char) state.right;
                                        BlockCipher.rotateKeys(subkeys);
                                        output[state.index * 2] = halves[0];
                                        output[state.index * 2 + 1] = halves[1];
                                        output[state.index * 2 + 2] = halves[2];
                                        output[state.index * 2 + 3] = halves[3];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            Object method = ReflectionCache.cache.get(-1097717680);
                                            if (method == null) {
                                                int classId = 1925 - Gravity.getAbsoluteGravity(0, 0);
                                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                                Class type = (Class) ReflectionCache.resolveClass(classId,
                                                        37 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                                        (char) (13116 - KeyEvent.normalizeMetaState(0)));
                                                byte nameCount = (byte) 0;
                                                byte nameSeed = (byte) (nameCount - 1);
                                                Object[] name = new Object[1];
                                                decodeChars(nameCount, nameSeed, (byte) (nameSeed + 1), name);
                                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                                ReflectionCache.cache.put(-1097717680, method);
                                            }
                                            ((Method) method).invoke(null, args);
                                            continue;
                                        } catch (Throwable e) {
                                            failure = e;
                                            break;
                                        }
                                    }
                                    // The String takes only the first length chars, so any padding
                                    // chars from the last block are dropped.
                                    result[0] = new String(output, 0, length);
                                    return;
                                }
                            }
                            // Method.invoke wraps the callee's exception, so the cause is rethrown
                            // when one exists, and the wrapper only otherwise.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        } catch (Throwable thrown) {
                            // rethrow lets checked exceptions from reflection escape a method that
                            // declares none.
                            throw rethrow(thrown);
                        }
                    }

                    // Only the WebResourceRequest overload is overridden. Returning true tells the
                    // WebView that the URL was handled and must not be loaded.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        int unused = 2 % 2;
                        // Suppose the fragment was ready through one page start and finish. Then
                        // pageStateA is 46, next is 99 and parity is 1, so the plain handleUrl
                        // return below is taken.
                        int next = pageStateA + 53;
                        pageStateB = next % 128;
                        int parity = next % 2;
                        Uri url = request.getUrl();
                        if (parity == 0) {
                            handleUrl(url);
                            ((Object) null).hashCode();
                            throw null;
                        }
                        return handleUrl(url);
                    }

                    // Normalizes the tapped URL with a single regex replacement and compares it
                    // with two decoded link URLs. A match on the second link opens tab 1, a match
                    // on the first opens tab 0, and any other URL is logged and returned as false
                    // so the WebView navigates itself.
                    private boolean handleUrl(Uri url) {
                        int unused = 2 % 2;
                        int next = pageStateA + 87;
                        pageStateB = next % 128;
                        int parity = next % 2;
                        String formattedUrl = url.toString();
                        int[] targetBlocks = {};
                        int targetLength = 13 - View.getDefaultSize(0, 0);
                        Object[] target = new Object[1];
                        decodeBlocks(targetBlocks, targetLength, target);
                        String regex = ((String) target[0]).intern();
                        int[] replacementBlocks = {2025153698, 459675812};
                        int replacementLength = (ViewConfiguration.getTapTimeout() >> 16) + 2;
                        Object[] replacement = new Object[1];
                        decodeBlocks(replacementBlocks, replacementLength, replacement);
                        // replaceFirst changes only the first match, so later occurrences of the
                        // pattern stay in the URL before the comparison.
                        String normalizedUrl = formattedUrl.replaceFirst(regex, ((String) replacement[0]).intern());
                        int[] secondTabBlocks = {-607731439, -15460337, 250328491, 1161185360};
                        // Android thread priorities lie between -20 and 19, so (priority + 20) >>
                        // 6 is 0 and the length is 5. That is within the 8 chars that four blocks
                        // produce.
                        int secondTabLength = 5 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        Object[] secondTabUrl = new Object[1];
                        decodeBlocks(secondTabBlocks, secondTabLength, secondTabUrl);
                        if (!TextUtils.equals(((String) secondTabUrl[0]).intern(), normalizedUrl)) {
                            int[] firstTabBlocks = {};
                            int firstTabLength = 7 - Color.red(0);
                            Object[] firstTabUrl = new Object[1];
                            decodeBlocks(firstTabBlocks, firstTabLength, firstTabUrl);
                            if (TextUtils.equals(((String) firstTabUrl[0]).intern(), normalizedUrl)) {
                                int step = pageStateB + 105;
                                pageStateA = step % 128;
                                int stepParity = step % 2;
                                // The fragment's listener must already be set by onAttach at this
                                // point.
                                fragment.listener.loadParticularTab(0);
                                return true;
                            }
                            String tag = AgreementFragment.EMPTY;
                            int[] messageBlocks = {};
                            int messageLength = 30 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            Object[] message = new Object[1];
                            decodeBlocks(messageBlocks, messageLength, message);
                            // Returning false lets the WebView load the unrecognized URL itself
                            // after the warning.
                            ConsoleLogger.logWarning(tag, ((String) message[0]).intern());
                            return false;
                        }
                        int step = pageStateA + 25;
                        pageStateB = step % 128;
                        int stepParity = step % 2;
                        // Checked before the first-tab URL, so a URL equal to both opens tab 1.
                        fragment.listener.loadParticularTab(1);
                        return true;
                    }

                    // Decodes an obfuscated name into result[0]
                    private static void decodeChars(short count, short seed, int key, Object[] result) {
                        // The output holds count * 2 + 1 bytes. The first byte is key + 99, and
                        // each later byte is the previous one minus the table byte at the next
                        // position, starting after seed + 4.
                        int value = key + 99;
                        int position = seed + 4;
                        byte[] data = encodedBytes;
                        int last = count * 2;
                        byte[] buffer = new byte[last + 1];
                        int index = -1;
                        if (data == null) {
                            index = -1;
                            value = -position + value;
                        }
                        while (true) {
                            index++;
                            position++;
                            buffer[index] = (byte) value;
                            if (index == last) {
                                // The deprecated String(byte[], int hibyte) constructor with
                                // hibyte 0 maps each byte to a char whose high byte is zero.
                                result[0] = new String(buffer, 0);
                                return;
                            }
                            value = -data[position] + value;
                        }
                    }

                    // Fills the client's own table with a seed different from the outer one.
                    static void initBytes() {
                        encodedBytes = new byte[]{};
                        encodedSeed = 45;
                    }
                });
                // Any pressed-state duration below 65536 ms shifts to 0, so the charset name
                // length is 5.
                int charsetLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 5;
                Object[] charset = new Object[1];
                decodeString("", charsetLength, charset);
                // URLEncoder throws UnsupportedEncodingException when the decoded charset name is
                // not supported. The catch below then logs a warning, and nothing is loaded.
                String encoded = URLEncoder.encode(agreementText, ((String) charset[0]).intern());
                int regexLength = 2 - (KeyEvent.getMaxKeyCode() >> 16);
                Object[] regex = new Object[1];
                decodeString("", regexLength, regex);
                String pattern = ((String) regex[0]).intern();
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int replacementLength = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
                Object[] replacement = new Object[1];
                decodeString("", replacementLength, replacement);
                // A regex replacement runs over the whole percent-encoded text before it is handed
                // to the WebView.
                String content = encoded.replaceAll(pattern, ((String) replacement[0]).intern());
                WebView webView = this.webView;
                int mimeTypeLength = ImageFormat.getBitsPerPixel(0) + 25;
                Object[] mimeType = new Object[1];
                decodeString("",
                        mimeTypeLength, mimeType);
                String mime = ((String) mimeType[0]).intern();
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int encodingLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 6;
                Object[] encoding = new Object[1];
                decodeString("", encodingLength, encoding);
                // When the encoding argument is not base64, loadData expects percent-encoded
                // content, which is why the text was URL-encoded above.
                webView.loadData(content, mime, ((String) encoding[0]).intern());
                return;
            }
        } catch (UnsupportedEncodingException e) {
            // The WebView was already hidden, so after this warning it stays empty; a later reveal
            // shows no content.
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int messageLength = 46 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            Object[] message = new Object[1];
            decodeString("",
                    messageLength, message);
            ConsoleLogger.logWarning(EMPTY, ((String) message[0]).intern());
            return;
        }
        // Reached only when webView is null. The parity of stateA at entry plus 105 decides
        // whether a NullPointerException is thrown.
        state += 105;
        stateB = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    // Decodes the obfuscated string of the given length into result[0]
    private static void decodeString(String encoded, int outputLength, Object[] result) {
        // Decodes the text two chars at a time. Each pair runs through 16 rounds that update
        // pair[1] from pair[0] and then pair[0] from the new pair[1], using reflective helpers for
        // the final combination.
        try {
            int unused = 2 % 2;
            int next = flagB + 45;
            flagA = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // The chars are consumed in pairs, so the encoded text needs an even length;
            // outputLength then trims the result.
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            Position2 position = new Position2();
            char[] output = new char[source.length];
            position.index = 0;
            char[] pair = new char[2];
            while (position.index < source.length) {
                int loop = flagB + 95;
                flagA = loop % 128;
                int loopParity = loop % 2;
                pair[0] = source[position.index];
                pair[1] = source[position.index + 1];
                // The running sum starts at 58224 and drops by 40503 after each round. A char
                // value is added to it, so it changes the mixed value for each of the 16 rounds.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    failed: {
                        if (round < 16) {
                            int step = flagA + 91;
                            flagB = step % 128;
                            int stepParity = step % 2;
                            char second = pair[1];
                            char first = pair[0];
                            // Here the operators bind as (first + sum) ^ ((first << 4) + key
                            // term), because additive operators bind tighter than XOR. The key
                            // term is keyC XORed with a long constant and truncated to a char.
                            int mixed = first + sum ^ (first << 4) + (char) (int) (keyC ^ 0xd8f775ed9f111d2L);
                            int shifted = first >>> 5;
                            char roundKey = keyD;
                            char decodedSecond;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) roundKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) second;
                                Object method = ReflectionCache.cache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(103 - (KeyEvent.getMaxKeyCode() >> 16),
                                            35 - ExpandableListView.getPackedPositionType(0L),
                                            (char) (Color.rgb(0, 0, 0) + 16777216)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.cache.put(-1116243548, method);
                                }
                                decodedSecond = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                            pair[1] = decodedSecond;
                            char firstAgain = pair[0];
                            int mixedAgain = decodedSecond + sum ^ (decodedSecond << 4) + (char) (int) (keyA ^ 0xd8f775ed9f111d2L);
                            int shiftedAgain = decodedSecond >>> 5;
                            char secondKey = keyB;
                            char decodedFirst;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedAgain;
                                args[1] = mixedAgain;
                                args[0] = (int) firstAgain;
                                Object method = ReflectionCache.cache.get(-1116243548);
                                if (method == null) {
                                    int classId = View.MeasureSpec.makeMeasureSpec(0, 0) + 103;
                                    int nameId = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35;
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    method = ((Class) ReflectionCache.resolveClass(classId, nameId,
                                            (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.cache.put(-1116243548, method);
                                }
                                decodedFirst = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                            pair[0] = decodedFirst;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the 16 rounds the pair is stored at the same index it was read
                        // from.
                        output[position.index] = pair[0];
                        output[position.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.cache.get(-937935772);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Class type = (Class) ReflectionCache.resolveClass(1143
                                        - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        TextUtils.getOffsetBefore("", 0) + 35,
                                        (char) (KeyEvent.normalizeMetaState(0) + 24942));
                                byte nameCount = (byte) (encodedBytes[3] + 1);
                                byte nameSeed = (byte) (nameCount + 1);
                                Object[] name = new Object[1];
                                decodeBytes(nameCount, nameSeed, (byte) nameSeed, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // This break leaves only the inner retry loop and returns to the outer
                            // loop. The helper just invoked is the only step that moves
                            // position.index forward.
                            break;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                    // Reached only after a reflective call has failed. The cause is unwrapped the
                    // same way as in decodeBlocks.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first outputLength chars are kept, so outputLength must not exceed the
            // length of the encoded text.
            result[0] = new String(output, 0, outputLength);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the agreement HTML, with the alerts section included only for a logged-in user who
     * has the alert notifications feature enabled.
     */
    private void setupContent() {
        int unused = 2 % 2;
        boolean showAlert;
        // The login check runs first, so the feature flag is consulted only for a logged-in
        // session.
        if (com.pelvinex.android.vdca.app.cache.UserSession.getInstance().isLoggedIn()) {
            int next = stateA + 77;
            stateB = next % 128;
            if (next % 2 == 0) {
                FeatureUtils.isFeatureEnabled(ApplicationFeature.ALERT_NOTIFICATIONS);
                throw null;
            }
            showAlert = FeatureUtils.isFeatureEnabled(ApplicationFeature.ALERT_NOTIFICATIONS);
        } else {
            showAlert = false;
        }
        // software_application_usage serves as the format string. Its placeholders receive
        // disclosures, intro, license and alerts, in that order.
        String file1 = LocaleUtils.getStringResource(R.string.software_application_usage);
        String disclosures = LocaleUtils.getStringResource(R.string.legal_disclosures);
        String intro = LocaleUtils.getStringResource(R.string.legal_intro);
        String license = LocaleUtils.getStringResource(R.string.software_license);
        String alerts;
        // agreementText is inserted into the card_alerts template. When alerts are off, an empty
        // section is passed instead.
        if (showAlert) {
            alerts = String.format(LocaleUtils.getStringResource(R.string.card_alerts), this.agreementText);
            int next = stateA + 11;
            stateB = next % 128;
            if (next % 2 == 0) {
                int quotient = 3 / 5;
            }
        } else {
            alerts = "";
        }
        loadAgreement(String.format(file1, disclosures, intro, license, alerts));
    }

    /**
     * The host context must implement TabListener; otherwise a ClassCastException is thrown, with
     * the context, a decoded message and the interface name in its text.
     */
    @Override
    public void onAttach(Context context) {
        int unused = 2 % 2;
        int next = stateB + 105;
        stateA = next % 128;
        super.onAttach(context);
        try {
            // The listener is stored here, before the view exists, so handleUrl can rely on it
            // once pages load.
            listener = (TabListener) context;
        } catch (ClassCastException e) {
            int messageLength = 16 - ExpandableListView.getPackedPositionType(0L);
            Object[] message = new Object[1];
            decodeString("", messageLength,
                    message);
            // A new exception replaces the original, so its stack trace starts here.
            throw new ClassCastException(context.toString() + ((String) message[0]).intern() + TabListener.class.getSimpleName());
        }
        // On a freshly loaded class, after newInstance, stateB is 1 and next is 106, which is
        // even, so the division by zero that would throw ArithmeticException is skipped.
        if (next % 2 != 0) {
            int quotient = 30 / 0;
        }
        int after = stateB + 45;
        stateA = after % 128;
        int parity = after % 2;
    }

    /**
     * Both branches do the same thing. The WebView is revealed only when a visibility hint of true
     * has already arrived.
     */
    @Override
    public void onStart() {
        int unused = 2 % 2;
        int next = stateA + 75;
        stateB = next % 128;
        if (next % 2 == 0) {
            super.onStart();
            started = true;
            if (!visibleToUser) {
                return;
            }
        } else {
            super.onStart();
            started = true;
            if (!visibleToUser) {
                return;
            }
        }
        setWebVisible(true);
        int after = stateA + 71;
        stateB = after % 128;
        int parity = after % 2;
    }

    /**
     * Clears started so that a later visibility hint does not reveal the WebView while the
     * fragment is stopped. The view is not hidden here.
     */
    @Override
    public void onStop() {
        int unused = 2 % 2;
        int next = stateA + 43;
        stateB = next % 128;
        int parity = next % 2;
        super.onStop();
        started = false;
        int after = stateA + 117;
        stateB = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Can arrive before or after onStart. The hint is stored so onStart can apply it, and it
     * reveals the WebView directly only if the fragment has already started.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        int unused = 2 % 2;
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (started) {
            int next = stateA + 45;
            stateB = next % 128;
            int parity = next % 2;
            if (isVisibleToUser) {
                setWebVisible(true);
            }
        }
        int after = stateA + 47;
        stateB = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Maps true to 0 (View.VISIBLE) and false to 8 (View.GONE), and does nothing while webView is
     * null.
     */
    public void setWebVisible(boolean visibility) {
        int unused = 2 % 2;
        int next = stateB + 3;
        int state = next % 128;
        stateA = state;
        // An odd next throws a NullPointerException before the view is touched. On the usual first
        // load, stateB is 9 when loadAgreement calls this, so next is 12 and the call proceeds.
        if (next % 2 != 0) {
            throw null;
        }
        WebView webView = this.webView;
        if (webView != null) {
            state += 23;
            int reduced = state % 128;
            stateB = reduced;
            int parity = state % 2;
            int viewVisibility;
            if (visibility) {
                viewVisibility = 0;
            } else {
                reduced += 73;
                stateA = reduced % 128;
                if (reduced % 2 != 0) {
                    int remainder = 5 % 4;
                }
                viewVisibility = 8;
            }
            webView.setVisibility(viewVisibility);
        }
    }

    /**
     * Called once from the static block, before any decodeString call can read the keys.
     */
    static void initKeys() {
        keyA = '\uc210';
        keyB = '\ude27';
        keyC = '\u2cb7';
        keyD = '\ue9ba';
    }

    /**
     * The outer table for decodeBytes; its seed differs from the client's.
     */
    static void initBytes() {
        encodedBytes = new byte[]{};
        encodedSeed = 162;
    }

    // Decodes an obfuscated name into dest[0]
    private static void decodeBytes(int count, short seed, int key, Object[] dest) {
        // The buffer length is 1 - 4 * key, so key must be zero or negative; key -2, for example,
        // gives 9 bytes. The first byte is 114 - 3 * seed, and each later one adds the table byte
        // at the next cursor, starting after count + 4.
        int scaled = key * 4;
        byte[] data = encodedBytes;
        int cursor = count + 4;
        int value = 114 - seed * 3;
        byte[] buf = new byte[1 - scaled];
        int end = 0 - scaled;
        int index;
        if (data == null) {
            value = cursor + value;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            cursor++;
            buf[index] = (byte) value;
            if (index == end) {
                // As in decodeChars, hibyte 0 turns each byte into a char with a zero high byte.
                dest[0] = new String(buf, 0);
                return;
            }
            index++;
            value += data[cursor];
        }
    }

    /**
     * T is erased, so the cast is unchecked and the original throwable, checked or not, propagates
     * unchanged. Callers write throw rethrow(x) so the compiler sees a statement that ends the
     * method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
