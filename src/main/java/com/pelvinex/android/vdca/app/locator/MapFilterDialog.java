package com.pelvinex.android.vdca.app.locator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.pelvinex.android.common.rest.model.locator.LocationType;
import com.pelvinex.android.common.utils.LocatorUtils;
import com.pelvinex.android.common.utils.LocatorUtils2;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.reflect.ClassResolver;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.interfaces.ActionCallback;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MapFilterDialog extends DialogFragment {
  private static byte[] lookupBytes = null;
  private static int lookupSeed;
  private static char[] charTable;
  // Control-flow counters shared by the methods below; some steps abort on purpose.
  private static int decodeCounter;
  private static int decodeStep;
  private static int flowCounter;
  private static int flowStep;
  static int hyperlinkColor;
  static AlertDialog filterDialog;
  private List<LocationType> locationTypes = new ArrayList<>();
  private ListView locationList;
  private String title;
  private String okLabel;
  private String cancelLabel;
  ActionCallback listener;

  static {
    lookupSeed = 0;
    initLookupTable();
    decodeCounter = 0;
    decodeStep = 1;
    flowCounter = 0;
    flowStep = 1;
    initCharTable();
    int step = flowStep + 31;
    flowCounter = step % 128;
    if (step % 2 != 0) {
      throw new NullPointerException();
    }
  }

  public MapFilterDialog() {
    // Required Default Constructor
  }

  // #################### LOCAL CLASSES ####################
  public static final class LocationTypeAdapter extends BaseAdapter {
    private List<LocationType> types;
    private TextView titleView;
    private CheckBox locationCheckBox;
    private Context context;
    private ImageView pinView;

    public List<LocationType> getTypes() {
      return types;
    }

    public LocationTypeAdapter(Context context, final List<LocationType> types) {
      this.types = LocatorUtils.copyLocationTypes(types);
      this.context = context;
    }

    public LocationType getType(int position) {
      if (this.types != null && this.types.size() > position) {
        return this.types.get(position);
      }
      return null;
    }

    @Override
    public int getCount() {
      return this.types.size();
    }

    @Override
    public Object getItem(int position) {
      return getType(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View view =
          LayoutInflater.from(context).inflate(R.layout.map_filter_row, parent, false);
      titleView = (TextView) view.findViewById(R.id.locationTitle);
      locationCheckBox = (CheckBox) view.findViewById(R.id.locationTypeCbx);
      pinView = (ImageView) view.findViewById(R.id.ivPin);
      LocationType locationType = getType(position);
      titleView.setText((String) LocatorUtils2.decryptField(new Object[]{locationType.getType(),
          locationType.getDesc()}, 1409896119, -1409896119, (int) System.currentTimeMillis()));
      locationCheckBox.setContentDescription(locationType.getDesc());
      locationCheckBox.setChecked(locationType.isChecked());
      locationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
        this.types.get(position).setChecked(isChecked);
        if (!isChecked && ((Boolean) LocatorUtils.dispatch(new Object[]{types},
            1551278926, -1551278924, (int) System.currentTimeMillis()))) {
          filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
          filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
              ContextCompat.getColor(context, R.color.loc_dialog_disable_state));
        } else {
          filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
          filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(hyperlinkColor);
        }
      });
      VMCPApplication.getPicasso().load(
          locationType.getMarkerUrl().concat(AppUtils.getReplacedKey(context)))
          .placeholder(ViewUtils.getVectorDrawable(R.drawable.ic_default_pin,
              context)).into(pinView);
      return view;
    }
  }

  // #################### INTERFACES ####################
  public interface MapFilterListener {
    void onMapFilterUpdate();
  }

  // #################### INSTANTIATION ####################
  public static MapFilterDialog newInstance(ArrayList<LocationType> types) {
    MapFilterDialog result = new MapFilterDialog();
    Bundle arguments = new Bundle();
    Object[] key = new Object[1];
    decryptString("", new int[]{}, true, key);
    arguments.putParcelableArrayList(((String) key[0]).intern(), types);
    result.setArguments(arguments);
    int step = flowStep + 33;
    flowCounter = step % 128;
    return result;
  }

  public void setListener(ActionCallback listener) {
    int step = flowStep + 75;
    flowCounter = step % 128;
    this.listener = listener;
    step = flowStep + 19;
    flowCounter = step % 128;
    if (step % 2 != 0) {
      throw new NullPointerException();
    }
  }

  // #################### OVERRIDES ####################
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.fragment_map_filter, null);
    locationList = (ListView) view.findViewById(R.id.locationTypeList);
    title = getString(R.string.loc_map_filters);
    okLabel = getString(R.string.common_bt_ok);
    cancelLabel = getString(R.string.common_bt_cancel);
    Bundle arguments = getArguments();
    Object[] key = new Object[1];
    decryptString("", new int[]{}, true, key);
    locationTypes = arguments.getParcelableArrayList(((String) key[0]).intern());
    restoreSelection(locationTypes);
    hyperlinkColor = ContextCompat.getColor(getContext(), R.color.default_hyperlink_color);

    final LocationTypeAdapter adapter = new LocationTypeAdapter(getActivity(), locationTypes);
    locationList.setAdapter(adapter);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(title).setView(view)
        .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            applyFilters(adapter.getTypes());
            AnalyticsTracker.trackAction(R.string.analytics_loc_search,
                EventLabel.LOCATOR_ADDRESS_SEARCH.getValue());
            ScreenEvent5 screenEvent5 = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.OK)
                .setScreen(ScreenName.LOCATOR).setSubScreen(EventLabel.MAP_FILTERS)
                .build();

            SessionHolder.register(new LinkTapEvent(screenEvent5));
            if (getActivity() != null) {
              ((MapFilterDialog.MapFilterListener) getActivity()).onMapFilterUpdate();
            }
            if (listener != null) {
              listener.onAction();
            }
            dismiss();
          }
        }).setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ScreenEvent5 screenEvent5 = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.CANCEL)
                .setScreen(ScreenName.LOCATOR).setSubScreen(EventLabel.MAP_FILTERS)
                .build();

            SessionHolder.register(new LinkTapEvent(screenEvent5));
            if (listener != null) {
              listener.onAction();
            }
            dismiss();
          }
        });
    filterDialog = builder.create();
    filterDialog.setCanceledOnTouchOutside(false);
    filterDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(hyperlinkColor);
        filterDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(hyperlinkColor);
      }
    });
    AlertDialog result = filterDialog;
    int step = flowCounter + 1;
    flowStep = step % 128;
    if (step % 2 == 0) {
      throw new ArithmeticException("/ by zero");
    }
    return result;
  }

  // #################### MEMBER METHODS ####################
  void applyFilters(List<LocationType> types) {
    AppState.getInstance().getLocalStore().setLocationTypes(types);

    //Create Gson object.
    Gson gson = new Gson();
    SecureStore.dispatch(new Object[]{gson.toJson(types),
        getActivity()},
        -1393544646,
        1393544661,
        (int) System.currentTimeMillis());
    int step = flowStep + 105;
    flowCounter = step % 128;
    if (step % 2 != 0) {
      throw new NullPointerException();
    }
  }

  private void restoreSelection(List<LocationType> newLocationTypes) {
    ArrayList<LocationType> locationTypesRestored = SecureStore.loadLocations(getContext());
    //Restore location Types from storage
    if (newLocationTypes == null || locationTypesRestored == null) {
      return;
    }
    int step = flowCounter + 35;
    flowStep = step % 128;
    if (newLocationTypes.size() != locationTypesRestored.size()) {
      return;
    }
    step = flowCounter + 37;
    flowStep = step % 128;
    for (LocationType locationType : newLocationTypes) {
      if (locationTypesRestored.contains(locationType)) {
        locationType.setChecked(locationTypesRestored.get(locationTypesRestored
            .indexOf(
                locationType)).isChecked());
      }
    }
  }

  static void initCharTable() {
    charTable = new char[]{};
  }

  static void initLookupTable() {
    lookupBytes = new byte[]{};
    lookupSeed = 241;
  }

  // Decodes a string from the char table; the result is written to output[0].
  private static void decryptString(String encodedValue, int[] keys, boolean hasNumber,
                                    Object[] output) {
    try {
      byte[] decodedKeyBytes = null;
      if (encodedValue != null) {
        int step = decodeStep + 19;
        decodeCounter = step % 128;
        if (step % 2 != 0) {
          throw new NullPointerException();
        }
        decodedKeyBytes = encodedValue.getBytes(StandardCharsets.ISO_8859_1);
      }
      DecodeState2 state = new DecodeState2();
      int languageIndex = keys[0];
      int numKeys = keys[1];
      int mappingIndex = keys[2];
      int encodedValueLength = keys[3];
      int i = 0;
      char[] chars = charTable;
      if (chars != null) {
        int charCount = chars.length;
        char[] stateUpdates = new char[charCount];
        for (int currentState = 0; currentState < charCount; currentState++) {
          try {
            Object[] parameters = new Object[]{(int) chars[currentState]};
            Object cachedMethod = ClassResolver.methodCache.get(-1806255874);
            if (cachedMethod == null) {
              Class<?> resolved = (Class<?>) ClassResolver.resolveClass(
                  Long.signum(SystemClock.elapsedRealtimeNanos()) + 1819,
                  35 - TextUtils.getCapsMode("", 0, 0),
                  (char) (ImageFormat.getBitsPerPixel(0) + 1));
              byte adjustedIndex = (byte) (lookupSeed & 7);
              byte nextIndex = (byte) -adjustedIndex;
              Object[] keylessParameters = new Object[1];
              buildLookupName(adjustedIndex, nextIndex, (byte) (nextIndex + 1), keylessParameters);
              cachedMethod = resolved.getMethod((String) keylessParameters[0], int.class);
              ClassResolver.methodCache.put(-1806255874, cachedMethod);
            }
            stateUpdates[currentState] = (Character) ((Method) cachedMethod)
                .invoke(null, parameters);
          } catch (Throwable thrown) {
            Throwable innerException = thrown.getCause();
            throw innerException != null ? innerException : thrown;
          }
        }
        chars = stateUpdates;
      }

      char[] decodedStringBytes = new char[numKeys];
      System.arraycopy(chars, languageIndex, decodedStringBytes, 0, numKeys);
      if (decodedKeyBytes != null) {
        int step = decodeStep + 17;
        decodeCounter = step % 128;
        char[] tempDecodeStateList = new char[numKeys];
        char previousDecodedChar;
        if (step % 2 != 0) {
          state.index = 1;
          previousDecodedChar = '\u0001';
        } else {
          state.index = 0;
          previousDecodedChar = '\0';
        }
        while (state.index < numKeys) {
          int position = state.index;
          if (decodedKeyBytes[position] == 1) {
            int branchStep = decodeCounter + 109;
            decodeStep = branchStep % 128;
            if (branchStep % 2 == 0) {
              try {
                Object[] parameters = new Object[]{(int) decodedStringBytes[position],
                    (int) previousDecodedChar};
                Object cachedMethod = ClassResolver.methodCache.get(189005489);
                if (cachedMethod == null) {
                  Class<?> resolved = (Class<?>) ClassResolver.resolveClass(
                      1386 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                      ExpandableListView.getPackedPositionChild(0L) + 43,
                      (char) (ExpandableListView.getPackedPositionChild(0L) + 28912));
                  byte adjustedIndex = (byte) lookupBytes.length;
                  byte nextIndex = (byte) (adjustedIndex - 5);
                  Object[] keylessParameters = new Object[1];
                  buildLookupName(adjustedIndex, nextIndex, (byte) (nextIndex + 1),
                      keylessParameters);
                  cachedMethod = resolved.getMethod((String) keylessParameters[0], int.class,
                      int.class);
                  ClassResolver.methodCache.put(189005489, cachedMethod);
                }
                tempDecodeStateList[position] = (Character) ((Method) cachedMethod)
                    .invoke(null, parameters);
              } catch (Throwable thrown) {
                Throwable innerException = thrown.getCause();
                throw innerException != null ? innerException : thrown;
              }
              throw new ArithmeticException("/ by zero");
            } else {
              try {
                Object[] parameters = new Object[]{(int) decodedStringBytes[position],
                    (int) previousDecodedChar};
                Object cachedMethod = ClassResolver.methodCache.get(189005489);
                if (cachedMethod == null) {
                  Class<?> resolved = (Class<?>) ClassResolver.resolveClass(
                      1386 - KeyEvent.keyCodeFromString(""),
                      (ViewConfiguration.getScrollDefaultDelay() >> 16) + 42,
                      (char) (28911 - Drawable.resolveOpacity(0, 0)));
                  byte adjustedIndex = (byte) lookupBytes.length;
                  byte nextIndex = (byte) (adjustedIndex - 5);
                  Object[] keylessParameters = new Object[1];
                  buildLookupName(adjustedIndex, nextIndex, (byte) (nextIndex + 1),
                      keylessParameters);
                  cachedMethod = resolved.getMethod((String) keylessParameters[0], int.class,
                      int.class);
                  ClassResolver.methodCache.put(189005489, cachedMethod);
                }
                tempDecodeStateList[position] = (Character) ((Method) cachedMethod)
                    .invoke(null, parameters);
              } catch (Throwable thrown) {
                Throwable innerException = thrown.getCause();
                throw innerException != null ? innerException : thrown;
              }
            }
          } else {
            try {
              Object[] parameters = new Object[]{(int) decodedStringBytes[position],
                  (int) previousDecodedChar};
              Object cachedMethod = ClassResolver.methodCache.get(1076509170);
              if (cachedMethod == null) {
                int classId = KeyEvent.keyCodeFromString("") + 1386;
                int classSize = (byte) KeyEvent.getModifierMetaStateMask() + 43;
                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                Class<?> resolved = (Class<?>) ClassResolver.resolveClass(classId, classSize,
                    (char) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 28911));
                byte adjustedIndex = (byte) 3;
                byte nextIndex = (byte) (adjustedIndex - 4);
                Object[] keylessParameters = new Object[1];
                buildLookupName(adjustedIndex, nextIndex, (byte) (nextIndex + 1),
                    keylessParameters);
                cachedMethod = resolved.getMethod((String) keylessParameters[0], int.class,
                    int.class);
                ClassResolver.methodCache.put(1076509170, cachedMethod);
              }
              tempDecodeStateList[position] = (Character) ((Method) cachedMethod)
                  .invoke(null, parameters);
            } catch (Throwable thrown) {
              Throwable innerException = thrown.getCause();
              throw innerException != null ? innerException : thrown;
            }
          }
          previousDecodedChar = tempDecodeStateList[state.index];
          try {
            Object[] parameters = new Object[]{state, state};
            Object cachedMethod = ClassResolver.methodCache.get(1378882838);
            if (cachedMethod == null) {
              Class<?> resolved = (Class<?>) ClassResolver.resolveClass(
                  1318 - Long.signum(SystemClock.elapsedRealtimeNanos()),
                  33 - ExpandableListView.getPackedPositionChild(0L),
                  (char) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) - 1));
              byte thirdState = (byte) 0;
              byte fourthState = (byte) (thirdState - 1);
              Object[] keylessParameters = new Object[1];
              buildLookupName(thirdState, fourthState, (byte) (fourthState + 1),
                  keylessParameters);
              cachedMethod = resolved.getMethod((String) keylessParameters[0], Object.class,
                  Object.class);
              ClassResolver.methodCache.put(1378882838, cachedMethod);
            }
            ((Method) cachedMethod).invoke(null, parameters);
          } catch (Throwable thrown) {
            Throwable innerException = thrown.getCause();
            throw innerException != null ? innerException : thrown;
          }
        }
        decodedStringBytes = tempDecodeStateList;
      }
      if (encodedValueLength > 0) {
        int step = decodeCounter + 21;
        decodeStep = step % 128;
        char[] tempDecodedStringBytes = new char[numKeys];
        System.arraycopy(decodedStringBytes, 0, tempDecodedStringBytes, 0, numKeys);
        System.arraycopy(tempDecodedStringBytes, 0, decodedStringBytes, numKeys - encodedValueLength,
            encodedValueLength);
        System.arraycopy(tempDecodedStringBytes, encodedValueLength, decodedStringBytes, 0,
            numKeys - encodedValueLength);
      }
      if (hasNumber) {
        int step = decodeStep + 87;
        decodeCounter = step % 128;
        char[] tempDecodedStringBytes = new char[numKeys];
        state.index = i;
        while (state.index < numKeys) {
          tempDecodedStringBytes[state.index] = decodedStringBytes[numKeys - state.index - 1];
          state.index++;
        }
        decodedStringBytes = tempDecodedStringBytes;
      }
      if (mappingIndex > 0) {
        int step = decodeStep + 11;
        decodeCounter = step % 128;
        state.index = 0;
        while (state.index < numKeys) {
          int shiftStep = decodeStep + 9;
          decodeCounter = shiftStep % 128;
          if (shiftStep % 2 != 0) {
            decodedStringBytes[state.index] = (char) (decodedStringBytes[state.index] << keys[5]);
            continue;
          }
          decodedStringBytes[state.index] = (char) (decodedStringBytes[state.index] - keys[2]);
          state.index++;
        }
      }
      output[0] = new String(decodedStringBytes);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Builds a reflective method name from the lookup table; the result is written to output[0].
  private static void buildLookupName(byte seed, int start, short count, Object[] output) {
    int index = start + 4;
    int value = 73 - seed;
    int doubled = count * 2;
    byte[] table = lookupBytes;
    byte[] nameBytes = new byte[1 - doubled];
    int last = 0 - doubled;
    int position = -1;
    if (table == null) {
      value += index;
      position = -1;
    }
    while (true) {
      position++;
      index++;
      nameBytes[position] = (byte) value;
      if (position == last) {
        output[0] = new String(nameBytes, 0);
        return;
      }
      value += table[index];
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
