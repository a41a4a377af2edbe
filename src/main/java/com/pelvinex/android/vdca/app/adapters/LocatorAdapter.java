/*
 * Binds a list of LocationSummary items to list_item_locator rows in a RecyclerView.
 * onCreateViewHolder inflates a row into a LocatorViewHolder, whose tap goes to notifyItemClick
 * and then to the listener given to setOnItemClickListener. onBindViewHolder fills the title,
 * address lines, distance and marker icon, and sets the directions button to log analytics and
 * open a map for the row's address. Label and separator text is built at runtime by decode, which
 * finds its helper methods by reflection and caches them in ReflectionCache. The static counters
 * dispatchState, dispatchToggle, decodeState and decodeToggle are shared by all instances and
 * rewritten by many methods.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.utils.DrawableUtils;
import com.pelvinex.android.common.utils.LocatorUtils;
import com.pelvinex.android.common.utils.LocatorUtils2;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.List;

public final class LocatorAdapter extends RecyclerView.Adapter {
  /**
   * Source bytes that decodeName adds up into method names; set by initNameBytes in the static
   * initializer before any decode runs.
   */
  private static byte[] nameBytes = null;
  private static int nameSeed = 0;
  private static int decodeState;
  private static int decodeToggle;
  private static int dispatchState;
  private static int dispatchToggle;
  /**
   * Character table for the pair step in decode; each entry is converted through a reflected
   * method first, and lookups index it as row * width + column.
   */
  private static char[] encodedTable;
  /**
   * Raw row width of the table; decode converts it through the same reflected method before using
   * it as width.
   */
  private static char encodedWidth;
  /**
   * Optional; when it is null, notifyItemClick does nothing.
   */
  private AdapterView.OnItemClickListener itemClickListener;
  /**
   * Shared by all rows and overwritten on each bindLocator call, so it holds only the most
   * recently bound row's first line.
   */
  private String addressLine1;
  /**
   * May be null: getItemCount then reports 0 and getLocator returns null.
   */
  private List<LocationSummary> locators;
  private Context context;

  static {
    // Runs once when the class loads, so nameBytes and encodedTable are set before any instance
    // can call decode.
    initNameBytes();
    decodeState = 0;
    decodeToggle = 1;
    dispatchState = 0;
    dispatchToggle = 1;
    encodedTable = new char[]{};
    encodedWidth = '\uf4ed';
  }

  /**
   * The cast holds because onCreateViewHolder creates only LocatorViewHolder; all the binding work
   * is in bindLocator.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int zero = 2 % 2;
    int next = dispatchState + 39;
    dispatchToggle = next % 128;
    int parity = next % 2;
    bindLocator((LocatorViewHolder) holder, position);
    int next1 = dispatchToggle + 119;
    dispatchState = next1 % 128;
    int parity1 = next1 % 2;
  }

  /**
   * Passes the call to inflateViewHolder, which ignores viewType because every row uses the same
   * layout.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
    int zero = 2 % 2;
    int next = dispatchState + 15;
    dispatchToggle = next % 128;
    int parity = next % 2;
    LocatorViewHolder locatorviewholder = inflateViewHolder(viewgroup, viewType);
    int next1 = dispatchToggle + 79;
    dispatchState = next1 % 128;
    int parity1 = next1 % 2;
    return locatorviewholder;
  }

  /**
   * Keeps the given list reference. context must be a BaseActivity for the directions click,
   * because that listener casts it.
   */
  public LocatorAdapter(Context context, List<LocationSummary> locators) {
    this.locators = locators;
    this.context = context;
  }

  /**
   * Only replaces the list and sends no notify call, so the caller must refresh the RecyclerView
   * itself.
   */
  public void setLocators(List<LocationSummary> locators) {
    int zero = 2 % 2;
    int next = dispatchToggle + 73;
    int state = next % 128;
    dispatchState = state;
    if (next % 2 != 0) {
      this.locators = locators;
      ((Object) null).hashCode();
      throw null;
    }
    this.locators = locators;
    state += 111;
    dispatchToggle = state % 128;
    if (state % 2 == 0) {
      int quotient = 94 / 0;
    }
  }

  public LocatorViewHolder inflateViewHolder(ViewGroup viewgroup, int viewType) {
    int zero = 2 % 2;
    // attachToRoot is false so that RecyclerView can attach the row itself.
    View view = LayoutInflater.from(context).inflate(R.layout.list_item_locator, viewgroup, false);
    LocatorViewHolder locatorviewholder = new LocatorViewHolder(view, this);
    int next = dispatchState + 83;
    dispatchToggle = next % 128;
    int parity = next % 2;
    return locatorviewholder;
  }

  /**
   * Fills one row from locators.get(position); position must be a valid index, since locators.get
   * is called here without a bounds check.
   */
  public void bindLocator(LocatorViewHolder locatorviewholder, int position) {
    int zero = 2 % 2;
    int next = dispatchToggle + 37;
    dispatchState = next % 128;
    int parity = next % 2;
    // Cleared first so that a row without metadata does not pick up the previous row's first line.
    addressLine1 = "";
    if (locators.get(position).getLocationMetaData() != null) {
      int next1 = dispatchToggle + 41;
      dispatchState = next1 % 128;
      int parity1 = next1 % 2;
      LocatorUtils.setTextOrHide(locatorviewholder.title, LocatorUtils2.getLocationName(locators.get(position)));
      addressLine1 = locators.get(position).getLocationMetaData().getAddress().getFirstLine();
      LocatorUtils.setTextOrHide(locatorviewholder.addressLine1, addressLine1);
      // Distance and directions change only when coordinates exist. With GPS on they become
      // VISIBLE (0); with GPS off they become INVISIBLE (4), which keeps their layout space.
      if (locators.get(position).getLocationMetaData().getCoordinates() != null) {
        if (LocatorUtils.isGpsEnabled(context)) {
          locatorviewholder.distance.setVisibility(0);
          locatorviewholder.directionsButton.setVisibility(0);
          TextView textview = locatorviewholder.distance;
          String distanceValue = String.valueOf(locators.get(position).getDistance());
          // The distance label is the distance value followed by two decode results; each decode
          // length and offset is computed from platform calls.
          int firstLength = 1 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
          byte firstOffset = (byte) (TextUtils.indexOf("", '0', 0, 0) + 34);
          Object[] firstPart = new Object[1];
          decode(firstLength, "", firstOffset, firstPart);
          String firstText = ((String) firstPart[0]).intern();
          int secondLength = 4 - TextUtils.indexOf("", '0');
          byte secondOffset = (byte) (40 - (byte) KeyEvent.getModifierMetaStateMask());
          Object[] secondPart = new Object[1];
          decode(secondLength, "", secondOffset, secondPart);
          LocatorUtils.setTextOrHide(textview, distanceValue + firstText + ((String) secondPart[0]).intern());
        } else {
          locatorviewholder.distance.setVisibility(4);
          locatorviewholder.directionsButton.setVisibility(4);
        }
      }
    }
    // Computed outside the lambda so that the directions listener captures this row's second line.
    String addressLine2 = LocatorUtils.getAddressLine2(locators.get(position));
    LocatorUtils.setTextOrHide(locatorviewholder.addressLine2, addressLine2);
    // The marker is loaded through the app's Picasso instance, with AppUtils.getReplacedKey
    // appended to the URL and ic_default_pin shown until the image arrives.
    if (getLocator(position).getMarkerUrl() != null) {
      VMCPApplication.getPicasso().load(getLocator(position).getMarkerUrl().concat(AppUtils.getReplacedKey(context)))
          .placeholder(DrawableUtils.getDrawable(R.drawable.ic_default_pin, context))
          .into(locatorviewholder.locatorType);
      int next2 = dispatchState + 23;
      dispatchToggle = next2 % 128;
      if (next2 % 2 == 0) {
        int quotient = 3 / 3;
      }
    }
    // Keep this item's first address line for its own click handler.
    String boundAddressLine1 = addressLine1;
    // Each bind replaces the button's listener, so a recycled row never opens the previous item's
    // address.
    locatorviewholder.directionsButton.setOnClickListener(view -> {
      int clickZero = 2 % 2;
      // Analytics come first: a flow event, then a LinkTapEvent carrying the activity's screen
      // name. The map is opened only after both.
      AnalyticsTracker.trackFlow(EventLabel.DIRECTIONS_CLICKED_IN_LIST_VIEW.getValue());
      ScreenEvent5 screenevent5 = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.GET_DIRECTIONS)
          .setScreen(((BaseActivity) this.context).getScreenName()).build();
      SessionHolder.register(new LinkTapEvent(screenevent5));
      Context clickContext = this.context;
      String line1 = boundAddressLine1;
      long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
      // sign is -1, 0 or 1 depending on the thread time, and it is passed as decode's length. The
      // decoded text is placed between the two address lines in the map query.
      int sign = currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1;
      byte offset = (byte) (33 - (KeyEvent.getMaxKeyCode() >> 16));
      Object[] decoded = new Object[1];
      decode(sign, "", offset, decoded);
      LocatorUtils.openMapIntent(clickContext, line1 + ((String) decoded[0]).intern() + addressLine2);
      int nextClick = dispatchState + 87;
      dispatchToggle = nextClick % 128;
      int clickParity = nextClick % 2;
    });
  }

  /**
   * The id is just the position, so it changes whenever items move; notifyItemClick passes this
   * value to the listener.
   */
  @Override
  public long getItemId(int position) {
    int zero = 2 % 2;
    int next = dispatchState + 49;
    int toggle = dispatchToggle = next % 128;
    int parity = next % 2;
    int next1 = toggle + 49;
    dispatchState = next1 % 128;
    int parity1 = next1 % 2;
    return position;
  }

  /**
   * Returns 0 for a null list, so the RecyclerView shows no rows until data is set.
   */
  @Override
  public int getItemCount() {
    int zero = 2 % 2;
    int next = dispatchToggle + 97;
    dispatchState = next % 128;
    int parity = next % 2;
    List<LocationSummary> list = locators;
    if (list != null) {
      int size = list.size();
      int next1 = dispatchToggle + 95;
      dispatchState = next1 % 128;
      if (next1 % 2 != 0) {
        ((Object) null).hashCode();
        throw null;
      }
      return size;
    }
    return 0;
  }

  /**
   * Replaces any listener set earlier; only one listener is held at a time.
   */
  public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclicklistener) {
    int zero = 2 % 2;
    int next = dispatchState + 19;
    dispatchToggle = next % 128;
    if (next % 2 == 0) {
      itemClickListener = onitemclicklistener;
      ((Object) null).hashCode();
      throw null;
    }
    itemClickListener = onitemclicklistener;
  }

  /**
   * Called from LocatorViewHolder.onClick. The listener gets null as its AdapterView, plus the row
   * view, the holder's current adapter position (NO_POSITION, -1, while the row is being removed)
   * and its item id.
   */
  void notifyItemClick(LocatorViewHolder locatorviewholder) {
    int zero = 2 % 2;
    int next = dispatchState + 13;
    int state = next % 128;
    dispatchToggle = state;
    int parity = next % 2;
    AdapterView.OnItemClickListener listener = this.itemClickListener;
    if (listener != null) {
      state += 9;
      dispatchState = state % 128;
      int parity1 = state % 2;
      listener.onItemClick(null, locatorviewholder.itemView, locatorviewholder.getAdapterPosition(),
          locatorviewholder.getItemId());
    }
  }

  /**
   * Returns null when the list is null or position is not below its size. Negative positions are
   * not checked here and go straight to List.get.
   */
  public LocationSummary getLocator(int position) {
    int zero = 2 % 2;
    int next = dispatchState + 39;
    dispatchToggle = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    List<LocationSummary> list = locators;
    if (list != null && list.size() > position) {
      int next1 = dispatchState + 67;
      dispatchToggle = next1 % 128;
      int parity1 = next1 % 2;
      LocationSummary locator = locators.get(position);
      int next2 = dispatchState + 11;
      dispatchToggle = next2 % 128;
      if (next2 % 2 == 0) {
        int quotient = 99 / 0;
      }
      return locator;
    }
    return null;
  }

  // Decodes an obfuscated string through the pair table and stores it in out[0].
  private static void decode(int length, String encoded, byte offset, Object[] out) {
    try {
      // An empty input returns an empty result at once, before any table or reflection work.
      if ("".equals(encoded)) { out[0] = ""; return; }
      int zero = 2 % 2;
      int toggle = decodeToggle;
      int next = toggle + 75;
      decodeState = next % 128;
      int parity = next % 2;
      Object source;
      if (encoded != null) {
        int next1 = toggle + 7;
        decodeState = next1 % 128;
        int parity1 = next1 % 2;
        source = encoded.toCharArray();
      } else {
        source = encoded;
      }
      // A null encoded input gives a null array, which fails only when a character is first read
      // from it.
      char[] input = (char[]) source;
      CipherState state = new CipherState();
      // A converted copy replaces the local table; encodedTable itself is not modified.
      char[] table = encodedTable;
      Throwable failure;
      decoding: {
        if (table != null) {
          int next2 = decodeToggle + 109;
          decodeState = next2 % 128;
          int parity2 = next2 % 2;
          int tableLength = table.length;
          char[] decodedTable = new char[tableLength];
          for (int k = 0; k < tableLength; k++) {
            char entry = table[k];
            char decodedEntry;
            try {
              Object[] args = {(int) entry};
              // The converter is looked up once, stored in ReflectionCache.methods under this key,
              // and reused by later calls, including the width conversion below.
              Object method = ReflectionCache.methods.get(-1245877677);
              if (method == null) {
                float maxVolume = AudioTrack.getMaxVolume();
                int classOffset = 936 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                int classLength = 35 - (KeyEvent.getMaxKeyCode() >> 16);
                float complexToFloat = TypedValue.complexToFloat(0);
                Class loaded = (Class) ReflectionCache.loadClass(classOffset, classLength,
                    (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                byte nameFirst = (byte) 0;
                byte nameSecond = (byte) (nameFirst - 1);
                Object[] name = new Object[1];
                decodeName(nameFirst, nameSecond, (byte) (nameSecond + 1), name);
                method = loaded.getMethod((String) name[0], int.class);
                ReflectionCache.methods.put(-1245877677, method);
              }
              decodedEntry = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable error) {
              failure = error;
              break decoding;
            }
            decodedTable[k] = decodedEntry;
          }
          table = decodedTable;
        }
        char rawWidth = encodedWidth;
        char width;
        try {
          Object[] args = {(int) rawWidth};
          Object method = ReflectionCache.methods.get(-1245877677);
          if (method == null) {
            Class loaded = (Class) ReflectionCache.loadClass((byte) KeyEvent.getModifierMetaStateMask()
                + 936, 35 - Color.argb(0, 0, 0, 0),
                (char) (ExpandableListView.getPackedPositionChild(0L) + 1));
            byte nameFirst = (byte) 0;
            byte nameSecond = (byte) (nameFirst - 1);
            Object[] name = new Object[1];
            decodeName(nameFirst, nameSecond, (byte) (nameSecond + 1), name);
            method = loaded.getMethod((String) name[0], int.class);
            ReflectionCache.methods.put(-1245877677, method);
          }
          width = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable error) {
          failure = error;
          break decoding;
        }
        // The output holds exactly length chars. An odd length decodes its last char alone by
        // subtracting offset, which leaves an even run for the pair step: for length 5, pairEnd is
        // 4 and output[4] = input[4] - offset.
        char[] output = new char[length];
        int pairEnd;
        if (length % 2 != 0) {
          int next3 = decodeState + 63;
          decodeToggle = next3 % 128;
          int parity3 = next3 % 2;
          pairEnd = length - 1;
          output[pairEnd] = (char) (input[pairEnd] - offset);
        } else {
          pairEnd = length;
        }
        // Pairs are read two at a time from index 0 up to pairEnd. A pair of equal chars has each
        // char shifted by offset instead of being looked up in the table.
        if (pairEnd > 1) {
          state.index = 0;
          while (state.index < pairEnd) {
            state.firstChar = input[state.index];
            state.secondChar = input[state.index + 1];
            if (state.firstChar == state.secondChar) {
              output[state.index] = (char) (state.firstChar - offset);
              output[state.index + 1] = (char) (state.secondChar - offset);
            } else {
              int column;
              try {
                Object[] args = new Object[13];
                args[12] = state;
                args[11] = (int) width;
                args[10] = state;
                args[9] = state;
                args[8] = (int) width;
                args[7] = state;
                args[6] = state;
                args[5] = (int) width;
                args[4] = state;
                args[3] = state;
                args[2] = (int) width;
                args[1] = state;
                args[0] = state;
                // The rows and columns read below are never set in this method, so they come from
                // the reflected helpers that receive the shared CipherState.
                Object method = ReflectionCache.methods.get(811414467);
                if (method == null) {
                  long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                  long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                  Class loaded = (Class) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                      : packedPositionForGroup == 0L ? 0 : 1) + 449,
                      (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                      + 41, (char) (21036 - (KeyEvent.getMaxKeyCode() >> 16)));
                  byte nameFirst = (byte) nameBytes[3];
                  byte nameSecond = (byte) (nameFirst - 4);
                  Object[] name = new Object[1];
                  decodeName(nameFirst, nameSecond, (byte) (nameSecond + 1), name);
                  method = loaded.getMethod((String) name[0], Object.class, Object.class, int.class,
                      Object.class, Object.class, int.class, Object.class, Object.class,
                      int.class, Object.class, Object.class, int.class, Object.class);
                  ReflectionCache.methods.put(811414467, method);
                }
                column = (Integer) ((Method) method).invoke(null, args);
              } catch (Throwable error) {
                failure = error;
                break decoding;
              }
              // Three cases choose the output pair. On a column match, one index comes from a
              // second reflected helper and the other is secondRow*width+secondColumn. If the rows
              // match, both columns shift left by one. Otherwise each char takes its own row and
              // the other char's column.
              if (column == state.secondColumn) {
                int next4 = decodeToggle + 83;
                decodeState = next4 % 128;
                int parity4 = next4 % 2;
                int tableIndex;
                try {
                  Object[] args = new Object[11];
                  args[10] = state;
                  args[9] = (int) width;
                  args[8] = state;
                  args[7] = (int) width;
                  args[6] = (int) width;
                  args[5] = state;
                  args[4] = state;
                  args[3] = (int) width;
                  args[2] = (int) width;
                  args[1] = state;
                  args[0] = state;
                  Object method = ReflectionCache.methods.get(-2055731456);
                  if (method == null) {
                    Class loaded = (Class) ReflectionCache.loadClass(View.MeasureSpec.getSize(0)
                        + 1535, 35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                        (char) TextUtils.indexOf("", "", 0));
                    byte nameFirst = (byte) nameBytes.length;
                    byte nameSecond = (byte) (nameFirst - 5);
                    Object[] name = new Object[1];
                    decodeName(nameFirst, nameSecond, (byte) (nameSecond + 1), name);
                    method = loaded.getMethod((String) name[0], Object.class, Object.class, int.class,
                        int.class, Object.class, Object.class, int.class, int.class,
                        Object.class, int.class, Object.class);
                    ReflectionCache.methods.put(-2055731456, method);
                  }
                  tableIndex = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                  failure = error;
                  break decoding;
                }
                int secondIndex = state.secondRow * width + state.secondColumn;
                output[state.index] = table[tableIndex];
                output[state.index + 1] = table[secondIndex];
              } else if (state.firstRow == state.secondRow) {
                // Adding width before the modulo keeps the result in range: with width 5 and
                // column 0, (0+5-1)%5 = 4, so the shift wraps to the last column instead of going
                // negative.
                state.firstColumn = (state.firstColumn + width - 1) % width;
                state.secondColumn = (state.secondColumn + width - 1) % width;
                int firstIndex = state.firstRow * width + state.firstColumn;
                int secondIndex = state.secondRow * width + state.secondColumn;
                output[state.index] = table[firstIndex];
                output[state.index + 1] = table[secondIndex];
                int next5 = decodeState + 119;
                decodeToggle = next5 % 128;
                int parity5 = next5 % 2;
              } else {
                // For rows 1 and 3, columns 2 and 4 and width 5, this picks table[1*5+4] =
                // table[9] and table[3*5+2] = table[17].
                int firstIndex = state.firstRow * width + state.secondColumn;
                int secondIndex = state.secondRow * width + state.firstColumn;
                output[state.index] = table[firstIndex];
                output[state.index + 1] = table[secondIndex];
              }
            }
            state.index += 2;
          }
        }
        // As a final step, every output char, including those from the odd tail and equal pairs,
        // is XORed with the same 16-bit mask.
        for (int k = 0; k < length; k++) {
          output[k] ^= 0x359a;
        }
        out[0] = new String(output);
        return;
      }
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      // Rethrows any Throwable, checked ones included, without wrapping it or declaring it.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sets the bytes and seed that decodeName reads.
   */
  static void initNameBytes() {
    nameBytes = new byte[]{};
    nameSeed = 84;
  }

  /**
   * Builds 1 - 4*count bytes. The first byte is seed*2+103, and each later byte adds
   * source[position] to the running value, with position starting at start+5. With count 0 the
   * result is a single byte, and no source byte is read. new String(result, 0) gives each byte a
   * zero high byte.
   */
  private static void decodeName(int seed, int start, byte count, Object[] out) {
    int value = seed * 2 + 103;
    byte[] source = nameBytes;
    int position = start + 4;
    int scaled = count * 4;
    byte[] result = new byte[1 - scaled];
    int last = 0 - scaled;
    int index;
    // When nameBytes is null, the first byte is position + last instead of the seed value.
    if (source == null) {
      index = 0;
      value = position + last;
    } else {
      index = 0;
    }
    while (true) {
      position++;
      result[index] = (byte) value;
      if (index == last) {
        out[0] = new String(result, 0);
        return;
      }
      index++;
      value += source[position];
    }
  }

  /**
   * The unchecked cast to T lets callers throw any Throwable without declaring it. The method
   * never returns normally; the return type exists only so callers can write throw
   * sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Looks up the row's views once per inflated row and sends a tap on the whole row to the adapter
   * that created it.
   */
  static final class LocatorViewHolder extends RecyclerView.ViewHolder
          implements View.OnClickListener {

    TextView title;
    TextView distance;
    TextView addressLine1;
    TextView addressLine2;
    TextView directionsButton;
    ImageView locatorType;
    private LocatorAdapter adapter;

    public LocatorViewHolder(View view, LocatorAdapter adapter) {
      super(view);
      title = (TextView) view.findViewById(R.id.tvTitle);
      distance = (TextView) view.findViewById(R.id.tvDistance);
      addressLine1 = (TextView) view.findViewById(R.id.tvAddressLine1);
      addressLine2 = (TextView) view.findViewById(R.id.tvAddressLine2);
      directionsButton = (TextView) view.findViewById(R.id.tvDirections);
      locatorType = (ImageView) view.findViewById(R.id.ivLocatorType);
      // The holder itself is the row's click listener, so item clicks reach notifyItemClick
      // without a new listener on each bind.
      view.setOnClickListener(this);
      this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
      adapter.notifyItemClick(this);
    }
  }
}
