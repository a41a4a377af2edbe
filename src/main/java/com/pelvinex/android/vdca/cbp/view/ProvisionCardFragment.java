/*
 * Shows a card's details with a CVV entry field and drives card token provisioning through an
 * injected TokenProvisionViewModel. newInstance stores a card id and an enhanced-content flag in
 * the arguments bundle. onCreate reads them back under keys built by decodeString, initializes the
 * model, attaches observers to its LiveData streams and then calls refresh. onViewCreated binds
 * the views; CVV edits flow into the model, and the button or keyboard done action run submitCvv.
 * Three observers go through the static dispatch method. Most methods also advance the shared
 * stateA/stateB counters, each written as (the other plus a constant) % 128.
 */
package com.pelvinex.android.vdca.cbp.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.cardscreens.TokenProvisionViewModel;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class ProvisionCardFragment extends ActionFragment {

    /**
     * Byte table read by buildLookupName as a running sum to build reflective method names;
     * decodeString also derives name seeds from its element [1] and its length.
     */
    private static byte[] encryptedBytes;
    /**
     * Masked with 0xb in decodeString to seed the name of the per-character conversion method.
     */
    private static int seed;
    /**
     * Source characters for decodeString; each call copies a window of params[1] characters from
     * this array starting at params[0].
     */
    private static char[] encodedChars;
    /**
     * Tick counters used only inside decodeString: sequence is rewritten as (sequenceNext +
     * constant) % 128 and so stays between 0 and 127.
     */
    private static int sequence;
    private static int sequenceNext;
    /**
     * Shared counter pair updated across lifecycle methods, observers and handlers; starting from
     * 0 and 1 and adding positive constants modulo 128 keeps both between 0 and 127.
     */
    private static int stateA;
    private static int stateB;

    /**
     * Filled by injectProvisionCardFragment in onCreate, so it is null until then and must not be
     * touched earlier.
     */
    @Inject TokenProvisionViewModel viewModel;

    /**
     * View references assigned in bindViews during onViewCreated; observers and handlers that use
     * them rely on the views being bound first.
     */
    private ConstraintLayout cvvContainer;
    private TextView cardDetailsText;
    private ProgressBar progressBar;
    private ValidatableEditText cvvEditText;
    private Button actionButton;

    static {
        // The byte table and seed are set before the character table; the decoding helpers read
        // these static arrays, so they must be filled before any method runs.
        initEncryptedBytesAndSeed();
        sequence = 0;
        sequenceNext = 1;
        stateA = 0;
        stateB = 1;
        initEncodedChars();
        // Worked value: stateB starts at 1, so counter is 72 and stateA becomes 72.
        int counter = stateB + 71;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    // Routes to one of the handlers selected by the combined key arguments.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // The selector works bit by bit: for every bit position the expression reduces to first's
        // bit plus second's bit, so the whole expression equals first + second in 32-bit
        // arithmetic and third plays no part.
        int notFirst = ~first;
        int notSecond = ~second;
        int eitherNot = notFirst | notSecond;
        int notThird = ~third;
        // Traced for the three observer calls: -678776253 + 678776255 gives 2, -1455051221 +
        // 1455051221 gives 0, and -1824059378 + 1824059379 gives 1; System.identityHashCode(this)
        // as third does not change these results.
        int selector = first * -919 + second * -919 + (~(eitherNot | third) | ~(notSecond | notThird | first)) * 920
                + (~eitherNot | ~(notFirst | notThird)) * 920
                + (~(first | notSecond | third) | (~(second | notFirst | third) | ~(eitherNot | notThird))) * 920;
        Object result;
        // Selector 1 opens the in-store setup screen for a token id, 2 goes to submitHandler
        // (focus on the CVV field), and any other value, 0 included, goes to processMerchant (card
        // details text).
        if (selector != 1) {
            result = selector != 2 ? processMerchant(args) : submitHandler(args);
        } else {
            ProvisionCardFragment fragment = (ProvisionCardFragment) args[0];
            String tokenId = (String) args[1];
            int zero = 2 % 2;
            // When the fragment is not attached to an activity, nothing is started or finished,
            // and the token id is dropped.
            if (fragment.getActivity() != null) {
                int counter = stateA + 117;
                stateB = counter % 128;
                int parity = counter % 2;
                // The new screen is started before the current activity finishes, so provisioning
                // hands off to the pay-in-store setup flow with the token id.
                fragment.startActivity(PayInStoreSetUpActivity.createIntent(fragment.getActivity(), tokenId));
                fragment.getActivity().finish();
            }
            int counter = stateB + 17;
            stateA = counter % 128;
            int parity = counter % 2;
            result = null;
        }
        return result;
    }

    /**
     * Factory that packs the card id and enhanced-content flag into the arguments bundle; onCreate
     * reads them back using the same key-building calls, so both places must change together.
     */
    public static ProvisionCardFragment newInstance(String cardId, boolean isEnhancedContentProvision) {
        int zero = 2 % 2;
        ProvisionCardFragment fragment = new ProvisionCardFragment();
        Bundle args = new Bundle();
        int[] cardIdParams = {};
        Object[] cardIdKey = new Object[1];
        // The bundle key comes from decodeString with an empty parameter array; the same call in
        // onCreate must produce the identical key.
        decodeString("", cardIdParams, true, cardIdKey);
        args.putString(((String) cardIdKey[0]).intern(), cardId);
        int[] enhancedParams = {};
        Object[] enhancedKey = new Object[1];
        decodeString("", enhancedParams, true, enhancedKey);
        args.putBoolean(((String) enhancedKey[0]).intern(), isEnhancedContentProvision);
        // Arguments are attached before the fragment is returned, so they are in place before
        // onCreate runs.
        fragment.setArguments(args);
        int counter = stateB + 77;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int counter = stateA + 21;
        stateB = counter % 128;
        int nextCounter;
        if (counter % 2 == 0) {
            super.onCreate(savedInstanceState);
            // Injection happens right after super.onCreate and before any use of viewModel.
            getInjected(FeatureComponent.class).injectProvisionCardFragment(this);
            Bundle arguments = getArguments();
            int trap = 50 / 0;
            if (arguments == null) {
                nextCounter = stateA + 7;
                stateB = nextCounter % 128;
                int parity = nextCounter % 2;
                return;
            }
        } else {
            super.onCreate(savedInstanceState);
            getInjected(FeatureComponent.class).injectProvisionCardFragment(this);
            // Without an arguments bundle the method returns early: the model is not initialized,
            // no observers are attached and refresh is not called.
            if (getArguments() == null) {
                nextCounter = stateA + 7;
                stateB = nextCounter % 128;
                int parity = nextCounter % 2;
                return;
            }
        }
        // The card id and flag are read back with keys built exactly as in newInstance; a missing
        // boolean key reads as false.
        TokenProvisionViewModel model = this.viewModel;
        Bundle arguments = getArguments();
        int[] cardIdParams = {};
        Object[] cardIdKey = new Object[1];
        decodeString("", cardIdParams, true, cardIdKey);
        String cardId = arguments.getString(((String) cardIdKey[0]).intern());
        Bundle flagArguments = getArguments();
        int[] enhancedParams = {};
        Object[] enhancedKey = new Object[1];
        decodeString("", enhancedParams, true, enhancedKey);
        model.initialize(cardId, flagArguments.getBoolean(((String) enhancedKey[0]).intern()));
        // Observers are attached before refresh, so each stream already has an observer when the
        // model starts publishing.
        observeViewModel();
        this.viewModel.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int counter = stateB + 81;
        stateA = counter % 128;
        int parity = counter % 2;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_provision_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int counter = stateB + 19;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            super.onViewCreated(view, savedInstanceState);
            bindViews(view);
            throw null;
        }
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only here, after inflation; LiveData delivers to a fragment owner only
        // once it is started, which follows view creation, so observer code finds the views set.
        bindViews(view);
    }

    private void observeViewModel() {
        int zero = 2 % 2;
        int counter = stateB + 21;
        stateA = counter % 128;
        int parity = counter % 2;
        // Loading state toggles the progress bar: true makes it visible (0 is View.VISIBLE), false
        // hides it.
        this.viewModel.getLoading().observe(this, isLoading -> {
            int remainder = 2 % 2;
            int tick = stateA + 105;
            stateB = tick % 128;
            int tickParity = tick % 2;
            int visibility = 0;
            ProgressBar bar;
            int nextTick;
            if (tickParity == 0) {
                bar = progressBar;
                boolean loading = isLoading;
                int trap = 81 / 0;
                if (loading) {
                    nextTick = stateB + 75;
                    stateA = nextTick % 128;
                    int nextTickParity = nextTick % 2;
                    bar.setVisibility(visibility);
                    return;
                }
            } else {
                bar = progressBar;
                if (isLoading) {
                    nextTick = stateB + 75;
                    stateA = nextTick % 128;
                    int nextTickParity = nextTick % 2;
                    bar.setVisibility(visibility);
                    return;
                }
            }
            int lastTick = stateB + 51;
            stateA = lastTick % 128;
            int lastTickParity = lastTick % 2;
            // 8 is View.GONE, so the progress bar takes no layout space while not loading.
            visibility = 8;
            bar.setVisibility(visibility);
        });
        // dispatch computes selector 2 here, so a show-progress event moves focus to the CVV field
        // through submitHandler.
        this.viewModel.getShowProgress().observe(this, focus -> dispatch(new Object[]{this, focus}, -678776253, 678776255, System.identityHashCode(this)));
        // Selector 0 here, so each info message is written into the card details text by
        // processMerchant.
        this.viewModel.getInfoMessage().observe(this, infoMessage -> dispatch(new Object[]{this, infoMessage}, -1455051221, 1455051221, System.identityHashCode(this)));
        this.viewModel.getSubmitEnabled().observe(this, submitEnabled -> {
            int remainder = 2 % 2;
            int tick = stateA + 113;
            stateB = tick % 128;
            int tickParity = tick % 2;
            // The keyboard is shown while submit is enabled and hidden otherwise, keyed to the CVV
            // field.
            ViewUtils.showOrHideKeyboard(cvvEditText, submitEnabled);
            if (tickParity == 0) {
                int trap = 98 / 0;
            }
        });
        this.viewModel.getResult().observe(this, provisioningResult -> {
            int remainder = 2 % 2;
            int tick = stateA + 59;
            stateB = tick % 128;
            if (tick % 2 == 0) {
                int trap = 1 / 0;
            }
        });
        // Selector 1 here, so a published token id opens the in-store setup screen and finishes
        // the current activity.
        this.viewModel.getTokenId().observe(this, tokenId -> dispatch(new Object[]{this, tokenId}, -1824059378, 1824059379, System.identityHashCode(this)));
        this.viewModel.getErrorState().observe(this, error -> {
            int remainder = 2 % 2;
            int tick = stateA + 121;
            stateB = tick % 128;
            int tickParity = tick % 2;
            // Any error state hides the whole CVV container (View.GONE), removing the input and
            // its label from the layout.
            cvvContainer.setVisibility(8);
            int nextTick = stateA + 59;
            stateB = nextTick % 128;
            int nextTickParity = nextTick % 2;
        });
        this.viewModel.observeGsmError().observe(this, message -> {
            int remainder = 2 % 2;
            int tick = stateB + 11;
            stateA = tick % 128;
            int tickParity = tick % 2;
            // GSM errors go to showGsmError with the message unchanged.
            showGsmError(message);
            if (tickParity != 0) {
                throw null;
            }
        });
        this.viewModel.observeDialogError().observe(this, message -> {
            int remainder = 2 % 2;
            int tick = stateA + 43;
            stateB = tick % 128;
            int tickParity = tick % 2;
            // The third argument is true when the counter tick is odd and false when it is even.
            DialogFactory.showError(getActivity(), message, tickParity != 0);
            int nextTick = stateB + 123;
            stateA = nextTick % 128;
            if (nextTick % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        int exitCounter = stateA + 35;
        stateB = exitCounter % 128;
        if (exitCounter % 2 == 0) {
            throw null;
        }
    }

    private static Object submitHandler(Object[] args) {
        // Arguments arrive from dispatch as {fragment, Boolean}; the casts fail with
        // ClassCastException if a caller packs them differently.
        ProvisionCardFragment fragment = (ProvisionCardFragment) args[0];
        Boolean focus = (Boolean) args[1];
        int zero = 2 % 2;
        int counter = stateA + 67;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            fragment.cvvEditText.requestFocus();
            ((Object) null).hashCode();
            throw null;
        }
        // Focus goes to the CVV field so the user can type right away; it needs cvvEditText bound.
        fragment.cvvEditText.requestFocus();
        int nextCounter = stateA + 63;
        stateB = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            int trap = 73 / 0;
        }
        return null;
    }

    private static Object processMerchant(Object[] args) {
        // Expects {fragment, String} as packed by the info-message observer.
        ProvisionCardFragment fragment = (ProvisionCardFragment) args[0];
        String s = (String) args[1];
        int zero = 2 % 2;
        int counter = stateB + 55;
        stateA = counter % 128;
        int parity = counter % 2;
        // The info message replaces whatever text the card details view held.
        fragment.cardDetailsText.setText(s);
        int nextCounter = stateA + 69;
        stateB = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    private void bindViews(View view) {
        int zero = 2 % 2;
        // All views come from the inflated provision layout; if an id is missing, findViewById
        // returns null and the listener setup below fails.
        this.cvvContainer = view.findViewById(R.id.llCvvContainer);
        this.progressBar = view.findViewById(R.id.pbProvision);
        this.cardDetailsText = view.findViewById(R.id.tvCardDetails);
        this.cvvEditText = view.findViewById(R.id.etCvv);
        // Every edit pushes the full current text to the model, so verifyCvv works on what the
        // field held at the last change.
        this.cvvEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setPendingInput(s.toString());
            }
        });
        this.cvvEditText.setOnEditorActionListener((v, actionId, event) -> {
            int remainder = 2 % 2;
            // 6 is EditorInfo.IME_ACTION_DONE, so pressing done on the keyboard submits like the
            // button does.
            if (actionId == 6) {
                int tick = stateA + 7;
                stateB = tick % 128;
                int tickParity = tick % 2;
                submitCvv();
                int nextTick = stateB + 105;
                stateA = nextTick % 128;
                int nextTickParity = nextTick % 2;
                // Returning true consumes the done action; other actions return false and keep
                // their default handling.
                return true;
            }
            return false;
        });
        this.actionButton = view.findViewById(R.id.btPrimaryAction);
        // The primary button and the keyboard done action share submitCvv, so validation is the
        // same for both.
        this.actionButton.setOnClickListener(v -> {
            int remainder = 2 % 2;
            int tick = stateB + 35;
            stateA = tick % 128;
            int tickParity = tick % 2;
            submitCvv();
            if (tickParity != 0) {
                int trap = 82 / 0;
            }
        });
        int counter = stateA + 27;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Validates the CVV field before asking the model to verify it; on failure it reports through
     * onValidationFailed with the same event label and never calls verifyCvv.
     */
    private void submitCvv() {
        int zero = 2 % 2;
        int counter = stateB + 13;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            boolean valid = cvvEditText.validate(EventLabel.CONTINUE_BUTTON_TAP);
            int trap = 40 / 0;
            if (!valid) {
                onValidationFailed(EventLabel.CONTINUE_BUTTON_TAP);
                return;
            }
        } else if (!cvvEditText.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
            onValidationFailed(EventLabel.CONTINUE_BUTTON_TAP);
            return;
        }
        // Reached only after validation passes; the model verifies the pending input that the text
        // watcher recorded.
        this.viewModel.verifyCvv();
        int nextCounter = stateA + 21;
        stateB = nextCounter % 128;
        int parity = nextCounter % 2;
    }

    // Decodes an obfuscated string from encodedChars into out[0].
    private static void decodeString(String encoded, int[] params, boolean reverse, Object[] out) {
        try {
            int zero = 2 % 2;
            // An empty encoded argument returns the empty string at once and skips all the
            // decoding below.
            if ("".equals(encoded)) { out[0] = ""; return; }
            byte[] mask = encoded != null ? encoded.getBytes("") : null;
            DecodeState2 state = new DecodeState2();
            // params carries four values in order: start offset into the source, window length,
            // per-character subtraction amount and rotation count; an array shorter than four
            // throws ArrayIndexOutOfBoundsException.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            Throwable failure;
            decode: {
                // Each source character is first passed through a reflectively found static
                // int-argument method, and the converted array then replaces the source for the
                // steps below.
                if (source != null) {
                    int sourceLength = source.length;
                    char[] converted = new char[sourceLength];
                    int index = 0;
                    while (index < sourceLength) {
                        int tick = sequenceNext + 21;
                        sequence = tick % 128;
                        if (tick % 2 != 0) {
                            char original = source[index];
                            char convertedChar;
                            try {
                                Object[] callArgs = {(int) original};
                                // Resolved methods are cached in ReflectionCache.methodCache under
                                // fixed integer keys, so the class lookup and name building run
                                // only on the first miss.
                                Object method = ReflectionCache.methodCache.get(-1806255874);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.resolveClass(1820 - TextUtils.indexOf("", ""),
                                            (KeyEvent.getMaxKeyCode() >> 16) + 35,
                                            (char) (ViewConfiguration.getWindowTouchSlop() >> 8));
                                    byte first = (byte) (seed & 0xb);
                                    byte second = (byte) (first - 3);
                                    Object[] name = new Object[1];
                                    buildLookupName(first, second, (byte) second, name);
                                    method = target.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1806255874, method);
                                }
                                // A null receiver means the resolved method must be static; its
                                // result is cast to Character and unboxed.
                                convertedChar = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            converted[index] = convertedChar;
                        } else {
                            char original = source[index];
                            char convertedChar;
                            try {
                                Object[] callArgs = {(int) original};
                                Object method = ReflectionCache.methodCache.get(-1806255874);
                                if (method == null) {
                                    int classId = 1820 - View.resolveSize(0, 0);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class target = (Class) ReflectionCache.resolveClass(classId,
                                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                            (char) Drawable.resolveOpacity(0, 0));
                                    byte first = (byte) (seed & 0xb);
                                    byte second = (byte) (first - 3);
                                    Object[] name = new Object[1];
                                    buildLookupName(first, second, (byte) second, name);
                                    method = target.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1806255874, method);
                                }
                                convertedChar = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            converted[index] = convertedChar;
                            index++;
                        }
                    }
                    source = converted;
                }
                char[] chars = new char[length];
                // Copies the window [offset, offset + length); the copy throws if that window runs
                // past the source.
                System.arraycopy(source, offset, chars, 0, length);
                // When a mask exists, each position is recombined with the previously decoded
                // character, and the mask byte picks which of two cached two-argument methods does
                // it.
                if (mask != null) {
                    char[] decoded = new char[length];
                    state.position = 0;
                    char previous = '\0';
                    while (state.position < length) {
                        // A mask byte of 1 selects the method cached under 189005489; any other
                        // byte selects the one cached under 1076509170.
                        if (mask[state.position] == 1) {
                            int tick = sequenceNext + 39;
                            sequence = tick % 128;
                            if (tick % 2 != 0) {
                                int position = state.position;
                                char current = chars[state.position];
                                char result;
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = (int) previous;
                                    callArgs[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(189005489);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.resolveClass(TextUtils.indexOf("", "")
                                                + 1386, 42 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                                (char) (28911 - View.getDefaultSize(0, 0)));
                                        byte first = (byte) (encryptedBytes[1] - 1);
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        buildLookupName(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(189005489, method);
                                    }
                                    result = (Character) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decoded[position] = result;
                                int trap = 27 / 0;
                            } else {
                                int position = state.position;
                                char current = chars[state.position];
                                char result;
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = (int) previous;
                                    callArgs[0] = (int) current;
                                    Object method = ReflectionCache.methodCache.get(189005489);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.resolveClass(1385
                                                - TextUtils.indexOf("", '0', 0, 0),
                                                42 - View.resolveSizeAndState(0, 0, 0),
                                                (char) (28910 - ExpandableListView.getPackedPositionChild(0L)));
                                        byte first = (byte) (encryptedBytes[1] - 1);
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        buildLookupName(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(189005489, method);
                                    }
                                    result = (Character) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decoded[position] = result;
                            }
                        } else {
                            int position = state.position;
                            char current = chars[state.position];
                            char result;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) previous;
                                callArgs[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.resolveClass(1386
                                            - View.resolveSizeAndState(0, 0, 0), Color.green(0) + 42,
                                            (char) (TextUtils.getCapsMode("", 0, 0) + 28911));
                                    byte first = (byte) encryptedBytes[1];
                                    byte second = (byte) (first - 1);
                                    Object[] name = new Object[1];
                                    buildLookupName(first, second, (byte) second, name);
                                    method = target.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                result = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[position] = result;
                        }
                        // The character just decoded becomes the previous value for the next
                        // position, chaining each output to the one before it.
                        previous = decoded[state.position];
                        // Nothing else in this loop changes state.position, so the loop ends only
                        // through this reflective call on the shared DecodeState2.
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = state;
                            callArgs[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                int classId = 1317 - Color.alpha(0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class target = (Class) ReflectionCache.resolveClass(classId,
                                        35 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) TextUtils.indexOf("", ""));
                                byte first = (byte) encryptedBytes.length;
                                byte second = (byte) (first - 4);
                                Object[] name = new Object[1];
                                buildLookupName(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    chars = decoded;
                }
                int start;
                // Rotates the window left by rotation places: for "abcde" with rotation 2, split
                // is 3, "ab" moves to indexes 3-4 and "cde" to 0-2, giving "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    start = 0;
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                } else {
                    start = 0;
                }
                // Reverses the window, so index i takes the character at length - 1 - i; for
                // "cdeab" this gives "baedc".
                if (reverse) {
                    char[] reversed = new char[length];
                    while (true) {
                        state.position = start;
                        if (state.position >= length) {
                            break;
                        }
                        reversed[state.position] = chars[length - state.position - 1];
                        start = state.position + 1;
                    }
                    chars = reversed;
                }
                // Subtracts params[2] from every character code; with a shift of 3, 'd' becomes
                // 'a'.
                if (shift > 0) {
                    int next = 0;
                    while (true) {
                        state.position = next;
                        if (state.position >= length) {
                            break;
                        }
                        chars[state.position] = (char) (chars[state.position] - params[2]);
                        next = state.position + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            // A reflective call wraps the thrown exception, so its cause, when present, is
            // rethrown instead of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow passes any Throwable on unchanged, checked ones included, without declaring
            // it.
            throw rethrow(thrown);
        }
    }

    /**
     * Replaces the whole character table that decodeString copies from.
     */
    static void initEncodedChars() {
        encodedChars = new char[]{};
    }

    /**
     * Sets the byte table and the seed together; both feed the method names built during decoding.
     */
    static void initEncryptedBytesAndSeed() {
        encryptedBytes = new byte[]{};
        seed = 183;
    }

    // Builds a reflective member name from encryptedBytes into out[0].
    private static void buildLookupName(short base, short offset, int count, Object[] out) {
        // Builds a name as a running sum: it starts at base + 69, and each later byte adds the
        // next table entry, read from index 3 - offset * 4 upward.
        byte[] source = encryptedBytes;
        int size = count * 3;
        int index = 3 - offset * 4;
        int value = base + 69;
        // The array size 1 - count * 3 matches the stop index last = -count * 3, so the loop fills
        // every slot before it stops.
        byte[] result = new byte[1 - size];
        int last = 0 - size;
        int position;
        if (source == null) {
            value += index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
                // the character code 0-255 with the same low bits.
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value = source[index] + value;
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is unchecked after erasure,
     * so the original throwable propagates as is; writing "throw rethrow(...)" lets the compiler
     * treat the call as ending the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
