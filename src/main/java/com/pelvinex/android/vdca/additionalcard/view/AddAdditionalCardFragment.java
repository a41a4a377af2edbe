/*
 * Shows the add-additional-card screen. When its primary button is tapped, the fragment logs an
 * analytics button-tap event and tells the host activity through AddAdditionalCardListener to
 * continue. The host is captured as the listener in onAttach and released in onDetach, so
 * finishWithSuccess works only between those two calls. The lifecycle methods also step two shared
 * static counters, branchSeed and branchState, by fixed amounts modulo 128, and some of them
 * branch on the result's parity. decodeString and memset build text at run time: memset produces
 * method names from a byte table, and decodeString transforms characters through methods it looks
 * up by reflection and caches.
 */
package com.pelvinex.android.vdca.additionalcard.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class AddAdditionalCardFragment extends ActionFragment {
  /**
   * cipherSeed and cipherState are stepped only inside decodeString, while branchSeed and
   * branchState are shared by every lifecycle method and the static initializer; all four are
   * static, so all instances share them.
   */
  private static int cipherSeed;
  private static int cipherState;
  private static byte[] nameTable = null;
  private static int nameTableSize = 0;
  /**
   * Passed with every shifted character as the second int argument of the reflective transform in
   * decodeString; it is set once by initCipherKey from the static initializer.
   */
  private static int cipherKey;
  private static int branchState;
  private static int branchSeed;
  /**
   * The host activity, set in onAttach by casting the context and cleared in onDetach.
   */
  private AddAdditionalCardListener listener;

  public static AddAdditionalCardFragment newInstance() {
    int zero = 2 % 2;
    Bundle args = new Bundle();
    AddAdditionalCardFragment fragment = new AddAdditionalCardFragment();
    fragment.setArguments(args);
    int next = branchSeed + 73;
    branchState = next % 128;
    if (next % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    int zero = 2 % 2;
    int next = branchSeed + 31;
    branchState = next % 128;
    int parity = next % 2;
    super.onCreate(savedInstanceState);
    FeatureComponent component = this.getInjected(FeatureComponent.class);
    int after = branchSeed + 113;
    branchState = after % 128;
    int afterParity = after % 2;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int zero = 2 % 2;
    int next = branchSeed + 65;
    branchState = next % 128;
    int parity = next % 2;
    // Inflated with attachToRoot false because the fragment manager adds the returned view to the
    // container itself.
    View view = inflater.inflate(R.layout.fragment_add_additional_card, container, false);
    int after = branchState + 57;
    branchSeed = after % 128;
    if (after % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    int zero = 2 % 2;
    int next = branchState + 29;
    branchSeed = next % 128;
    int parity = next % 2;
    super.onViewCreated(view, savedInstanceState);
    // The layout's ProgressButton becomes the primary button, and tapping it runs
    // finishWithSuccess.
    this.setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));
    this.getPrimaryButton().setOnClickListener((clicked) -> {
      int clickZero = 2 % 2;
      int clickNext = branchSeed + 113;
      branchState = clickNext % 128;
      if (clickNext % 2 != 0) {
        this.finishWithSuccess();
        ((Object) null).hashCode();
        throw null;
      }
      this.finishWithSuccess();
    });
    int after = branchSeed + 69;
    branchState = after % 128;
    if (after % 2 != 0) {
      int trap = 93 / 0;
    }
  }

  @Override
  public void onResume() {
    int zero = 2 % 2;
    int next = branchSeed + 17;
    branchState = next % 128;
    int parity = next % 2;
    super.onResume();
    // A fresh inflater is taken from the current context, and focus is reset on every resume.
    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    this.resetFocusState(inflater);
    int after = branchSeed + 115;
    branchState = after % 128;
    int afterParity = after % 2;
  }

  /**
   * Nothing changes before the view exists. Once it does, the parity of branchSeed plus 55 decides
   * whether the root becomes focusable in touch mode: odd gives false and even gives true.
   */
  protected void resetFocusState(LayoutInflater inflater) {
    int zero = 2 % 2;
    int next = branchState + 89;
    branchSeed = next % 128;
    int parity = next % 2;
    if (this.getView() != null) {
      int inner = branchSeed + 55;
      branchState = inner % 128;
      boolean odd = inner % 2 != 0;
      boolean focusable;
      View root;
      if (odd) {
        root = this.getView();
        focusable = false;
      } else {
        root = this.getView();
        focusable = true;
      }

      root.setFocusableInTouchMode(focusable);
    }

  }

  public void finishWithSuccess() {
    int zero = 2 % 2;
    // The event records the add-card success button, this screen and the add-card flow. It is
    // registered with SessionHolder before the listener call, which ends the host activity.
    AnalyticsEvent2 event = (new AnalyticsEvent2.Builder()).setButtonLabel(ActionType.GOT_IT_ADD_CARD_SUCCESS).setScreenName(this.getScreenName2()).setFlowName(FlowName.ADD_CARD).build();
    SessionHolder.register(new ButtonTapEvent(event));
    // listener is set only between onAttach and onDetach, so calling this outside that window
    // dereferences null.
    this.listener.continueAddAdditionalCard();
    int next = branchState + 61;
    branchSeed = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
  }

  // Decodes an encoded string; the result is stored in result[0].
  private static void decodeString(int charShift, int rotation, boolean reverse, int length, String encoded,
      Object[] result) {
    // Characters are processed one at a time. Each is offset by charShift, then passed with
    // cipherKey to an int,int method found by reflection, and that method's char result replaces
    // it. The state object is then passed to a second reflective method before the next round. The
    // input must hold at least length characters, and a null encoded string only works with length
    // 0.
    try {
      int zero = 2 % 2;
      Object source;
      if (encoded != null) {
        int seedNext = cipherSeed + 13;
        cipherState = seedNext % 128;
        int seedParity = seedNext % 2;
        source = encoded.toCharArray();
      } else {
        source = encoded;
      }
      char[] input = (char[]) source;
      DecodeState state = new DecodeState();
      char[] output = new char[length];
      state.index = 0;
      int stateNext = cipherState + 67;
      cipherSeed = stateNext % 128;
      int stateParity = stateNext % 2;
      Throwable failure;
      decode: while (true) {
        if (state.index >= length) {
          // Rotation moves the first rotation characters to the end: for length 5 and rotation 2,
          // abcde becomes cdeab. rotation must not exceed length, or the copy lengths become
          // negative.
          if (rotation > 0) {
            int rotateNext = cipherSeed + 65;
            cipherState = rotateNext % 128;
            int rotateParity = rotateNext % 2;
            state.offset = rotation;
            char[] copy = new char[length];
            System.arraycopy(output, 0, copy, 0, length);
            System.arraycopy(copy, 0, output, length - state.offset, state.offset);
            System.arraycopy(copy, state.offset, output, 0, length - state.offset);
            int rotateAfter = cipherSeed + 57;
            cipherState = rotateAfter % 128;
            int rotateAfterParity = rotateAfter % 2;
          }
          // Reversal copies output back to front into a new array. The index is stepped by the
          // cached reflective call, since nothing in this loop changes state.index directly.
          if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
              reversed[state.index] = output[length - state.index - 1];
              try {
                Object[] args = new Object[2];
                args[1] = state;
                args[0] = state;
                // Methods are looked up once and cached in ReflectionCache.methodCache under a
                // fixed integer key. The reversal loop and the main loop use the same key, so
                // whichever runs first fills the cache for the other.
                Object method = ReflectionCache.methodCache.get(-939326053);
                if (method == null) {
                  int classId = (ViewConfiguration.getLongPressTimeout() >> 16) + 1855;
                  float distance = PointF.length(0.0F, 0.0F);
                  Class owner = (Class) ReflectionCache.loadClass(classId,
                      35 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1),
                      (char) (AndroidCharacter.getMirror('0') + 27098));
                  byte zeroByte = (byte) 0;
                  byte sameByte = (byte) zeroByte;
                  Object[] name = new Object[1];
                  memset(zeroByte, sameByte, (byte) sameByte, name);
                  method = owner.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methodCache.put(-939326053, method);
                }
                ((Method) method).invoke(null, args);
              } catch (Throwable thrown) {
                failure = thrown;
                break decode;
              }
            }
            output = reversed;
          }
          result[0] = new String(output);
          return;
        }
        // The shifted character is written first, then overwritten at the same position by the
        // transform's result.
        state.current = input[state.index];
        output[state.index] = (char) (charShift + state.current);
        int position = state.index;
        char shifted = output[position];
        int key = cipherKey;
        char charValue;
        try {
          Object[] args = new Object[2];
          args[1] = key;
          args[0] = (int) shifted;
          Object method = ReflectionCache.methodCache.get(191352537);
          if (method == null) {
            int classId = TextUtils.getOffsetBefore("", 0) + 1855;
            int nameLength = ExpandableListView.getPackedPositionChild(0L) + 36;
            float distance = PointF.length(0.0F, 0.0F);
            Class owner = (Class) ReflectionCache.loadClass(classId, nameLength,
                (char) ((distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1) + 27146));
            byte zeroByte = (byte) 0;
            byte sameByte = (byte) zeroByte;
            Object[] name = new Object[1];
            memset(zeroByte, sameByte, (byte) (sameByte + 1), name);
            method = owner.getMethod((String) name[0], int.class, int.class);
            ReflectionCache.methodCache.put(191352537, method);
          }
          // The reflective result is unboxed as a Character; a method returning any other type
          // fails the cast and ends decoding through the failure path.
          charValue = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable thrown) {
          failure = thrown;
          break;
        }
        output[position] = charValue;
        try {
          Object[] args = new Object[2];
          args[1] = state;
          args[0] = state;
          Object method = ReflectionCache.methodCache.get(-939326053);
          if (method == null) {
            int classId = 1855 - TextUtils.getOffsetAfter("", 0);
            long uptime = SystemClock.uptimeMillis();
            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Class owner = (Class) ReflectionCache.loadClass(classId,
                36 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                (char) (27147 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)));
            byte zeroByte = (byte) 0;
            byte sameByte = (byte) zeroByte;
            Object[] name = new Object[1];
            memset(zeroByte, sameByte, (byte) sameByte, name);
            method = owner.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-939326053, method);
          }
          ((Method) method).invoke(null, args);
          // continue moves on to the next character, so reaching the break below means the state
          // call threw.
          continue;
        } catch (Throwable thrown) {
          failure = thrown;
        }
        break;
      }
      // Reflection wraps exceptions thrown by the target method in InvocationTargetException, so
      // the cause is rethrown when present to surface the underlying error.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      // rethrow lets checked throwables leave this method without a throws clause.
      throw rethrow(thrown);
    }
  }

  @Override
  public void onAttach(Context context) {
    int zero = 2 % 2;
    int next = branchSeed + 45;
    branchState = next % 128;
    if (next % 2 == 0) {
      // Both parity branches attach the same way. The host context must implement
      // AddAdditionalCardListener; otherwise a ClassCastException is thrown whose message joins
      // the context's text, a decoded string and the interface's simple name.
      super.onAttach(context);

      try {
        this.listener = (AddAdditionalCardListener) context;
      } catch (ClassCastException e) {
        String contextName = context.toString();
        Object[] decoded = new Object[1];
        decodeString(154 - Drawable.resolveOpacity(0, 0), TextUtils.getTrimmedLength("") + 7, false,
            16 - View.MeasureSpec.getSize(0), "", decoded);
        throw new ClassCastException(contextName + ((String) decoded[0]).intern() + AddAdditionalCardListener.class.getSimpleName());
      }
    } else {
      super.onAttach(context);

      try {
        this.listener = (AddAdditionalCardListener) context;
      } catch (ClassCastException e) {
        String contextName = context.toString();
        Object[] decoded = new Object[1];
        decodeString(154 - Drawable.resolveOpacity(0, 0), TextUtils.getTrimmedLength("") + 7, false,
            16 - View.MeasureSpec.getSize(0), "", decoded);
        throw new ClassCastException(contextName + ((String) decoded[0]).intern() + AddAdditionalCardListener.class.getSimpleName());
      }
      throw null;
    }

  }

  @Override
  public void onDetach() {
    int zero = 2 % 2;
    int next = branchState + 67;
    branchSeed = next % 128;
    if (next % 2 == 0) {
      super.onDetach();
      AddAdditionalCardListener current = this.listener;
      int trap = 15 / 0;
      if (current != null) {
        this.listener = null;
      }
    } else {
      // Clearing listener stops finishWithSuccess from reaching an activity the fragment no longer
      // belongs to.
      super.onDetach();
      if (this.listener != null) {
        this.listener = null;
      }
    }

    int after = branchSeed + 101;
    branchState = after % 128;
    if (after % 2 != 0) {
      throw null;
    }

  }

  static void initCipherKey() {
    cipherKey = -109630774;
  }

  static void initNameTable() {
    nameTable = new byte[]{};
    nameTableSize = 167;
  }

  // Builds a reflective method name from the name table; the result is stored in result[0].
  private static void memset(short count, int start, int base, Object[] result) {
    // The output holds count times 4 plus 1 bytes. The first byte is derived from base, and each
    // later byte adds the next table entry, read from an offset set by start, to the byte before
    // it; the table therefore stores differences between consecutive characters.
    byte[] table = nameTable;
    int size = count * 4 + 1;
    int position = 4 - start * 4;
    int value = 106 - base * 2;
    byte[] bytes = new byte[size];
    int written;
    if (table == null) {
      int nextPosition = position;
      nextPosition++;
      written = 0;
      value = position + size;
      position = nextPosition;
    } else {
      written = 0;
    }
    while (true) {
      bytes[written] = (byte) value;
      if (++written == size) {
        // The String(byte[], int) constructor puts 0 in each character's high byte, so every byte
        // becomes one char in the range 0 to 255.
        result[0] = new String(bytes, 0);
        return;
      }
      byte delta = table[position];
      position++;
      value = delta + value;
    }
  }

  /**
   * The cast to T is erased, so any Throwable, checked or unchecked, is thrown unchanged. The
   * RuntimeException return type lets callers write throw rethrow(x), so the compiler sees that
   * path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    // The name table and cipherKey are both set here, before any decodeString or memset call can
    // run. With branchSeed at 1, next is 56, which is even, so the odd-parity branch is not taken.
    initNameTable();
    cipherSeed = 0;
    cipherState = 1;
    branchState = 0;
    branchSeed = 1;
    initCipherKey();
    int next = branchSeed + 55;
    branchState = next % 128;
    if (next % 2 != 0) {
      int trap = 38 / 0;
    }

  }

  /**
   * Implemented by the host activity; continueAddAdditionalCard is the only call the fragment
   * makes on it.
   */
  public interface AddAdditionalCardListener {
    void continueAddAdditionalCard();
  }
}
