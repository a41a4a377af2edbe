/*
 * Shows the travel itineraries for one card and sends the user either to add a trip or to view a
 * trip's details. onCreate injects the TripsViewModel, reads the initial list and the card id from
 * the arguments, asks the view model to load, and subscribes to its itinerary and error streams.
 * onViewCreated then attaches the adapter and pushes the argument list into the view model, whose
 * updates reach the adapter through showItineraries. Each bundle key comes from passing decode's
 * output and a string resource id to AppBootstrap.settingIfEmpty. An error logs, raises a critical
 * alert and closes the activity.
 */
package com.pelvinex.android.vdca.app.itinerary3;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.views.ItemDividerDecoration;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.itinerary2.TripsViewModel;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryActivity;
import com.pelvinex.android.vdca.vtns.tripdetails.TripDetailsActivity;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Serves as its own row-click listener, passed to ItineraryAdapter as this, so a tap on a row
 * arrives at onItineraryClick.
 */
public class ItineraryListFragment extends ActionFragment
    implements ItineraryAdapter.OnItineraryClickListener {

  /**
   * Static state used only by decode and buildName, filled by the static block below when the
   * class loads, before any call can use it.
   */
  private static byte[] nameBytes;
  private static char decodeMaskChar;
  private static int decodeMaskInt;
  private static long decodeMaskLong;

  static {
    initNameBytes();
    initDecodeMasks();
  }

  @Inject
  TripsViewModel viewModel11;

  private RecyclerView recyclerView;
  private ItineraryAdapter adapter;
  private final String title = "";

  private String itineraryId;
  /**
   * The list taken from the arguments in onCreate. It stays null when there are no arguments, and
   * is still handed to the view model in onViewCreated.
   */
  private ArrayList<Itinerary> itineraries;

  /** Required empty public constructor. */
  public ItineraryListFragment() {
    // Required empty public constructor
  }

  /**
   *
   * @return A new instance of fragment {@link ItineraryListFragment}.
   */
  public static ItineraryListFragment newInstance(Bundle bundle) {
    ItineraryListFragment fragment = new ItineraryListFragment();
    // The arguments are attached before the fragment is added, so onCreate can read them.
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Injection must come before the argument block, because load and the observers below use
    // viewModel11.
    getInjected(FeatureComponent.class).injectItineraryListFragment(this);
    if(getArguments() != null) {
      // Single-element arrays act as out parameters: decode writes its text into slot 0, which is
      // then passed to settingIfEmpty together with a string resource id.
      Object[] listKey = new Object[1];
      decode("", KeyEvent.normalizeMetaState(0), "\0\0\0\0",
              (char) (62731 - Long.compare(SystemClock.elapsedRealtime(), 0L)), "", listKey);
      itineraries = getArguments().getParcelableArrayList(AppBootstrap.settingIfEmpty((String) listKey[0], R.string.vtns_itineraries_key));
      Object[] idKey = new Object[1];
      decode("", 1 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L), "\0\0\0\0",
              (char) (ExpandableListView.getPackedPositionChild(0L) + 1), "", idKey);
      itineraryId = getArguments().getString(AppBootstrap.settingIfEmpty((String) idKey[0], R.string.vtns_card_key));
      // Loading starts only when arguments exist, but the observers below are registered in every
      // case.
      viewModel11.load(itineraryId);
    }

    // Observed with the fragment as lifecycle owner, so list updates reach the adapter and errors
    // end the screen through finishWithError.
    viewModel11.getItineraries().observe(this, this::showItineraries);
    viewModel11.getErrorMessage().observe(this, this::finishWithError);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list_itinerary, container, false);

    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.rvItinerary);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(new ItemDividerDecoration(getActivity(), null, false, true));

    // The adapter exists only from this point on, and showItineraries writes to it.
    adapter = new ItineraryAdapter(getActivity(), this, viewModel11);
    recyclerView.setAdapter(adapter);

    // Called after the adapter is attached, so the list read from the arguments reaches the view
    // model once the view can show it.
    viewModel11.updateItineraries(itineraries);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_add_travel_notices, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_add_trip) {
      // Analytics
      ScreenEvent5 screenEvent = new ScreenEvent5.Builder()
              .setLinkLabel(AnalyticsAction.VTNS_ADD_NEW_TRIP)
              .setScreen(getScreenName())
              .build();
      SessionHolder.register(new LinkTapEvent(screenEvent));

      Bundle bundle = new Bundle();
      Object[] idKey = new Object[1];
      decode("", ViewConfiguration.getScrollBarFadeDuration() >> 16, "\0\0\0\0",
              (char) KeyEvent.getDeadChar(0, 0), "", idKey);
      bundle.putString(AppBootstrap.settingIfEmpty((String) idKey[0], R.string.vtns_card_key), itineraryId);
      // Started on the hosting activity, so the result for request code 111 arrives in the
      // activity's onActivityResult, not in this fragment's.
      getActivity().startActivityForResult(AddItineraryActivity.createIntent(getActivity(), bundle), 111);
    }

    // The add-trip branch does not return true itself, so the superclass result is returned for
    // every item.
    return super.onOptionsItemSelected(item);
  }

  private void showItineraries(List<Itinerary> itineraries) {
    adapter.setItineraries(itineraries);
  }

  public void onRetry() {
    // Results of the refresh come back through the same observers registered in onCreate.
    viewModel11.refresh();
  }

  @Override
  public void onItineraryClick(Itinerary itinerary) {
    ScreenEvent5 screenEvent = new ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.VTNS_TRIP_DETAILS)
            .setScreen(getScreenName())
            .build();
    SessionHolder.register(new LinkTapEvent(screenEvent));

    Bundle bundle = new Bundle();
    Object[] itineraryKey = new Object[1];
    decode("", (ViewConfiguration.getPressedStateDuration() >> 16) - 685182402, "\0\0\0\0",
            (char) (41178 - (ViewConfiguration.getPressedStateDuration() >> 16)), "", itineraryKey);
    bundle.putParcelable(AppBootstrap.settingIfEmpty((String) itineraryKey[0], R.string.vtns_itinerary_key), itinerary);
    float maxVolume = AudioTrack.getMaxVolume();
    Object[] idKey = new Object[1];
    decode("", (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1, "\0\0\0\0",
            (char) ExpandableListView.getPackedPositionGroup(0L), "", idKey);
    // The card id travels with the selected itinerary in the same bundle.
    bundle.putString(AppBootstrap.settingIfEmpty((String) idKey[0], R.string.vtns_card_key), itineraryId);

    // As with add-trip, the result for request code 1 is delivered to the activity.
    getActivity().startActivityForResult(TripDetailsActivity.createIntent(getActivity(), bundle), 1);
  }



  private void finishWithError(String message) {
    Object[] logKey = new Object[1];
    decode("", ViewConfiguration.getMaximumFlingVelocity() >> 16, "\0\0\0\0",
            (char) (58120 - View.resolveSizeAndState(0, 0, 0)), "", logKey);
    // The decoded text is interned and logged with the title field as its tag, before the critical
    // alert is shown.
    ConsoleLogger.logWarning(title, ((String) logKey[0]).intern());
    AlertUtils.showAlert(new AlertUtils.AlertMessage(message, AlertUtils.MessageType.CRITICAL, false));
    // The activity closes right after the alert is requested.
    getActivity().finish();
  }

  /** Decodes an obfuscated string into {@code out[0]}, using helper methods looked up by reflection. */
  private static void decode(String keyText, int shift, String tableText, char seed, String encoded,
                             Object[] out) {
    // An empty encoded text returns an empty result at once, before any key or table work.
    if ("".equals(encoded)) { out[0] = ""; return; }
    try {
      char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
      char[] tableChars = tableText != null ? tableText.toCharArray() : null;
      char[] keyChars = keyText != null ? keyText.toCharArray() : null;
      DecodeState3 state = new DecodeState3();
      // A null key or table text fails here. The key must also hold at least four chars, since it
      // is read at index mod 4, and the table at least three, since slot 2 is adjusted. Any such
      // failure is rethrown by the outer catch.
      int keyLength = keyChars.length;
      char[] key = new char[keyLength];
      int tableLength = tableChars.length;
      char[] table = new char[tableLength];
      // Working copies keep the key and table edits below local to this call.
      System.arraycopy(keyChars, 0, key, 0, keyLength);
      System.arraycopy(tableChars, 0, table, 0, tableLength);
      // Seed and shift change the first key char and the third table char, so the same encoded
      // text decodes differently when either value differs.
      key[0] ^= seed;
      table[2] += (char) shift;
      int length = encodedChars.length;
      char[] result = new char[length];
      // state.index is the loop counter and is also read by the reflected helpers, which return
      // the read and write indices and set state.value.
      state.index = 0;
      while (state.index < length) {
        int readIndex;
        int writeIndex;
        char mixed;
        try {
          // Each reflected helper is resolved on first use and cached in ReflectionCache.cache
          // under a fixed int key, so later characters reuse the same Method.
          Object readLookup = ReflectionCache.cache.get(-134573372);
          if (readLookup == null) {
            Class owner = (Class) ReflectionCache.resolveClass(1890 - TextUtils.getOffsetAfter("", 0),
                    (ViewConfiguration.getLongPressTimeout() >> 16) + 35,
                    (char) ((android.os.Process.myPid() >> 22) + 633));
            byte first = nameBytes[1];
            byte start = (byte) (first + 1);
            Object[] name = new Object[1];
            buildName(start, (byte) (start + 1), (byte) -first, name);
            // The method name is built by buildName from bytes derived from nameBytes[1].
            readLookup = owner.getMethod((String) name[0], Object.class);
            ReflectionCache.cache.put(-134573372, readLookup);
          }
          readIndex = (Integer) ((Method) readLookup).invoke(null, new Object[] {state});

          Object writeLookup = ReflectionCache.cache.get(1197667147);
          if (writeLookup == null) {
            Class owner = (Class) ReflectionCache.resolveClass(312 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                    Color.red(0) + 34,
                    (char) (27612 - Gravity.getAbsoluteGravity(0, 0)));
            byte start = (byte) (nameBytes[1] + 1);
            byte count = (byte) (start + 1);
            Object[] name = new Object[1];
            buildName(start, count, (byte) count, name);
            writeLookup = owner.getMethod((String) name[0], Object.class);
            ReflectionCache.cache.put(1197667147, writeLookup);
          }
          writeIndex = (Integer) ((Method) writeLookup).invoke(null, new Object[] {state});

          // Takes the key char at index mod 4 and multiplies it by 32718. For index 5, that is
          // key[1] * 32718.
          int scrambled = key[state.index % 4] * 32718;
          char tableChar = table[readIndex];
          Object stepLookup = ReflectionCache.cache.get(326162110);
          if (stepLookup == null) {
            Class owner = (Class) ReflectionCache.resolveClass(TextUtils.indexOf("", '0', 0, 0) + 1109,
                    34 - TextUtils.lastIndexOf("", '0', 0),
                    (char) (TextUtils.getCapsMode("", 0, 0) + 42735));
            byte start = (byte) (nameBytes[1] + 1);
            byte count = (byte) (start + 1);
            Object[] name = new Object[1];
            buildName(start, count, (byte) (count + 1), name);
            stepLookup = owner.getMethod((String) name[0], Object.class, int.class, int.class);
            ReflectionCache.cache.put(326162110, stepLookup);
          }
          ((Method) stepLookup).invoke(null, new Object[] {state, scrambled, (int) tableChar});

          int keyProduct = key[writeIndex] * 32718;
          char nextTableChar = table[readIndex];
          Object mixLookup = ReflectionCache.cache.get(115901644);
          if (mixLookup == null) {
            mixLookup = ((Class) ReflectionCache.resolveClass(103 - Color.blue(0),
                    TextUtils.indexOf("", "", 0) + 35, (char) (-1 - MotionEvent.axisFromString(""))))
                    .getMethod("", int.class, int.class);
            ReflectionCache.cache.put(115901644, mixLookup);
          }
          mixed = (Character) ((Method) mixLookup).invoke(null, new Object[] {keyProduct, (int) nextTableChar});
        } catch (Throwable e) {
          // Reflection wraps a helper's exception in InvocationTargetException, so its cause is
          // rethrown to surface the original failure. Other errors are rethrown as they are.
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
        // The mixed char replaces the table slot and state.value replaces the key slot, so each
        // output char depends on every earlier step.
        table[writeIndex] = mixed;
        key[writeIndex] = state.value;
        int position = state.index;
        char encodedChar = encodedChars[state.index];
        // The output char is the updated key char XOR the encoded char XOR three masks derived
        // from the static mask fields, narrowed to 16 bits.
        long mask = key[writeIndex] ^ encodedChar ^ (decodeMaskLong ^ 0xc2ea5de2e5374c35L);
        result[position] = (char) (int) ((int) (decodeMaskInt ^ 0xc2ea5de2e5374c35L) ^ mask
                ^ (char) (int) (decodeMaskChar ^ 0xc2ea5de2e5374c35L));
        state.index++;
      }
      out[0] = new String(result);
    } catch (Throwable e) {
      // Rethrows any Throwable, checked or not, without wrapping it, so decode needs no throws
      // clause.
      throw sneakyThrow(e);
    }
  }

  static void initDecodeMasks() {
    // These mask values are read only in decode's final XOR.
    decodeMaskLong = -4401602456711640011L;
    decodeMaskInt = -449360843;
    decodeMaskChar = '\u0642';
  }

  static void initNameBytes() {
    nameBytes = new byte[]{};
  }

  /** Builds a reflected method name from {@link #nameBytes} into {@code out[0]}. */
  private static void buildName(short start, int count, short base, Object[] out) {
    // Writes a running value into name and lowers it by each next byte of source, starting at
    // index start + 5, stopping when index reaches -3 * count. The array length is 1 - 3 * count,
    // so count must be zero or negative. For example, count -1 gives a 4-byte name written at
    // indices 0 to 3, while a positive count throws NegativeArraySizeException.
    byte[] source = nameBytes;
    int position = start + 4;
    int scaled = count * 3;
    int value = 119 - base;
    byte[] name = new byte[1 - scaled];
    int last = 0 - scaled;
    int index = -1;
    if (source == null) {
      value = position + -value;
      index = -1;
    }
    while (true) {
      index++;
      name[index] = (byte) value;
      if (index == last) {
        // The hibyte String constructor maps each byte to a char whose high byte is 0, so the
        // name's chars fall in the range 0 to 255.
        out[0] = new String(name, 0);
        return;
      }
      position++;
      value += -source[position];
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The generic cast is erased at runtime, so the Throwable is thrown unchanged while the
    // compiler treats it as unchecked. The RuntimeException return type lets callers write throw
    // sneakyThrow(e).
    throw (T) thrown;
  }
}
