package com.pelvinex.android.vdca.offline;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.app.vbaagent.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OfflineConfigFragment extends Fragment {
    private static long xorKeyLong;
    private static int xorKeyInt;
    private static char xorKeyChar;
    private static byte[] cipherBytes;
    private static int cipherOffset;
    // Counters updated by the control-flow guards
    private static int guardA;
    private static int guardB;
    private static int guardC;
    private static int guardD;
    private static String prefsName;
    ListItemSelectionListener listener = null;

    String selectedFolder;
    int selectedIndex;
    private RecyclerView recyclerView;

    static {
        initCipherData();
        guardA = 0;
        guardB = 1;
        guardC = 0;
        guardD = 1;
        initKeys();
        ViewConfiguration.getTapTimeout();
        Color.red(0);
        float minVolume = AudioTrack.getMinVolume();
        char mask = (char) (56231 - ExpandableListView.getPackedPositionGroup(0L));
        String[] out = new String[1];
        decodeString("", minVolume > 0.0F ? 1 : (minVolume == 0.0F ? 0 : -1), "\u0000\u0000\u0000\u0000", mask, "", out);
        prefsName = out[0].intern();
        guardC = (guardD + 67) % 128;
    }

    {
        selectedFolder = null;
        selectedIndex = 0;
    }

    public static OfflineConfigFragment newInstance(String selectedFolder) {
        OfflineConfigFragment fragment = new OfflineConfigFragment();
        Bundle args = new Bundle();
        char mask = (char) (61592 - Color.argb(0, 0, 0, 0));
        String[] out = new String[1];
        decodeString("", KeyEvent.getMaxKeyCode() >> 16, "\u0000\u0000\u0000\u0000", mask, "", out);
        args.putString(out[0].intern(), selectedFolder);
        fragment.setArguments(args);
        int next = guardC + 97;
        guardD = next % 128;
        if (next % 2 == 0) {
            int unused = 72 / 0;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        guardC = (guardD + 77) % 128;
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        char mask = (char) (61592 - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1)));
        String[] out = new String[1];
        decodeString("", ViewConfiguration.getScrollBarFadeDuration() >> 16, "\u0000\u0000\u0000\u0000", mask, "", out);
        selectedFolder = args.getString(out[0].intern());
        int next = guardD + 5;
        guardC = next % 128;
        if (next % 2 != 0) {
            int unused = 32 / 0;
        }
    }

    @Override
    public void onStart() {
        int next = guardC + 33;
        guardD = next % 128;
        super.onStart();
        if (next % 2 == 0) {
            int unused = 37 / 0;
        }
        next = guardC + 55;
        guardD = next % 128;
        if (next % 2 == 0) {
            int unused = 30 / 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        guardD = (guardC + 99) % 128;
        View view = inflater.inflate(R.layout.fragment_offline_config, container, false);
        guardC = (guardD + 113) % 128;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.contentList);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        AssetManager mgr = getActivity().getAssets();
        showAssetList(mgr, selectedFolder);
        guardC = (guardD + 63) % 128;
    }

    public void showAssetList(AssetManager mgr, String folder) {
        int next = guardC + 17;
        guardD = next % 128;
        List<String> list;
        if (next % 2 == 0) {
            list = listAssets(mgr, folder);
            // Read the last item chosen from the shared preference
            SharedPreferences prefs = getContext()
                    .getSharedPreferences(prefsName, Context.MODE_WORLD_READABLE);

            selectedIndex = prefs.getInt(folder, 1);

            if (selectedIndex >= list.size()) {
                selectedIndex = 0;
            }
        } else {
            list = listAssets(mgr, folder);
            // Read the last item chosen from the shared preference
            SharedPreferences prefs = getContext()
                    .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            selectedIndex = prefs.getInt(folder, 0);

            if (selectedIndex >= list.size()) {
                selectedIndex = 0;
            }
        }
        OfflineListAdapter adapter;
        adapter = new OfflineListAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        next = guardC + 111;
        guardD = next % 128;
        if (next % 2 == 0) {
            int unused = 89 / 0;
        }
    }

    private List<String> listAssets(AssetManager assetManager, String path) {
        List<String> dirList = new ArrayList<>();
        try {
            String[] filesList = assetManager.list(path);
            if (filesList != null) {
                guardD = (guardC + 107) % 128;
                dirList.addAll(Arrays.asList(filesList));
            }
        } catch (IOException dontCare) {
            Color.rgb(0, 0, 0);
            ViewConfiguration.getEdgeSlop();
            TextUtils.indexOf("", "", 0);
            ExpandableListView.getPackedPositionChild(0L);
            return dirList;
        }
        guardC = (guardD + 79) % 128;
        return dirList;
    }

    // Decodes an obfuscated string literal; the result is stored in out[0]
    private static void decodeString(String seed, int shift, String table, char mask, String data, String[] out) {
        if ("".equals(data)) { out[0] = ""; return; }
        int next = guardB + 55;
        guardA = next % 128;
        char[] encodedBytes = (char[]) (data != null ? data.toCharArray() : data);
        char[] encodedData = (char[]) (table != null ? table.toCharArray() : table);
        char[] decodeValues = (char[]) (seed != null ? seed.toCharArray() : seed);
        DecodeState3 state = new DecodeState3();

        char[] dup = new char[decodeValues.length];
        char[] dupEncodedData = new char[encodedData.length];
        System.arraycopy(decodeValues, 0, dup, 0, dup.length);
        System.arraycopy(encodedData, 0, dupEncodedData, 0, dupEncodedData.length);
        dup[0] ^= mask;
        dupEncodedData[2] += (char) shift;
        int limit = encodedBytes.length;
        char[] decodedBytes = new char[limit];

        state.position = 0;
        next = guardA + 31;
        guardB = next % 128;
        while (state.position < limit) {
            next = guardB + 123;
            guardA = next % 128;
            int idx1;
            int idx2;

            try {
                Object o = ReflectionCache.methodCache.get(-134573372);
                if (o == null) {
                    int classId = 1890 - Color.red(0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    float maxVolume2 = AudioTrack.getMaxVolume();
                    Class cls = (Class) ReflectionCache.lookupClass(classId, 36 - (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)), (char) (634 - (maxVolume2 > 0.0F ? 1 : (maxVolume2 == 0.0F ? 0 : -1))));
                    String[] name = new String[1];
                    decodeBytes((short) 0, (byte) 0, (short) 2, name);
                    Method met = cls.getMethod(name[0], Object.class);
                    ReflectionCache.methodCache.put(-134573372, met);
                    o = met;
                }
                idx1 = (Integer) ((Method) o).invoke(null, state);
                Object o2 = ReflectionCache.methodCache.get(1197667147);
                if (o2 == null) {
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    Class cls = (Class) ReflectionCache.lookupClass(311 - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1)), 34 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), (char) (ImageFormat.getBitsPerPixel(0) + 27613));
                    String[] name = new String[1];
                    decodeBytes((short) 0, (byte) 0, (short) 0, name);
                    Method met2 = cls.getMethod(name[0], Object.class);
                    ReflectionCache.methodCache.put(1197667147, met2);
                    o2 = met2;
                }
                idx2 = (Integer) ((Method) o2).invoke(null, state);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }

            int xor1 = 32718 * dup[state.position % 4];
            char xorChar = dupEncodedData[idx1];
            try {
                Object o3 = ReflectionCache.methodCache.get(326162110);
                if (o3 == null) {
                    int classId = AndroidCharacter.getMirror('0') + 1060;
                    int nameLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 35;
                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Class cls2 = (Class) ReflectionCache.lookupClass(classId, nameLength, (char) ((zoomTimeout < 0L ? -1 : (zoomTimeout == 0L ? 0 : 1)) + 42734));
                    String[] name = new String[1];
                    decodeBytes((short) 0, (byte) 0, (short) 1, name);
                    Method met3 = cls2.getMethod(name[0], Object.class, Integer.TYPE, Integer.TYPE);
                    ReflectionCache.methodCache.put(326162110, met3);
                    o3 = met3;
                }
                ((Method) o3).invoke(null, state, xor1, (int) xorChar);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }

            int xor2 = 32718 * dup[idx2];
            char xorChar2 = dupEncodedData[idx1];
            try {
                Object o4 = ReflectionCache.methodCache.get(115901644);
                if (o4 == null) {
                    Class cls3 = (Class) ReflectionCache.lookupClass(View.combineMeasuredStates(0, 0) + 103, 35 - Drawable.resolveOpacity(0, 0), (char) Color.blue(0));
                    Method met4 = cls3.getMethod("", Integer.TYPE, Integer.TYPE);
                    ReflectionCache.methodCache.put(115901644, met4);
                    o4 = met4;
                }
                xorChar2 = (Character) ((Method) o4).invoke(null, xor2, (int) xorChar2);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }

            dupEncodedData[idx2] = xorChar2;
            dup[idx2] = (char) state.value;
            int dataXORIndex = state.position;
            int encodedDataXOR = encodedBytes[state.position];
            long dataXOR = dup[idx2] ^ encodedDataXOR ^ (xorKeyLong ^ 0xc2ea5de2e5374c35L);
            decodedBytes[dataXORIndex] = (char) (int) ((int) (xorKeyInt ^ 0xc2ea5de2e5374c35L) ^ dataXOR ^ (char) (int) (xorKeyChar ^ 0xc2ea5de2e5374c35L));
            ++state.position;
        }

        out[0] = new String(decodedBytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    final class OfflineListAdapter extends RecyclerView.Adapter {
        private List<String> items;
        private Context context;
        private static long xorKeyLong;
        private static int xorKeyInt;
        private static char xorKeyChar;
        private static byte[] cipherBytes;
        private static int cipherOffset;
        private static int guardA;
        private static int guardB;
        private static int guardE;
        private static int guardF;

        private OfflineConfigFragment owner = OfflineConfigFragment.this;

        static {
            OfflineListAdapter.initCipherData();
            guardA = 0;
            guardB = 1;
            guardE = 0;
            guardF = 1;
            xorKeyLong = -4401602456711640011L;
            xorKeyInt = -449360843;
            xorKeyChar = '\u2252';
        }

        // Decodes an obfuscated string literal; the result is stored in out[0]
        private static void decodeString(String seed, int shift, String table, char mask, String data, String[] out) {
            if ("".equals(data)) { out[0] = ""; return; }
            char[] encodedBytes = (char[]) (data != null ? data.toCharArray() : data);
            char[] encodedData;
            if (table != null) {
                int next = guardB + 13;
                guardA = next % 128;
                if (next % 2 != 0) {
                    table.toCharArray();
                    throw null;
                }
                encodedData = table.toCharArray();
                next = guardA + 87;
                guardB = next % 128;
            } else {
                encodedData = null;
            }
            char[] decodeValues = (char[]) (seed != null ? seed.toCharArray() : seed);
            DecodeState3 state = new DecodeState3();

            char[] dup = new char[decodeValues.length];
            char[] dupEncodedData = new char[encodedData.length];
            System.arraycopy(decodeValues, 0, dup, 0, dup.length);
            System.arraycopy(encodedData, 0, dupEncodedData, 0, dupEncodedData.length);
            dup[0] ^= mask;
            dupEncodedData[2] += (char) shift;
            int limit = encodedBytes.length;
            char[] decodedBytes = new char[limit];

            state.position = 0;
            while (state.position < limit) {
                int idx1;
                int idx2;

                try {
                    Object o = ReflectionCache.methodCache.get(-134573372);
                    if (o == null) {
                        Class cls = (Class) ReflectionCache.lookupClass(1890 - View.MeasureSpec.makeMeasureSpec(0, 0), 35 - ((android.os.Process.getThreadPriority(0) + 20) >> 6), (char) (633 + Color.alpha(0)));
                        String[] name = new String[1];
                        OfflineListAdapter.decodeBytes((short) 2, 0, (byte) 0, name);
                        Method met = cls.getMethod(name[0], Object.class);
                        ReflectionCache.methodCache.put(-134573372, met);
                        o = met;
                    }
                    idx1 = (Integer) ((Method) o).invoke(null, state);
                    Object o2 = ReflectionCache.methodCache.get(1197667147);
                    if (o2 == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class cls = (Class) ReflectionCache.lookupClass(311 + (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)), 35 + TextUtils.indexOf("", '0', 0, 0), (char) (27612 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                        String[] name = new String[1];
                        OfflineListAdapter.decodeBytes((short) 0, 0, (byte) 0, name);
                        Method met2 = cls.getMethod(name[0], Object.class);
                        ReflectionCache.methodCache.put(1197667147, met2);
                        o2 = met2;
                    }
                    idx2 = (Integer) ((Method) o2).invoke(null, state);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    throw sneakyThrow(cause != null ? cause : t);
                }

                int xor1 = 32718 * dup[state.position % 4];
                char xorChar = dupEncodedData[idx1];
                try {
                    Object o3 = ReflectionCache.methodCache.get(326162110);
                    if (o3 == null) {
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class cls2 = (Class) ReflectionCache.lookupClass(1108 - (decDegrees > 0.0 ? 1 : (decDegrees == 0.0 ? 0 : -1)), 35 + View.resolveSize(0, 0), (char) (42735 + (ViewConfiguration.getScrollBarSize() >> 8)));
                        String[] name = new String[1];
                        OfflineListAdapter.decodeBytes((short) 1, 0, (byte) 0, name);
                        Method met3 = cls2.getMethod(name[0], Object.class, Integer.TYPE, Integer.TYPE);
                        ReflectionCache.methodCache.put(326162110, met3);
                        o3 = met3;
                    }
                    ((Method) o3).invoke(null, state, xor1, (int) xorChar);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    throw sneakyThrow(cause != null ? cause : t);
                }

                int xor2 = 32718 * dup[idx2];
                char xorChar2 = dupEncodedData[idx1];
                try {
                    Object o4 = ReflectionCache.methodCache.get(115901644);
                    if (o4 == null) {
                        Class cls3 = (Class) ReflectionCache.lookupClass(103 - View.getDefaultSize(0, 0), 35 - Drawable.resolveOpacity(0, 0), (char) (ViewConfiguration.getPressedStateDuration() >> 16));
                        Method met4 = cls3.getMethod("", Integer.TYPE, Integer.TYPE);
                        ReflectionCache.methodCache.put(115901644, met4);
                        o4 = met4;
                    }
                    xorChar2 = (Character) ((Method) o4).invoke(null, xor2, (int) xorChar2);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    throw sneakyThrow(cause != null ? cause : t);
                }

                dupEncodedData[idx2] = xorChar2;
                dup[idx2] = (char) state.value;
                int dataXORIndex = state.position;
                int encodedDataXOR = encodedBytes[state.position];
                long dataXOR = dup[idx2] ^ encodedDataXOR ^ (xorKeyLong ^ 0xc2ea5de2e5374c35L);
                decodedBytes[dataXORIndex] = (char) (int) ((int) (xorKeyInt ^ 0xc2ea5de2e5374c35L) ^ dataXOR ^ (char) (int) (xorKeyChar ^ 0xc2ea5de2e5374c35L));
                ++state.position;
                int next = guardB + 43;
                guardA = next % 128;
            }

            out[0] = new String(decodedBytes);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            guardE = (guardF + 113) % 128;
            bindItem((ItemViewHolder) holder, position);
            int next = guardF + 15;
            guardE = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            guardF = (guardE + 65) % 128;
            ItemViewHolder itemViewHolder = createItemView(parent, viewType);
            guardE = (guardF + 55) % 128;
            return itemViewHolder;
        }

        public OfflineListAdapter(Context context, List<String> list) {
            this.items = list;
            this.context = context;
        }

        public ItemViewHolder createItemView(ViewGroup container, int viewType) {
            char mask = (char) (41635 - Color.green(0));
            String[] out = new String[1];
            decodeString("", 2089235118 - View.MeasureSpec.getMode(0), "\u0000\u0000\u0000\u0000", mask, "", out);
            View view = ((LayoutInflater) context.getSystemService(AppBootstrap.settingIfEmpty(out[0], R.string.layout_inflater_service_name))).inflate(R.layout.offline_listitem, container, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            guardF = (guardE + 3) % 128;
            return holder;
        }

        public void bindItem(ItemViewHolder holder, int position) {
            guardE = (guardF + 105) % 128;
            int listIndex = holder.getAdapterPosition();
            String item = items.get(listIndex);
            holder.titleView.setText(item);
            char mask = (char) (42702 - ExpandableListView.getPackedPositionType(0L));
            String[] out = new String[1];
            decodeString("", 1741643940 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), "\u0000\u0000\u0000\u0000", mask, "", out);
            if (item.endsWith(out[0].intern())) {
                if (listIndex == owner.selectedIndex) {
                    guardF = (guardE + 39) % 128;
                    holder.nextIcon.setVisibility(View.VISIBLE);
                }
                else
                    holder.nextIcon.setVisibility(View.GONE);
            }
            else
                holder.nextIcon.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(v -> {
                guardE = (guardF + 9) % 128;
                String selectedFileName = items.get(listIndex);
                char suffixMask = (char) (42702 + Color.green(0));
                String[] suffixOut = new String[1];
                decodeString("", 1741643940 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "\u0000\u0000\u0000\u0000", suffixMask, "", suffixOut);
                if (selectedFileName.endsWith(suffixOut[0].intern())) {
                    guardE = (guardF + 123) % 128;
                    // Save the last selected item to shared preference
                    char prefsMask = (char) (2638 - Color.red(0));
                    String[] prefsOut = new String[1];
                    decodeString("", Color.argb(0, 0, 0, 0), "\u0000\u0000\u0000\u0000", prefsMask, "", prefsOut);
                    SharedPreferences prefs = context.getSharedPreferences(prefsOut[0].intern(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(owner.selectedFolder, listIndex);
                    editor.apply();

                    owner.getActivity().finish();
                    guardF = (guardE + 51) % 128;
                    return;
                }
                if (owner.selectedFolder.isEmpty()) {
                    owner.listener.onListItemSelected(selectedFileName);
                }
                else {
                    // selected item from second level
                    ListItemSelectionListener selectionListener = owner.listener;
                    String folder = owner.selectedFolder;
                    int shift = (ViewConfiguration.getTouchSlop() >> 8) - 310861425;
                    char separatorMask = (char) (13837 - MotionEvent.axisFromString(""));
                    String[] separatorOut = new String[1];
                    decodeString("", shift, "\u0000\u0000\u0000\u0000", separatorMask, "", separatorOut);
                    selectionListener.onListItemSelected(folder + separatorOut[0].intern() + selectedFileName);
                }
            });
        }

        @Override
        public int getItemCount() {
            int next = guardE + 123;
            guardF = next % 128;
            int size = this.items.size();
            if (next % 2 == 0) {
                int unused = 15 / 0;
            }
            guardF = (guardE + 97) % 128;
            return size;
        }

        static void initCipherData()
        {
            cipherBytes = new byte[] {
            };
            cipherOffset = 120;
        }

        private static void decodeBytes(short base, int lengthQuarter, byte offsetIndex, String[] out) {
            int lim = 4 + offsetIndex * 3;
            int count = 119 - base;
            byte[] cipher = cipherBytes;
            byte[] bytes = new byte[(lengthQuarter * 4) + 1];
            int i = 0;
            int j = lim;
            if (cipher == null) {
                j++;
                count += (lengthQuarter * 4);
            }
            while (true) {
                bytes[i] = (byte) count;
                int i2 = i + 1;
                if (i != (lengthQuarter * 4)) {
                    count += cipher[j];
                    j++;
                    i = i2;
                } else {
                    out[0] = new String(bytes, 0);
                    return;
                }
            }
        }

        public final class ItemViewHolder extends RecyclerView.ViewHolder {

            private OfflineListAdapter adapter = OfflineListAdapter.this;

            TextView titleView;
            ImageView nextIcon;

            public ItemViewHolder(View itemView) {
                super(itemView);

                this.titleView = (TextView) itemView.findViewById(R.id.fileName);
                this.nextIcon = (ImageView) itemView.findViewById(R.id.nextIcon);
            }

        }
    }

    public void setListener(ListItemSelectionListener listener) {
        int current = guardC;
        guardD = (current + 115) % 128;
        this.listener = listener;
        int next = current + 27;
        guardD = next % 128;
        if (next % 2 == 0) {
            int unused = 6 / 0;
        }
    }

    static void initKeys()
    {
        xorKeyLong = -4401602456711640011L;
        xorKeyInt = -449360843;
        xorKeyChar = '\uc874';
    }

    static void initCipherData()
    {
        cipherBytes = new byte[] {
        };
        cipherOffset = 133;
    }

    private static void decodeBytes(short offsetIndex, byte lengthHalf, short base, String[] out) {
        int j = 4 + offsetIndex * 2;
        int count = 119 - base;
        byte[] cipher = cipherBytes;
        int len = lengthHalf * 2;
        byte[] bytes = new byte[1 - len];
        int last = 0 - len;
        int i = 0;
        if (cipher == null) {
            count = j++ + -count;
        }
        while (true) {
            bytes[i] = (byte) count;
            if (i == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            i++;
            count += -cipher[j];
            j++;
        }
    }
}
