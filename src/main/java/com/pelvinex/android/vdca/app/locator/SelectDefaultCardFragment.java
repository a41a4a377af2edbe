/*
 * Shows the user's payment cards that pass a token check and lets the user tap one to provision it
 * for contactless payment. onAttach stores the host as a CardSelectionListener, and onViewCreated
 * fills the how-to-pay text and builds the list. buildCardAdapter filters the cards and wires a
 * click handler that provisions the tapped card and then calls the listener. Each lifecycle method
 * advances the static counters state and step modulo 128, and in some of them their parity picks a
 * branch. decodeString and decodeName build log and error text through reflectively found, cached
 * methods.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.views.ItemDividerDecoration;
import com.pelvinex.android.vdca.app.adapters.PaymentCardAdapter;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Displays a list of cards associated with user's profile -- User can select one of the cards
 * to be provisioned for Contactless payment.
 */
public class SelectDefaultCardFragment extends ActionFragment {
    /**
     * Byte table read by decodeName and set by initTables in the static initializer.
     */
    private static byte[] nameTable = null;
    /**
     * Set by initTables. Its low three bits become the seed of one decodeName call inside
     * decodeString.
     */
    private static int nameSeed;
    /**
     * Passed with each character as the second int argument to the per-character reflective method
     * in decodeString.
     */
    private static int charKey;
    /**
     * decodeState and decodeStep are a counter pair for decodeString. Each update stores a sum
     * modulo 128, so both stay in 0..127.
     */
    private static int decodeState;
    private static int decodeStep;
    /**
     * state and step are static, so all instances share them. Each update adds a constant to one
     * of them and stores the sum modulo 128 in the other.
     */
    private static int state;
    private static int step;
    /**
     * Log tag passed to ConsoleLogger when buildCardAdapter finds no cards.
     */
    private static final String TAG;
    /**
     * Set in onAttach and cleared in onDetach. The click handler in buildCardAdapter calls it, so
     * clicks must arrive between those two callbacks.
     */
    private CardSelectionListener listener;
    /**
     * Bound in onViewCreated before setupCardList dereferences it.
     */
    private RecyclerView cardList;

    static {
        // nameSeed is zeroed first, then initTables replaces it. initTables and initCharKey must
        // run before any decoding reads nameTable, nameSeed or charKey.
        nameSeed = 0;
        initTables();
        decodeState = 0;
        decodeStep = 1;
        state = 0;
        step = 1;
        initCharKey();
        TAG = "";
        // Worked example: step starts at 1, so next is 96 and state becomes 96 % 128 = 96.
        int next = step + 95;
        state = next % 128;
        int parity = next % 2;
    }

    public static SelectDefaultCardFragment newInstance() {
        int ignored = 2 % 2;
        SelectDefaultCardFragment selectDefaultCardFragment = new SelectDefaultCardFragment();
        // If this is the first update after class loading, state is 96, so next is 211 and step
        // becomes 211 % 128 = 83.
        int next = state + 115;
        step = next % 128;
        int parity = next % 2;
        return selectDefaultCardFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        int ignored = 2 % 2;
        int next = step + 119;
        state = next % 128;
        if (next % 2 != 0) {
            super.onCreate(bundle);
            int trap = 48 / 0;
        } else {
            super.onCreate(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int ignored = 2 % 2;
        // Counter step only. The inflated layout does not depend on it.
        int next = state + 85;
        step = next % 128;
        int parity = next % 2;
        return layoutInflater.inflate(R.layout.fragment_select_default_card, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        int ignored = 2 % 2;
        int next = state + 41;
        step = next % 128;
        int parity = next % 2;
        super.onViewCreated(view, bundle);
        // Must be found before setupCardList runs, because setupCardList uses cardList right away.
        this.cardList = view.findViewById(R.id.rvProvisionedCardsList);
        TextView textView = view.findViewById(R.id.tvHowToPay);
        // The how-to-pay string is a format whose only argument is the app's display name.
        textView.setText(String.format(getString(R.string.cbp_how_to_pay), getString(R.string.app_name)));
        this.setupCardList();
        int after = state + 11;
        step = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void setupCardList() {
        int ignored = 2 % 2;
        // The list's item set is built once by buildCardAdapter, so a fixed size lets RecyclerView
        // skip re-measuring itself when adapter contents change.
        this.cardList.setHasFixedSize(true);
        this.cardList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.cardList.addItemDecoration(new ItemDividerDecoration(this.getActivity(), null, true, true));
        // The adapter is created here, so the card query and token checks run each time the view
        // is created.
        this.cardList.setAdapter(this.buildCardAdapter());
        int next = state + 87;
        step = next % 128;
        int parity = next % 2;
    }

    /**
     * Decodes an obfuscated string and stores the result in {@code out[0]}.
     */
    private static void decodeString(int base, int rotation, boolean reverse, int count, String source, Object[] out) {
        // An empty source returns an empty result at once. Otherwise each of count characters is
        // shifted by base and passed through a reflective (int, int) method with charKey. The
        // result is then optionally rotated left by rotation and reversed, and stored as a String
        // in out[0].
        if ("".equals(source)) { out[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            Object chars;
            // With a null source, input stays null. Only count 0 then finishes without reading a
            // character.
            if (source != null) {
                int next = decodeStep + 121;
                decodeState = next % 128;
                int parity = next % 2;
                chars = source.toCharArray();
            } else {
                chars = source;
            }
            char[] input = (char[]) chars;
            // DecodeState carries the loop index in value, the current input char in current and
            // the rotation amount in offset. It is passed to the reflective advancing method.
            DecodeState decode = new DecodeState();
            char[] output = new char[count];
            decode.value = 0;
            Throwable failure;
            decoding: while (true) {
                if (decode.value >= count) {
                    if (rotation > 0) {
                        // This is a left rotation by offset: copy[offset..count) moves to the
                        // front and copy[0..offset) to the end. For example, count 5 and offset 2
                        // turn abcde into cdeab. An offset larger than count makes arraycopy throw
                        // IndexOutOfBoundsException.
                        decode.offset = rotation;
                        char[] copy = new char[count];
                        System.arraycopy(output, 0, copy, 0, count);
                        System.arraycopy(copy, 0, output, count - decode.offset, decode.offset);
                        System.arraycopy(copy, decode.offset, output, 0, count - decode.offset);
                    }
                    if (reverse) {
                        int next = decodeStep + 65;
                        decodeState = next % 128;
                        char[] reversed;
                        if (next % 2 != 0) {
                            reversed = new char[count];
                            decode.value = 1;
                        } else {
                            reversed = new char[count];
                            decode.value = 0;
                        }
                        // Fills reversed from the back of output, reversed[i] = output[count - i -
                        // 1], so cdeab becomes baedc. The index moves only through the reflective
                        // call below.
                        while (decode.value < count) {
                            reversed[decode.value] = output[count - decode.value - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = decode;
                                args[0] = decode;
                                // The method is resolved once and kept in ReflectionCache.cache
                                // under a fixed int key, so later calls skip the class and name
                                // lookup.
                                Object method = ReflectionCache.cache.get(-939326053);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.lookupClass(View.MeasureSpec.getMode(0)
                                            + 1855, TextUtils.lastIndexOf("", '0', 0) + 36,
                                            (char) (ExpandableListView.getPackedPositionGroup(0L) + 27146));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // A failure in the reflective call leaves the whole decoding loop
                                // and is rethrown after it.
                                failure = thrown;
                                break decoding;
                            }
                            int after = decodeStep + 3;
                            decodeState = after % 128;
                            int afterParity = after % 2;
                        }
                        output = reversed;
                    }
                    out[0] = new String(output);
                    return;
                }
                // Per-character step: base plus the input char is cast to char, so sums above
                // 65535 wrap. For example, base 221 plus 'A' (65) gives char 286.
                int next = decodeState + 119;
                decodeStep = next % 128;
                int parity = next % 2;
                decode.current = input[decode.value];
                output[decode.value] = (char) (base + decode.current);
                int position = decode.value;
                char encoded = output[position];
                int key = charKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) encoded;
                    Object method = ReflectionCache.cache.get(191352537);
                    if (method == null) {
                        float pointLength = PointF.length(0.0F, 0.0F);
                        Class type = (Class) ReflectionCache.lookupClass(1855
                                - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), 35 - TextUtils.indexOf("", "", 0),
                                (char) (27146 - (android.os.Process.myTid() >> 22)));
                        // The method name comes from decodeName, seeded from nameSeed. The lookup
                        // requires the signature (int, int).
                        byte first = (byte) (nameSeed & 7);
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.cache.put(191352537, method);
                    }
                    // The result is cast to Character, so a method returning any other type fails
                    // here with ClassCastException, which the catch treats as a decoding failure.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                output[position] = charValue;
                // After each stored char, the same advancing method as in the reverse loop is
                // called. Nothing else in this loop changes decode.value, so the loop only ends
                // through that call.
                try {
                    Object[] args = new Object[2];
                    args[1] = decode;
                    args[0] = decode;
                    Object method = ReflectionCache.cache.get(-939326053);
                    if (method == null) {
                        double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class type = (Class) ReflectionCache.lookupClass(1855
                                - (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1),
                                (ViewConfiguration.getPressedStateDuration() >> 16) + 35,
                                (char) (27145 - TextUtils.indexOf("", '0', 0)));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Only a normal return from the advancing call continues the loop. Any thrown
                    // failure falls to the break below.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException, so the cause is
            // rethrown when present to surface the method's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable error) {
            // sneakyThrow rethrows any Throwable, checked ones included, without a throws clause,
            // so callers see the original exception type.
            throw sneakyThrow(error);
        }
    }

    private PaymentCardAdapter buildCardAdapter() {
        int ignored = 2 % 2;
        // When DeviceInfoHelper.isNonEmptyCollection rejects this list, a message is logged and
        // building continues.
        List<PaymentInstrument> instruments = ContactRepository.getPaymentInstruments();
        if (!DeviceInfoHelper.isNonEmptyCollection(instruments)) {
            int next = state + 53;
            step = next % 128;
            int parity = next % 2;
            String tag = TAG;
            // The decode parameters for the log text are computed at run time and passed to
            // decodeString, which leaves the text in result[0].
            int base = Color.blue(0) + 221;
            int rotation = 3 - Gravity.getAbsoluteGravity(0, 0);
            int count = Color.alpha(0) + 20;
            Object[] decoded;
            Object[] result = decoded = new Object[1];
            decodeString(base, rotation, false, count,
                    "",
                    decoded);
            ConsoleLogger.logLong(tag, ((String) result[0]).intern());
        }
        // Holds only the cards whose token check returns true. The click handler indexes into this
        // same list, so adapter positions must keep its order.
        List arrayList = new ArrayList<>();
        Iterator<PaymentInstrument> iterator = instruments.iterator();
        int next = step + 109;
        state = next % 128;
        int parity = next % 2;
        while (iterator.hasNext()) {
            int loopNext = state + 63;
            step = loopNext % 128;
            int loopParity = loopNext % 2;
            PaymentInstrument paymentInstrument = iterator.next();
            String string2 = paymentInstrument.getCardId();
            // The token status is looked up by storage key rather than by raw card id, through
            // ContactRepository.toStorageKey.
            String string3 = ContactRepository.toStorageKey(string2);
            if (VisaPaymentManager.getOrCreate(this.context).checkTokenStatus(string3)) {
                arrayList.add(paymentInstrument);
            }
        }
        // Logged when no card passed the token check. The adapter is still built, with zero items.
        if (!DeviceInfoHelper.isNonEmptyCollection(arrayList)) {
            String tag = TAG;
            int base = MotionEvent.axisFromString("") + 219;
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            int rotation = 4 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
            int count = TextUtils.lastIndexOf("", '0') + 28;
            Object[] decoded;
            Object[] result = decoded = new Object[1];
            decodeString(base, rotation, false, count,
                    "",
                    decoded);
            ConsoleLogger.logLong(tag, ((String) result[0]).intern());
        }
        // toArray with a presized array fills and returns an array of exactly the filtered size.
        PaymentCardAdapter paymentCardAdapter = new PaymentCardAdapter(this.context,
                (PaymentInstrument[]) arrayList.toArray(new PaymentInstrument[arrayList.size()]));
        paymentCardAdapter.setOnItemClickListener((parent, view, position, id) -> {
            int remainder = 2 % 2;
            int clickNext = step + 63;
            state = clickNext % 128;
            int clickParity = clickNext % 2;
            // position comes from the adapter, which was built from arrayList in the same order,
            // so it maps straight to the tapped card.
            PaymentInstrument selected = (PaymentInstrument) arrayList.get(position);
            String instrumentId = selected.getCardId();
            String storageKey = ContactRepository.toStorageKey(instrumentId);
            // The card art URL depends on a key that AppUtils derives from the host activity.
            String replacedKey = AppUtils.getReplacedKey(SelectDefaultCardFragment.this.getActivity());
            String cardData = selected.getCardArtUrl(replacedKey);
            // Provisioning is called before the listener is notified, so the host only hears
            // onCardSelected after provisionCard returns.
            NfcPaymentHelper.provisionCard(instrumentId, storageKey, cardData);
            SelectDefaultCardFragment.this.listener.onCardSelected();
            int afterNext = step + 35;
            state = afterNext % 128;
            int afterParity = afterNext % 2;
        });
        return paymentCardAdapter;
    }

    @Override
    public void onAttach(Context context) {
        int ignored = 2 % 2;
        int next = step + 41;
        state = next % 128;
        // The labelled block returns early once the host is stored as listener. Each break attach
        // falls through to the error below.
        attach: {
            if (next % 2 != 0) {
                super.onAttach(context);
                boolean isListener = context instanceof CardSelectionListener;
                int trap = 55 / 0;
                if (!isListener) {
                    break attach;
                }
            } else {
                super.onAttach(context);
                if (!(context instanceof CardSelectionListener)) {
                    break attach;
                }
            }
            this.listener = (CardSelectionListener) context;
            int after = step + 41;
            state = after % 128;
            int afterParity = after % 2;
            return;
        }
        // A host that does not implement CardSelectionListener gets a RuntimeException. Its
        // message is the host's toString, then the decoded text, then the interface's simple name.
        String string2 = context.toString();
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        int base = 217 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        int rotation = 12 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
        int count = 15 - TextUtils.indexOf("", '0', 0);
        Object[] decoded;
        Object[] result = decoded = new Object[1];
        decodeString(base, rotation, false, count, "",
                decoded);
        String message = string2 + ((String) result[0]).intern() + CardSelectionListener.class.getSimpleName();
        throw new RuntimeException(message);
    }

    @Override
    public void onDetach() {
        int ignored = 2 % 2;
        // Counter update: step becomes (state + 25) % 128, and its parity picks the branch.
        int next = state + 25;
        step = next % 128;
        if (next % 2 == 0) {
            super.onDetach();
            this.listener = null;
            ((Object) null).hashCode();
            throw null;
        }
        super.onDetach();
        // Clearing the reference lets the detached activity be released and keeps later clicks
        // from reaching it.
        this.listener = null;
    }

    static void initCharKey() {
        // Fixed key that decodeString passes with every character.
        charKey = -109630837;
    }

    static void initTables() {
        // Runs from the static initializer, before any decodeName call reads the table.
        nameTable = new byte[]{};
        nameSeed = 9;
    }

    /**
     * Decodes a reflective method name from the name table and stores it in {@code out[0]}.
     */
    private static void decodeName(byte seed, int offset, int size, Object[] out) {
        // Builds 1 - 3*size bytes. The first byte is 106 - 2*seed, and each following byte adds
        // the next table entry. index starts at 3 - 4*offset and is incremented before every
        // write, so the first entry read is table[4 - 4*offset]. A positive size gives a negative
        // length and NegativeArraySizeException.
        byte[] table = nameTable;
        int index = 3 - offset * 4;
        int value = 106 - seed * 2;
        int span = size * 3;
        byte[] bytes = new byte[1 - span];
        int last = 0 - span;
        int position;
        // Without a table the start value is lowered by last. With a table it stays as computed.
        if (table == null) {
            position = 0;
            value += last;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            bytes[position] = (byte) value;
            // last equals the final index of bytes, since the array length is last + 1.
            if (position == last) {
                // new String(bytes, 0) is the hibyte constructor: each byte becomes one char with
                // a zero high byte.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            value += table[index];
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred T lets a checked Throwable escape without a throws
        // clause. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Must be implemented by the host activity, as onAttach requires.
     */
    public interface CardSelectionListener {
        /**
         * Called by the list click handler after the tapped card's provisioning call returns.
         */
        void onCardSelected();
    }

}
