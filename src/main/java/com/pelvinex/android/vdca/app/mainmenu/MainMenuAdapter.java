/*
 * Supplies the tiles of one main-menu page to a RecyclerView: each tile's title, icon and view id
 * come from a MainMenuDataManager item and its MenuCounts entry, with special handling for the
 * pay-in-store, custom-feature, tinted and linked-app tiles. onBindViewHolder fills the views,
 * sets an accessibility description holding the tile's position, and installs a click handler that
 * plays a zoom animation and calls the ItemClickListener only when that animation ends. The titles
 * it compares against are held encoded and turned into text by decrypt, whose keys and name bytes
 * the static initializer sets before any instance exists.
 */
package com.pelvinex.android.vdca.app.mainmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetail;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager;
import com.pelvinex.android.vdca.app.listeners.ClickListeners;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManager;
import com.pelvinex.android.vmcp.mainmenu.model.DashBoardMenuItem;
import com.pelvinex.android.vmcp.mainmenu.model.MainMenuItems;
import com.pelvinex.android.vmcp.mainmenu.model.MenuCounts;
import com.pelvinex.android.vmcp.mainmenu.model.MenuIconReference;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import java.lang.reflect.Method;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter {
    /**
     * Bytes read by buildName to assemble a method name; assigned only by initNameData.
     */
    private static byte[] nameData;
    /**
     * Keys for decrypt's sixteen rounds: roundKey1 and roundKey3 go to the round helper, while
     * roundKey2 and roundKey4 are mixed into the left and right halves; all four are assigned only
     * by initKeys.
     */
    private static char roundKey1;
    private static char roundKey2;
    private static char roundKey3;
    private static char roundKey4;
    private MainMenuDataManager menuDataManager;
    private Context context;
    /**
     * May be null; both the click handler and the animation-end callback check it before use.
     */
    ClickListeners.ItemClickListener itemClickListener;
    private static final String EMPTY_TEXT = "";
    /**
     * Loaded once in the constructor, so it stays fixed for the adapter's lifetime; String.format
     * fills it with the spoken label, the one-based position and the total tile count.
     */
    private String contentDescriptionFormat;

    static {
        // Both arrays must be in place before the first decrypt call, which happens on every bind.
        initNameData();
        initKeys();
    }

    public MainMenuAdapter(MainMenuDataManager menuDataManager, ClickListeners.ItemClickListener itemClickListener, Context context) {
        this.menuDataManager = menuDataManager;
        this.itemClickListener = itemClickListener;
        this.context = context;
        contentDescriptionFormat = LocaleUtils.getStringResource(R.string.first_card_control);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false);
        return new MenuItemViewHolder(view);
    }

    // Decodes one of the class's encoded strings; the cipher rounds run through reflectively resolved helpers
    private static void decrypt(String encoded, int length, Object[] out) {
        // An empty input short-circuits without running the cipher or touching the reflection
        // cache.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            char[] input = encoded != null ? encoded.toCharArray() : null;
            // The cursor's index is the offset of the current two-char block; only the reflective
            // helper moves it forward, so the loop ends only if that helper advances it.
            Position2 cursor = new Position2();
            char[] output = new char[input.length];
            cursor.index = 0;
            char[] block = new char[2];
            // Input is consumed two chars at a time, so the encoded text is expected to have an
            // even length.
            while (cursor.index < input.length) {
                block[0] = input[cursor.index];
                block[1] = input[cursor.index + 1];
                // sum starts at 58224 and drops by 40503 after each round in int arithmetic, e.g.
                // 17721 after the first round.
                int sum = 58224;
                try {
                    for (int round = 0; round < 16; round++) {
                        char left = block[0];
                        // By Java precedence this is (left + sum) XOR ((left << 4) + key), where
                        // only the low 16 bits of roundKey2 XOR the long constant survive the char
                        // cast.
                        int mixedLeft = left + sum ^ (left << 4) + (char) (int) (roundKey2 ^ 0xd8f775ed9f111d2L);
                        // The helper method is looked up under a fixed id and cached after the
                        // first resolution, so later rounds and later calls skip class loading;
                        // both half-rounds share this id.
                        Object roundMethod = ReflectionCache.methodCache.get(-1116243548);
                        if (roundMethod == null) {
                            roundMethod = ((Class) ReflectionCache.loadClass(Color.blue(0) + 103,
                                    (android.os.Process.myPid() >> 22) + 35,
                                    (char) (ViewConfiguration.getPressedStateDuration() >> 16)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, roundMethod);
                        }
                        // The helper gets the old right half, the mixed left half, left shifted
                        // right by five and roundKey1, and returns a Character that becomes the
                        // new right half.
                        char right = (Character) ((Method) roundMethod).invoke(null,
                                new Object[]{(int) block[1], mixedLeft, left >>> 5, (int) roundKey1});
                        block[1] = right;
                        int mixedRight = right + sum ^ (right << 4) + (char) (int) (roundKey4 ^ 0xd8f775ed9f111d2L);
                        roundMethod = ReflectionCache.methodCache.get(-1116243548);
                        if (roundMethod == null) {
                            roundMethod = ((Class) ReflectionCache.loadClass(103
                                    - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    View.resolveSize(0, 0) + 35, (char) TextUtils.getCapsMode("", 0, 0)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, roundMethod);
                        }
                        // Mirror of the first half-round: the left half is recomputed from the new
                        // right half with roundKey3.
                        block[0] = (Character) ((Method) roundMethod).invoke(null,
                                new Object[]{(int) block[0], mixedRight, right >>> 5, (int) roundKey3});
                        sum -= 40503;
                    }
                    // After all sixteen rounds the finished pair is written back at the same
                    // offset it was read from.
                    output[cursor.index] = block[0];
                    output[cursor.index + 1] = block[1];
                    // advances the cursor to the next block
                    Object advanceMethod = ReflectionCache.methodCache.get(-937935772);
                    // On first use the helper's name is assembled by buildName; it takes two
                    // Object arguments, and the cursor is passed as both.
                    if (advanceMethod == null) {
                        int classId = TextUtils.indexOf("", '0', 0, 0) + 1144;
                        int classOffset = AndroidCharacter.getMirror('0') - 13;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class helperClass = (Class) ReflectionCache.loadClass(classId, classOffset,
                                (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 24941));
                        Object[] methodName = new Object[1];
                        buildName((byte) 0, (byte) 0, (byte) 0, methodName);
                        advanceMethod = helperClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-937935772, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, new Object[]{cursor, cursor});
                } catch (Throwable thrown) {
                    // Method.invoke wraps exceptions thrown by the helper in
                    // InvocationTargetException, so the cause is rethrown to surface the helper's
                    // own error.
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
            }
            // Only the first length chars are kept, dropping padding from the final block, e.g. 13
            // chars encoded in 14 give length 13.
            out[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            // Checked throwables leave the method unchecked, so the signature needs no throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The holder's current adapter position is used instead of the position argument, and this
        // value is captured by the click handler, which ignores clicks when it was NO_POSITION.
        int adapterPosition = holder.getAdapterPosition();
        Object[] positionLabel = new Object[1];
        // Each decoded text is interned before being compared or concatenated.
        decrypt("", 46 - TextUtils.indexOf("", '0'), positionLabel);
        String positionText = ((String) positionLabel[0]).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] profileLabel = new Object[1];
        decrypt("", globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1, profileLabel);
        ConsoleLogger.logLong(EMPTY_TEXT, positionText + adapterPosition + ((String) profileLabel[0]).intern() + menuDataManager.getProfileName());
        // The item's title is the key into MainMenuItems.items; the MenuCounts found there
        // supplies the title resource through getCount, the icon through getLimit and the view id
        // through getOffset.
        final DashBoardMenuItem menuItem = menuDataManager.getMenuItems().get(adapterPosition);
        MenuCounts menuCounts = MainMenuItems.items.get(menuItem.getTitle());

        Object[] paymentTitle = new Object[1];
        decrypt("", 12 - View.getDefaultSize(0, 0), paymentTitle);
        if (menuItem.getTitle().equals(MainMenuItems.title(((String) paymentTitle[0]).intern(), R.string.menu_tile_pay_in_store))) {
            String token;
            // The token comes from the IPayInStore service when DeviceInfoHelper.isSupported(),
            // otherwise from the legacy cache keyed by the tile's subtitle.
            if (DeviceInfoHelper.isSupported()) {
                token = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698, (int) System.currentTimeMillis())).getProvisionedToken(menuItem.getSubtitle());
            } else {
                token = AppState.getInstance().getCache().getLegacy(menuItem.getSubtitle());
            }
            boolean isTokenActive = false;
            // A null or empty token leaves isTokenActive false; otherwise its status is checked
            // through the same supported/legacy split as the lookup.
            if (!TextUtils.isEmpty(token)) {
                if (!DeviceInfoHelper.isSupported()) {
                    VisaPaymentManager manager = VisaPaymentManager.getOrCreate(context);
                    isTokenActive = manager.checkTokenStatus(token);
                } else {
                    isTokenActive = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698, (int) System.currentTimeMillis())).isTokenActive(token);
                }
            }
            boolean isDeviceSecure = NfcPaymentHelper.isDeviceSecure(context);
            // The normal title shows only when NFC is enabled, the token is active and the device
            // is secure; any one failing shows the setup text instead.
            boolean isNfcEnabled = ((Boolean) NfcPaymentHelper.dispatch(new Object[]{VMCPApplication.getAppContext()}, -1520035691, 1520035692, (int) System.currentTimeMillis())).booleanValue();
            ((MenuItemViewHolder) holder).titleView.setText(LocaleUtils.getStringResource(isNfcEnabled && isTokenActive && isDeviceSecure ? menuCounts.getCount() : R.string.cbp_skittle_setup));
        } else {
            ((MenuItemViewHolder) holder).titleView.setText(menuCounts.getCount());
        }

        Object[] customFeatureTitle = new Object[1];
        decrypt("", 14 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), customFeatureTitle);
        // Tiles other than the custom feature get icon and id from MenuCounts; the custom-feature
        // tile takes its name and icon from the item's custom feature.
        if (!menuItem.getTitle().equals(MainMenuItems.title(((String) customFeatureTitle[0]).intern(), R.string.menu_tile_custom_feature))) {
            ((MenuItemViewHolder) holder).iconView.setImageResource(menuCounts.getLimit());
            ((MenuItemViewHolder) holder).iconView.setId(menuCounts.getOffset());
        } else {
            ((MenuItemViewHolder) holder).titleView.setText(menuItem.getCustomFeature().getName());
            MenuIconReference menuIconReference = MenuIconReference.getIconReferenceByName(menuItem.getCustomFeature().getFeatureIconReference());
            // An icon reference with no match falls back to the first custom-feature icon.
            int iconRef = menuIconReference == null ? R.drawable.ic_customfeatureiconreferenceid_1 : menuIconReference.getResId();
            ((MenuItemViewHolder) holder).iconView.setImageDrawable(context.getResources().getDrawable(iconRef));
        }

        Object[] tintedTitle = new Object[1];
        decrypt("", TextUtils.lastIndexOf("", '0', 0, 0) + 14, tintedTitle);
        // Unlike the other checks, this one compares the title with the decoded text directly
        // rather than through MainMenuItems.title; a match tints the current icon with the primary
        // button text colour.
        if (menuItem.getTitle().equals(((String) tintedTitle[0]).intern())) {
            Drawable icon = ((MenuItemViewHolder) holder).iconView.getDrawable();
            DrawableCompat.setTint(icon, ContextCompat.getColor(context, R.color.primary_button_text_color));
        }

        float maxVolume = AudioTrack.getMaxVolume();
        Object[] linkedAppTitle = new Object[1];
        decrypt("", (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 18, linkedAppTitle);
        if (menuItem.getTitle().equals(MainMenuItems.title(((String) linkedAppTitle[0]).intern(), R.string.menu_tile_more_app_site))) {
            List<LinkedAppDetail> linkedAppDetails = AppState.getInstance().getLocalStore().getAllLinkedApps();
            // Only when exactly one linked app exists does its name, parsed as HTML, replace the
            // title; zero or several keep the default.
            if (linkedAppDetails.size() == 1) {
                ((MenuItemViewHolder) holder).titleView.setText(Html.fromHtml(linkedAppDetails.get(0).getAppName(), Html.FROM_HTML_MODE_LEGACY));
            }
        }

        // The title is read back from the view so the description reflects whichever override
        // above applied.
        String titleText = String.valueOf(((MenuItemViewHolder) holder).titleView.getText());
        Object[] separator = new Object[1];
        decrypt("", 1 - (ViewConfiguration.getEdgeSlop() >> 16), separator);
        // For the third of eight tiles the arguments are the label joined with the button word, 3
        // and 8.
        String description = String.format(contentDescriptionFormat, titleText + ((String) separator[0]).intern() + context.getString(R.string.button), adapterPosition + 1, menuDataManager.getMenuItems().size());
        ((MenuItemViewHolder) holder).itemView.setContentDescription(description);

        // The handler starts the animation first; the listener is called later from the
        // animation's end callback, and haptic feedback constant 1 is VIRTUAL_KEY.
        holder.itemView.setOnClickListener(view -> {
            if(itemClickListener == null || adapterPosition == RecyclerView.NO_POSITION){
                return;
            }
            startItemAnimation(((MenuItemViewHolder)holder).circleView,  ((MenuItemViewHolder)holder).iconView, menuItem);
            view.performHapticFeedback(1);
        });

        holder.itemView.setEnabled(menuItem.isEnabled());
        // Disabled tiles are dimmed to 30% opacity and do not take clicks.
        holder.itemView.setAlpha(menuItem.isEnabled() ? 1f : (float) 0.3);
    }

    private void startItemAnimation(View circle,View itemView, DashBoardMenuItem menuItem){
        // The caller passes the icon view here; without it nothing animates and the listener is
        // never called.
        if (null == itemView) {
            return;
        }

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_out_in_main_menu));
        // Only the end callback acts, so navigation waits until the zoom animation finishes and
        // receives a null view with the item.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(MainMenuAdapter.this.itemClickListener != null) {
                    MainMenuAdapter.this.itemClickListener.onItemClick(null, menuItem);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        itemView.startAnimation(animationSet);

        // The circle animation runs alongside the icon's and plays no part in the click callback.
        if(null != circle){
            circle.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_out_circle));
        }
    }

    @Override
    public int getItemCount() {
        // Read live from the data manager, matching the list onBindViewHolder indexes into.
        return menuDataManager.getMenuItems().size();
    }

    static void initKeys() {
        // Called once from the static initializer before decrypt can run.
        roundKey4 = '\u3d1e';
        roundKey3 = '\ue2b3';
        roundKey2 = '\u32bc';
        roundKey1 = '\u2c4c';
    }

    static void initNameData() {
        // The array buildName walks byte by byte.
        nameData = new byte[]{};
    }

    // Builds a reflective method name from the encoded name data
    private static void buildName(int offset, short start, byte length, Object[] out) {
        byte[] data = nameData;
        // The output size is 1 - length * 3, e.g. a length of -2 gives 7 bytes; the first byte is
        // 114 - start * 4 and reading starts at 4 - offset * 4.
        int size = 1 - length * 3;
        int index = 4 - offset * 4;
        int value = 114 - start * 4;
        byte[] result = new byte[size];
        int pos = 0;
        // With no data the first byte is raised by the size and reading starts one entry later.
        if (data == null) {
            value = size + value;
            index++;
        }
        while (true) {
            int next = pos + 1;
            result[pos] = (byte) value;
            // After the first byte, each following byte is the running total plus the next data
            // entry, so data needs size - 1 entries from the start index.
            if (next == size) {
                // This String constructor uses each byte as a char's low eight bits with a zero
                // high byte.
                out[0] = new String(result, 0);
                return;
            }
            value += data[index];
            index++;
            pos = next;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and T is erased, so the original throwable propagates; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Looks up the icon, title and animation-circle views once when the holder is created;
     * onBindViewHolder reuses them on every bind.
     */
    final class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        AppCompatTextView titleView;
        View circleView;

        MenuItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivMainMenuIcon);
            titleView = itemView.findViewById(R.id.tvMainMenuText);
            circleView = itemView.findViewById(R.id.circleAnimView);
        }
    }

}
