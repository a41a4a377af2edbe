/*
 * Shows location suggestions in a RecyclerView, one row per LocationHolder with a street line and
 * a city/state/postal line, and passes row taps to an AdapterView.OnItemClickListener. Binding
 * builds the row text from the item's Address. The separator for the city line comes from
 * decodeString, which calls three helpers that look up static methods by reflection and keep them
 * in ReflectionCache. The method names for those lookups come from decodeName, which reads the
 * static name table, so initNameTable must run before any decode.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.locator.Address;
import com.pelvinex.android.common.rest.model.locator.LocationDetails;
import com.pelvinex.android.common.rest.model.locator.LocationHolder;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.cipher.CipherState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.List;

public final class LocatorSuggestionAdapter extends RecyclerView.Adapter {
  /**
   * Byte table that decodeName reads as a sequence of deltas; nameSeed supplies the flag bits that
   * applyRound and advanceBlock pass to decodeName.
   */
  private static byte[] nameBytes;
  private static int nameSeed;
  /**
   * Key words for decodeString; the final whitening step reads indexes 16 and 17, so a usable key
   * has at least 18 words.
   */
  private static int[] cipherKey;

  private Context context;
  private List<LocationHolder> items;
  private AdapterView.OnItemClickListener itemClickListener;

  static {
    // Runs first so the name table is set before any reflective lookup can need it.
    initNameTable();
    cipherKey = new int[]{};
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds only because onCreateViewHolder always builds a SuggestionViewHolder.
    bindItem((SuggestionViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return newViewHolder(parent, viewType);
  }

  public LocatorSuggestionAdapter(Context context, List<LocationHolder> items) {
    this.context = context;
    // Keeps the caller's list by reference, so later changes to that list show up here.
    this.items = items;
  }

  public void setItems(List<LocationHolder> items) {
    // Only swaps the reference; the caller must still call a notify method for the RecyclerView to
    // redraw.
    this.items = items;
  }

  public SuggestionViewHolder newViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView attaches the row itself; the parent is still
    // passed so the layout params resolve.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_item_locator, parent, false);
    return new SuggestionViewHolder(view, this);
  }
  public void bindItem(SuggestionViewHolder holder, int position) {
    // Reads the holder's own adapter position rather than the position argument.
    int pos = holder.getAdapterPosition();

    // Binds only when the reflective check on the list returns true and the item is non-null;
    // otherwise the row keeps whatever text it already had.
    if((Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{items}, 1264462008, -1264462003,
        (int) System.currentTimeMillis()) && items.get(pos) != null) {
      LocationDetails location = items.get(pos).getLocation();
      if (location != null) {
        final Address                 address = location.getAddress();
        StringBuilder streetSB = new StringBuilder();
        // Street takes priority; the formatted address is the fallback, and if both are empty the
        // row shows no text.
        if (TextUtils.isEmpty(address.getStreet())) {
          if (!TextUtils.isEmpty(address.getFormattedAddress())) {
            streetSB.append(address.getFormattedAddress());
          }
        } else {
          streetSB.append(address.getStreet());
        }

        holder.streetView.setText(streetSB);

        String[] cityStateZipParts = {address.getCity(), address.getState(), address.getPostalCode()};
        Object[] decodedText = new Object[1];
        decodeString(new int[]{188186611, -1115749364}, 2, decodedText);
        // Joins city, state and postal code with the decoded separator.
        String cityStateZip = StringUtils.join(((String) decodedText[0]).intern(), cityStateZipParts);

        if (TextUtils.isEmpty(cityStateZip)) {
          // GONE rather than INVISIBLE so an empty line takes no space in the row.
          holder.cityStateZipView.setVisibility(View.GONE);
        } else {
          holder.cityStateZipView.setText(cityStateZip);
          holder.cityStateZipView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override public long getItemId(int position) {
    // Ids follow position, so they change whenever items move.
    return position;
  }

  /** Decodes an encrypted string by running a 16-round Feistel cipher over the encoded blocks. */
  private static void decodeString(int[] encoded, int length, Object[] out) {
    // The decoded text goes into out[0]; length is how many of the decoded chars become the
    // string.
    if (cipherKey.length == 0) { out[0] = ""; return; }
    try {
      CipherState state = new CipherState();
      char[] block = new char[4];
      char[] decoded = new char[encoded.length * 2];
      int[] key = cipherKey;
      Throwable failure;
      // Any failure in a reflective call breaks out of this labeled block to the rethrow below.
      decode: {
        if (key != null) {
          int keyLength = key.length;
          int[] transformed = new int[keyLength];
          for (int index = 0; index < keyLength; index++) {
            try {
              // First pass runs each key word through transformKeyWord; only its length is used
              // later.
              transformed[index] = transformKeyWord(key[index]);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
          }
          key = transformed;
        }
        int keyLength = key.length;
        int[] roundKeys = new int[keyLength];
        int[] source = cipherKey;
        if (source != null) {
          int sourceLength = source.length;
          int[] transformed = new int[sourceLength];
          for (int index = 0; index < sourceLength; index++) {
            try {
              // Second pass transforms the original key again, and these words are copied into
              // roundKeys.
              transformed[index] = transformKeyWord(source[index]);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
          }
          source = transformed;
        }
        System.arraycopy(source, 0, roundKeys, 0, keyLength);
        state.index = 0;
        while (state.index < encoded.length) {
          // Each block is two ints split into four 16-bit chars, which are rejoined into the left
          // and right 32-bit halves.
          block[0] = (char) (encoded[state.index] >> 16);
          block[1] = (char) encoded[state.index];
          block[2] = (char) (encoded[state.index + 1] >> 16);
          block[3] = (char) encoded[state.index + 1];
          state.left = (block[0] << 16) + block[1];
          state.right = (block[2] << 16) + block[3];
          // Reorders the round keys before each block and again after it, so the key order changes
          // from block to block.
          CipherState.reorderKey(roundKeys);
          for (int round = 0; round < 16; round++) {
            state.left ^= roundKeys[round];
            int mixed = CipherState.mixHalf(state.left);
            int next;
            try {
              next = applyRound(state, mixed);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
            state.left = state.right;
            state.right = next;
          }
          // Undoes the last swap of the 16 rounds, then whitens with round keys 16 and 17.
          int swapped = state.left;
          state.left = state.right;
          state.right = swapped;
          state.right ^= roundKeys[16];
          state.left ^= roundKeys[17];
          block[0] = (char) (state.left >>> 16);
          block[1] = (char) state.left;
          block[2] = (char) (state.right >>> 16);
          block[3] = (char) state.right;
          CipherState.reorderKey(roundKeys);
          decoded[state.index * 2] = block[0];
          decoded[state.index * 2 + 1] = block[1];
          decoded[state.index * 2 + 2] = block[2];
          decoded[state.index * 2 + 3] = block[3];
          try {
            // Moves state.index on to the next block; the while loop ends only when this pushes it
            // to encoded.length or beyond.
            advanceBlock(state);
          } catch (Throwable e) {
            failure = e;
            break decode;
          }
        }
        out[0] = new String(decoded, 0, length);
        return;
      }
      // Reflection failures surface with their underlying cause
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable e) {
      // sneakyThrow rethrows any Throwable without declaring it, so decodeString needs no throws
      // clause.
      throw sneakyThrow(e);
    }
  }

  /** Transforms one key word through a reflectively resolved, cached method. */
  private static int transformKeyWord(int word) throws Throwable {
    Object[] args = {word};
    // The int key picks this method's entry in the shared cache; the first call resolves the class
    // and the name and stores the Method, and later calls reuse it.
    Object method = ReflectionCache.methods.get(1145060368);
    if (method == null) {
      Class<?> target = (Class<?>) ReflectionCache.resolveClass(865, 35, (char) 43571);
      Object[] name = new Object[1];
      decodeName((byte) 0, (byte) 0, -1, name);
      method = target.getMethod((String) name[0], int.class);
      ReflectionCache.methods.put(1145060368, method);
    }
    // A null receiver means the resolved method is static.
    return (Integer) ((Method) method).invoke(null, args);
  }

  /** Runs one cipher round through a reflectively resolved, cached method. */
  private static int applyRound(CipherState state, int mixed) throws Throwable {
    Object[] args = {state, mixed, state, state};
    Object method = ReflectionCache.methods.get(-416496421);
    if (method == null) {
      Class<?> target = (Class<?>) ReflectionCache.resolveClass(1535, 35, (char) 0);
      // With nameSeed 239, first is 239 & 1 = 1 and second is 0, so decodeName gets start -1 and
      // builds a single byte.
      byte first = (byte) (nameSeed & 1);
      byte second = (byte) (first - 1);
      Object[] name = new Object[1];
      decodeName(first, second, (byte) (second - 1), name);
      method = target.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
      ReflectionCache.methods.put(-416496421, method);
    }
    return (Integer) ((Method) method).invoke(null, args);
  }

  /** Moves the cipher state on to the next block through a reflectively resolved, cached method. */
  private static void advanceBlock(CipherState state) throws Throwable {
    Object[] args = {state, state};
    Object method = ReflectionCache.methods.get(-1097717680);
    if (method == null) {
      Class<?> target = (Class<?>) ReflectionCache.resolveClass(1925, 36, (char) 13116);
      // With nameSeed 239, first is 239 & 2 = 2 and second is 0.
      byte first = (byte) (nameSeed & 2);
      byte second = (byte) (first - 2);
      Object[] name = new Object[1];
      decodeName(first, second, (byte) (second - 1), name);
      method = target.getMethod((String) name[0], Object.class, Object.class);
      ReflectionCache.methods.put(-1097717680, method);
    }
    ((Method) method).invoke(null, args);
  }

  @Override public int getItemCount() {
    // A null list counts as empty.
    return items != null ? items.size() : 0;
  }

  public LocationHolder getItem(int pos) {
    // Returns null for a null list or a position past the end.
    return items == null || items.size() <= pos ? null : items.get(pos);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  void notifyItemClicked(SuggestionViewHolder holder) {
    if(itemClickListener != null && holder != null) {
      // The AdapterView argument is null because a RecyclerView is not an AdapterView; the
      // position can be RecyclerView.NO_POSITION if the row was removed before the tap arrived.
      itemClickListener.onItemClick((AdapterView<?>) null, holder.itemView, holder.getAdapterPosition(),
          holder.getItemId());
    }
  }

  /** Builds a method name from the name table. */
  private static void decodeName(byte offset, byte blocks, int start, Object[] out) {
    // Builds blocks * 4 + 1 bytes; each byte is the previous value plus the table entry at the
    // next position, starting from 101 - offset.
    int position = start + 4;
    byte[] table = nameBytes;
    int last = blocks * 4;
    int value = 101 - offset;
    byte[] bytes = new byte[last + 1];
    if (table == null) {
      value += position;
    }
    int index = 0;
    while (true) {
      bytes[index] = (byte) value;
      if (index == last) {
        // The high-byte constructor with 0 maps each byte to a char in the range 0 to 255.
        out[0] = new String(bytes, 0);
        return;
      }
      index++;
      position++;
      value = table[position] + value;
    }
  }

  static void initNameTable() {
    nameBytes = new byte[]{};
    // These values feed decodeName directly and the flag bits used by applyRound and advanceBlock.
    nameSeed = 239;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Finds both text views once, when the row is created, and makes the whole row clickable.
   */
  static final class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView streetView;
    TextView cityStateZipView;
    private LocatorSuggestionAdapter adapter;

    SuggestionViewHolder(View view, LocatorSuggestionAdapter adapter) {
      super(view);
      streetView      = (TextView) view.findViewById(R.id.street);
      cityStateZipView  = (TextView) view.findViewById(R.id.cityStateZip);

      view.setOnClickListener(this);
      this.adapter = adapter;
    }

    @Override public void onClick(View view) {
      // Sends the tap back to the adapter, which holds the listener and reads the current
      // position.
      adapter.notifyItemClicked(this);
    }

  }
}
