/*
 * Shows a feature page inside a WebView. onViewCreated reads the launch arguments and hands them
 * to the injected WebViewModel's loadPage. The fragment then reacts to the model's LiveData
 * streams: it loads a URL with GET or POST, opens a link through an Intent, toggles the progress
 * bar and web view, or shows errors. The nested web view client reports page-finished and
 * main-frame error state back to the model and decides, per navigation, whether WebView handles a
 * URL itself. Argument keys, log texts and reflective method names come from private static
 * decoders that read key material set in the static initializer, and resolved Method objects are
 * reused through ReflectionCache.methodCache. All static counters are shared by every instance.
 */
package com.pelvinex.android.vdca.customfeature.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.webclient.AppWebViewClient;
import com.pelvinex.android.vdca.app.webview.CustomFeatureViewState;
import com.pelvinex.android.vdca.app.webview.WebViewModel;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Fragment that displays a custom feature in a web view.
 */
public class CustomFeatureFragment extends ActionFragment {

    /**
     * Tag passed to every ConsoleLogger call in the web view client; assigned once in the static
     * initializer.
     */
    static final String TAG5;

    /**
     * Shared counter paired with cursorB; every update is taken modulo 128, so both stay within
     * 0..127.
     */
    static private int cursorA;

    static private int cursorB;

    /**
     * Together with keyLong and keyInt, each first XORed with the same 64-bit constant, mixed into
     * every output char of decryptString.
     */
    static private char keyChar;

    static private long keyLong;

    static private int keyInt;

    /**
     * Table read by decodeBytes for each name byte after the first; set by initKeyBytes.
     */
    static private byte[] keyBytes;

    static private int keyOffset;

    /**
     * Counters updated only inside decryptString, each kept within 0..127 by the modulo.
     */
    static private int opCounterB;

    static private int opCounterA;

    static private int keyStringsOffset;

    /**
     * Table read by decodeName for each name byte after the first; set by initKeyStrings.
     */
    static private byte[] keyStrings;

    /**
     * Counters updated by decodeString and the web view client, kept within 0..127 by the modulo.
     */
    static private int clientOpCounterA;

    static private int clientOpCounterB;

    static private int clientCursorA;

    static private int clientCursorB;

    /**
     * Seed for decodeString: XORed with a constant before CharPermuter.permute, and passed
     * unchanged as the third argument of every per-char call.
     */
    static private long clientKey;

    /**
     * Filled by the injection in onCreate; every use comes later, starting in onViewCreated.
     */
    @Inject
    WebViewModel viewModel23;

    /**
     * Bound in onViewCreated; the web view client and setLoading use it, so it is null until the
     * view exists.
     */
    ProgressBar progressBar;
    private WebView webView;
    /**
     * Loaded from resources in onViewCreated and shown by onReceivedSslError through
     * technicalErrorMessageOf.
     */
    String technicalErrorMessage;
    /**
     * Starts true and changes only through the FIRST_TIME_LOAD and NOT_FIRST_TIME_LOAD states;
     * read by validateUrl and by the model dispatch on page finish.
     */
    boolean firstLoad = true;
    /**
     * Set by onReceivedError for main-frame requests and by the view error states; passed to the
     * model when a page finishes.
     */
    boolean mainFrameError;
    /**
     * These defaults stay in effect when the fragment has no arguments bundle.
     */
    private boolean showHeader = false;
    private boolean usePost = false;
    private String title = null;
    private String url = null;
    private String featureId = null;
    private ArrayList<String> options = null;

    static {
        // Class initialization completes before any static method of this class runs, so the
        // decoders always see these keys and counters already set.
        initKeyBytes();
        opCounterA = 0;
        opCounterB = 1;
        cursorA = 0;
        cursorB = 1;
        initStatics();
        TAG5 = "";
        initKeyStrings();
        clientOpCounterA = 0;
        clientOpCounterB = 1;
        clientCursorA = 0;
        clientCursorB = 1;
        clientKey = 5972350193265823901L;
        cursorB = (cursorA + 69) % 128;
        if (cursorB % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    // Routes to the readiness check or to the web view visibility update, depending on the key arguments
    public static Object dispatch22(Object[] params, int identifier, int keyHash, int codeHash) {
        Object result;
        // Only the callers in this class are shown. isFirstLoadPending needs the Boolean branch,
        // because unboxing the null that checkAndValidate returns would fail. setWebVisible needs
        // the other branch, which reads its Boolean from params[1].
        if (identifier * 306 + 610 + keyHash * 306 + (~(identifier | keyHash) | ~(identifier | codeHash)) * 305 + (~(identifier | ~codeHash) | ~keyHash) * 305 != 1) {
            CustomFeatureFragment self = (CustomFeatureFragment) params[0];
            cursorB = (cursorA + 31) % 128;
            // isFragmentReady is inherited from ActionFragment; its result is boxed and returned
            // as the Object result.
            boolean ready = self.isFragmentReady();
            cursorA = (cursorB + 111) % 128;
            result = ready;
        } else {
            result = checkAndValidate(params);
        }
        return result;
    }

    /**
     * Returns the fragment's technicalErrorMessage, which is null until onViewCreated has run for
     * that fragment.
     */
    static String technicalErrorMessageOf(CustomFeatureFragment fragment) {
        cursorB = (cursorA + 111) % 128;
        String message = fragment.technicalErrorMessage;
        cursorB = (cursorA + 21) % 128;
        if (cursorB % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return message;
    }

    /**
     * Returns the inherited readiness flag; shouldOverrideUrlLoading uses it to decide whether a
     * rejected URL goes to launchExternalUrl.
     */
    static boolean fragmentReady(CustomFeatureFragment fragment) {
        cursorB = (cursorA + 39) % 128;
        if (cursorB % 2 == 0) {
            fragment.isFragmentReady();
            throw null;
        }
        boolean ready = fragment.isFragmentReady();
        cursorB = (cursorA + 81) % 128;
        return ready;
    }

    static boolean isFirstLoadPending(CustomFeatureFragment fragment) {
        // Returns isFragmentReady's result reached through dispatch22, with the current time as
        // codeHash; firstLoad itself is not read here.
        return (Boolean) dispatch22(new Object[]{fragment}, -323351901, 323351901, (int) System.currentTimeMillis());
    }

    /**
     * Creates a new instance of the Fragment
     *
     * @return A new CustomFeatureFragment
     */
    public static CustomFeatureFragment newInstance(final Bundle args) {
        // The bundle is read back in onViewCreated; a null bundle leaves every field at its
        // default.
        CustomFeatureFragment fragment = new CustomFeatureFragment();

        fragment.setArguments(args);

        cursorB = (cursorA + 25) % 128;
        if (cursorB % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        cursorA = (cursorB + 121) % 128;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and fills viewModel23, which onViewCreated needs before it
        // calls loadPage.
        getInjected(FeatureComponent.class).injectCustomFeatureFragment(this);
        cursorA = (cursorB + 89) % 128;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        cursorA = (cursorB + 87) % 128;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_custom_feature, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        technicalErrorMessage = getString(R.string.technical_error_message);
        progressBar = view.findViewById(R.id.pbLoading);
        webView = view.findViewById(R.id.wvCustomFeature);

        final Bundle arguments = getArguments();
        // Without arguments, loadPage receives false, false and nulls from the field defaults.
        if (arguments != null) {
            cursorB = (cursorA + 59) % 128;
            // Each key is resolved the same way: a decoded string goes to
            // AppBootstrap.settingIfEmpty together with a resource id. The decoder's offset and
            // key char come from platform calls on fixed inputs; for example,
            // View.MeasureSpec.getSize(0) is 0.
            int size = View.MeasureSpec.getSize(0);
            char headerKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
            Object[] headerOut = new Object[1];
            decryptString("", size, "", headerKey,
                    "", headerOut);
            showHeader = arguments.getBoolean(AppBootstrap.settingIfEmpty((String) headerOut[0], R.string.custom_feature_arg_header));
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // The ternary is the sign of the timeout, so postOffset is 1986433107 plus -1, 0 or 1.
            int postOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1986433107;
            char postKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            Object[] postOut = new Object[1];
            decryptString("", postOffset, "", postKey,
                    "", postOut);
            usePost = arguments.getBoolean(AppBootstrap.settingIfEmpty((String) postOut[0], R.string.custom_feature_arg_post));
            int blue = Color.blue(0);
            char titleKey = (char) TextUtils.indexOf("", "");
            Object[] titleOut = new Object[1];
            decryptString("", blue, "", titleKey,
                    "",
                    titleOut);
            title = arguments.getString(AppBootstrap.settingIfEmpty((String) titleOut[0], R.string.custom_feature_arg_card));
            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            // convertQuartSecToDecDegrees(0) returns 0.0, so the sign expression selects 0.
            int optionsOffset = convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1;
            char optionsKey = (char) (KeyEvent.keyCodeFromString("") + 35704);
            Object[] optionsOut = new Object[1];
            decryptString("", optionsOffset, "", optionsKey,
                    "",
                    optionsOut);
            options = arguments.getStringArrayList(AppBootstrap.settingIfEmpty((String) optionsOut[0], R.string.custom_feature_arg_options));
            float maxVolume = AudioTrack.getMaxVolume();
            // AudioTrack.getMaxVolume returns 1.0, so the sign is 1 and urlOffset is 0.
            int urlOffset = 1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            char urlKey = (char) ExpandableListView.getPackedPositionType(0L);
            Object[] urlOut = new Object[1];
            decryptString("", urlOffset, "", urlKey,
                    "", urlOut);
            url = arguments.getString(AppBootstrap.settingIfEmpty((String) urlOut[0], R.string.custom_feature_arg_url));
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 as an int, which is -16777216, so
            // featureOffset is 0.
            int featureOffset = Color.rgb(0, 0, 0) + 16777216;
            char featureKey = (char) (View.combineMeasuredStates(0, 0) + 33883);
            Object[] featureOut = new Object[1];
            decryptString("", featureOffset, "", featureKey,
                    "",
                    featureOut);
            featureId = arguments.getString(AppBootstrap.settingIfEmpty((String) featureOut[0], R.string.custom_feature_arg_feature));
        }

        // The observers are attached after loadPage; LiveData still hands each new observer its
        // latest value once the fragment is started, so values set during loadPage are delivered.
        viewModel23.loadPage(usePost, showHeader, url, options, featureId, title);

        // Content values open an external link, URL values load the WebView, and view states drive
        // the progress bar, web view visibility and the two flags.
        viewModel23.getContentLiveData().observe(this, this::openExternalLink);
        viewModel23.getUrlLiveData().observe(this, this::loadContent);
        viewModel23.getViewStateLiveData().observe(this, this::onViewStateChanged);
        // Errors take three routes: gsm errors use the inherited showError, dialog errors open a
        // dialog on the host activity, and getErrorMessageLiveData values end in
        // showFatalErrorAndFinish, which closes the activity.
        viewModel23.observeGsmError().observe(this, message -> {
            cursorB = (cursorA + 125) % 128;
            showError(message);
            cursorA = (cursorB + 19) % 128;
        });
        viewModel23.observeDialogError().observe(this, message -> {
            cursorA = (cursorB + 69) % 128;
            // getActivity is null if the fragment is detached when the message arrives; the null
            // title argument is passed through as given.
            com.pelvinex.android.vmcp.views.DialogFactory.showErrorDialog(getActivity(), null, message);
            cursorB = (cursorA + 117) % 128;
            if (cursorB % 2 == 0) {
                int failure = 67 / 0;
            }
        });
        viewModel23.getErrorMessageLiveData().observe(this, this::showFatalError);
        cursorB = (cursorA + 49) % 128;
        if (cursorB % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    // Decodes an obfuscated string; the result is written to params[0]
    private static void decryptString(String data, int offset7, String keyStrPart1, char offsetParam, String keyStrPart2, Object[] params) {
        // An empty keyStrPart2 yields an empty result without reading the other inputs.
        if ("".equals(keyStrPart2)) { params[0] = ""; return; }
        try {
            opCounterA = (opCounterB + 53) % 128;
            // A null data or keyStrPart1 leaves its array null, and the copies below then throw;
            // the outer catch passes that exception on unchanged.
            char[] keyPart2 = keyStrPart2 != null ? keyStrPart2.toCharArray() : null;
            char[] keyPart1 = keyStrPart1 != null ? keyStrPart1.toCharArray() : null;
            char[] input;
            if (data != null) {
                opCounterB = (opCounterA + 79) % 128;
                input = data.toCharArray();
            } else {
                input = null;
            }
            // optVal carries the loop index and a value set by the reflective calls, which is read
            // back into arr1[swapIndex] at the end of each round.
            DecodeState3 optVal = new DecodeState3();
            char[] arr1 = new char[input.length];
            char[] arr2 = new char[keyPart1.length];
            System.arraycopy(input, 0, arr1, 0, input.length);
            System.arraycopy(keyPart1, 0, arr2, 0, keyPart1.length);
            // Only arr1[0] and arr2[2] are altered by the key and offset arguments, so keyStrPart1
            // needs at least three chars and data at least one.
            arr1[0] ^= offsetParam;
            arr2[2] += (char) offset7;
            // One output char is produced per char of keyStrPart2, so the result has exactly that
            // length.
            char[] output = new char[keyPart2.length];
            optVal.index = 0;
            opCounterB = (opCounterA + 69) % 128;
            while (optVal.index < output.length) {
                opCounterA = (opCounterB + 111) % 128;
                int keyIndex;
                int swapIndex;
                try {
                    Object[] args = {optVal};
                    // Each reflective target is looked up by its int key in
                    // ReflectionCache.methodCache. On a miss it is resolved through loadClass and
                    // a decoded method name, then stored, so later rounds and calls skip the
                    // lookup.
                    Object method = ReflectionCache.methodCache.get(-134573372);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1890 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                KeyEvent.getDeadChar(0, 0) + 35, (char) (633 - Color.argb(0, 0, 0, 0)));
                        byte base = (byte) 0;
                        byte shift = (byte) (base + 2);
                        Object[] nameOut = new Object[1];
                        decodeBytes(base, shift, (byte) (shift - 3), nameOut);
                        method = type.getMethod((String) nameOut[0], Object.class);
                        ReflectionCache.methodCache.put(-134573372, method);
                    }
                    // The target is static, so the receiver is null and the state object is the
                    // only argument.
                    keyIndex = (Integer) ((Method) method).invoke(null, args);
                    Object[] swapArgs = {optVal};
                    Object swapMethod = ReflectionCache.methodCache.get(1197667147);
                    if (swapMethod == null) {
                        int classId = Gravity.getAbsoluteGravity(0, 0) + 312;
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classId,
                                (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 35,
                                (char) (27612 - Color.red(0)));
                        byte base = (byte) 0;
                        byte shift = (byte) base;
                        Object[] nameOut = new Object[1];
                        decodeBytes(base, shift, (byte) (shift - 1), nameOut);
                        swapMethod = type.getMethod((String) nameOut[0], Object.class);
                        ReflectionCache.methodCache.put(1197667147, swapMethod);
                    }
                    swapIndex = (Integer) ((Method) swapMethod).invoke(null, swapArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // index % 4 cycles through the first four chars of arr1; for example, index 6
                // reads arr1[2]. data therefore needs at least four chars once the output reaches
                // that length.
                int scrambled = arr1[optVal.index % 4] * 32718;
                char firstKey = arr2[keyIndex];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) firstKey;
                    args[1] = scrambled;
                    args[0] = optVal;
                    Object method = ReflectionCache.methodCache.get(326162110);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(1108 - KeyEvent.keyCodeFromString(""),
                                34 - android.os.Process.getGidForName(""), (char) (View.resolveSize(0, 0) + 42735));
                        byte base = (byte) 0;
                        byte shift = (byte) (base + 1);
                        Object[] nameOut = new Object[1];
                        decodeBytes(base, shift, (byte) -shift, nameOut);
                        method = type.getMethod((String) nameOut[0], Object.class, int.class, int.class);
                        ReflectionCache.methodCache.put(326162110, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int mixed = arr1[swapIndex] * 32718;
                char secondKey = arr2[keyIndex];
                char swapped;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) secondKey;
                    args[0] = mixed;
                    Object method = ReflectionCache.methodCache.get(115901644);
                    if (method == null) {
                        int classId = (ViewConfiguration.getWindowTouchSlop() >> 8) + 103;
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        method = ((Class<?>) ReflectionCache.loadClass(classId,
                                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 34,
                                (char) (TextUtils.lastIndexOf("", '0') + 1))).getMethod("", int.class, int.class);
                        ReflectionCache.methodCache.put(115901644, method);
                    }
                    swapped = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The char from the last call replaces the key char at swapIndex, and the state
                // value replaces arr1[swapIndex], so later rounds see both updated arrays.
                arr2[swapIndex] = swapped;
                arr1[swapIndex] = optVal.value;
                int position = optVal.index;
                char dataChar = keyPart2[optVal.index];
                // Each output char XORs the updated arr1 char, the matching keyStrPart2 char and
                // the three static keys, each first XORed with the same 64-bit constant; the cast
                // to char keeps the low 16 bits.
                output[position] = (char) (int) (arr1[swapIndex] ^ dataChar ^ (keyLong ^ 0xc2ea5de2e5374c35L)
                        ^ (int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                optVal.index++;
            }
            params[0] = new String(output);
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the reflective calls leave a method that
            // declares none.
            throw rethrow(thrown);
        }
    }

    private void openExternalLink(String url) {
        // Uri.parse does not check the URL; an unresolvable link simply finds no activity below.
        final Uri uri = Uri.parse(url);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int actionOffset = packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1;
        char actionKey = (char) (KeyEvent.keyCodeFromString("") + 39226);
        Object[] actionOut = new Object[1];
        decryptString("", actionOffset, "", actionKey,
                "",
                actionOut);
        // The intent action comes from settingIfEmpty with R.string.view_action, and the parsed
        // URL is its data.
        final Intent intent = new Intent(AppBootstrap.settingIfEmpty((String) actionOut[0], R.string.view_action), uri);
        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
            cursorA = (cursorB + 121) % 128;
            startActivity(intent);
            // The host activity is finished right after the hand-off.
            getActivity().finish();
        }
        cursorA = (cursorB + 81) % 128;
        if (cursorA % 2 != 0) {
            int failure = 19 / 0;
        }
    }

    private void loadContent(String url) {
        // Settings are reapplied on every URL emission and take effect for the load started below.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        // usePost comes from the arguments; GET ignores the message LiveData entirely.
        if (!usePost) { // use GET unless a POST is required
            cursorB = (cursorA + 91) % 128;
            webView.loadUrl(url);
        } else {
            String postBody = getPostBody();
            // getBytes uses the platform default charset, which is UTF-8 on Android; the body must
            // be non-null here.
            webView.postUrl(url, postBody.getBytes());
        }
        // All page callbacks for this WebView go through the shared webViewClient field.
        webView.setWebViewClient(webViewClient);
        cursorB = (cursorA + 99) % 128;
    }

    private String getPostBody() {
        cursorA = (cursorB + 17) % 128;
        // Reads the current value without observing, so the body is whatever was last set when
        // loadContent runs, or null if nothing was set.
        String value = viewModel23.getMessageLiveData().getValue();
        if (cursorA % 2 != 0) {
            throw null;
        }
        cursorA = (cursorB + 53) % 128;
        if (cursorA % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }

    /**
     * Target of the getErrorMessageLiveData observer and of onReceivedSslError; both paths close
     * the host activity if it is attached.
     */
    void showFatalError(final String errorMessage) {
        showFatalErrorAndFinish(errorMessage);
    }

    // Web view client that reports page state to the view model and routes URLs it does not accept
    final AppWebViewClient webViewClient = new AppWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            clientCursorB = (clientCursorA + 51) % 128;
            super.onPageFinished(view, url);
            int stride = 1 - Color.red(0);
            Object[] messageOut = new Object[1];
            // decodeString produces the log text; intern affects only the string's identity, not
            // its content.
            decodeString("", stride, messageOut);
            ConsoleLogger.logLong(TAG5, ((String) messageOut[0]).intern());

            // Hidden on every finished page, including subframes and failed loads.
            progressBar.setVisibility(View.GONE);
            Object[] args = new Object[3];
            // args[0] holds the model; its identity hash becomes the codeHash argument, and
            // firstLoad and mainFrameError are passed as they stand when the page finishes.
            WebViewModel model = (WebViewModel) (args[0] = viewModel23);
            args[1] = firstLoad;
            args[2] = mainFrameError;
            WebViewModel.dispatch(args, 1998754039, -1998754039, System.identityHashCode(model));
            clientCursorA = (clientCursorB + 27) % 128;
            if (clientCursorA % 2 != 0) {
                int failure = 19 / 0;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int stride = 1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            Object[] messageOut = new Object[1];
            decodeString("", stride, messageOut);
            ConsoleLogger.logWarning(TAG5, ((String) messageOut[0]).intern() + error.getDescription());

            progressBar.setVisibility(View.GONE);
            // Only main-frame failures touch mainFrameError; subresource failures are logged and
            // hide the progress bar only.
            if (request.isForMainFrame()) {
                clientCursorA = (clientCursorB + 123) % 128;
                if (clientCursorA % 2 != 0) {
                    mainFrameError = false;
                } else {
                    mainFrameError = true;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Without an activity, or without a request, the method returns false and WebView
            // loads the URL itself.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                clientCursorA = (clientCursorB + 81) % 128;
                if (request != null) {
                    String url = request.getUrl().toString();
                    // When validateUrl accepts the URL, the method returns true, so WebView does
                    // not load it. A rejected URL goes to launchExternalUrl if the fragment is
                    // ready; otherwise false lets WebView load it.
                    if (!viewModel23.validateUrl(url, firstLoad)) {
                        int stride = -android.os.Process.getGidForName("");
                        Object[] messageOut = new Object[1];
                        decodeString("", stride, messageOut);
                        ConsoleLogger.logInfo(TAG5, ((String) messageOut[0]).intern() + url);
                        if (fragmentReady(CustomFeatureFragment.this)) {
                            clientCursorA = (clientCursorB + 121) % 128;
                            if (clientCursorA % 2 != 0) {
                                progressBar.setVisibility(1);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            // launchExternalUrl's return value becomes the override answer, and
                            // the progress bar stays visible after the hand-off.
                            return webViewClient.launchExternalUrl(view, url, activity);
                        }
                        clientCursorB = (clientCursorA + 17) % 128;
                        if (clientCursorB % 2 == 0) {
                            ((Object) null).hashCode();
                            throw null;
                        }
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int stride = 1 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
            Object[] messageOut = new Object[1];
            decodeString("", stride, messageOut);
            ConsoleLogger.logWarning(TAG5, ((String) messageOut[0]).intern() + error.toString());
            // cancel aborts the load for this certificate error before any other step runs.
            handler.cancel();
            // The check is the fragment's readiness; when ready, loading is hidden and the fatal
            // error closes the host activity.
            if (isFirstLoadPending(CustomFeatureFragment.this)) {
                clientCursorA = (clientCursorB + 95) % 128;
                setLoading(false);
                showFatalError(technicalErrorMessageOf(CustomFeatureFragment.this));
            }
            super.onReceivedSslError(view, handler, error);
            clientCursorB = (clientCursorA + 63) % 128;
        }
    };

    private void onViewStateChanged(CustomFeatureViewState viewState) {
        cursorA = (cursorB + 83) % 128;
        if (cursorA % 2 != 0) {
            viewState.ordinal();
            ((Object) null).hashCode();
            throw null;
        }
        // Switching on a null enum throws NullPointerException, so the model must not emit null
        // states; unknown constants fall to default and change nothing.
        switch (viewState) {
            case SHOW_LOADING:
                setLoading(true);
                break;
            case HIDE_LOADING:
                setLoading(false);
                break;
            case SHOW_WEB_VIEW:
                setWebVisible(true);
                cursorA = (cursorB + 7) % 128;
                if (cursorA % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                break;
            case HIDE_WEB_VIEW:
                setWebVisible(false);
                break;
            case SHOW_VIEW_ERROR:
                setMainFrameError(true);
                break;
            case HIDE_VIEW_ERROR:
                setMainFrameError(false);
                break;
            case FIRST_TIME_LOAD:
                setFirstLoad(true);
                break;
            case NOT_FIRST_TIME_LOAD:
                setFirstLoad(false);
                break;
            default:
                break;
        }
    }

    /**
     * Maps true to View.VISIBLE and false to View.GONE, so a hidden bar takes no layout space.
     */
    void setLoading(final boolean show) {
        cursorA = (cursorB + 87) % 128;
        if (show) {
            cursorA = (cursorB + 13) % 128;
        } else {
            cursorA = (cursorB + 7) % 128;
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setWebVisible(boolean show) {
        // Routes through dispatch22 to checkAndValidate, with the Boolean at params[1] and this
        // fragment's identity hash as codeHash.
        dispatch22(new Object[]{this, Boolean.valueOf(show)}, -170058906, 170058907, System.identityHashCode(this));
    }

    private void setFirstLoad(boolean value) {
        cursorB = (cursorA + 19) % 128;
        firstLoad = value;
        cursorA = (cursorB + 15) % 128;
    }

    private void setMainFrameError(boolean value) {
        cursorA = (cursorB + 117) % 128;
        mainFrameError = value;
        cursorA = (cursorB + 109) % 128;
    }

    /**
     * Does nothing when the fragment is detached; otherwise it shows a critical alert and finishes
     * the host activity.
     */
    private void showFatalErrorAndFinish(String errorMessage) {
        cursorA = (cursorB + 59) % 128;
        if (getActivity() != null) {
            AlertUtils.showAlert(
                    new AlertUtils.AlertMessage(errorMessage, AlertUtils.MessageType.CRITICAL, false)
            );
            getActivity().finish();
        }
        cursorB = (cursorA + 15) % 128;
    }

    /**
     * Runs first in the static initializer; decodeBytes reads this table only for names longer
     * than one byte.
     */
    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 27;
    }

    /**
     * These keys are read only by decryptString's output step.
     */
    private static void initStatics() {
        keyLong = -4401602456711640011L;
        keyInt = -449360843;
        keyChar = (char) 28700;
    }

    /**
     * decodeName reads this table only for names longer than one byte.
     */
    private static void initKeyStrings() {
        keyStrings = new byte[]{};
        keyStringsOffset = 220;
    }

    // Builds a reflective member name from keyBytes; the result is written to output[0]
    private static void decodeBytes(final short keyShort, final int xorMask, final byte keyByte, Object[] output) {
        // The output length is 1 - 3 * keyShort, so keyShort must be zero or negative. With
        // keyShort 0 a single byte is written, and the loop returns before reading keyBytes.
        int tripled = keyShort * 3;
        int value = 119 - xorMask;
        // index advances before each table read, so the first byte read is at keyByte + 5; with
        // keyByte -1 that is keyBytes[4].
        int index = keyByte + 4;
        byte[] karr = keyBytes;
        byte[] barr = new byte[1 - tripled];
        int last = 0 - tripled;
        int pos = -1;
        // A null table only shifts the first byte; any later read would then throw.
        if (karr == null) {
            value = last + value;
        }
        while (true) {
            pos++;
            barr[pos] = (byte) value;
            index++;
            if (pos == last) {
                // The String(byte[], int) constructor builds each char from the byte's low eight
                // bits with a zero high byte.
                output[0] = new String(barr, 0);
                return;
            }
            value += karr[index];
        }
    }

    // Sets the web view visibility from args[1]
    private static Object checkAndValidate(Object[] args) {
        final CustomFeatureFragment self = (CustomFeatureFragment) args[0];
        final boolean isVisible = (Boolean) args[1];
        cursorB = (cursorA + 1) % 128;
        if (cursorB % 2 == 0) {
            throw null;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden web view takes no layout space.
        int visibility = 0;
        if (isVisible) {
            cursorA = (cursorB + 11) % 128;
        } else {
            visibility = 8;
        }
        self.webView.setVisibility(visibility);
        return null;
    }

    // Builds a reflective member name from keyStrings; the result is written to output2[0]
    private static void decodeName(final int stringIdx, final short keyShort, final int guessLen, Object[] output2) {
        // The output length is 2 * guessLen + 1; with guessLen 0 a single byte is written and the
        // table is never read.
        int length = guessLen * 2 + 1;
        byte[] barr2 = keyStrings;
        int popVal = keyShort + 115;
        // idx rises before each read, so the first byte read is at 4 - 4 * stringIdx; with
        // stringIdx 0 that is keyStrings[4].
        int idx = 3 - stringIdx * 4;
        byte[] outArg = new byte[length];
        int outIdx = 0;
        if (barr2 == null) {
            popVal += -length;
        }
        while (true) {
            idx++;
            outArg[outIdx] = (byte) popVal;
            if (++outIdx == length) {
                output2[0] = new String(outArg, 0);
                return;
            }
            // Each later byte is the previous byte minus the table entry, wrapping when cast to
            // byte.
            popVal += -barr2[idx];
        }
    }

    // Decodes an obfuscated log message; the result is written to output3[0]
    private static void decodeString(final String src, final int stride, Object[] output3) {
        try {
            char[] data = null;
            if (src != null) {
                data = src.toCharArray();
                clientOpCounterA = (clientOpCounterB + 85) % 128;
            }
            CharPermuter permuter = new CharPermuter();
            // The first four chars of the permuted array act as a rolling key: each later char is
            // XORed with the char at offset % 4 before the per-char call.
            char[] inputArr = CharPermuter.permute(clientKey ^ 0x5cfb41d05d94ffa8L, data, stride);
            permuter.offset = 4;
            // The loop body never changes permuter.offset itself, so the second reflective call,
            // which receives the permuter, must advance it for the loop to end.
            while (permuter.offset < inputArr.length) {
                permuter.count = permuter.offset - 4;
                int position = permuter.offset;
                long mixed = inputArr[permuter.offset] ^ inputArr[permuter.offset % 4];
                long count = permuter.count;
                long key = clientKey;
                char decoded;
                try {
                    Object[] args = new Object[3];
                    args[2] = key;
                    args[1] = count;
                    args[0] = mixed;
                    Object method = ReflectionCache.methodCache.get(-1580678376);
                    if (method == null) {
                        int classId = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 796;
                        int nameLength = 35 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        float length = PointF.length(0.0F, 0.0F);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classId, nameLength,
                                (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 13331));
                        byte base = (byte) 0;
                        byte shift = (byte) (base + 1);
                        Object[] nameOut = new Object[1];
                        decodeName(base, shift, (byte) (shift - 1), nameOut);
                        method = type.getMethod((String) nameOut[0], long.class, long.class, long.class);
                        ReflectionCache.methodCache.put(-1580678376, method);
                    }
                    decoded = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                inputArr[position] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = permuter;
                    args[0] = permuter;
                    Object method = ReflectionCache.methodCache.get(-158238883);
                    if (method == null) {
                        int classId = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1784;
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classId,
                                37 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                (char) (ViewConfiguration.getTapTimeout() >> 16));
                        byte base = (byte) 0;
                        byte shift = (byte) base;
                        Object[] nameOut = new Object[1];
                        decodeName(base, shift, (byte) shift, nameOut);
                        method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-158238883, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The first four chars are dropped, so the permuted array must have at least four
            // chars or this constructor throws.
            String result = new String(inputArr, 4, inputArr.length - 4);
            clientOpCounterB = (clientOpCounterA + 49) % 128;
            output3[0] = result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast is erased at runtime, so any Throwable leaves unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(...), and the method
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
