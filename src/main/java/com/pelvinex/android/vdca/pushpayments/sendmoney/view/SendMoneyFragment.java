/*
 * Collects a mobile number for the send-money flow: it inflates the entry layout, wires the
 * contact icon and the primary button, and observes a view model whose two live results drive the
 * screen. Submitting logs a button-tap analytics event, then hands the typed text, with the
 * field's own validations and config, to the view model. A Validator error comes back through
 * onFieldError, which routes via dispatch to submitHandler to mark and focus the field. A
 * validated string sets the loading state and goes to the hosting activity's listener. Display
 * texts are built at runtime by buildText into a one-element output array.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.contacts.MobileNumberViewModel;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Fragment for receiving mobile number.
 */
public final class SendMoneyFragment extends ActionFragment {
  /**
   * Byte source read by assembleText, assigned once by initLookup from the static block below.
   */
  private static byte[] lookupTable;
  /**
   * Base from which buildText derives the start and length it passes to assembleText: with 3,
   * start is -1 and length 0.
   */
  private static int lookupOffset;

  static {
    // Runs when the class loads, so the table and offset are set before any instance can call
    // buildText.
    initLookup();
  }

  /**
   * Each of these three is XORed with the same 64-bit constant inside buildText before it is mixed
   * into every output char.
   */
  private static long keyLong = -9121195330586339839L;
  private static int keyInt = -449360843;
  private static char keyChar = '\u4c35';

  /**
   * Injected in onCreate and read by observeViewModel and submitMobileNumber, so it must be set
   * before the view is created.
   */
  @Inject MobileNumberViewModel viewModel;
  private TextView countryCodeText;
  private ValidatableEditText mobileNumberInput;
  /**
   * Host activity, cast in onAttach; it receives contact clicks and validated input.
   */
  private SendMoneyListener listener;
  private ImageView contactIcon;

  /**
   * Entry point used by the action dispatcher; forwards to {@link #submitHandler}.
   */
  public static Object dispatch(Object[] args, int key, int check, int hash) {
    // The three int arguments are ignored; args must be {fragment, validator} as submitHandler
    // expects.
    return submitHandler(args);
  }

  public static SendMoneyFragment newInstance() {
    return new SendMoneyFragment();
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    try {
      // The host must implement SendMoneyListener; otherwise a new ClassCastException is thrown
      // whose message starts with the activity's string form.
      listener = (SendMoneyListener) getActivity();
    } catch (ClassCastException e) {
      String activityName = String.valueOf(getActivity());
      Object[] textOut = new Object[1];
      // Color.argb(0, 0, 0, 0) and getOffsetAfter("", 0) both evaluate to 0, so res_len is 0 and
      // modKey is 14541.
      buildText("", Color.argb(0, 0, 0, 0), "", (char) (14541 - TextUtils.getOffsetAfter("", 0)), "", textOut);
      throw new ClassCastException(activityName + ((String) textOut[0]).intern() + "");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection happens before onViewCreated, where the view model is first used.
    getInjected(FeatureComponent.class).injectSendMoneyFragment(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the view to the container itself.
    return inflater.inflate(R.layout.view_use_mobile_number, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mobileNumberInput = view.findViewById(R.id.etMobileNumber);

    countryCodeText = view.findViewById(R.id.txtCountryCode);
    contactIcon = view.findViewById(R.id.imgContact);
    contactIcon.setOnClickListener(e -> notifyContactClicked());
    getPrimaryButton().setOnClickListener(e -> submitMobileNumber());

    // Observers are bound to this fragment's lifecycle, so they stop delivering when it is
    // destroyed.
    observeViewModel();

    // The format string and its two arguments are each built separately; every right shift by 16
    // yields 0 for inputs under 65536.
    Object[] formatOut = new Object[1];
    buildText("", ViewConfiguration.getMinimumFlingVelocity() >> 16, "",
        (char) (36204 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), "", formatOut);
    String format = ((String) formatOut[0]).intern();
    Object[] formatArgs = new Object[2];
    Object[] firstOut = new Object[1];
    buildText("", TextUtils.getTrimmedLength("") + 1340415965, "",
        (char) (47619 - Process.getGidForName("")), "", firstOut);
    formatArgs[0] = ((String) firstOut[0]).intern();
    Object[] secondOut = new Object[1];
    buildText("", 248007204 - View.combineMeasuredStates(0, 0), "",
        (char) (Color.red(0) + 13518), "", secondOut);
    formatArgs[1] = ((String) secondOut[0]).intern();
    countryCodeText.setText(String.format(format, formatArgs));
  }

  @Override
  public void onResume() {
    super.onResume();
    // the number field takes the focus when the screen shows
    mobileNumberInput.requestFocus();
  }

  /**
   * Validator results go to onFieldError and string messages go to notifyInputValidated.
   */
  private void observeViewModel() {
    viewModel.getResultLiveData().observe(this, this::onFieldError);
    viewModel.getMessageLiveData().observe(this, this::notifyInputValidated);
  }

  public void notifyContactClicked() {
    listener.onContactClicked();
  }

  public void submitMobileNumber() {
    AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.CONTINUE)
            .setScreenName(ScreenName.P2P_SEND_MONEY)
            .setFlowName(FlowName.P2P_SEND_MONEY)
            .build();
    // The tap is logged before validation starts, so it is recorded whether or not the number
    // passes.
    SessionHolder.register(new ButtonTapEvent(analyticsEvent));

    viewModel.validateNumber(mobileNumberInput.getText().toString(),
        mobileNumberInput.getValidations(), mobileNumberInput.getValidationConfig());
  }

  private void notifyInputValidated(String facilitator) {
    // The second flag is true here and false in resetInputState.
    setLoadingState(true, true);
    // The validated string is passed on with null and Boolean.TRUE as the remaining arguments.
    listener.onInputValidated(facilitator, null, Boolean.TRUE);
  }

  /**
   * Shows the validation error on the mobile number field and focuses it.
   *
   * @param args the fragment and the failed {@link Validator}
   */
  private static Object submitHandler(Object[] args) {
    // Wrong order or types in args raise ClassCastException here.
    SendMoneyFragment frag = (SendMoneyFragment) args[0];
    Validator validator = (Validator) args[1];

    frag.mobileNumberInput.setErrorOnTextField(validator, R.id.id_invalid_mobile_num_error);
    frag.focusWithDelay(frag.mobileNumberInput);

    return null;
  }

  public void resetInputState() {
    setLoadingState(true, false);
  }

  private void onFieldError(Validator validator) {
    // Packs this fragment and the validator in the order submitHandler reads them.
    dispatch(new Object[]{this, validator}, 175319703, -175319703, System.identityHashCode(this));
  }

  static void initLookup() {
    lookupTable = new byte[] {
       };
    // buildText subtracts 4 from this offset to get the start byte and adds 1 to that for the
    // length.
    lookupOffset = 3;
  }

  // Builds a short string from the lookup table into out[0].
  private static void assembleText(short start, int length, byte seed, Object[] out) {
    // Output begins at seed + 117, and each later byte is the running value minus the next table
    // byte from start + 5 on.
    int value = seed + 117;
    byte[] data = lookupTable;
    int scaled = length * 4;
    int position = start + 4;
    // Holds 1 - 4 * length bytes, so length must be 0 or negative; length 0 gives a single byte.
    byte[] result = new byte[1 - scaled];
    int last = 0 - scaled;
    if (data == null) {
      value = -value + last;
    }
    int index = 0;
    while (true) {
      result[index] = (byte) value;
      if (index == last) {
        // The hibyte constructor with 0 maps each byte to a char whose high byte is zero.
        out[0] = new String(result, 0);
        return;
      }
      position++;
      index++;
      value = -data[position] + value;
    }
  }

  // Decodes an encoded string into out[0] using reflectively loaded helper methods.
  private static void buildText(String input2, int res_len, String input1, char modKey, String keyString, Object[] out) {
    // An empty key string sets out[0] to the empty string and reads no other input.
    if (keyString.isEmpty()) { out[0] = ""; return; }
    try {
      char[] keys = keyString != null ? keyString.toCharArray() : null;
      char[] input1char = input1 != null ? input1.toCharArray() : null;
      char[] input2char = input2 != null ? input2.toCharArray() : null;
      DecodeState state = new DecodeState();

      // Working copies keep the caller's strings intact. input2 needs at least four chars because
      // seedChars is indexed by index % 4, and input1 needs at least three.
      char[] seedChars = new char[input2char.length];
      char[] tableChars = new char[input1char.length];
      System.arraycopy(input2char, 0, seedChars, 0, input2char.length);
      System.arraycopy(input1char, 0, tableChars, 0, input1char.length);
      seedChars[0] ^= modKey;
      tableChars[2] += (char) res_len;
      char[] res = new char[keys.length];

      // state.index is the loop counter and is also read by the reflected helpers that receive the
      // state.
      state.index = 0;
      while (state.index < keys.length) {
        try {
          Object[] readArgs = {state};
          // Each helper Method is resolved once, cached in ReflectionCache.methods under a fixed
          // int key, and reused on later passes and calls.
          Object readIndexMethod = ReflectionCache.methods.get(-134573372);
          if (readIndexMethod == null) {
            Class<?> owner = (Class<?>) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0) + 1890,
                35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                (char) (633 - View.resolveSize(0, 0)));
            byte nameStart = (byte) (lookupOffset - 4);
            byte nameLength = (byte) (nameStart + 1);
            Object[] name = new Object[1];
            assembleText(nameStart, nameLength, (byte) nameLength, name);
            readIndexMethod = owner.getMethod((String) name[0], Object.class);
            ReflectionCache.methods.put(-134573372, readIndexMethod);
          }
          // readIndex chooses which table char feeds both the step and the mix below.
          int readIndex = (Integer) ((Method) readIndexMethod).invoke(null, readArgs);

          Object[] writeArgs = {state};
          Object writeIndexMethod = ReflectionCache.methods.get(1197667147);
          if (writeIndexMethod == null) {
            int classId = 311 - TextUtils.lastIndexOf("", '0', 0, 0);
            int classLength = 34 - (ViewConfiguration.getLongPressTimeout() >> 16);
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            Class<?> owner = (Class<?>) ReflectionCache.loadClass(classId, classLength,
                (char) (27611 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)));
            byte nameStart = (byte) (lookupOffset - 4);
            byte nameLength = (byte) (nameStart + 1);
            Object[] name = new Object[1];
            assembleText(nameStart, nameLength, (byte) (nameLength + 2), name);
            writeIndexMethod = owner.getMethod((String) name[0], Object.class);
            ReflectionCache.methods.put(1197667147, writeIndexMethod);
          }
          int writeIndex = (Integer) ((Method) writeIndexMethod).invoke(null, writeArgs);

          // The seed char cycles over positions 0 to 3 and is scaled by 32718.
          int stepValue = seedChars[state.index % 4] * 32718;
          char stepTable = tableChars[readIndex];
          Object[] stepArgs = {state, stepValue, (int) stepTable};
          Object stepMethod = ReflectionCache.methods.get(326162110);
          if (stepMethod == null) {
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 1108,
                TextUtils.getOffsetBefore("", 0) + 35,
                (char) (42735 - TextUtils.getOffsetBefore("", 0)));
            byte nameStart = (byte) (lookupOffset - 4);
            byte nameLength = (byte) (nameStart + 1);
            Object[] name = new Object[1];
            assembleText(nameStart, nameLength, (byte) (nameLength + 1), name);
            stepMethod = owner.getMethod((String) name[0], Object.class, int.class, int.class);
            ReflectionCache.methods.put(326162110, stepMethod);
          }
          ((Method) stepMethod).invoke(null, stepArgs);

          int mixValue = seedChars[writeIndex] * 32718;
          char mixTable = tableChars[readIndex];
          Object[] mixArgs = {mixValue, (int) mixTable};
          Object mixMethod = ReflectionCache.methods.get(115901644);
          if (mixMethod == null) {
            mixMethod = ((Class<?>) ReflectionCache.loadClass(TextUtils.indexOf("", "") + 103,
                35 - (Process.myTid() >> 22),
                (char) (ViewConfiguration.getFadingEdgeLength() >> 16)))
                .getMethod("", int.class, int.class);
            ReflectionCache.methods.put(115901644, mixMethod);
          }
          char mixed = (Character) ((Method) mixMethod).invoke(null, mixArgs);

          // The mixed char and state.current overwrite the table and seed slots at writeIndex, so
          // each pass changes what the next pass reads.
          tableChars[writeIndex] = mixed;
          seedChars[writeIndex] = state.current;
          int position = state.index;
          char input = keys[state.index];
          // The output char is the seed char XOR the key char XOR the three unmasked constants,
          // truncated to 16 bits.
          long mixedBits = seedChars[writeIndex] ^ input ^ (keyLong ^ 0xc2ea5de2e5374c35L);
          res[position] = (char) (int) ((int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ mixedBits
              ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
          state.index++;
        } catch (Throwable e) {
          // Method.invoke wraps helper exceptions in InvocationTargetException, so the cause is
          // rethrown to surface the helper's own exception.
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      }

      out[0] = new String(res);
    } catch (Throwable t) {
      // Passes any checked throwable through without declaring it.
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original throwable is thrown unchanged; the return type
    // only lets callers write throw.
    throw (T) thrown;
  }
}
