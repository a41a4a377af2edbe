/*
 * Shows a cardless ATM access code supplied by an injected view model, along with a countdown, a
 * cancel action and handling for an expired code. newInstance stores the access code and flow in
 * the arguments, and onCreate injects fields and reads them back. onActivityCreated then
 * subscribes to the view model's live data and starts the code request. Those observers write into
 * the views found in onViewCreated. The host activity, cast in onAttach, receives navigation
 * changes and cancel callbacks. Argument keys are built by passing a decodeString result and a
 * string resource id to AppBootstrap.settingIfEmpty.
 */
package com.pelvinex.android.vdca.app.cardlessatm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.livedata.EventObserver;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.cardlessAtm.DestinationListener;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class CardlessAtmShowCodeFragment extends ActionFragment {

  // Data used to rebuild the names of the runtime decoder methods
  private static final byte[] METHOD_NAME_DATA = new byte[] {};
  // Key passed to the runtime char decoder
  private static final int DECODE_KEY = -109630806;

  /**
   * Digit views in display order. displayCode writes code.charAt(i) into the i-th one, so a code
   * must have at least six chars.
   */
  private int[] digitViewIds = new int[] {R.id.tvDigit1, R.id.tvDigit2, R.id.tvDigit3, R.id.tvDigit4, R.id.tvDigit5, R.id.tvDigit6};

  private ConstraintLayout container;
  private Group loadingGroup;
  private Group codeGroup;
  private ProgressButton primaryButton2;    // Primary action button
  private View accessibilityCodeView;
  private TextView cancelCodeView;
  private TextView countDownTimer;
  private CancelListener listener;
  private DestinationListener host;
  private String accessCode;
  private FlowName atmCode;

  @Inject
  CardlessAtmViewModel viewModel10;

  /**
   * The key expressions here must stay identical to those in onCreate, or the values read back
   * there as null.
   */
  public static CardlessAtmShowCodeFragment newInstance(String accessCode, FlowName atmCode) {
    CardlessAtmShowCodeFragment fragment = new CardlessAtmShowCodeFragment();
    Bundle arguments = new Bundle();
    arguments.putString(AppBootstrap.settingIfEmpty(decodeString(169, 12, true, 12, ""), R.string.cardless_atm_code_card_key), accessCode);

    arguments.putSerializable(AppBootstrap.settingIfEmpty(decodeString(196, 13, false, 18, ""), R.string.cardless_atm_code_flow_key), atmCode);

    fragment.setArguments(arguments);
    return fragment;
  }

  ////////////////////////////////////////////////////////////////////////
  ////////////////                DI Lifecycle Phase          ////////////
  ////////////////////////////////////////////////////////////////////////

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection must run before onActivityCreated, which uses viewModel10.
    injectFields();

    Bundle arguments = getArguments();

    // Without arguments, accessCode and atmCode stay null and are still passed to
    // startCodeRequest.
    if (arguments == null) {
      return;
    }

    accessCode = arguments.getString(AppBootstrap.settingIfEmpty(decodeString(169, 12, true, 12, ""), R.string.cardless_atm_code_card_key));

    atmCode = (FlowName) arguments.getSerializable(AppBootstrap.settingIfEmpty(decodeString(196, 13, false, 18, ""), R.string.cardless_atm_code_flow_key));
  }

  private void injectFields() {
    getInjected(FeatureComponent.class).injectCardlessAtmShowCodeFragment(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Observers are registered before startCodeRequest so that the request's code, loading and
    // error emissions reach this fragment.
    observeViewModel();

    viewModel10.startCodeRequest(accessCode, atmCode);

  }

  private void observeViewModel() {
    // Access Code value
    viewModel10.getCodeValue().observe(this, this::displayCode);

    // Timer text
    viewModel10.getTimerText().observe(this, s -> countDownTimer.setText(s));

    // Cancel ATM Code  result
    viewModel10.getResultStatus().observe(this, this::onCancelResult);

    //  Next State
    viewModel10.getStateEvent().observe(this, destination -> host.onDestinationChanged(destination));

    // loading
    viewModel10.getLoading().observe(this, aBoolean -> {
      // A null loading value counts as loading, so the spinner group is shown and the code group
      // is hidden.
      if (aBoolean == null) {
        aBoolean = true;
      }
      loadingGroup.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
      codeGroup.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
    });

    // Error
    viewModel10.getErrorEvent().observe(this, new EventObserver<>(errorMessage -> {
      AlertUtils.showAlert(getActivity(), errorMessage, AlertUtils.MessageType.CRITICAL, false);
      return null;
    }));

    // Timer Message For Talk Back
    if (getActivity() != null && AccessibilityHelper.isTouchExplorationEnabled(getActivity())) {
      viewModel10.getTimerMessage().observe(this, s -> countDownTimer.announceForAccessibility(s));
    }

    // Finished timer
    viewModel10.getTimerFinished().observe(this, aBoolean -> showExpiredDialog());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cardless_atm_show_code, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Find Views
    container = view.findViewById(R.id.cardless_atm_show_code_container);
    loadingGroup = view.findViewById(R.id.cardless_atm_show_code_loading_view_group);
    codeGroup = view.findViewById(R.id.cardless_atm_show_code_view_group);
    accessibilityCodeView = view.findViewById(R.id.cardless_atm_show_code_accessibility_code_view);
    countDownTimer = view.findViewById(R.id.tvCountDownTimer);
    primaryButton2 = view.findViewById(R.id.btPrimaryAction);
    cancelCodeView = view.findViewById(R.id.tvCancelCode);


    //////////////////////////////////////////////////////////////////////
    ////////////////            UI responses are here           //////////
    //////////////////////////////////////////////////////////////////////
    cancelCodeView.setOnClickListener(view1 -> handleCodeExpired());
    // The cancel outcome returns later through getResultStatus to onCancelResult, not from this
    // click.
    primaryButton2.setOnClickListener(view12 -> onPrimaryAction());

    //////////////////////////////////////////////////////////////////////
    ////////////////            UI responses are end            //////////
    //////////////////////////////////////////////////////////////////////
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, not only the first display.
    viewModel10.showScreen();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // host is always taken from getActivity. listener is set only when the context implements
    // CancelListener; otherwise it stays null and cancel results are ignored.
    if (!(context instanceof CancelListener)) {
      host = (DestinationListener)getActivity();
      return;
    }
    listener = (CancelListener) context;
    host = (DestinationListener)getActivity();
  }

  public interface CancelListener {
    void onAtmCodeCanceled();
  }

  private void displayCode(String code) {
    // A null or empty code leaves the digits as they were.
    if (TextUtils.isEmpty(code)) {
      return;
    }
    StringBuilder accessibilityCode = new StringBuilder();
    for (int i = 0; i < digitViewIds.length; i++) {
      TextView tvDigit = (TextView) container.getViewById(digitViewIds[i]);

      tvDigit.setText(TextUtils.isEmpty(code) ? "" : Character.toString(code.charAt(i)));
      // The same text is also collected into one content description, each digit followed by a
      // decoded separator, so accessibility reads the code from a single view.
      accessibilityCode.append(Character.toString(code.charAt(i))).append(decodeString(123, 1, true, 1, "").intern());
    }
    accessibilityCodeView.setContentDescription(accessibilityCode.toString());
  }

  void handleCodeExpired() {
    viewModel10.cancelCode();
  }

  void onPrimaryAction() {
    viewModel10.findNearbyAtm();
  }

  public void onCancelResult(Resource.Status status) {
    // Any non-null status, whatever its value, counts as a finished cancel and notifies the
    // listener.
    if (listener != null && status != null) {
      listener.onAtmCodeCanceled();
    }
  }

  private void showExpiredDialog() {
    // The view model is notified before the dialog is built and shown.
    viewModel10.showExpiredCodeModal();
    AlertDialog dialog = DialogFactory.createDialog(DialogFactory.DialogType.CARDLESS_ATM_CODE_EXPIRED, context);
    // The dialog's buttons can only be fetched after it is shown. A custom click listener replaces
    // the default dismiss, so each handler dismisses the dialog itself.
    dialog.setOnShowListener(dialogInterface -> {
      Button transitButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      Button returnToPayButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

      if (transitButton != null) {
        transitButton.setOnClickListener(v -> {
          dialog.dismiss();
          viewModel10.requestNewCode();
        });
      }

      if (returnToPayButton != null) {
        returnToPayButton.setOnClickListener(v -> {
          dialog.dismiss();
          viewModel10.goBack();
        });
      }
    });

    dialog.show();
  }

  @Override
  public ScreenName getScreenName2() {
    // The screen name depends on the view model's cardless ATM type rather than on a constant.
    return viewModel10.getCardlessAtmType();
  }

  // Decodes an obfuscated string: shifts each char, passes it through the runtime char decoder,
  // then optionally rotates and reverses the result.
  private static String decodeString(int offset, int rotation, boolean reverse, int length, String encoded) {
    // For each of the length chars, the method adds offset to the source char and passes the sum
    // through transformChar. It then rotates the result left by rotation and optionally reverses
    // it. Example: with length 5 and rotation 2, abcde becomes cdeab, and reversal then gives
    // baedc.
    if ("".equals(encoded)) return "";
    try {
      char[] source = encoded != null ? encoded.toCharArray() : null;
      DecodeState state = new DecodeState();
      char[] chars = new char[length];
      state.index = 0;
      // The loop ends only because advance increments state.index through the reflected call.
      while (state.index < length) {
        state.current = source[state.index];
        chars[state.index] = (char) (offset + state.current);
        int position = state.index;
        chars[position] = transformChar(chars[position]);
        advance(state);
      }
      if (rotation > 0) {
        state.rotation = rotation;
        char[] copy = new char[length];
        System.arraycopy(chars, 0, copy, 0, length);
        // The first rotation chars move to the tail, and the remainder moves to the front.
        System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation);
        System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation);
      }
      if (reverse) {
        char[] reversed = new char[length];
        state.index = 0;
        while (state.index < length) {
          reversed[state.index] = chars[length - state.index - 1];
          advance(state);
        }
        chars = reversed;
      }
      return new String(chars);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static char transformChar(char value) throws Throwable {
    try {
      // The method is invoked as a static call with the char widened to int and DECODE_KEY, and
      // its result is unboxed from Character.
      Method method = findDecoderMethod(191352537, 1, int.class, int.class);
      return (Character) method.invoke(null, (int) value, DECODE_KEY);
    } catch (Throwable thrown) {
      // Method.invoke wraps failures in InvocationTargetException. Rethrowing the cause surfaces
      // the underlying exception instead.
      throw thrown.getCause() != null ? thrown.getCause() : thrown;
    }
  }

  // Moves the decoder state on to the next char
  private static void advance(DecodeState state) throws Throwable {
    try {
      // The state is passed as both arguments, and the reflected method updates it in place.
      Method method = findDecoderMethod(-939326053, 0, Object.class, Object.class);
      method.invoke(null, state, state);
    } catch (Throwable thrown) {
      throw thrown.getCause() != null ? thrown.getCause() : thrown;
    }
  }

  /**
   * The Method is cached in ReflectionCache.methodCache under cacheKey, so the class load and name
   * lookup happen once per key. The owner class comes from ReflectionCache.loadClass.
   */
  private static Method findDecoderMethod(int cacheKey, int nameStart, Class<?>... parameterTypes) throws Throwable {
    Object method = ReflectionCache.methodCache.get(cacheKey);
    if (method == null) {
      Class<?> owner = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
      method = owner.getMethod(decodeMethodName(nameStart, 0, 0), parameterTypes);
      ReflectionCache.methodCache.put(cacheKey, method);
    }
    return (Method) method;
  }

  @SuppressWarnings("deprecation")
  private static String decodeMethodName(int start, int offset, int count) {
    // The name has count * 2 + 1 bytes. The first byte starts from 106 - start * 2, and each later
    // byte subtracts the next METHOD_NAME_DATA entry. With count 0, as in every call here, the
    // loop stores one byte and returns before reading data.
    int last = count * 2;
    int value = 106 - start * 2;
    byte[] data = METHOD_NAME_DATA;
    int position = 3 - offset * 2;
    byte[] name = new byte[last + 1];
    int i = -1;
    if (data == null) {
      value -= position;
    }
    while (true) {
      i++;
      name[i] = (byte) value;
      if (i == last) {
        // The deprecated high-byte constructor turns each byte into a char with a zero high byte,
        // hence the deprecation suppression.
        return new String(name, 0);
      }
      position++;
      value -= data[position];
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked Throwable leave a method that declares none. The
    // RuntimeException return type lets callers write throw sneakyThrow(...), although the method
    // never returns normally.
    throw (T) thrown;
  }

}
