package com.pelvinex.android.network.core.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

public class OfflineInterceptor implements Interceptor {

    //region ................. Fields
    private static long longSeed;

    // counters that drive the branch choices below
    private static int stateCounter;
    private static int stateSeed;

    private Context mContext;
    //endregion

    //region ............ Helper Methods ............

    private String resolveAssetName(String name) {
        int i = 2 % 2;
        Context context = this.mContext;
        char prefsKey = (char) (View.resolveSize(0, 0) + 22511);
        int prefsOffset = ExpandableListView.getPackedPositionChild(0L) + 3560;
        int prefsLength = 16 - (android.os.Process.myTid() >> 22);
        Object[] prefsName = new Object[1];
        decodeString(prefsKey, prefsOffset, prefsLength, prefsName);
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is readable only by this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(((String) prefsName[0]).intern(), 0);
        // A name with no stored index falls back to 0, so the first listed asset is used.
        int i2 = sharedPreferences.getInt(name, 0);
        List<String> arrayList = listAssets(this.mContext.getAssets(), name);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char separatorKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 60871);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int separatorOffset = 3576 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int separatorLength = -TextUtils.indexOf("", '0', 0, 0);
        Object[] separator = new Object[1];
        decodeString(separatorKey, separatorOffset, separatorLength, separator);
        // The result joins name, a decoded separator and the asset entry at the stored index; an
        // empty listing or an index past its end makes get throw IndexOutOfBoundsException.
        String result = name + ((String) separator[0]).intern() + arrayList.get(i2);
        int i3 = stateSeed + 41;
        stateCounter = i3 % 128;
        int i4 = i3 % 2;
        return result;
    }

    private List<String> listAssets(AssetManager assets, String path) {
        int i = 2 % 2;
        List<String> names = new ArrayList<>();
        String[] list;
        try {
            list = assets.list(path);
        } catch (IOException e) {
            ViewConfiguration.getKeyRepeatDelay();
            PointF.length(0.0f, 0.0f);
            TextUtils.indexOf("", '0', 0, 0);
            TextUtils.lastIndexOf("", '0', 0, 0);
            AudioTrack.getMaxVolume();
            KeyEvent.keyCodeFromString("");
            return names;
        }
        // A null listing also yields an empty list.
        if (list != null) {
            int i1 = stateSeed + 123;
            stateCounter = i1 % 128;
            int i2 = i1 % 2;
            int length = list.length;
            int index = 0;
            while (index < length) {
                int i3 = stateSeed + 5;
                stateCounter = i3 % 128;
                if (!(i3 % 2 == 0)) {
                    names.add(list[index]);
                    index += 83;
                } else {
                    names.add(list[index]);
                    index++;
                }
            }
        }
        int i4 = stateSeed + 27;
        stateCounter = i4 % 128;
        int i5 = i4 % 2;
        return names;
    }

    /**
     * Each entry is passed whole to Headers.Builder.add(String), which splits it at the first
     * colon and throws IllegalArgumentException for a line without one.
     */
    private Headers buildHeaders(List<String> headerList) {
        int i = 2 % 2;
        Headers.Builder builder = new Headers.Builder();
        Iterator<String> it = headerList.iterator();
        while (it.hasNext()) {
            int i2 = stateSeed + 49;
            stateCounter = i2 % 128;
            if (!(i2 % 2 == 0)) {
                builder.add(it.next());
                int quotient = 58 / 0;
            } else {
                builder.add(it.next());
            }
            int i3 = stateCounter + 47;
            stateSeed = i3 % 128;
            if (!(i3 % 2 != 0)) {
                int remainder = 3 % 5;
            }
        }
        return builder.build();
    }

    private String readAsset(String path) throws IOException {
        int i = 2 % 2;
        InputStream open = mContext.getAssets().open(path);
        String str;
        try {
            // The buffer is sized from available() and filled by one read; an empty asset gives a
            // zero-length array, read returns 0, and the method yields null.
            byte[] bArr = new byte[open.available()];
            if (!(open.read(bArr) > 0)) {
                str = null;
            } else {
                str = new String(bArr, StandardCharsets.UTF_8);
            }
        } catch (Throwable th) {
            if (open != null) {
                try {
                    open.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        if (str != null) {
            if (open != null) {
                int i4 = stateCounter + 57;
                stateSeed = i4 % 128;
                int i5 = i4 % 2;
                open.close();
            }
            return str;
        }
        if (open != null) {
            int i2 = stateSeed + 87;
            stateCounter = i2 % 128;
            int i6 = i2 % 2;
            open.close();
        }
        int i3 = stateCounter + 87;
        stateSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return null;
    }
    //endregion

    private static Object containsEntry(Object[] objArr) {
        List list = (List) objArr[0];
        OfflineRequestFactory.OfflineRequest offlineRequest = (OfflineRequestFactory.OfflineRequest) objArr[1];
        int i = 2 % 2;
        int i2 = stateCounter + 83;
        stateSeed = i2 % 128;
        if (i2 % 2 == 0) {
            list.iterator();
            Object obj = null;
            obj.hashCode();
            throw null;
        }
        Iterator it = list.iterator();
        int i3 = stateSeed + 117;
        stateCounter = i3 % 128;
        int i5 = i3 % 2;
        // The first element equal to the request returns true; an empty list or no match returns
        // false.
        while (it.hasNext()) {
            if (offlineRequest.equals(it.next())) {
                int i4 = stateSeed + 119;
                stateCounter = i4 % 128;
                int i6 = i4 % 2;
                return true;
            }
        }
        return false;
    }

}
