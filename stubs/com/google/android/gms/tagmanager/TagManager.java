// Stands in for com.google.android.gms.tagmanager.TagManager of Google Tag Manager v4 (not served by the
// registries here). It has the data layer, and loads a container: with no network container to prefer,
// it reads the app's default container (the raw resource it is given) on a worker thread; the result
// succeeds with that container (its version is a digest of its bytes) or fails when the resource cannot
// be read, and is delivered on the main thread, or as a timeout when the caller's wait runs out first.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class TagManager {
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        ContainerLoad load = new ContainerLoad(containerId);
        new Thread(() -> load.deliver(read(containerId, defaultContainerResourceId)), "tagmanager-load").start();
        return load;
    }

    private ContainerHolder read(String containerId, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            byte[] container = out.toByteArray();
            return new ContainerHolder(Status.RESULT_SUCCESS, containerId, container, versionOf(container));
        } catch (Resources.NotFoundException | IOException e) {
            return new ContainerHolder(new Status(CommonStatusCodes.ERROR, "Default container not found"),
                    containerId, null, null);
        }
    }

    private static String versionOf(byte[] container) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(container);
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                out.append(String.format(Locale.ROOT, "%02x", digest[i] & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
