/*
 * Binds one card row: a number line built with String.format from strings produced at run time,
 * card art loaded with Picasso or a default drawable, a selection mark, and a click handler. The
 * text pieces come from decode. It turns each input character into a long through one helper
 * method found by reflection, masks that value with a static key, narrows it to a char, and then
 * steps a second helper; both helpers are kept in ReflectionCache.methodCache. The helper method
 * names are built by decodeName from decodeTable. All static state is set once in the static block
 * before any row binds.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.utils.CachedImageUtilsKt;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.fg.SelectableCard;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public final class CardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by every decode call in the process. decodeStep and decodeCounter are rewritten
     * modulo 128 on each pass, but neither feeds the returned text.
     */
    private static byte[] decodeTable;
    private static int tableInitValue;
    private static int decodeCounter;
    private static int decodeStep;
    private static long decodeKey;

    private AppCompatTextView cardNumberView;
    private AppCompatImageView cardIconView;
    private AppCompatImageView selectedIconView;

    static {
        // Runs once at class load, so the table and key are in place before the first bind.
        initDecodeTable();
        decodeCounter = 0;
        decodeStep = 1;
        decodeKey = -4932328990640242677L;
    }

    /**
     * Looks up the three row views once, so later binds of a recycled row reuse them.
     */
    CardViewHolder(final View itemView) {
        super(itemView);
        this.cardNumberView = itemView.findViewById(R.id.tvCardNumber);
        this.cardIconView = itemView.findViewById(R.id.ivCardIcon);
        this.selectedIconView = itemView.findViewById(R.id.ivCardSelectedIcon);
    }

    void bindCard(final SelectableCard selectableCard, final CardItemClickListener listener) {
        String cardLabel = "";
        Object[] formatOut = new Object[1];
        // Each decode call writes its String into slot 0 of a one-element array. The seed is a
        // constant plus a platform value, here shifted right by 8.
        decode("", TextUtils.getTrimmedLength("") + 64279, formatOut);
        // Interned and then used as a format string that takes four arguments.
        String cardNumberFormat = ((String) formatOut[0]).intern();
        Object[] leadingOut = new Object[1];
        decode("", (ViewConfiguration.getWindowTouchSlop() >> 8) + 50833, leadingOut);
        String leadingText = ((String) leadingOut[0]).intern();
        // The label gets a decoded prefix followed by the name only when the instrument has a card
        // name; otherwise the second format argument stays the empty literal.
        if (selectableCard.getInstrument().getCardName() != null) {
            Object[] labelPrefixOut = new Object[1];
            decode("", android.os.Process.getGidForName("") + 53360, labelPrefixOut);
            cardLabel = ((String) labelPrefixOut[0]).intern() + selectableCard.getInstrument().getCardName();
        }
        Object[] numberPrefixOut = new Object[1];
        decode("", (KeyEvent.getMaxKeyCode() >> 16) + 45481, numberPrefixOut);
        // The arguments go in the order leading text, label, decoded number prefix, instrument
        // number.
        this.cardNumberView.setText(String.format(cardNumberFormat,
                leadingText,
                cardLabel,
                ((String) numberPrefixOut[0]).intern(),
                selectableCard.getInstrument().getInstrumentNumber()));
        // The art URL depends on the key that AppUtils.getReplacedKey returns for this context.
        final String imageUrl = selectableCard.getInstrument().getCardArtUrl(AppUtils.getReplacedKey(this.itemView.getContext()));
        // TextUtils.isEmpty is true for both null and empty, so either case skips the network load
        // and shows the default art.
        if (!TextUtils.isEmpty(imageUrl)) {
            // One drawable serves both as the placeholder while loading and as the image shown on
            // error.
            final Drawable placeHolder = CachedImageUtilsKt.loadCachedDrawable(cardIconView.getContext(), R.drawable.img_default_card_art);
            VMCPApplication.getPicasso()
                    .load(imageUrl)
                    .error(placeHolder)
                    .placeholder(placeHolder)
                    .into(cardIconView);
        } else {
            CachedImageUtilsKt.setCachedImageOrDefault(cardIconView, R.drawable.img_default_card_art);
        }

        // GONE rather than INVISIBLE gives the mark's space back on unselected rows.
        this.selectedIconView.setVisibility(selectableCard.isSelected() ? View.VISIBLE : View.GONE);

        // The listener is set again on every bind, so a recycled row reports the card it shows
        // now.
        this.itemView.setOnClickListener(v -> listener.onItemClick(selectableCard));
    }

    // Decodes an obfuscated string through helper methods resolved by reflection and cached.
    private static void decode(String encoded, int seed, Object[] out) {
        try {
            // These writes only advance the shared counters; the output depends on the input,
            // seed, helpers and key.
            int counter = decodeStep;
            int next = counter + 125;
            decodeCounter = next % 128;
            char[] chars;
            if (encoded != null) {
                counter += 47;
                decodeCounter = counter % 128;
                if (counter % 2 != 0) {
                    encoded.toCharArray();
                    throw null;
                }
                chars = encoded.toCharArray();
            } else {
                chars = null;
            }
            // The state object carries the seed and the current index to the helpers. This method
            // never increments state.index, so both loops end only if the helper calls move it
            // forward.
            DecodeState4 state = new DecodeState4();
            state.seed = seed;
            int length = chars.length;
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            decoding:
            while (true) {
                // Once every character has a value, a second pass narrows each long to a char and
                // calls the two-argument helper after each one.
                if (state.index >= chars.length) {
                    char[] result = new char[length];
                    state.index = 0;
                    while (state.index < chars.length) {
                        int step = decodeStep + 25;
                        decodeCounter = step % 128;
                        result[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Methods are stored under fixed int keys, so class lookup and name
                            // building happen only on a cache miss. Both phases share this key.
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                int classId = (ViewConfiguration.getScrollBarSize() >> 8) + 1855;
                                int nameLength = 35 - (ViewConfiguration.getScrollBarSize() >> 8);
                                float minVolume = AudioTrack.getMinVolume();
                                Class helperClass = (Class) ReflectionCache.resolveClass(classId, nameLength,
                                        (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 27146));
                                byte zero = (byte) 0;
                                byte one = (byte) (zero + 1);
                                Object[] nameOut = new Object[1];
                                decodeName(zero, one, (byte) (one - 1), nameOut);
                                // The helper is static and takes two Objects, which is why the
                                // invoke below passes null as the receiver.
                                method = helperClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        int after = decodeCounter + 7;
                        decodeStep = after % 128;
                    }
                    out[0] = new String(result);
                    return;
                }
                // The position is captured before the helpers run, because they may change
                // state.index.
                int position = state.index;
                char current = chars[state.index];
                long decodedValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) current;
                    // This three-argument helper maps the character code, together with the state,
                    // to a long.
                    Object method = ReflectionCache.methodCache.get(-1316029800);
                    if (method == null) {
                        int classId = 312 - (ViewConfiguration.getTapTimeout() >> 16);
                        int nameLength = 34 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class helperClass = (Class) ReflectionCache.resolveClass(classId, nameLength,
                                (char) (27612
                                - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)));
                        byte zero = (byte) 0;
                        byte same = (byte) zero;
                        Object[] nameOut = new Object[1];
                        decodeName(zero, same, (byte) same, nameOut);
                        method = helperClass.getMethod((String) nameOut[0], int.class, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1316029800, method);
                    }
                    decodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Each value is XORed with decodeKey after it is combined with a constant. The
                // second pass keeps only the low 16 bits as a char.
                values[position] = decodedValue ^ (decodeKey ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-1786619497);
                    if (method == null) {
                        Class helperClass = (Class) ReflectionCache.resolveClass(1855 - View.combineMeasuredStates(0, 0),
                                Color.red(0) + 35, (char) (Color.blue(0) + 27146));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] nameOut = new Object[1];
                        decodeName(zero, one, (byte) (one - 1), nameOut);
                        method = helperClass.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Goes back to the length check for the next character. Any failure falls
                    // through to the break below.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the helper in InvocationTargetException, so
            // the underlying cause is rethrown when present, and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow throws by itself, so this outer throw only ends the control flow.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a reflective method name from the decode table.
    private static void decodeName(byte first, int second, int third, Object[] out) {
        // Builds a string of third*2+1 bytes. The first byte is 105 - second*3, and each following
        // byte subtracts the next table entry, starting from index 4 - first*4. For example, third
        // = 0 gives lastIndex 0, so one byte is written and the method returns without reading the
        // table.
        int lastIndex = third * 2;
        int tableIndex = 4 - first * 4;
        byte[] table = decodeTable;
        int value = 105 - second * 3;
        byte[] bytes = new byte[lastIndex + 1];
        int position;
        // With no table, the start value and index are recomputed from tableIndex and lastIndex.
        if (table == null) {
            int nextIndex = tableIndex;
            nextIndex++;
            position = 0;
            value = -tableIndex + lastIndex;
            tableIndex = nextIndex;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == lastIndex) {
                // The hibyte String constructor maps each byte to a char whose high byte is 0.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte delta = table[tableIndex];
            tableIndex++;
            value = -delta + value;
        }
    }

    /**
     * The table is empty, so decodeName can finish only on calls where lastIndex is 0.
     */
    static void initDecodeTable() {
        decodeTable = new byte[]{};
        tableInitValue = 80;
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, leave a method that declares
     * no throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
