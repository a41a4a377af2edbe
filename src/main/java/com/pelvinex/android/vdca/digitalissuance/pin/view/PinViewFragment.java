/*
 * Hosts the screen for creating or changing a card PIN, in either an edit layout or a create
 * layout. newInstance stores edit mode, the pin value and PinSettings in the fragment arguments,
 * and onCreate injects dependencies and passes those values to the presenter. onCreate also wires
 * the presenter to an interactor, a fragment-scoped listener and this view, and observes the view
 * model's LiveData for alerts and error events. After onViewCreated binds the widgets, text
 * watchers forward each field's text to the presenter. The presenter calls back through the
 * PinView methods to set field bounds, errors, focus and visibility, and to finish the activity.
 * The three argument keys are built once in the static initializer from decodeString output and
 * string resources, and are shared by every instance.
 */
package com.pelvinex.android.vdca.digitalissuance.pin.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.pin2.PinSettings;
import com.pelvinex.android.vdca.app.pinedit.PinEditPresenter;
import com.pelvinex.android.vdca.app.pinentry.PinEntryViewModel;
import com.pelvinex.android.vdca.app.pinrequest.PinRequestHandler;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.base.MessageEvent;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.FloatLabelLayout;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class PinViewFragment extends ActionFragment implements PinView {
    /**
     * Byte table that decodeBytes reads as a sequence of signed deltas; initBytes assigns it
     * during static initialization, before any decode runs.
     */
    private static byte[] encodedBytes = null;
    private static int byteSeed = 0;
    /**
     * These four char keys are set by initKeys and read in each round of decodeString, so initKeys
     * must run before the first decode.
     */
    private static char secondMixKey;
    private static char firstMixKey;
    private static char secondRoundKey;
    private static char firstRoundKey;
    /**
     * Counters updated inside decodeString; each stored value stays in 0..127 because of the %
     * 128.
     */
    private static int decodeSeed;
    private static int decodeState;
    /**
     * Two static counters shared by all instances; each update adds a constant to one of them and
     * stores the sum mod 128 in the other, and several methods branch on the parity of that sum.
     */
    private static int flowSeed;
    private static int flowState;
    /**
     * Bundle keys for the three fragment arguments; newInstance writes under them and onCreate and
     * setDescription read under them, so both sides must see the same strings, which the static
     * initializer fixes once.
     */
    private static String editModeKey;
    private static String pinKey;
    private static String pinSettingsKey;
    /**
     * Null until injectPinFragment runs in onCreate; supplies the LiveData observed there and the
     * PIN hint text used by setDescription.
     */
    @Inject
    PinEntryViewModel viewModel;
    /**
     * Drives the form logic: it receives field text from the watchers and answers through the
     * PinView methods of this fragment.
     */
    @Inject
    PinEditPresenter presenter;
    /**
     * The view fields below are bound in onViewCreated and are null before it; findViewById gives
     * null for an id missing from the inflated layout.
     */
    private TextView pinRequirementsText;
    private FloatLabelLayout currentPinLayout;
    private ValidatableEditText currentPinField;
    private ValidatableEditText newPinField;
    private ValidatableEditText confirmPinField;
    private TextView havingTroubleText;
    private TextView contactUsText;
    private TextView descriptionText;
    private ProgressButton primaryButton;

    static {
        // Order matters here: decoding reads encodedBytes and the four keys, so initBytes and
        // initKeys must precede the decodeString calls below.
        initBytes();
        decodeSeed = 0;
        decodeState = 1;
        flowSeed = 0;
        flowState = 1;
        initKeys();
        // View.MeasureSpec.getSize(0) is 0, so the requested length is 16; the decoded text and a
        // resource id then go to AppBootstrap.settingIfEmpty, whose result becomes the key.
        int editModeKeyLength = 16 - View.MeasureSpec.getSize(0);
        Object[] editModeResult = new Object[1];
        decodeString("", editModeKeyLength, editModeResult);
        editModeKey = AppBootstrap.settingIfEmpty((String) editModeResult[0], R.string.pin_arg_edit_mode_key);
        // Shifting right by 24 gives 0 for any cache size below 2^24 bytes, which makes the length
        // 12.
        int pinKeyLength = 12 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] pinResult = new Object[1];
        decodeString("", pinKeyLength, pinResult);
        pinKey = AppBootstrap.settingIfEmpty((String) pinResult[0], R.string.pin_arg_card_key);
        // getPackedPositionChild(0L) returns -1 because a packed value of 0 carries the group
        // type, so the length here is 15.
        int settingsKeyLength = ExpandableListView.getPackedPositionChild(0L) + 16;
        Object[] settingsResult = new Object[1];
        decodeString("", settingsKeyLength, settingsResult);
        pinSettingsKey = AppBootstrap.settingIfEmpty((String) settingsResult[0], R.string.pin_arg_settings_key);
        int exit = flowSeed + 125;
        flowState = exit % 128;
        int exitParity = exit % 2;
    }

    /**
     * key, mask and seed are not read; args must be {PinViewFragment, String}, and launchMainMenu
     * gets them unchanged and returns null.
     */
    public static Object dispatch(Object[] args, int key, int mask, int seed) {
        return launchMainMenu(args);
    }

    /**
     * The values go into a Bundle under the static keys, and arguments survive fragment
     * recreation, so onCreate can read them back later; putSerializable requires PinSettings to be
     * Serializable.
     */
    public static Fragment newInstance(final String pin, final PinSettings fence,
        final boolean editMode) {
        int ignored = 2 % 2;
        final PinViewFragment fragment      =
            new PinViewFragment();
        final Bundle          pinViewBundle = new Bundle();
        pinViewBundle.putBoolean(editModeKey, editMode);
        pinViewBundle.putString(pinKey, pin);
        pinViewBundle.putSerializable(pinSettingsKey, fence);
        fragment.setArguments(pinViewBundle);
        int exit = flowState + 43;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            int trap = 23 / 0;
        }
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        int ignored = 2 % 2;
        super.onCreate(savedInstanceState);

        // Injection must come first because presenter and viewModel stay null until
        // injectPinFragment fills them, and every line below uses them.
        getInjected(FeatureComponent.class).injectPinFragment(this);

        final Bundle bundle = getArguments();

        // When no arguments are set, the three presenter setters are skipped; when the bundle
        // lacks the edit-mode key, edit mode falls back to false.
        if (bundle != null) {
            int step = flowState + 115;
            flowSeed = step % 128;
            int parity = step % 2;
            presenter.setEditMode(bundle.getBoolean(editModeKey, false));
            presenter.setPin(bundle.getString(pinKey));
            presenter.setPinSettings((PinSettings) bundle.getSerializable(pinSettingsKey));
        }

        // Collaborators are attached before setup and configureLengths run. The ApiClient comes
        // from ViewModelProviders scoped to this fragment, so the same instance survives
        // configuration changes.
        presenter.setInteractor(new PinRequestHandler());
        presenter.attachListener(ViewModelProviders.of(this).get(ApiClient.class));
        presenter.setView(this);
        presenter.setup();
        presenter.configureLengths();

        // This observer only advances the counters; it takes no UI action.
        viewModel.getUnitLiveData().observe(this, dismiss -> {
            int lambdaIgnored = 2 % 2;
            int step = flowSeed + 3;
            flowState = step % 128;
            int parity = step % 2;
        });

        // Each status string is shown as a critical alert, and the final boolean passed depends on
        // the parity of the counter step. setEnabled(false) then calls setLoadingState(true,
        // false).
        viewModel.getTextLiveData().observe(this, status -> {
            int lambdaIgnored = 2 % 2;
            int step = flowState + 47;
            flowSeed = step % 128;
            if (step % 2 != 0) {
                AlertUtils.showAlert(getActivity(), status, AlertUtils.MessageType.CRITICAL, true);
            } else {
                AlertUtils.showAlert(getActivity(), status, AlertUtils.MessageType.CRITICAL, false);
            }
            setEnabled(false);
            int exitStep = flowState + 21;
            flowSeed = exitStep % 128;
            int exitParity = exitStep % 2;
        });

        // Only MessageEvent errors lead to an action: the message becomes the highlighted-tab
        // extra for launchMainMenu through dispatch, which opens the main menu and finishes this
        // activity. Any other event type does nothing here.
        viewModel.getErrorLiveData().observe(this, errorEvent -> {
            int lambdaIgnored = 2 % 2;
            int step = flowState + 103;
            flowSeed = step % 128;
            if (step % 2 != 0) {
                boolean isMessage = errorEvent instanceof MessageEvent;
                int trap = 51 / 0;
                if (isMessage) {
                    dispatch(new Object[]{this, ((MessageEvent) errorEvent).getMessage()}, -1012333302,
                            1012333302, System.identityHashCode(this));
                }
            } else if (errorEvent instanceof MessageEvent) {
                dispatch(new Object[]{this, ((MessageEvent) errorEvent).getMessage()}, -1012333302,
                        1012333302, System.identityHashCode(this));
            }
            int exitStep = flowSeed + 49;
            flowState = exitStep % 128;
            int exitParity = exitStep % 2;
        });
        int exit = flowSeed + 37;
        flowState = exit % 128;
        if (exit % 2 == 0) {
            int trap = 98 / 0;
        }
    }

    /**
     * Decodes an obfuscated string; the first {@code length} characters are stored in {@code out[0]}.
     */
    private static void decodeString(String encoded, int length, Object[] out) {
        // Empty input returns "" at once, without keys or reflection. Otherwise the text is
        // handled two characters at a time, so its length must be even, and length must not exceed
        // it because only the first length decoded characters are kept.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            int step = decodeSeed + 13;
            decodeState = step % 128;
            int parity = step % 2;
            final char[] theStringToBeDecoded = (char[]) (encoded != null ? encoded.toCharArray() : encoded);

            Position2 position = new Position2();
            final char[] decodedString = new char[theStringToBeDecoded.length];
            position.index = 0;
            final char[] pair = new char[2];
            // Each character pair goes through 16 rounds in which the two halves alternately
            // replace each other, using the running sum and the round and mix keys.
            while (position.index < theStringToBeDecoded.length) {
                pair[0] = theStringToBeDecoded[position.index];
                pair[1] = theStringToBeDecoded[position.index + 1];
                // sum starts at 58224 and drops by 40503 after each round: 58224, 17721, -22782
                // and so on, as ordinary int arithmetic.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    attempt: {
                        if (round < 16) {
                            int roundStep = decodeSeed + 93;
                            decodeState = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char right = pair[1];
                            char left = pair[0];
                            // Because + binds tighter than ^, this is (left + sum) ^ ((left << 4)
                            // + k), where k is the low 16 bits of firstRoundKey XORed with the
                            // long constant.
                            int mixedLeft = left + sum ^ (left << 4)
                                    + (char) (int) (firstRoundKey ^ 0xd8f775ed9f111d2L);
                            // mixedLeft, this shift, firstMixKey and the right char are the four
                            // int arguments of the reflective method, which returns the new right
                            // char.
                            int shiftedLeft = left >>> 5;
                            char firstKey = firstMixKey;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) firstKey;
                                args[2] = shiftedLeft;
                                args[1] = mixedLeft;
                                args[0] = (int) right;
                                // The method is loaded once and cached under a fixed id; both
                                // half-rounds use the same id, so whichever runs first fills the
                                // cache and later lookups skip the class load.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classSeed = 103 - KeyEvent.normalizeMetaState(0);
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = ((Class) ReflectionCache.loadClass(classSeed,
                                            36 - (threadTime < -1L ? -1
                                            : threadTime == -1L ? 0 : 1),
                                            (char) (packedGroup < 0L ? -1
                                            : packedGroup == 0L ? 0 : 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // A null target means a static method; the result is cast to
                                // Character, so any other return type fails here and lands in the
                                // catch below.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Breaking out of the labelled block skips the rest of the round
                                // and goes straight to the rethrow logic after the block.
                                failure = thrown;
                                break attempt;
                            }
                            pair[1] = newRight;
                            char currentLeft = pair[0];
                            // The second half-round mirrors the first: it uses the new right char,
                            // secondRoundKey and secondMixKey, and produces the new left char.
                            int mixedRight = newRight + sum ^ (newRight << 4)
                                    + (char) (int) (secondRoundKey ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = newRight >>> 5;
                            char secondKey = secondMixKey;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) currentLeft;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classSeed = 102 - ExpandableListView.getPackedPositionChild(0L);
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ((Class) ReflectionCache.loadClass(classSeed,
                                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                            (char) (TextUtils.indexOf("", '0', 0) + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break attempt;
                            }
                            pair[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the 16th round the pair is written back at the index it was read
                        // from.
                        decodedString[position.index] = pair[0];
                        decodedString[position.index + 1] = pair[1];
                        // The second static method receives the shared Position2 object in both
                        // argument slots. The outer while loop reads position.index after this
                        // call to decide whether another pair follows.
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(Color.green(0) + 1143,
                                        34 - TextUtils.indexOf("", '0'),
                                        (char) (TextUtils.getOffsetBefore("", 0) + 24942));
                                // The method name comes from decodeBytes, with all three seeds
                                // equal to one plus encodedBytes[2].
                                byte lengthSeed = (byte) (encodedBytes[2] + 1);
                                byte offsetSeed = (byte) lengthSeed;
                                Object[] name = new Object[1];
                                decodeBytes(lengthSeed, offsetSeed, (byte) offsetSeed, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // This break leaves the inner loop only when the call succeeds; every
                            // failure path reaches the rethrow below.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Method.invoke wraps exceptions from the called method in
                    // InvocationTargetException, so the cause is rethrown when there is one;
                    // otherwise the caught throwable itself is thrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }

            out[0] = new String(decodedString, 0, length);
        } catch (Throwable undeclared) {
            // Checked exceptions from reflection are passed on without being declared; writing
            // throw keeps the compiler satisfied, since sneakyThrow never returns normally.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        int ignored = 2 % 2;
        int layout;
        // The presenter's edit mode, set in onCreate before this runs, selects fragment_pin_edit;
        // otherwise fragment_pin_create is inflated.
        if (!!presenter.isEditMode()) {
            int step = flowSeed + 83;
            flowState = step % 128;
            int parity = step % 2;
            layout = R.layout.fragment_pin_edit;
        } else {
            layout = R.layout.fragment_pin_create;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layout, container, false);
        int exit = flowSeed + 13;
        flowState = exit % 128;
        int exitParity = exit % 2;

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        int ignored = 2 % 2;
        int entry = flowSeed + 35;
        flowState = entry % 128;
        int entryParity = entry % 2;
        super.onViewCreated(view, savedInstanceState);

        // Every widget lookup happens here, so presenter callbacks that touch these fields work
        // only after this point.
        pinRequirementsText = view.findViewById(R.id.tvPinRequirements);
        currentPinLayout = view.findViewById(R.id.flCurrentPin);
        currentPinField = view.findViewById(R.id.vtCurrentPin);
        newPinField = view.findViewById(R.id.vtNewPin);
        confirmPinField = view.findViewById(R.id.vtConfirmPin);
        havingTroubleText = view.findViewById(R.id.tvHavingTrouble);
        contactUsText = view.findViewById(R.id.tvContactUs);
        primaryButton = view.findViewById(R.id.btPrimaryAction);
        descriptionText = view.findViewById(R.id.tvPinDesc);
        // A tap runs sendContinueEvent, which logs the tap and then asks the presenter to submit.
        getPrimaryButton().setOnClickListener(clickedView -> {
            int lambdaIgnored = 2 % 2;
            int step = flowState + 35;
            flowSeed = step % 128;
            if (step % 2 != 0) {
                sendContinueEvent();
                ((Object) null).hashCode();
                throw null;
            }
            sendContinueEvent();
        });
        // setupInputs relies on descriptionText, contactUsText and the PIN fields bound above, so
        // it must run after the lookups.
        setupInputs();
        presenter.updateDescription();
        int exit = flowState + 1;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void setupInputs() {
        int ignored = 2 % 2;
        int entry = flowState + 73;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        setDescription();
        // The customer_support string is substituted into the error_contact_us format to build the
        // contact line.
        final String contactUsMessage =
            String.format(getString(R.string.error_contact_us), getString(R.string.customer_support));

        contactUsText.setText(contactUsMessage);

        // The same accessibility description is shared by all three PIN fields.
        final CharSequence accessibilityText = getResources().getText(R.string.alert_delivery_method_edit);
        // The current-PIN field may be missing from the inflated layout, so its watcher and
        // description are added only when it exists; the new and confirm fields are used without a
        // check.
        if (currentPinField != null) {
            currentPinField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only afterTextChanged forwards text, so the presenter gets the whole field
                    // content after each edit, including "" when the field is cleared.
                    presenter.onCurrentPinChanged(editable.toString());
                }
            });

            currentPinField.setAccessibilityDescription(accessibilityText);
        }

        // New-PIN text goes to onPinChanged and confirm-PIN text goes to onConfirmPinChanged, each
        // as the full content after every change.
        newPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.onPinChanged(editable.toString());
            }
        });

        confirmPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.onConfirmPinChanged(editable.toString());
            }
        });
        newPinField.setAccessibilityDescription(accessibilityText);
        confirmPinField.setAccessibilityDescription(accessibilityText);
        int exit = flowSeed + 7;
        flowState = exit % 128;
        if (exit % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void showError(final String error) {
        int ignored = 2 % 2;
        int entry = flowState + 67;
        flowSeed = entry % 128;
        if (entry % 2 != 0) {
            // The error replaces whatever requirements text the label was showing.
            pinRequirementsText.setText(error);
            int trap = 9 / 0;
        } else {
            pinRequirementsText.setText(error);
        }
        int exit = flowState + 79;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void setPinLength(final int visibility) {
        int ignored = 2 % 2;
        int entry = flowSeed + 1;
        int entryState = entry % 128;
        flowState = entryState;
        int entryParity = entry % 2;
        // The argument is used as a View visibility value for the current-PIN float-label layout;
        // nothing happens when the layout lacks that view.
        if (currentPinLayout != null) {
            entryState += 105;
            flowSeed = entryState % 128;
            if (entryState % 2 != 0) {
                currentPinLayout.setVisibility(visibility);
                int trap = 57 / 0;
            } else {
                currentPinLayout.setVisibility(visibility);
            }
        }
        int exit = flowState + 15;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            int trap = 77 / 0;
        }
    }

    @Override
    public void setRange(final int min, final int max) {
        int ignored = 2 % 2;
        int entry = flowState + 61;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        // Bounds the current-PIN field. max also caps how many characters can be typed, so
        // setRange(4, 6) allows at most six.
        currentPinField.setPinMin(min);
        currentPinField.setPinMax(max);
        currentPinField.setMaxLength(max);
        int exit = flowState + 51;
        flowSeed = exit % 128;
        int exitParity = exit % 2;
    }

    @Override
    public void setSelection(final int min, final int max) {
        int ignored = 2 % 2;
        int entry = flowState + 15;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        // Same bounding as setRange, applied to the new-PIN field.
        newPinField.setPinMin(min);
        newPinField.setPinMax(max);
        newPinField.setMaxLength(max);
        int exit = flowState + 49;
        flowSeed = exit % 128;
        int exitParity = exit % 2;
    }

    @Override
    public void setHint(int hint) {
        // Resolves the string resource and delegates, so both overloads end up setting the new-PIN
        // field's hint.
        setHint(getString(hint));
    }

    @Override
    public void setHint(String hint) {
        newPinField.setHint(hint);
    }

    @Override
    public void setPadding(final int min, final int max) {
        int ignored = 2 % 2;
        int entry = flowSeed + 49;
        flowState = entry % 128;
        int entryParity = entry % 2;
        // Same bounding as setRange, applied to the confirm-PIN field.
        confirmPinField.setPinMin(min);
        confirmPinField.setPinMax(max);
        confirmPinField.setMaxLength(max);
        int exit = flowState + 103;
        flowSeed = exit % 128;
        int exitParity = exit % 2;
    }

    @Override
    public void clearPin() {
        int ignored = 2 % 2;
        int entry = flowState + 105;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        // The fragment and its primary button are passed to ActionFragment.clearTextFields; the
        // three numeric arguments are passed as they stand.
        Object[] args = new Object[2];
        ProgressButton button = this.primaryButton;
        args[0] = this;
        args[1] = button;
        ActionFragment.clearTextFields(args, 976502684, -976502683, System.identityHashCode(this));
        int exit = flowState + 79;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public void sendContinueEvent() {
        int ignored = 2 % 2;
        // The analytics tap event is registered before presenter.submit, so the tap is recorded
        // before the presenter acts on the form.
        final AnalyticsEvent2 event =
            new AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.CONTINUE)
            .setScreenName(getScreenName2())
            .build();
        SessionHolder.register(new ButtonTapEvent(event));
        presenter.submit();
        int exit = flowState + 69;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void setHintResource(final int actionId) {
        int ignored = 2 % 2;
        int entry = flowState + 125;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        // actionId becomes the activity's result code and the activity finishes, which hands the
        // code back to the caller; nothing happens while the fragment is detached.
        if (getActivity() != null) {
            getActivity().setResult(actionId);
            getActivity().finish();
        }
        int exit = flowState + 105;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            int trap = 2 / 0;
        }
    }

    @Override
    public void setConfirmPin(String s) {
        int ignored = 2 % 2;
        int entry = flowState + 53;
        flowSeed = entry % 128;
        if (entry % 2 != 0) {
            // Shows the error on the current-PIN field, then refreshes its content description so
            // accessibility services announce it.
            currentPinField.showError(s, currentPinField.getId());
            currentPinField.updateContentDescription();
            throw null;
        }
        currentPinField.showError(s, currentPinField.getId());
        currentPinField.updateContentDescription();
        int exit = flowState + 1;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void setTitle(String s) {
        int ignored = 2 % 2;
        int entry = flowSeed + 107;
        flowState = entry % 128;
        if (entry % 2 != 0) {
            // Same error display as setConfirmPin, applied to the confirm-PIN field.
            confirmPinField.showError(s, confirmPinField.getId());
            confirmPinField.updateContentDescription();
            return;
        }
        confirmPinField.showError(s, confirmPinField.getId());
        confirmPinField.updateContentDescription();
        ((Object) null).hashCode();
        throw null;
    }

    @Override
    public void setPin(String s) {
        int ignored = 2 % 2;
        int entry = flowSeed + 1;
        flowState = entry % 128;
        if (entry % 2 == 0) {
            // Same error display, applied to the new-PIN field.
            newPinField.showError(s, newPinField.getId());
            newPinField.updateContentDescription();
            throw null;
        }
        newPinField.showError(s, newPinField.getId());
        newPinField.updateContentDescription();
    }

    @Override
    public void setErrorMessage(String s) {
        int ignored = 2 % 2;
        int entry = flowState + 31;
        flowSeed = entry % 128;
        if (entry % 2 != 0) {
            // The message argument is not displayed; the dialog is always the generic error type.
            DialogFactory.create(DialogFactory.DialogType.GENERIC_ERROR_DIALOG, getActivity())
            .show();
            ((Object) null).hashCode();
            throw null;
        }
        DialogFactory.create(DialogFactory.DialogType.GENERIC_ERROR_DIALOG, getActivity())
        .show();
        int exit = flowSeed + 7;
        flowState = exit % 128;
        if (exit % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void showNetworkUnavailable(String s) {
        int ignored = 2 % 2;
        int entry = flowSeed + 109;
        flowState = entry % 128;
        if (entry % 2 == 0) {
            // The argument is ignored; a fixed network-unavailable message replaces the
            // requirements text through showError.
            showError(getString(R.string.error_network_unavailable_try_again));
            throw null;
        }
        showError(getString(R.string.error_network_unavailable_try_again));
        int exit = flowState + 13;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void setSubtitle(String s) {
        int ignored = 2 % 2;
        int entry = flowSeed + 81;
        flowState = entry % 128;
        int entryParity = entry % 2;
        // Shows the given text as a critical alert, with false as the final flag.
        AlertUtils.showAlert(getActivity(), s, AlertUtils.MessageType.CRITICAL, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        int ignored = 2 % 2;
        int entry = flowState + 13;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        // Passes true together with the given flag to the inherited setLoadingState.
        setLoadingState(true, enabled);
        int exit = flowState + 125;
        flowSeed = exit % 128;
        int exitParity = exit % 2;
    }

    @Override
    public boolean isFormValid() {
        int ignored = 2 % 2;
        int entry = flowSeed + 95;
        flowState = entry % 128;
        int entryParity = entry % 2;
        // Validates the current-PIN field with the continue-tap label; isLoading and isReady do
        // the same for the new-PIN and confirm-PIN fields.
        boolean result = currentPinField
                         .validate(EventLabel.CONTINUE_BUTTON_TAP);
        int exit = flowState + 63;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    @Override
    public boolean isLoading() {
        int ignored = 2 % 2;
        int entry = flowState + 43;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        boolean result = newPinField
                         .validate(EventLabel.CONTINUE_BUTTON_TAP);
        int exit = flowState + 87;
        flowSeed = exit % 128;
        int exitParity = exit % 2;
        return result;
    }

    @Override
    public boolean isReady() {
        int ignored = 2 % 2;
        int entry = flowState + 85;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        boolean result = confirmPinField
                         .validate(EventLabel.CONTINUE_BUTTON_TAP);
        int exit = flowState + 75;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    @Override
    public String getPin() {
        int ignored = 2 % 2;
        int entry = flowSeed + 65;
        flowState = entry % 128;
        if (entry % 2 == 0) {
            confirmPinField.getError();
            throw null;
        }
        // Returns the confirm-PIN field's error text, or null when that field has no error.
        CharSequence error = confirmPinField.getError();
        if (error != null) {
            return error.toString();
        }

        int exit = flowState + 15;
        flowSeed = exit % 128;
        if (exit % 2 != 0) {
            int trap = 61 / 0;
        }
        return null;
    }

    @Override
    public String getSubtitle() {
        int ignored = 2 % 2;
        int entry = flowSeed + 75;
        flowState = entry % 128;
        int entryParity = entry % 2;
        // Returns the current-PIN field's error text, or null when there is none.
        CharSequence error = currentPinField.getError();
        if (error != null) {
            int step = flowSeed + 111;
            flowState = step % 128;
            int parity = step % 2;
            return error.toString();
        }

        return null;
    }

    @Override
    public String getConfirmPin() {
        int ignored = 2 % 2;
        int entry = flowState + 41;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        // Returns the new-PIN field's error text, or null when there is none.
        CharSequence error = newPinField.getError();
        if (error != null) {
            return error.toString();
        }

        int exit = flowSeed + 23;
        flowState = exit % 128;
        int exitParity = exit % 2;
        return null;
    }

    @Override
    public void showKeyboard() {
        int ignored = 2 % 2;
        int entry = flowState + 107;
        flowSeed = entry % 128;
        if (entry % 2 != 0) {
            // Focuses the current-PIN field; onSubmit and hideKeyboard focus the new and confirm
            // fields through the same helper.
            focusWithDelay(currentPinField);
            ((Object) null).hashCode();
            throw null;
        }
        focusWithDelay(currentPinField);
        int exit = flowSeed + 31;
        flowState = exit % 128;
        int exitParity = exit % 2;
    }

    @Override
    public void onSubmit() {
        int ignored = 2 % 2;
        int entry = flowState + 69;
        flowSeed = entry % 128;
        if (entry % 2 != 0) {
            focusWithDelay(newPinField);
            throw null;
        }
        focusWithDelay(newPinField);
        int exit = flowSeed + 75;
        flowState = exit % 128;
        if (exit % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void hideKeyboard() {
        int ignored = 2 % 2;
        int entry = flowSeed + 77;
        flowState = entry % 128;
        if (entry % 2 == 0) {
            focusWithDelay(confirmPinField);
            throw null;
        }
        focusWithDelay(confirmPinField);
    }

    @Override
    public void setVisibility(int visibility) {
        int ignored = 2 % 2;
        int entry = flowSeed + 47;
        flowState = entry % 128;
        int entryParity = entry % 2;
        // The help texts change only in edit mode; in create mode they stay as inflated.
        if (presenter.isEditMode()) {
            havingTroubleText.setVisibility(visibility);
            contactUsText.setVisibility(visibility);
            int step = flowState + 39;
            flowSeed = step % 128;
            int parity = step % 2;
        }
    }

    @Override
    public void showMessage(String message) {
        int ignored = 2 % 2;
        int entry = flowState + 1;
        flowSeed = entry % 128;
        int entryParity = entry % 2;
        // Hands the message to the view model's status handling rather than showing it directly.
        viewModel.observeStatus(message);
        int exit = flowSeed + 7;
        flowState = exit % 128;
        int exitParity = exit % 2;
    }

    @Override
    public void focusWithDelay(View view) {
        int ignored = 2 % 2;
        int entry = flowSeed + 113;
        flowState = entry % 128;
        if (entry % 2 == 0) {
            // The view is wrapped in an array for AccessibilityHelper.dispatchDelayedEvent, and
            // the numeric arguments are passed as they stand.
            AccessibilityHelper.dispatchDelayedEvent(new Object[]{view}, 1813874516, -1813874516,
                    (int) System.currentTimeMillis());
            int trap = 96 / 0;
        } else {
            AccessibilityHelper.dispatchDelayedEvent(new Object[]{view}, 1813874516, -1813874516,
                    (int) System.currentTimeMillis());
        }
    }

    // args[0] is the fragment, args[1] the menu item to highlight.
    private static Object launchMainMenu(Object[] args) {
        // Both casts throw ClassCastException if args do not hold a fragment and a String in that
        // order.
        PinViewFragment fragment = (PinViewFragment) args[0];
        String highlightedTabId = (String) args[1];
        int ignored = 2 % 2;
        int entry = flowState + 57;
        flowSeed = entry % 128;
        if (entry % 2 != 0) {
            fragment.getActivity();
            ((Object) null).hashCode();
            throw null;
        }
        final Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so nothing is launched and the method returns null.
        if (activity != null) {
            final Intent intentMainMenu =
                new Intent(activity, MainMenuActivity.class);
            // With FLAG_ACTIVITY_SINGLE_TOP, a main menu already at the top of the task receives
            // the intent through onNewIntent instead of a new instance being created.
            intentMainMenu.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Color.green(0) is 0, so the extra's key is the first 12 decoded characters,
            // interned.
            int keyLength = 12 - Color.green(0);
            Object[] key = new Object[1];
            decodeString("", keyLength, key);
            intentMainMenu.putExtra(
                ((String) key[0]).intern(),
                highlightedTabId
            );
            fragment.startActivity(intentMainMenu);
            // Finishing the current activity means Back from the main menu does not return to the
            // PIN screen.
            activity.finish();
            int exit = flowSeed + 7;
            flowState = exit % 128;
            int exitParity = exit % 2;
        }
        return null;
    }

    private void setDescription() {
        int ignored = 2 % 2;
        int entry = flowSeed + 61;
        flowState = entry % 128;
        int entryParity = entry % 2;
        // Without arguments, the edit flag is true or false depending on the parity of the counter
        // step. With arguments, it is the edit-mode value stored by newInstance, or false if that
        // value is missing. The card's accessibility name, looked up through the presenter's pin,
        // is combined with this flag by the view model into the description.
        boolean notificationPinEdit = true;
        if (entryParity == 0) {
            if (getArguments() == null) {
                final String cardName =
                    sessionState.getInstrument(presenter.getPin()).getCardProduct().getAccessibilityName();
                String pinHint = viewModel.getPinHint(cardName, notificationPinEdit);
                descriptionText.setText(pinHint);
                return;
            }
        } else if (getArguments() == null) {
            notificationPinEdit = false;
            final String cardName =
                sessionState.getInstrument(presenter.getPin()).getCardProduct().getAccessibilityName();
            String pinHint = viewModel.getPinHint(cardName, notificationPinEdit);
            descriptionText.setText(pinHint);
            return;
        }
        int step = flowState + 1;
        flowSeed = step % 128;
        int parity = step % 2;
        notificationPinEdit = getArguments().getBoolean(editModeKey, false);

        final String cardName =
            sessionState.getInstrument(presenter.getPin()).getCardProduct().getAccessibilityName();

        String pinHint = viewModel.getPinHint(cardName, notificationPinEdit);
        descriptionText.setText(pinHint);
    }

    static void initKeys() {
        // decodeString reads these keys, so they must be set before any decode; the static
        // initializer calls initKeys first.
        secondRoundKey = '\u153e';
        secondMixKey = '\udc63';
        firstRoundKey = '\u1f4b';
        firstMixKey = '\u4508';
    }

    private void openMainMenu(final String highlightedTabId) {
        // Takes the same path as the error observer: dispatch passes this fragment and the tab id
        // to launchMainMenu.
        dispatch(new Object[]{this, highlightedTabId}, -1012333302, 1012333302, System.identityHashCode(this));
    }

    /**
     * Builds a string from {@link #encodedBytes} into {@code out[0]}.
     */
    private static void decodeBytes(short lengthSeed, int offsetSeed, short valueSeed, Object[] out) {
        // The length is 1 - 3 * lengthSeed, the first byte is 2 * valueSeed + 114, and reading
        // starts at 4 - 3 * offsetSeed. For example, seeds of -1 give length 4, first byte 112,
        // then source[7], source[8] and source[9] added in turn.
        int length = 1 - lengthSeed * 3;
        int value = valueSeed * 2 + 114;
        byte[] source = encodedBytes;
        int offset = 4 - offsetSeed * 3;
        byte[] bytes = new byte[length];
        int index;
        // With no source table, the start value becomes offset plus length and the read offset
        // moves forward by one.
        if (source == null) {
            int nextOffset = offset;
            nextOffset++;
            index = 0;
            value = offset + length;
            offset = nextOffset;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            // The cast keeps the low 8 bits, so the running sum wraps modulo 256; length must be
            // at least 1 for this first write.
            bytes[index] = (byte) value;
            if (next == length) {
                // The String(byte[], int hibyte) constructor sets each char's high byte to 0 and
                // its low byte to the stored byte, so the result contains only U+0000 to U+00FF.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = source[offset];
            offset++;
            index = next;
            value += delta;
        }
    }

    static void initBytes() {
        // Must run before decodeBytes or decodeString reads encodedBytes; the static initializer
        // calls it first.
        encodedBytes = new byte[]{};
        byteSeed = 60;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so any throwable, checked or not, is thrown as
        // it is; the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
