/*
 * Drives an amount-entry screen for adding or moving funds: a custom keypad builds a string of
 * cents, which is parsed, divided by 100 and shown in the currency format. The back key and
 * subclass actions switch between that keypad and a panel of account views. Subclasses supply the
 * account views and refreshState, which runs each time the keypad returns. Lifecycle order
 * matters: onCreate creates the number format before onViewCreated first formats the amount, and
 * onActivityCreated attaches the back-key listener once the root view exists. Fixed texts come
 * from decodeString, which calls reflectively resolved, cached helper methods and reads static
 * data set when the class loads.
 */
package com.pelvinex.android.vdca.app.locator;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vmcp.views.CustomKeypadView;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Currency;

public abstract class AddFundFragment extends ActionFragment implements View.OnKeyListener,
    CustomKeypadView.KeyPadActionListener {

  /**
   * Callbacks a host can implement for fund transactions, for naming the unload-funds screen in
   * tracking, and for closing the activity after an error.
   */
  public interface FundActionListener {
    void onFundTransaction(int transactionType, Bundle extras);

    void updateUnloadFundsScreenNameForGTM(ScreenName screenName);

    void finishActivityOnError();
  }

  // Cache keys of the reflectively resolved helper methods used by decodeString
  private static final int STEP_METHOD_KEY = -939326053;
  private static final int CHAR_METHOD_KEY = 191352537;

  /**
   * Byte table read by decodeString and buildLookupName; set once in the static block.
   */
  private static byte[] desTables;
  /**
   * Passed as the second argument of each per-character helper call in decodeString.
   */
  static int seedKey;

  static {
    // Runs at class load, before any constructor, because the constructor already calls
    // decodeString, which reads both values.
    initKeyData();
    initSeed();
  }

  private ProgressBar progressBar;
  private Group progressGroup;
  private CustomKeypadView keypadView;
  private View accountsView;

  protected String pageTitle;
  protected String currencyCode;
  /**
   * Amount in major currency units: the digit string in amountText divided by 100.
   */
  protected double amountValue;
  /**
   * Created in onCreate, which runs before onViewCreated formats the first amount; setCurrencyCode
   * changes its currency.
   */
  protected NumberFormat numberFormat;

  ProgressButton primaryButton4, continueButton;
  ViewGroup accountDetailsContainer;

  TextView amountRangeView;
  ValidatableEditText amountInput;
  String networkErrorMessage;
  String invalidFormMessage;
  String technicalErrorMessage;
  /**
   * Digits typed so far, read as a count of minor units; onKeyInput refills it whenever it becomes
   * empty.
   */
  private String amountText;
  private View rootView;

  public AddFundFragment() {
    Object[] decoded = new Object[1];
    // The starting digit text is settingIfEmpty applied to the decoded text and the
    // fund_keypad_double_zero resource.
    decodeString(226, 1, true, 2, "\0\0", decoded);
    amountText = AppBootstrap.settingIfEmpty((String) decoded[0], R.string.fund_keypad_double_zero);
    amountValue = 0.0;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_add_transfer_fund, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootView = view;

    setPrimaryButton(rootView.findViewById(R.id.btPrimaryAction));
    setSecondaryButton(rootView.findViewById(R.id.btSecondaryAction));

    invalidFormMessage = getString(R.string.error_invalid_form);
    technicalErrorMessage = getString(R.string.technical_error_message);

    amountInput = rootView.findViewById(R.id.etAmount);
    amountRangeView = rootView.findViewById(R.id.tvAmountRange);
    keypadView = rootView.findViewById(R.id.kpKeyPadView);
    accountsView = rootView.findViewById(R.id.svAddFundAccountsView);

    accountDetailsContainer = rootView.findViewById(R.id.llAddFundAccountDetails);
    continueButton = rootView.findViewById(R.id.btContinue);
    primaryButton4 = rootView.findViewById(R.id.btPrimaryAction);
    progressBar = rootView.findViewById(R.id.progressBar);
    progressGroup = rootView.findViewById(R.id.progressBarGroup);

    networkErrorMessage = getString(R.string.error_network_unavailable_try_again);
    // The continue button gets the load_transfer_button_bg colour only on devices whose
    // manufacturer reports HUAWEI, in any letter case.
    if ("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
      continueButton.setBackgroundColor(
          ContextCompat.getColor(getContext(), R.color.load_transfer_button_bg));
    }

    // With no input type the field does not open the system keyboard, so digits arrive only
    // through the custom keypad callbacks.
    amountInput.setInputType(InputType.TYPE_NULL);
    // Appends a zero digit to the starting text and shows the first formatted amount.
    onKeyInput(0);

    keypadView.setKeyPadActionListener(this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    numberFormat = AppUtils.getCurrencyFormat();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Without a root view there is nothing to attach the key listener to, so setup is skipped.
    if (!isFragmentReady() || (rootView == null)) {
      return;
    }

    // A view receives key events only while focused, so it must be focusable in touch mode and
    // take focus before the back key reaches onKey.
    rootView.setFocusableInTouchMode(true);
    rootView.requestFocus();
    rootView.setOnKeyListener(this);
  }

  protected abstract void refreshState();

  /** A lost connection shows the network's error on the screen; any other failure the app's error dialog, which closes it. */
  void handleError(HttpResult failure) {
    if (failure instanceof HttpResult.Loading) {
      showError(networkErrorMessage);
    } else {
      ErrorDialogs.show(getActivity(), failure, ErrorType.DEFAULT, true, new FinishActivityErrorHandler(true), null);
    }
  }

  /** Shows ({@code shouldShowError}) or clears the error of an amount outside the allowed range on the amount field. */
  protected void showRangeInfo(boolean shouldShowError) {
    amountInput.setError(shouldShowError ? invalidFormMessage : null);
  }

  protected void showFundAccounts(boolean resetPanels) {
    // The tracked screen name depends on the concrete subclass: TRANSACTIONS for
    // TransferFundsFragment, ACCOUNTS for every other subclass.
    if (this instanceof TransferFundsFragment) {
      TrackingEvent2 event = new TrackingEvent2.EventBuilder()
          .setScreenName(ScreenName.TRANSACTIONS)
          .build();
      SessionHolder.register(new ScreenLoadEvent(event));
    } else {
      TrackingEvent2 event = new TrackingEvent2.EventBuilder()
          .setScreenName(ScreenName.ACCOUNTS)
          .build();
      SessionHolder.register(new ScreenLoadEvent(event));
    }

    // The panel slides in from the bottom while the keypad and continue button are hidden; focus
    // returns to the root view so onKey still hears the back key.
    accountsView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
    accountsView.setVisibility(View.VISIBLE);
    rootView.requestFocus();
    keypadView.setVisibility(View.GONE);
    continueButton.setVisibility(View.GONE);
    // A reset disables the primary button and rebuilds the panel as exactly two account views, the
    // one created with true first.
    if (resetPanels) {
      setButtonEnabled(primaryButton4, false);
      accountDetailsContainer.removeAllViews();
      accountDetailsContainer.addView(createAccountView(true));
      accountDetailsContainer.addView(createAccountView(false));
    }
  }

  abstract View createAccountView(boolean isFirst);

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Back while the accounts panel is visible goes back to the keypad and consumes the event; any
    // other key, or back with the panel hidden, returns false so normal handling goes on.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (accountsView.getVisibility() == View.VISIBLE)) {
        toggleKeypad();
        return true;
      }
    }
    return false;
  }

  // Non-negative values append a digit, -1 removes the last digit, -2 appends the decoded key text
  private void onKeyInput(int i) {
    // Example: with "12" entered, pressing 5 gives "125", shown as 1.25; deleting then gives "12",
    // shown as 0.12.
    if (i >= 0) {
      amountText += i;
    } else {
      if (i == -1) {
        amountText = amountText.substring(0, amountText.length() - 1);
      } else if (i == -2) {
        String current = amountText;
        Object[] decoded = new Object[1];
        decodeString(226, 1, true, 2, "\0\0", decoded);
        amountText = current + AppBootstrap.settingIfEmpty((String) decoded[0], R.string.fund_keypad_double_zero);
      }
    }
    // Deleting the last digit leaves an empty string, which Double.parseDouble would reject, so
    // the starting text is restored first.
    if (amountText.isEmpty()) {
      Object[] decoded = new Object[1];
      decodeString(226, 1, true, 2, "\0\0", decoded);
      amountText = AppBootstrap.settingIfEmpty((String) decoded[0], R.string.fund_keypad_double_zero);
    }
    amountValue = Double.parseDouble(amountText) / 100;
    amountInput.setText(numberFormat.format(amountValue));
    // The current time is cast to int, so it wraps; the amount field is the only element passed.
    AccessibilityHelper.dispatchDelayedEvent(new Object[]{amountInput}, 1813874516, -1813874516,
        (int) System.currentTimeMillis());
  }

  protected void setButtonEnabled(View button, boolean isEnabled) {
    button.setEnabled(isEnabled);
    // Disabled buttons are dimmed to half opacity as well as made unclickable.
    button.setAlpha(isEnabled ? 1f : 0.5f);
  }

  protected void toggleKeypad() {
    accountsView.setVisibility(View.GONE);
    keypadView.setVisibility(View.VISIBLE);
    continueButton.setVisibility(View.VISIBLE);
    // Lets the subclass bring the keypad screen up to date each time it returns.
    refreshState();
  }

  protected void showProgress(boolean progress) {
    if (progress) {
      // Only when showing progress: after one second the bar sends a view-focused accessibility
      // event.
      progressBar.postDelayed(() ->
          progressBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 1000);
    }
    progressGroup.setVisibility(progress ? View.VISIBLE : View.GONE);
    // Both action buttons stay disabled for as long as progress is visible.
    primaryButton4.setEnabled(!progress);
    continueButton.setEnabled(!progress);
  }

  @Override
  public void onKeyPressed(String key) {
    Object[] decoded = new Object[1];
    decodeString(226, 1, true, 2, "\0\0", decoded);
    // The double-zero key is recognised by its text; every other key text must parse as an
    // integer, or Integer.valueOf throws NumberFormatException.
    if (key.equals(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.fund_keypad_double_zero))) {
      onKeyInput(-2);
    } else {
      onKeyInput(Integer.valueOf(key));
    }
  }

  @Override
  public void onDeleteClicked() {
    onKeyInput(-1);
  }

  protected void setCurrencyCode(String currencyCode) {
    // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217, and
    // numberFormat must already exist, so this must run after onCreate.
    Currency currency = Currency.getInstance(currencyCode);
    numberFormat.setCurrency(currency);
  }

  static void initKeyData() {
    desTables = new byte[]{};
  }

  static void initSeed() {
    seedKey = -109630909;
  }

  // Decodes an obfuscated string: shifts each char by base, maps it through a reflectively
  // resolved helper, then optionally rotates and reverses the result
  private static void decodeString(int base, int rotation, boolean reverse, int length,
      String encoded, Object[] out) {
    // With empty input or an empty table the result is an empty string and no helper is called.
    if (encoded.isEmpty() || desTables.length == 0) { out[0] = ""; return; }
    try {
      char[] source = encoded != null ? encoded.toCharArray() : null;
      DecodeState state = new DecodeState();
      char[] decoded = new char[length];
      state.index = 0;
      // The index never advances here; the loop moves on only through the step helper, which
      // receives the state object.
      while (state.index < length) {
        state.current = source[state.index];
        decoded[state.index] = (char) (base + state.current);
        int position = state.index;
        decoded[position] = (Character) invokeCached(CHAR_METHOD_KEY, (byte) 0, int.class,
            (int) decoded[position], seedKey);
        invokeCached(STEP_METHOD_KEY, (byte) 1, Object.class, state, state);
      }
      // Rotates left by rotation places: for a, b, c and rotation 1, the first copy writes a to
      // the last slot and the second writes b, c to the front, giving b, c, a.
      if (rotation > 0) {
        state.shift = rotation;
        char[] copy = new char[length];
        System.arraycopy(decoded, 0, copy, 0, length);
        System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
        System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
      }
      if (reverse) {
        char[] reversed = new char[length];
        state.index = 0;
        while (state.index < length) {
          reversed[state.index] = decoded[length - state.index - 1];
          invokeCached(STEP_METHOD_KEY, (byte) 1, Object.class, state, state);
        }
        decoded = reversed;
      }
      out[0] = new String(decoded);
    } catch (Throwable thrown) {
      // rethrow lets checked throwables leave this method, which declares none, without being
      // wrapped.
      throw rethrow(thrown);
    }
  }

  // Resolves (and caches) a two-argument static helper method and invokes it,
  // rethrowing the underlying cause of any failure
  private static Object invokeCached(int cacheKey, byte nameSeed, Class<?> parameterType,
      Object first, Object second) throws Throwable {
    try {
      // Each helper is looked up once per cache key; later calls reuse the stored Method.
      Object method = ReflectionCache.cache.get(cacheKey);
      if (method == null) {
        Class<?> owner = (Class<?>) ReflectionCache.resolveClass(1855, 35, (char) 27146);
        Object[] name = new Object[1];
        buildLookupName((byte) 0, (byte) 0, nameSeed, name);
        // Every helper takes two parameters of the same type and is static, so it is invoked with
        // a null receiver.
        method = owner.getMethod((String) name[0], parameterType, parameterType);
        ReflectionCache.cache.put(cacheKey, method);
      }
      return ((Method) method).invoke(null, first, second);
    } catch (Throwable thrown) {
      // Method.invoke wraps a helper's own exception in InvocationTargetException; the cause is
      // thrown instead, so callers see the original failure.
      Throwable cause = thrown.getCause();
      if (cause != null) {
        throw cause;
      }
      throw thrown;
    }
  }

  // Builds a method name used for reflective lookup from the byte table
  private static void buildLookupName(byte tableOffset, int lengthFactor, byte seed,
      Object[] out) {
    // With lengthFactor 0, as both callers pass, the name is one byte long and the loop returns
    // before reading the table.
    int length = 1 - lengthFactor * 3;
    byte[] table = desTables;
    int value = seed * 2 + 104;
    int tableIndex = 4 - tableOffset * 3;
    byte[] name = new byte[length];
    int position = 0;
    if (table == null) {
      value = tableIndex + length;
      tableIndex++;
    }
    while (true) {
      name[position++] = (byte) value;
      if (position == length) {
        // This String constructor uses 0 as the high byte of each char, so each byte gives the
        // char with the same low eight bits.
        out[0] = new String(name, 0);
        return;
      }
      value += table[tableIndex++];
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
