/*
 * Shows one trip's itinerary. onCreate injects the presenter, reads an Itinerary from the
 * arguments and has the presenter group it into the destinations list. onViewCreated fills the
 * travel period header and hands that same list to a DestinationAdapter inside a RecyclerView.
 * showItinerary later refills the list and refreshes both views. The Bundle key, date patterns and
 * separator each come from AppBootstrap.settingIfEmpty, given a string resource and the output of
 * decode, which runs a per-character loop through helper methods found by reflection and kept in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.vtns.tripdetails;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.utils.DateHelper;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.trip.TripViewModel;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.inject.Inject;

public class TripDetailsFragment extends ActionFragment {
  /**
   * Read by buildName as a run of deltas added one after another to a starting byte value.
   */
  private static byte[] nameBytes;
  private static int nameSeed;
  /**
   * This and the next two keys are each XORed with the same 64-bit mask and folded into every
   * output character of decode.
   */
  private static long keyLong;
  private static int keyInt;
  private static char keyChar;

  @Inject TripViewModel tripDetailsPresenter;

  private TextView travelPeriodText;
  private DestinationAdapter adapter;
  /**
   * One list instance is shared: the presenter writes into it and the adapter reads it, so
   * showItinerary only needs notifyDataSetChanged to show new content.
   */
  private ArrayList<Destination2> destinations = new ArrayList<>();
  private Itinerary itinerary;
  private DateHelper dateFormatter;

  static {
    nameBytes = new byte[]{};
    nameSeed = 54;
    keyLong = -338573735483764151L;
    keyInt = -449360843;
    keyChar = '\u4c35';
  }

  public static TripDetailsFragment newInstance(Bundle arguments) {
    TripDetailsFragment fragment = new TripDetailsFragment();

    // With null arguments the fragment has none, and onCreate skips loading an itinerary.
    if (arguments != null) {
      fragment.setArguments(arguments);
    }

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection must come before anything that uses tripDetailsPresenter, such as the grouping
    // call below.
    FeatureComponent injected = getInjected(FeatureComponent.class);
    injected.injectTripDetailsFragment(this);
    dateFormatter = new DateHelper(2);
    if (getArguments() != null) {
      Bundle arguments = getArguments();
      // decode returns at its first check here, because its data argument is the empty string.
      String itineraryKey = decode("", 1868222829 - KeyEvent.getDeadChar(0, 0), "",
          (char) (48512 - (ViewConfiguration.getTouchSlop() >> 8)), "");
      itinerary = arguments.getParcelable(AppBootstrap.settingIfEmpty(itineraryKey, R.string.vtns_itinerary_key));

      // A missing parcelable leaves destinations as it was, so the list shows no groups added
      // here.
      if (itinerary != null) {
        tripDetailsPresenter.groupDestinations(destinations, itinerary);
      }

    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_vtns_trip_details, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // travelPeriodText must be assigned before bindItineraryHeader runs, because that method
    // writes into it.
    RecyclerView recyclerView = view.findViewById(R.id.rvTripDestinationsList);
    travelPeriodText = view.findViewById(R.id.tv_trip_details_travel_period);

    bindItineraryHeader(itinerary);

    // The adapter gets the presenter as well as the list, so rows can call back into the same
    // presenter this fragment uses.
    adapter = new DestinationAdapter(destinations, tripDetailsPresenter);
    recyclerView.setAdapter(adapter);
    // LinearLayoutManager with no orientation given lays rows out vertically.
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  void showItinerary(Itinerary itinerary) {
    tripDetailsPresenter.groupDestinations(destinations, itinerary);
    bindItineraryHeader(itinerary);

    // The null check covers calls made before onViewCreated has created the adapter.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void bindItineraryHeader(Itinerary itinerary) {
    TextView textView = travelPeriodText;
    DateHelper formatter = dateFormatter;
    float scrollFriction = ViewConfiguration.getScrollFriction();
    // Takes the sign of the scroll friction and subtracts one, so a positive friction gives 0 and
    // a zero friction gives -1.
    int departureOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1;
    float scrollFrictionAgain = ViewConfiguration.getScrollFriction();
    char departureSeed = (char) ((scrollFrictionAgain > 0.0F ? 1 : scrollFrictionAgain == 0.0F ? 0 : -1) - 1);
    String departureFormat = decode("", departureOffset, "", departureSeed, "");
    // The departure date is reformatted using the pattern returned by settingIfEmpty.
    String departureDate = formatter.reformatDate(AppBootstrap.settingIfEmpty(departureFormat, R.string.server_date_pattern), itinerary.getDepartureDate());

    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
    // The sign of the zoom timeout is subtracted, so a positive timeout gives 639457412 and a zero
    // timeout gives 639457413.
    int separatorOffset = 639457413 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
    char separatorSeed = (char) (18338 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
    String separator = AppBootstrap.settingIfEmpty(decode("", separatorOffset, "", separatorSeed, ""), R.string.vtns_trip_period_separator);

    DateHelper returnFormatter = dateFormatter;
    String returnFormat = decode("", ExpandableListView.getPackedPositionType(0L), "",
        (char) Color.red(0), "");
    // The header reads as the departure date, then the separator, then the return date, and both
    // dates are formatted by the same DateHelper.
    textView.setText(departureDate + separator
        + returnFormatter.reformatDate(AppBootstrap.settingIfEmpty(returnFormat, R.string.server_date_pattern), itinerary.getReturnDate()));
  }

  // Decodes an embedded string; the helper methods it needs are looked up reflectively and cached.
  private static String decode(String key, int offset, String table, char seed, String data) {
    // Empty data yields an empty result at once, before key or table are touched.
    if ("".equals(data)) return "";
    try {
      char[] dataChars = data != null ? data.toCharArray() : null;
      char[] tableChars = table != null ? table.toCharArray() : null;
      char[] keyChars = key != null ? key.toCharArray() : null;
      DecodeState3 state = new DecodeState3();
      // key and table must not be null. The key needs at least four characters, because
      // keyCopy[index % 4] is read. The table needs at least three, because index 2 is changed.
      int keyLength = keyChars.length;
      char[] keyCopy = new char[keyLength];
      int tableLength = tableChars.length;
      char[] tableCopy = new char[tableLength];
      System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
      System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
      // The seed and offset change the working copies only, so the caller's strings are left as
      // they were.
      keyCopy[0] ^= seed;
      tableCopy[2] += (char) offset;
      int length = dataChars.length;
      char[] result = new char[length];
      state.index = 0;
      while (state.index < length) {
        try {
          // Each helper method is cached under a fixed int id, so the class load and getMethod
          // happen on the first pass only, and later characters reuse the cached Method.
          Object firstMethod = ReflectionCache.methodCache.get(-134573372);
          if (firstMethod == null) {
            Class<?> owner = (Class<?>) ReflectionCache.loadClass(1889 - (byte) KeyEvent.getModifierMetaStateMask(),
                -16777181 - Color.rgb(0, 0, 0), (char) (633 - Color.alpha(0)));
            // nameSeed is 54, so 54 & 0xb gives 2, and count becomes 0. buildName therefore builds
            // a one-character name.
            byte start = (byte) (nameSeed & 0xb);
            byte count = (byte) (start - 2);
            firstMethod = owner.getMethod(buildName(start, count, count), Object.class);
            ReflectionCache.methodCache.put(-134573372, firstMethod);
          }
          // The first helper reads the shared state object and returns the table index used below.
          int tableIndex = (Integer) ((Method) firstMethod).invoke(null, new Object[]{state});

          Object secondMethod = ReflectionCache.methodCache.get(1197667147);
          if (secondMethod == null) {
            int classId = 312 - View.MeasureSpec.makeMeasureSpec(0, 0);
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Class<?> owner = (Class<?>) ReflectionCache.loadClass(classId,
                34 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                (char) (27613 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)));
            byte start = (byte) 0;
            byte count = (byte) start;
            secondMethod = owner.getMethod(buildName(start, count, count), Object.class);
            ReflectionCache.methodCache.put(1197667147, secondMethod);
          }
          int keyIndex = (Integer) ((Method) secondMethod).invoke(null, new Object[]{state});

          // index % 4 cycles through the first four key characters, one per output character.
          int keyProduct = keyCopy[state.index % 4] * 32718;
          char tableChar = tableCopy[tableIndex];
          Object thirdMethod = ReflectionCache.methodCache.get(326162110);
          if (thirdMethod == null) {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            Class<?> owner = (Class<?>) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                    : packedPositionForGroup == 0L ? 0 : 1) + 1108,
                View.combineMeasuredStates(0, 0) + 35,
                (char) (42735 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)));
            byte start = (byte) 1;
            byte count = (byte) (start - 1);
            thirdMethod = owner.getMethod(buildName(start, count, count), Object.class, int.class, int.class);
            ReflectionCache.methodCache.put(326162110, thirdMethod);
          }
          ((Method) thirdMethod).invoke(null, new Object[]{state, keyProduct, (int) tableChar});

          int swapProduct = keyCopy[keyIndex] * 32718;
          char swapChar = tableCopy[tableIndex];
          Object fourthMethod = ReflectionCache.methodCache.get(115901644);
          if (fourthMethod == null) {
            fourthMethod = ((Class<?>) ReflectionCache.loadClass(103 - Gravity.getAbsoluteGravity(0, 0),
                35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1)))
                .getMethod("", int.class, int.class);
            ReflectionCache.methodCache.put(115901644, fourthMethod);
          }
          char mixed = (Character) ((Method) fourthMethod).invoke(null, new Object[]{swapProduct, (int) swapChar});

          // The table slot and the key slot at keyIndex are both overwritten, so each character
          // changes the state used for the next one.
          tableCopy[keyIndex] = mixed;
          keyCopy[keyIndex] = state.current;
          // The output character is the updated key character XOR the data character XOR the three
          // masked static keys, cut down to 16 bits.
          result[state.index] = (char) (int) (keyCopy[keyIndex] ^ dataChars[state.index]
              ^ (keyLong ^ 0xc2ea5de2e5374c35L)
              ^ (int) (keyInt ^ 0xc2ea5de2e5374c35L)
              ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
          state.index++;
        } catch (Throwable error) {
          // Method.invoke wraps a helper's exception in InvocationTargetException. Unwrapping it
          // rethrows the helper's own exception instead.
          Throwable cause = error.getCause();
          if (cause != null) {
            throw cause;
          }
          throw error;
        }
      }
      return new String(result);
    } catch (Throwable thrown) {
      // sneakyThrow never returns. Writing throw here only satisfies the compiler's return check.
      throw sneakyThrow(thrown);
    }
  }

  // Builds a reflective method name from the embedded byte table.
  private static String buildName(short start, byte count, int offset) {
    // The output holds 1 - 4 * count bytes, so a count of 0 gives a single byte.
    int scaledCount = count * 4;
    int position = 4 - offset * 2;
    int current = 119 - start;
    byte[] source = nameBytes;
    byte[] out = new byte[1 - scaledCount];
    int last = 0 - scaledCount;
    int index;
    // When the table is null, the start value is first moved by position, and position moves on by
    // one.
    if (source == null) {
      int step = position;
      position++;
      current += step;
      index = 0;
    } else {
      index = 0;
    }
    while (true) {
      out[index] = (byte) current;
      int next = index + 1;
      // The loop stops after writing the byte at index last. With a count of 0 that is index 0, so
      // no table byte is read.
      if (index == last) {
        // This constructor uses 0 as the high byte, so each byte becomes a character from 0 to
        // 255.
        return new String(out, 0);
      }
      byte delta = source[position];
      position++;
      current = delta + current;
      index = next;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original Throwable leaves unchanged, even a
    // checked one, without a throws clause.
    throw (T) thrown;
  }
}
