/*
 * Shows location results in a RecyclerView, or a message view when there are none. newInstance
 * stores the results as a Serializable fragment argument, and onCreateView reads them back under
 * the same runtime-built key before setupRecyclerView builds the list. setLocators replaces the
 * list later. Item taps go to the hosting context, which onAttach requires to implement
 * SuggestionListener, and are then logged to analytics. Bundle keys and the onAttach error text
 * come from decodeString, which calls helper methods that it looks up by reflection and caches in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.locator.LocationDetails;
import com.pelvinex.android.common.rest.model.locator.LocationHolder;
import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.views.ItemDividerDecoration;
import com.pelvinex.android.vdca.app.adapters.LocatorSuggestionAdapter;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LocatorListFragment2 extends ActionFragment implements AdapterView.OnItemClickListener {
   /**
    * Byte table that decodeMethodName reads as a sequence of steps added to a running byte value;
    * the static initializer fills it through initNameKey.
    */
   private static byte[] nameKey;
   private static int nameKeyMarker;
   /**
    * Passed as the second argument to the reflected per-character transform in decodeString,
    * together with each character code.
    */
   private static final int CHAR_KEY = -109630780;

   /**
    * Starts as an empty list and is replaced from the arguments in onCreateView and by
    * setLocators, so it can become null if the argument is absent.
    */
   private List<LocationHolder> locators = new ArrayList<>();
   private RecyclerView recyclerView;
   private LocatorSuggestionAdapter adapter;
   private TextView emptyView;
   /**
    * Assigned in onAttach from the host context; onItemClick checks it for null before use.
    */
   private SuggestionListener listener;

   static {
      // Runs once when the class loads, so nameKey is set before any decodeMethodName call.
      initNameKey();
   }

   /**
    * Needs onCreateView to have run first, because adapter, recyclerView and emptyView are only
    * assigned there. Shows the list, hides the message view and refreshes the whole adapter.
    */
   public void setLocators(List<LocationHolder> locatorList) {
      locators = locatorList;
      adapter.setItems(locatorList);
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      adapter.notifyDataSetChanged();
   }

   /**
    * Does the reverse of setLocators and also speaks the message, since a visibility change alone
    * is not announced.
    */
   public void showEmptyState() {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      announceToAccessibility();
   }

   /**
    * Announces the empty-state message to the accessibility services, if they are enabled.
    */
   private void announceToAccessibility() {
      AccessibilityManager accessibilityManager = AccessibilityHelper.getAccessibilityManager(context);
      // The manager can be null, so both the null check and isEnabled guard sending the event.
      if (accessibilityManager != null && accessibilityManager.isEnabled()) {
         AccessibilityEvent event = AccessibilityEvent.obtain();
         event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
         event.setClassName(getClass().getName());
         event.setPackageName(context.getPackageName());
         // Uses the message view's current text, so the spoken announcement matches what is shown
         // on screen.
         event.getText().add(emptyView.getText().toString());
         accessibilityManager.sendAccessibilityEvent(event);
      }
   }

   public static LocatorListFragment2 newInstance(List<LocationHolder> results) {
      LocatorListFragment2 fragment = new LocatorListFragment2();
      Bundle bundle = new Bundle();
      Object[] key = new Object[1];
      // The key is built at runtime by decodeString from arguments computed with platform calls,
      // and it must equal the key built in onCreateView.
      decodeString(161 - (ViewConfiguration.getTouchSlop() >> 8), KeyEvent.keyCodeFromString("") + 7, false,
            (ViewConfiguration.getDoubleTapTimeout() >> 16) + 9, "", key);
      // The results are cast to Serializable for the Bundle, and onCreateView casts them back to
      // ArrayList, so callers should pass an ArrayList.
      bundle.putSerializable(((String) key[0]).intern(), (Serializable)results);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_locator_list, container, false);
      recyclerView = (RecyclerView) rootView.findViewById(R.id.rvLocatorList);
      emptyView =(TextView) rootView.findViewById(R.id.tvNoLocationMsg);
      // Assumes the fragment was created through newInstance; without arguments the next read
      // would fail on null.
      Bundle arguments = getArguments();
      Object[] key = new Object[1];
      decodeString(161 - Color.argb(0, 0, 0, 0), (ViewConfiguration.getLongPressTimeout() >> 16) + 7, false,
            TextUtils.indexOf("", "", 0, 0) + 9, "", key);
      // Looks up the list under the same interned key that newInstance wrote, then builds the list
      // view from it.
      locators = (ArrayList<LocationHolder>) arguments.getSerializable(((String) key[0]).intern());
      setupRecyclerView();
      return rootView;
   }

   /**
    * Decodes an obfuscated string constant and stores the result in {@code out[0]}.
    */
   private static void decodeString(int charOffset, int rotation, boolean reverse, int length, String source, Object[] out) {
      // An empty source returns before any reflection work is done.
      if ("".equals(source)) { out[0] = ""; return; }
      try {
         char[] sourceChars = source != null ? source.toCharArray() : null;
         DecodeState state = new DecodeState();
         char[] decoded = new char[length];
         state.index = 0;
         while (state.index < length) {
            state.current = sourceChars[state.index];
            // Each output character starts as the source character plus charOffset. For example,
            // offset 5 on 'a' (97) gives 102, which the reflected transform then replaces.
            decoded[state.index] = (char) (charOffset + state.current);
            int position = state.index;
            char shifted = decoded[position];
            try {
               Object[] args = new Object[2];
               args[1] = CHAR_KEY;
               args[0] = (int) shifted;
               // The transform method is resolved only once and cached under a fixed integer id.
               // Later characters and later calls reuse the cached Method.
               Object transform = ReflectionCache.cache.get(191352537);
               if (transform == null) {
                  Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1854 - TextUtils.lastIndexOf("", '0', 0),
                        35 - TextUtils.indexOf("", "", 0), (char) (View.getDefaultSize(0, 0) + 27146));
                  byte keyOffset = (byte) -1;
                  byte lengthSeed = (byte) (keyOffset + 1);
                  Object[] name = new Object[1];
                  decodeMethodName(keyOffset, lengthSeed, lengthSeed, name);
                  transform = decoderClass.getMethod((String) name[0], int.class, int.class);
                  ReflectionCache.cache.put(191352537, transform);
               }
               // Invoked statically with the shifted character code and CHAR_KEY; its Character
               // result overwrites the output slot.
               decoded[position] = (Character) ((Method) transform).invoke(null, args);
            } catch (Throwable failure) {
               // Reflective calls wrap exceptions thrown by the target, so the cause is rethrown
               // when there is one so that the original error surfaces.
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw failure;
            }
            try {
               Object[] args = new Object[2];
               args[1] = state;
               args[0] = state;
               // The advance method receives the state object twice. The loop body never
               // increments state.index itself, so this call is what moves the loop forward.
               Object advance = ReflectionCache.cache.get(-939326053);
               if (advance == null) {
                  Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1855
                        - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                        TextUtils.lastIndexOf("", '0') + 36, (char) (TextUtils.getOffsetBefore("", 0) + 27146));
                  byte keyOffset = (byte) -1;
                  byte lengthSeed = (byte) (keyOffset + 1);
                  Object[] name = new Object[1];
                  decodeMethodName(keyOffset, lengthSeed, (byte) (lengthSeed + 1), name);
                  advance = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.cache.put(-939326053, advance);
               }
               ((Method) advance).invoke(null, args);
            } catch (Throwable failure) {
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw failure;
            }
         }
         // Rotates the buffer left by rotation places. For length 5 and rotation 2, "abcde"
         // becomes "cdeab": copy[0..2) lands at decoded[3..5) and copy[2..5) lands at
         // decoded[0..3). Rotation must not exceed length.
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
               // Fills reversed from the end of decoded. For length 4, slot 0 takes decoded[3] and
               // slot 3 takes decoded[0]; the reflected advance call again moves the index.
               reversed[state.index] = decoded[length - state.index - 1];
               try {
                  Object[] args = new Object[2];
                  args[1] = state;
                  args[0] = state;
                  Object advance = ReflectionCache.cache.get(-939326053);
                  if (advance == null) {
                     Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(
                           Long.signum(SystemClock.elapsedRealtimeNanos()) + 1854,
                           35 - KeyEvent.keyCodeFromString(""),
                           (char) (27145 - TextUtils.lastIndexOf("", '0', 0, 0)));
                     byte keyOffset = (byte) -1;
                     byte lengthSeed = (byte) (keyOffset + 1);
                     Object[] name = new Object[1];
                     decodeMethodName(keyOffset, lengthSeed, (byte) (lengthSeed + 1), name);
                     advance = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                     ReflectionCache.cache.put(-939326053, advance);
                  }
                  ((Method) advance).invoke(null, args);
               } catch (Throwable failure) {
                  Throwable cause = failure.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw failure;
               }
            }
            decoded = reversed;
         }
         out[0] = new String(decoded);
      } catch (Throwable failure) {
         // Rethrows any failure unchanged, including checked ones. The throw expression tells the
         // compiler that the method ends here.
         throw sneakyThrow(failure);
      }
   }

   private void setupRecyclerView() {
      // The RecyclerView's own size does not depend on how many items the adapter holds.
      recyclerView.setHasFixedSize(true);

      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      adapter = new LocatorSuggestionAdapter(getActivity(), locators);
      recyclerView.setAdapter(adapter);
      adapter.setOnItemClickListener(this);
      // Routes item clicks from the adapter back to onItemClick.
      recyclerView.addItemDecoration(new ItemDividerDecoration(getActivity(), null, true, true));

      // A null or empty list switches to the message view. Otherwise visibility stays as the
      // layout defines it until setLocators runs.
      if (locators == null || locators.size() == 0) {//if no result
         showEmptyState();
      }
   }

   /**
    * Called when a fragment is first attached to its context.
    * {@link #onCreate(Bundle)} will be called after this.
    *
    */
   @Override
   public void onAttach(Context context) {

      super.onAttach(context);
      try {
         // The host must implement SuggestionListener. A failed cast is rethrown with the
         // context's text plus a message built by decodeString, so attaching fails early instead
         // of clicks being ignored later.
         listener = (SuggestionListener) context;
      } catch (ClassCastException e) {
         String contextName = context.toString();
         Object[] message = new Object[1];
         decodeString(148 - View.MeasureSpec.makeMeasureSpec(0, 0), TextUtils.getOffsetAfter("", 0) + 13, false,
               Long.signum(android.os.Process.getElapsedCpuTime()) + 15, "", message);
         throw new ClassCastException(contextName + ((String) message[0]).intern() + "");
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The adapter is read back from the RecyclerView, so taps are ignored if no adapter is set.
      LocatorSuggestionAdapter suggestionAdapter = (LocatorSuggestionAdapter) recyclerView.getAdapter();
      if (suggestionAdapter != null) {
         LocationHolder holder = suggestionAdapter.getItem(position);
         // The item, its location and the listener must all be non-null. Analytics is only
         // recorded after the listener has been notified.
         if (holder != null && holder.getLocation() != null && listener != null) {
            listener.onSuggestionItemClicked(holder.getLocation());

            AnalyticsTracker.trackFlow(EventLabel.MATCHED_LOCATION_SELECTED.getValue());
         }
      }
   }

   /**
    * Sets the name table and marker. The static initializer calls it before any other static use
    * of the class.
    */
   static void initNameKey() {
      nameKey = new byte[]{};
      nameKeyMarker = 119;
   }

   /**
    * Builds a reflected method name from the name key and stores it in {@code out[0]}.
    */
   private static void decodeMethodName(byte keyOffset, short lengthSeed, short valueSeed, Object[] out) {
      byte[] key = nameKey;
      // keyIndex is incremented before each read, so the first step comes from keyOffset + 5.
      int keyIndex = keyOffset + 4;
      // The name length is lengthSeed * 3 + 1; for example, a seed of 2 gives 7 bytes, and the key
      // is read only size - 1 times.
      int size = lengthSeed * 3 + 1;
      int value = valueSeed * 2 + 104;
      byte[] bytes = new byte[size];
      int position = 0;
      if (key == null) {
         value = keyIndex + value;
      }
      while (true) {
         keyIndex++;
         int next = position + 1;
         bytes[position] = (byte) value;
         if (next == size) {
            // This String constructor takes a high byte of 0, so each character equals its byte
            // value masked to 0 to 255.
            out[0] = new String(bytes, 0);
            return;
         }
         byte step = key[keyIndex];
         position = next;
         value += step;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Implemented by the hosting context, checked in onAttach, and handed the LocationDetails of
    * the tapped item.
    */
   public interface SuggestionListener {
      void onSuggestionItemClicked(LocationDetails locationDetails);
   }

}
