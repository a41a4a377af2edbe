/*
 * Shows the screen where a user asks for a cardless ATM code. It inflates the request layout,
 * forwards button taps to an injected RequestCodePresenter, and turns the presenter's LiveData
 * streams into UI changes and navigation calls on the host activity. Lifecycle order matters:
 * onAttach stores the host, onCreate injects and configures the presenter, onViewCreated binds
 * views, and onActivityCreated subscribes to the loading and error streams. Bundle keys and
 * reflective member names come from the static helpers decode and decodeName, which read key and
 * byte tables set up in the class initializer.
 */
package com.pelvinex.android.vdca.app.requestcode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.cipher.CipherState;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.cardlessAtm.DestinationListener;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class CardlessRequestCodeFragment extends ActionFragment {

  /**
   * Byte table read by decodeName; initNameBytes fills it from the static initializer.
   */
  private static byte[] nameBytes;

  /**
   * initNameBytes sets it to 19; decode masks it (19 & 5 = 1, 19 & 0xe = 2) and subtracts 1 or 2
   * to build the decodeName arguments.
   */
  private static int nameKey;

  /**
   * Raw round keys for decode. Each entry passes through a reflective int-to-int call before use,
   * and indices 16 and 17 are read after the rounds, so any non-empty input needs at least 18
   * entries.
   */
  private static int[] keySchedule;

  /**
   * Only decode updates decodeSeed and decodeToggle, each as the other plus a constant modulo 128,
   * so both stay in 0..127.
   */
  private static int decodeSeed;

  private static int decodeToggle;

  /**
   * Counter pair updated by the lifecycle methods, lambdas and static helpers outside decode. Each
   * update is the other counter plus a constant modulo 128, so the values stay in 0..127.
   */
  private static int branchSeed;

  private static int branchToggle;

  private TextView findNearbyAtmView;

  private ProgressButton primaryButton3;

  /**
   * Technical error text loaded from resources in onViewCreated.
   */
  private String errorMessage;

  /**
   * Value read from the fragment arguments in onCreate and passed to presenter.setCardlessCode; it
   * stays null when the fragment has no arguments.
   */
  private String argument;

  /**
   * The attached activity, cast in onAttach. The destination observer set up in onCreate calls it.
   */
  private DestinationListener host;

  /**
   * Filled by FeatureComponent injection in onCreate. The later lifecycle callbacks and click
   * handlers call it, so none of them can run before that injection.
   */
  @Inject
  RequestCodePresenter presenter;

  static {
    // Both tables are filled before the counters are reset and before any decode or decodeName
    // call can run.
    initNameBytes();
    decodeSeed = 0;
    decodeToggle = 1;
    branchSeed = 0;
    branchToggle = 1;
    initKeySchedule();
    TextUtils.indexOf("", "", 0);
    // Worked example: branchToggle starts at 1, so next is 108 and branchSeed becomes 108.
    int next = branchToggle + 107;
    branchSeed = next % 128;
    if (next % 2 != 0) {
      int trap = 46 / 0;
    }
  }

  // Entry point for dialog errors: args[0] is the fragment, args[1] the message.
  public static Object dispatchDialogError(Object[] args, int token, int negatedToken, int timestamp) {
    // Unpacks the array built in onActivityCreated; an element of the wrong type fails here with
    // ClassCastException.
    CardlessRequestCodeFragment fragment = (CardlessRequestCodeFragment) args[0];
    String message = (String) args[1];
    int mod = 2 % 2;
    int next = branchSeed + 19;
    branchToggle = next % 128;
    int parity = next % 2;
    // getActivity returns null while the fragment is detached, so the instanceof test drops
    // messages that arrive then; an activity of any other type also shows nothing.
    if (fragment.getActivity() instanceof com.pelvinex.android.vmcp.activities.BaseActivity) {
      ((com.pelvinex.android.vmcp.activities.BaseActivity) fragment.getActivity()).showDialogError(message);
    }
    int exit = branchToggle + 113;
    branchSeed = exit % 128;
    int exitParity = exit % 2;
    return null;
  }

  /**
   * Creates the fragment and stores mobileNumber in its arguments under a key produced by decode;
   * onCreate reads the argument back into the argument field.
   */
  public static CardlessRequestCodeFragment newInstance(String mobileNumber) {
    int mod = 2 % 2;
    CardlessRequestCodeFragment fragment = new CardlessRequestCodeFragment();
    Bundle args = new Bundle();
    int[] encoded = {};
    float maxVolume = AudioTrack.getMaxVolume();
    // The nested comparison yields the sign of the max volume as 1, 0 or -1, so the key length
    // passed to decode is 14, 15 or 16.
    int length = 15 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
    Object[] result = new Object[1];
    decode(encoded, length, result);
    // intern returns the canonical pooled instance of the decoded key.
    args.putString(((String) result[0]).intern(), mobileNumber);
    // Keeping the value in the arguments Bundle lets the framework restore it when it recreates
    // the fragment.
    fragment.setArguments(args);
    int next = branchToggle + 23;
    branchSeed = next % 128;
    if (next % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    int mod = 2 % 2;
    int next = branchToggle + 117;
    branchSeed = next % 128;
    if (next % 2 == 0) {
      super.onCreate(savedInstanceState);
      // Injection must come before any presenter call below, otherwise presenter is still null.
      getInjected(FeatureComponent.class).injectCardlessRequestCodeFragment(this);
      // A fragment created without newInstance has no arguments, so argument stays null when it
      // reaches setCardlessCode.
      if (getArguments() != null) {
        Bundle bundle = getArguments();
        int[] encoded = {};
        // The key length is 14 plus the result of the TextUtils.getCapsMode call.
        int length = TextUtils.getCapsMode("", 0, 0) + 14;
        Object[] result = new Object[1];
        decode(encoded, length, result);
        argument = bundle.getString(((String) result[0]).intern());
        int afterArgs = branchToggle + 113;
        branchSeed = afterArgs % 128;
        int afterArgsParity = afterArgs % 2;
      }
      // initialize runs before the code and screen name are set. observeDestination is then
      // subscribed with this fragment as lifecycle owner, so deliveries stop when the fragment is
      // destroyed.
      presenter.initialize();
      presenter.setCardlessCode(argument);
      presenter.setScreenName(getScreenName2());
      presenter.observeDestination().observe(this, destination -> {
        int lambdaMod = 2 % 2;
        int lambdaNext = branchSeed + 5;
        branchToggle = lambdaNext % 128;
        int lambdaParity = lambdaNext % 2;
        // Forwards each destination to the activity with the get-code flow name; this depends on
        // host having been set in onAttach.
        host.onDestinationChanged(destination, FlowName.CARDLESS_ATM_CODE_GET_CODE);
        int lambdaExit = branchToggle + 41;
        branchSeed = lambdaExit % 128;
        if (lambdaExit % 2 != 0) {
          ((Object) null).hashCode();
          throw null;
        }
      });
      return;
    }
    super.onCreate(savedInstanceState);
    getInjected(FeatureComponent.class).injectCardlessRequestCodeFragment(this);
    getArguments();
    ((Object) null).hashCode();
    throw null;
  }

  @Override
  public void onAttach(Context context) {
    int mod = 2 % 2;
    int next = branchSeed + 53;
    branchToggle = next % 128;
    if (next % 2 == 0) {
      super.onAttach(context);
      host = (DestinationListener) getActivity();
      ((Object) null).hashCode();
      throw null;
    }
    super.onAttach(context);
    // Fails with ClassCastException unless the host activity implements DestinationListener.
    host = (DestinationListener) getActivity();
    int exit = branchToggle + 3;
    branchSeed = exit % 128;
    if (exit % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
  }

  @Override
  public void onResume() {
    int mod = 2 % 2;
    int next = branchToggle + 109;
    branchSeed = next % 128;
    int parity = next % 2;
    super.onResume();
    // Asks the presenter to reload each time the screen returns to the foreground.
    presenter.refresh();
    int exit = branchSeed + 109;
    branchToggle = exit % 128;
    if (exit % 2 == 0) {
      int trap = 52 / 0;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int mod = 2 % 2;
    int next = branchToggle + 121;
    branchSeed = next % 128;
    int parity = next % 2;
    // attachToRoot is false because the fragment framework adds the returned view to container
    // itself.
    View view = inflater.inflate(R.layout.fragment_cardless_atm_request_code, container, false);
    int exit = branchToggle + 5;
    branchSeed = exit % 128;
    if (exit % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    int mod = 2 % 2;
    int next = branchToggle + 23;
    branchSeed = next % 128;
    int parity = next % 2;
    super.onViewCreated(view, savedInstanceState);
    // These lookups must happen here, before onActivityCreated, which reads primaryButton3.
    primaryButton3 = view.findViewById(R.id.btPrimaryAction);
    errorMessage = getString(R.string.technical_error_message);
    findNearbyAtmView = view.findViewById(R.id.tvFindNearbyATM);

    // Taps go through requestCode and findNearbyAtm, which forward to the presenter.
    primaryButton3.setOnClickListener(v -> {
      int clickMod = 2 % 2;
      int clickNext = branchSeed + 43;
      branchToggle = clickNext % 128;
      int clickParity = clickNext % 2;
      requestCode();
      if (clickParity == 0) {
        ((Object) null).hashCode();
        throw null;
      }
    });

    findNearbyAtmView.setOnClickListener(v -> {
      int clickMod = 2 % 2;
      int clickNext = branchToggle + 19;
      branchSeed = clickNext % 128;
      int clickParity = clickNext % 2;
      findNearbyAtm();
      int clickExit = branchToggle + 77;
      branchSeed = clickExit % 128;
      if (clickExit % 2 != 0) {
        int trap = 78 / 0;
      }
    });
    int exit = branchSeed + 19;
    branchToggle = exit % 128;
    if (exit % 2 == 0) {
      int trap = 42 / 0;
    }
  }

  // Decodes a string of the given length from the encoded blocks; key and round
  // operations are resolved reflectively and cached.
  private static void decode(int[] encoded, int length, Object[] result) {
    // Empty input returns an empty string at once, without touching the key tables or the
    // counters.
    if (encoded.length == 0) { result[0] = ""; return; }
    try {
      int mod = 2 % 2;
      // state carries the two 32-bit halves and the block position, and it is handed to the
      // reflective calls.
      CipherState state = new CipherState();
      char[] block = new char[4];
      // Each int of input yields two chars of output.
      char[] output = new char[encoded.length * 2];
      int[] keys = keySchedule;
      Throwable failure;
      resolve: {
        // First pass: each raw key goes through a static int-to-int method found by reflection and
        // cached in ReflectionCache.methodCache under a fixed id. The class lookup and decodeName
        // therefore run only on the first cache miss.
        if (keys != null) {
          int next = decodeToggle + 97;
          decodeSeed = next % 128;
          int keyCount;
          int[] resolvedKeys;
          int index;
          // Both branches size resolvedKeys the same way, but the odd branch starts at index 1,
          // which leaves resolvedKeys[0] at 0.
          if (next % 2 != 0) {
            keyCount = keys.length;
            resolvedKeys = new int[keyCount];
            index = 1;
          } else {
            keyCount = keys.length;
            resolvedKeys = new int[keyCount];
            index = 0;
          }
          while (index < keyCount) {
            int step = decodeSeed + 37;
            decodeToggle = step % 128;
            int stepParity = step % 2;
            int key = keys[index];
            int resolvedKey;
            try {
              Object[] invokeArgs = {key};
              Object method = ReflectionCache.methodCache.get(1145060368);
              if (method == null) {
                Class target = (Class) ReflectionCache.loadClass(865 - Drawable.resolveOpacity(0, 0),
                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35,
                    (char) (View.combineMeasuredStates(0, 0) + 43571));
                byte nameOffset = (byte) 0;
                byte nameLength = (byte) nameOffset;
                Object[] name = new Object[1];
                decodeName(nameOffset, nameLength, (byte) nameLength, name);
                method = target.getMethod((String) name[0], int.class);
                ReflectionCache.methodCache.put(1145060368, method);
              }
              resolvedKey = (Integer) ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable thrown) {
              // Any reflective failure is stored here, and control jumps out of the labelled block
              // to the rethrow code after it.
              failure = thrown;
              break resolve;
            }
            resolvedKeys[index] = resolvedKey;
            index++;
            int stepEnd = decodeSeed + 119;
            decodeToggle = stepEnd % 128;
            int stepEndParity = stepEnd % 2;
          }
          keys = resolvedKeys;
        }
        // keyCount comes from the first pass and sets both the size of roundKeys and the number of
        // entries copied into it.
        int keyCount = keys.length;
        int[] roundKeys = new int[keyCount];
        // Second pass: the same transformation is applied again to keySchedule from index 0. Its
        // output, not the first pass's, is what gets copied into roundKeys.
        int[] sourceKeys = keySchedule;
        if (sourceKeys != null) {
          int sourceCount = sourceKeys.length;
          int[] resolvedSource = new int[sourceCount];
          for (int index = 0; index < sourceCount; index++) {
            int step = decodeSeed + 53;
            decodeToggle = step % 128;
            int stepParity = step % 2;
            int key = sourceKeys[index];
            int resolvedKey;
            try {
              Object[] invokeArgs = {key};
              Object method = ReflectionCache.methodCache.get(1145060368);
              if (method == null) {
                Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration()
                    >> 16) + 865, (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35,
                    (char) ((KeyEvent.getMaxKeyCode() >> 16) + 43571));
                byte nameOffset = (byte) 0;
                byte nameLength = (byte) nameOffset;
                Object[] name = new Object[1];
                decodeName(nameOffset, nameLength, (byte) nameLength, name);
                method = target.getMethod((String) name[0], int.class);
                ReflectionCache.methodCache.put(1145060368, method);
              }
              resolvedKey = (Integer) ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable thrown) {
              failure = thrown;
              break resolve;
            }
            resolvedSource[index] = resolvedKey;
          }
          sourceKeys = resolvedSource;
        }
        System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
        // Decoding starts at the first encoded int. The loop ends when state.position reaches
        // encoded.length, and this loop body never assigns state.position itself.
        state.position = 0;
        blocks: while (true) {
          if (state.position >= encoded.length) {
            // length can be shorter than output to drop trailing chars. For example, 8 ints give
            // 16 chars, and a length of 15 keeps the first 15. A length above encoded.length * 2
            // throws.
            result[0] = new String(output, 0, length);
            return;
          }
          int step = decodeSeed + 73;
          decodeToggle = step % 128;
          int stepParity = step % 2;
          // Each block is two ints split into four 16-bit chars, then rejoined as the left and
          // right 32-bit halves.
          block[0] = (char) (encoded[state.position] >> 16);
          block[1] = (char) encoded[state.position];
          block[2] = (char) (encoded[state.position + 1] >> 16);
          block[3] = (char) encoded[state.position + 1];
          state.left = (block[0] << 16) + block[1];
          state.right = (block[2] << 16) + block[3];
          // prepareKeys runs on roundKeys before the rounds and again after the output chars are
          // formed.
          CipherState.prepareKeys(roundKeys);
          // Sixteen rounds: left is XORed with that round's key and mixed by CipherState.round. A
          // cached four-argument reflective call turns the mixed value into the new right half,
          // and the old right half becomes left.
          for (int round = 0; round < 16; round++) {
            state.left ^= roundKeys[round];
            int mixed = CipherState.round(state.left);
            int swapped;
            try {
              Object[] invokeArgs = new Object[4];
              invokeArgs[3] = state;
              invokeArgs[2] = state;
              invokeArgs[1] = mixed;
              invokeArgs[0] = state;
              Object method = ReflectionCache.methodCache.get(-416496421);
              if (method == null) {
                int classId = 1535 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                Class target = (Class) ReflectionCache.loadClass(classId,
                    35 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                    (char) (ViewConfiguration.getTapTimeout() >> 16));
                byte nameOffset = (byte) (nameKey & 5);
                byte nameLength = (byte) (nameOffset - 1);
                Object[] name = new Object[1];
                decodeName(nameOffset, nameLength, (byte) nameLength, name);
                method = target.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
                ReflectionCache.methodCache.put(-416496421, method);
              }
              swapped = (Integer) ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable thrown) {
              failure = thrown;
              break blocks;
            }
            state.left = state.right;
            state.right = swapped;
          }
          // Undoes the last round's swap, then XORs the halves with roundKeys[16] and
          // roundKeys[17].
          int left = state.left;
          state.left = state.right;
          state.right = left;
          state.right ^= roundKeys[16];
          state.left ^= roundKeys[17];
          int finalLeft = state.left;
          int finalRight = state.right;
          block[0] = (char) (state.left >>> 16);
          block[1] = (char) state.left;
          block[2] = (char) (state.right >>> 16);
          block[3] = (char) state.right;
          CipherState.prepareKeys(roundKeys);
          // The four result chars are written to output at position*2 through position*2+3.
          output[state.position * 2] = block[0];
          output[state.position * 2 + 1] = block[1];
          output[state.position * 2 + 2] = block[2];
          output[state.position * 2 + 3] = block[3];
          // After each block, another cached reflective call receives state twice, and its result
          // is discarded.
          try {
            Object[] invokeArgs = new Object[2];
            invokeArgs[1] = state;
            invokeArgs[0] = state;
            Object method = ReflectionCache.methodCache.get(-1097717680);
            if (method == null) {
              Class target = (Class) ReflectionCache.loadClass(1925
                  - (ViewConfiguration.getScrollDefaultDelay() >> 16), 36 - Color.red(0),
                  (char) (13116 - TextUtils.getCapsMode("", 0, 0)));
              byte nameOffset = (byte) (nameKey & 0xe);
              byte nameLength = (byte) (nameOffset - 2);
              Object[] name = new Object[1];
              decodeName(nameOffset, nameLength, (byte) nameLength, name);
              method = target.getMethod((String) name[0], Object.class, Object.class);
              ReflectionCache.methodCache.put(-1097717680, method);
            }
            ((Method) method).invoke(null, invokeArgs);
          } catch (Throwable thrown) {
            failure = thrown;
            // This break leaves the while loop, which ends the labelled block and reaches the
            // rethrow code.
            break;
          }
          int stepEnd = decodeToggle + 39;
          decodeSeed = stepEnd % 128;
          int stepEndParity = stepEnd % 2;
        }
      }
      // Reflection wraps a target's exception in InvocationTargetException, so the cause is thrown
      // when present, and rethrow passes any checked throwable on undeclared.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    int mod = 2 % 2;
    int next = branchSeed + 35;
    branchToggle = next % 128;
    int parity = next % 2;
    super.onActivityCreated(savedInstanceState);
    // The method reference reads primaryButton3 at this moment, so onViewCreated must already have
    // set it, or this line throws NullPointerException.
    presenter.observeLoading()
        .observe(this, primaryButton3::setLoadingState);
    CardlessRequestCodeFragment fragment = this;
    // Dialog errors go through dispatchDialogError, with the fragment and the message packed into
    // an array.
    presenter.observeDialogError()
        .observe(this, message -> dispatchDialogError(new Object[]{fragment, message}, -303103933, 303103933,
            (int) System.currentTimeMillis()));
    // GSM errors are shown through the inherited showError.
    presenter.observeGsmError()
        .observe(this, message -> {
          int lambdaMod = 2 % 2;
          int lambdaNext = branchToggle + 43;
          branchSeed = lambdaNext % 128;
          int lambdaParity = lambdaNext % 2;
          fragment.showError(message);
          if (lambdaParity != 0) {
            ((Object) null).hashCode();
            throw null;
          }
          int lambdaExit = branchSeed + 107;
          branchToggle = lambdaExit % 128;
          int lambdaExitParity = lambdaExit % 2;
        });
    int exit = branchToggle + 99;
    branchSeed = exit % 128;
    int exitParity = exit % 2;
  }

  /**
   * Forwards the primary button tap to presenter.requestCode.
   */
  void requestCode() {
    int mod = 2 % 2;
    int next = branchSeed + 101;
    branchToggle = next % 128;
    if (next % 2 == 0) {
      presenter.requestCode();
      ((Object) null).hashCode();
      throw null;
    }
    presenter.requestCode();
  }

  /**
   * Forwards the nearby-ATM tap to presenter.findAtm.
   */
  void findNearbyAtm() {
    int mod = 2 % 2;
    int next = branchSeed + 71;
    branchToggle = next % 128;
    if (next % 2 == 0) {
      presenter.findAtm();
      int trap = 51 / 0;
    } else {
      presenter.findAtm();
    }
  }

  @Override
  public ScreenName getScreenName2() {
    int mod = 2 % 2;
    int next = branchToggle + 117;
    branchSeed = next % 128;
    int parity = next % 2;
    ScreenName screenName = ScreenName.CARDLESS_ATM_CODE_GET_CODE;
    int exit = branchSeed + 77;
    branchToggle = exit % 128;
    if (exit % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return screenName;
  }

  /**
   * Called from the static initializer before decode can read keySchedule.
   */
  static void initKeySchedule() {
    keySchedule = new int[]{};
  }

  /**
   * Called first in the static initializer, so nameBytes and nameKey are ready before any
   * decodeName call.
   */
  static void initNameBytes() {
    nameBytes = new byte[]{};
    nameKey = 19;
  }

  // Builds a reflective member name from nameBytes.
  private static void decodeName(byte offset, byte lengthFactor, int startFactor, Object[] result) {
    // current starts at 101 minus offset, and each later byte subtracts the next nameBytes entry
    // from it.
    int current = 101 - offset;
    int scaled = lengthFactor * 4;
    // position is advanced before each read, so the first index read is 4 - 3 * startFactor.
    int position = 3 - startFactor * 3;
    byte[] source = nameBytes;
    // The output size is 1 - 4 * lengthFactor, so lengthFactor must be 0 or negative. At 0, a
    // single byte is written, and the method returns before reading nameBytes.
    byte[] decoded = new byte[1 - scaled];
    int last = 0 - scaled;
    int index = -1;
    // With a null table, the start value is replaced by last minus current.
    if (source == null) {
      current = -current + last;
      index = -1;
    }
    while (true) {
      index++;
      decoded[index] = (byte) current;
      position++;
      if (index == last) {
        // This constructor widens each byte to a char with a zero high byte.
        result[0] = new String(decoded, 0);
        return;
      }
      current = -source[position] + current;
    }
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return type
    // lets callers write throw rethrow(x).
    throw (T) thrown;
  }
}
