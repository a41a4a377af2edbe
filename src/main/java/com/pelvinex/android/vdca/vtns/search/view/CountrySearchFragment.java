/*
 * Shows a searchable list of countries and passes picks to the host. onAttach takes the host
 * context as a DestinationCountryListener. onCreate injects the view model, copies a preselected
 * country list from the arguments into selectedCountries and observes the LiveData from
 * loadCountries, while onViewCreated binds the search box, list and loader. When the list arrives
 * the loader is hidden and a CountryListAdapter is installed; after that, typing filters the
 * adapter and the search key hides the keyboard. Bundle keys, a service name and an error suffix
 * come from decodeString, and the static branchSeed/branchCounter pair decides which branch each
 * lifecycle method takes.
 */
package com.pelvinex.android.vdca.vtns.search.view;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.content.Context;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.gh.CountryListAdapter;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.search.CountrySearchViewModel;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.vtns.model.Country;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public final class CountrySearchFragment extends ActionFragment {
    // Source bytes for reflective member names, filled by initNameBytes()
    private static byte[] nameBytes = null;

    private static int nameSeed = 0;
    // Counters driving the obfuscated control flow
    private static int decodeCounter = 0;
    /**
     * Each guarded method adds a constant to one of branchSeed or branchCounter and stores the sum
     * modulo 128 in the other, so both stay in 0..127. The parity of that sum picks the branch.
     */
    private static int decodeSeed = 1;
    private static int branchCounter = 0;
    private static int branchSeed = 1;
    /**
     * decodeString indexes this table after passing every entry through a method found by
     * reflection.
     */
    private static char[] charTable = {};
    /**
     * Passed through a second reflected method; decodeString subtracts the result from every
     * character it builds.
     */
    private static int charOffsetKey = 1445548479;
    /**
     * decodeString tests useByteInput first, then useCharInput, and falls back to the codes array
     * only when both are false.
     */
    private static boolean useCharInput = true;
    private static boolean useByteInput = true;
    /**
     * Created only when the country list arrives, and replaced on each later emission.
     */
    CountryListAdapter adapter;
    private EditText searchField;

    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Inject
    CountrySearchViewModel repository;
    /**
     * Set in onAttach from the host context and handed to every adapter that is built.
     */
    DestinationCountryListener listener;

    /**
     * A set, so duplicate names in the argument list collapse to one entry before they reach
     * loadCountries.
     */
    private HashSet<String> selectedCountries = new HashSet<>();

    static {
        // decodeName reads nameBytes, so the bytes must be in place before any decode can run.
        initNameBytes();
    }

    /**
     * Arguments are attached only when non-null. Without them onCreate finds no preselected list
     * and starts with an empty set.
     */
    public static CountrySearchFragment newInstance(Bundle args) {
        int i = 2 % 2;
        CountrySearchFragment search = new CountrySearchFragment();
        if (args != null) {
            int i2 = branchSeed + 119;
            branchCounter = i2 % 128;
            int i3 = i2 % 2;
            search.setArguments(args);
        }
        int i4 = branchSeed + 109;
        branchCounter = i4 % 128;
        int i5 = i4 % 2;
        return search;
    }

    /**
     * Only the branch that returns completes normally. It must run after onAttach, because the
     * observer hands listener to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i = 2 % 2;
        int i2 = branchSeed + 97;
        branchCounter = i2 % 128;
        if (i2 % 2 == 0) {
            super.onCreate(savedInstanceState);
            getInjected(FeatureComponent.class).injectCountrySearchFragment(this);
            Bundle args = getArguments();
            if (args != null) {
                int keyOffset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 127;
                Object[] key = new Object[1];
                decodeString(null, "", null, keyOffset, key);
                // The containsKey test guards getSerializable, so a bundle without the list key
                // leaves selectedCountries empty.
                if (args.containsKey(((String) key[0]).intern())) {
                    int i3 = branchCounter + 11;
                    branchSeed = i3 % 128;
                    int i4 = i3 % 2;
                    Bundle args2 = getArguments();
                    float maxVolume = AudioTrack.getMaxVolume();
                    int listKeyOffset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 126;
                    Object[] listKey = new Object[1];
                    decodeString(null, "", null, listKeyOffset, listKey);
                    ArrayList<String> countries = (ArrayList) args2.getSerializable(((String) listKey[0]).intern());
                    this.selectedCountries.addAll(countries);
                    int i5 = branchCounter + 7;
                    branchSeed = i5 % 128;
                    int i6 = i5 % 2;
                }
            }
            // observe ties the callback to this fragment's lifecycle. LiveData delivers only while
            // the fragment is at least started, which comes after onViewCreated has bound
            // progressBar and recyclerView, and the observer is removed on destroy.
            this.repository.loadCountries(this.selectedCountries, getString(R.string.vtns_uk_states_subtext), getString(R.string.vtns_france_states_subtext), getString(R.string.vtns_finland_states_subtext)).observe(this, new Observer() {
                @Override
                public void onChanged(Object obj) {
                    // The Observer is raw, so each emission arrives as Object and is cast to a
                    // list of Country.
                    showCountries((List) obj);
                }

                public void showCountries(List<Country> countries) {
                    // 8 is View.GONE, so the loader is hidden and takes no layout space.
                    progressBar.setVisibility(8);
                    // Each emission builds a fresh adapter that shares the injected view model and
                    // the host listener.
                    adapter = new CountryListAdapter(repository, countries, listener);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(adapter);
                }
            });
            return;
        }
        super.onCreate(savedInstanceState);
        getInjected(FeatureComponent.class).injectCountrySearchFragment(this);
        Bundle args3 = getArguments();
        args3.hashCode();
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int i = 2 % 2;
        int i2 = branchSeed + 59;
        branchCounter = i2 % 128;
        int i3 = i2 % 2;
        // Inflating with a null parent means the root's XML layout parameters are not applied
        // against container.
        View rootView = inflater.inflate(R.layout.fragment_search_country, null);
        int i4 = branchCounter + 39;
        branchSeed = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 97 / 0;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int i = 2 % 2;
        super.onViewCreated(view, savedInstanceState);
        // The three views are found by id here and must be set before the country list is
        // delivered.
        EditText editText = (EditText) view.findViewById(R.id.searchCountries);
        this.searchField = editText;
        this.recyclerView = (RecyclerView) view.findViewById(R.id.searchResult);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pbLoader);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                // Every edit re-runs the adapter's Filter on the full text. Android's Filter does
                // the filtering on a worker thread and publishes the results later.
                adapter.getFilter().filter(s);
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                int i4 = 2 % 2;
                // 3 is the search IME action: drop focus and hide the keyboard
                if (actionId == 3) {
                    int i5 = branchSeed + 13;
                    branchCounter = i5 % 128;
                    int i6 = i5 % 2;
                    searchField.clearFocus();
                    Context context = getVMCPContext();
                    int serviceOffset = 127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    Object[] serviceName = new Object[1];
                    decodeString(null, "", null, serviceOffset, serviceName);
                    // The system service name comes from AppBootstrap.settingIfEmpty, given the
                    // decoded text and a string resource id.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.input_method_service_name));
                    // getSystemService can return null, so the keyboard is hidden only when a
                    // manager was obtained.
                    if (imm != null) {
                        int i7 = branchSeed + 1;
                        branchCounter = i7 % 128;
                        // Both branches hide the keyboard. Flag 1 is HIDE_IMPLICIT_ONLY, which
                        // leaves a keyboard the user opened explicitly; 0 hides it
                        // unconditionally.
                        if (i7 % 2 != 0) {
                            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 1);
                        } else {
                            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        int i3 = branchCounter + 15;
        branchSeed = i3 % 128;
        if (i3 % 2 == 0) {
            view.hashCode();
            throw null;
        }
    }

    // Decodes an obfuscated string from codes, byteSource or charSource into out[0]
    private static void decodeString(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
        try {
            Object byteInput = byteSource;
            int i2 = 2 % 2;
            Object charInput;
            // A char source is copied into a char array for the char path; otherwise chars stays
            // null.
            if (charSource != null) {
                int i3 = decodeSeed + 49;
                decodeCounter = i3 % 128;
                if (i3 % 2 != 0) {
                    charSource.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                charInput = charSource.toCharArray();
            } else {
                charInput = charSource;
            }
            char[] chars = (char[]) charInput;
            if ("".equals(byteSource)) { out[0] = ""; return; }
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("") : byteInput);
            // range is the begin/end cursor shared between the loops and the reflected step
            // method.
            IndexRange range = new IndexRange();
            char[] table = charTable;
            Throwable failure;
            decode: {
                // Each table entry goes through a reflected method taking an int. The method is
                // cached in ReflectionCache.methodCache under a fixed key, so the class lookup and
                // getMethod happen only on the first call.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int i3 = 0; i3 < length; i3++) {
                        char entry = table[i3];
                        char charValue;
                        try {
                            Object[] args = {(int) entry};
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                int i4 = 1570 - (ViewConfiguration.getScrollBarSize() >> 8);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class type = (Class) ReflectionCache.resolveClass(i4,
                                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 37,
                                        (char) (2973 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)));
                                byte b1 = (byte) 1;
                                byte b2 = (byte) (b1 - 1);
                                Object[] name = new Object[1];
                                decodeName(b1, b2, (byte) b2, name);
                                // The method name comes from decodeName, and the method must be
                                // static with one int parameter, since invoke is called with a
                                // null receiver.
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e2) {
                            failure = e2;
                            // Any failure leaves the labeled block and reaches the rethrow step
                            // below.
                            break decode;
                        }
                        mapped[i3] = charValue;
                    }
                    table = mapped;
                }
                // The offset key is mapped through a second cached method; the resulting intValue
                // is subtracted from every output character.
                int key = charOffsetKey;
                int intValue;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class type = (Class) ReflectionCache.resolveClass(1641
                                - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                35 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                (char) (ExpandableListView.getPackedPositionGroup(0L) + 500));
                        byte b1 = (byte) 0;
                        byte b2 = (byte) b1;
                        Object[] name = new Object[1];
                        decodeName(b1, b2, (byte) b2, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e2) {
                    failure = e2;
                    break decode;
                }
                if (useByteInput) {
                    int i3 = decodeCounter + 39;
                    decodeSeed = i3 % 128;
                    char[] decoded;
                    if (i3 % 2 == 0) {
                        range.end = bytes.length;
                        decoded = new char[range.end];
                        range.begin = 1;
                    } else {
                        range.end = bytes.length;
                        decoded = new char[range.end];
                        range.begin = 0;
                    }
                    while (range.begin < range.end) {
                        // Output is built in reverse. With end 3, begin 0 reads input index 2,
                        // begin 1 reads index 1 and begin 2 reads index 0. Byte input adds offset
                        // before the table lookup, while char and code input subtract it.
                        decoded[range.begin] = (char) (table[bytes[range.end - 1 - range.begin] + offset] - intValue);
                        // The looked-up method advances range.begin
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                method = ((Class) ReflectionCache.resolveClass(70
                                        - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        TextUtils.getCapsMode("", 0, 0) + 34,
                                        (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e2) {
                            failure = e2;
                            break decode;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                if (useCharInput) {
                    int i3 = decodeCounter + 55;
                    decodeSeed = i3 % 128;
                    int i4 = i3 % 2;
                    range.end = chars.length;
                    char[] decoded = new char[range.end];
                    range.begin = 0;
                    int i5 = decodeCounter + 87;
                    decodeSeed = i5 % 128;
                    int i6 = i5 % 2;
                    while (range.begin < range.end) {
                        decoded[range.begin] = (char) (table[chars[range.end - 1 - range.begin] - offset] - intValue);
                        // The looked-up method advances range.begin
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                int i7 = 69 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                int i8 = TextUtils.getTrimmedLength("") + 34;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                method = ((Class) ReflectionCache.resolveClass(i7, i8,
                                        (char) (52707 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e2) {
                            failure = e2;
                            break decode;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // The fallback path reads the codes array and advances begin directly instead of
                // through the reflected step.
                range.end = codes.length;
                char[] decoded = new char[range.end];
                range.begin = 0;
                while (range.begin < range.end) {
                    int i3 = decodeCounter + 19;
                    decodeSeed = i3 % 128;
                    int i4 = i3 % 2;
                    decoded[range.begin] = (char) (table[codes[range.end - 1 - range.begin] - offset] - intValue);
                    range.begin++;
                }
                out[0] = new String(decoded);
                return;
            }
            // A throwable with a cause, such as the InvocationTargetException from Method.invoke,
            // is unwrapped so the caller sees the underlying exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword here only tells the compiler that this
            // path ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The host activity must implement DestinationCountryListener. If it does not, a
     * ClassCastException is thrown with the context's toString followed by a decoded suffix.
     */
    @Override
    public void onAttach(Context context) {
        int i = 2 % 2;
        int i2 = branchSeed + 75;
        branchCounter = i2 % 128;
        if (i2 % 2 != 0) {
            super.onAttach(context);
            try {
                // A failed cast is caught only to rebuild the message. The new exception replaces
                // the original and drops its stack trace.
                this.listener = (DestinationCountryListener) context;
            } catch (ClassCastException e2) {
                StringBuilder sb = new StringBuilder();
                sb.append(context.toString());
                int suffixOffset = 127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                Object[] suffix = new Object[1];
                decodeString(null, "", null, suffixOffset, suffix);
                sb.append(((String) suffix[0]).intern());
                throw new ClassCastException(sb.toString());
            }
            ((Object) null).hashCode();
            throw null;
        } else {
            super.onAttach(context);
            try {
                this.listener = (DestinationCountryListener) context;
                int i3 = branchSeed + 65;
                branchCounter = i3 % 128;
                int i4 = i3 % 2;
            } catch (ClassCastException e3) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(context.toString());
                int suffixOffset = 127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                Object[] suffix = new Object[1];
                decodeString(null, "", null, suffixOffset, suffix);
                sb2.append(((String) suffix[0]).intern());
                throw new ClassCastException(sb2.toString());
            }
        }
    }

    /**
     * The host gets three strings each time a destination country is added. The adapter receives
     * this listener and decides when to call it.
     */
    public interface DestinationCountryListener {
        void onDestinationCountryAdded(String str, String str2, String str3);
    }

    /**
     * Sets the byte source and seed used by decodeName; the static initializer calls it once when
     * the class loads.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 8;
    }

    // Builds a reflective member name from nameBytes into out[0]
    private static void decodeName(int seed, short lengthKey, short startKey, Object[] out) {
        int value = seed * 54 + 67;
        int index = 4 - startKey * 4;
        byte[] source = nameBytes;
        int scaledLength = lengthKey * 4;
        byte[] result = new byte[1 - scaledLength];
        int last = 0 - scaledLength;
        int position;
        if (source == null) {
            value = -value + last;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value = -source[index] + value;
            index++;
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased, so checked
     * throwables pass through without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
