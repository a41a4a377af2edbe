package com.pelvinex.android.vmcp.mainmenu.model;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Main menu entries keyed by their obfuscated feature identifiers (or the settings that stand in
 * for them, see {@link #title}), plus the list of identifiers accepted by {@link #isKnownName(String)}.
 */
public final class MainMenuItems {
    private static byte[] byteKey = null;
    private static int byteKeySeed;
    private static long cipherKey;
    private static long decodeKey;
    private static char[] charTable;
    private static char cipherChar;
    private static int cipherInt;
    private static int branchCounter;
    private static int branchSeed;
    private static int menuCounter;
    private static int menuSeed;
    public static final Map<String, MenuCounts> items;
    private static final String[] names;

    static {
        byteKeySeed = 0;
        initKeys2();
        branchCounter = 0;
        branchSeed = 1;
        menuCounter = 0;
        menuSeed = 1;
        initKeys1();
        items = new HashMap<>();
        char pushChar = (char) (android.os.Process.getGidForName("") + 44819);
        int pushStart = ViewConfiguration.getPressedStateDuration() >> 16;
        int pushLength = MotionEvent.axisFromString("") + 27;
        Object[] pushOut = new Object[1];
        decodeString(pushChar, pushStart, pushLength, pushOut);
        items.put(title(((String) pushOut[0]).intern(), R.string.menu_tile_push_payments), 
                new MenuCounts(R.string.push_payments_transactions_title, R.drawable.ic_transactions_push_payments, R.id.mainmenu_push_payments_transactions));
        char sendChar = (char) (TextUtils.lastIndexOf("", '0') + 1);
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int sendStart = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 26;
        int sendLength = 16 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] sendOut = new Object[1];
        decodeString(sendChar, sendStart, sendLength, sendOut);
        items.put(title(((String) sendOut[0]).intern(), R.string.menu_tile_send_money), new MenuCounts(R.string.send_money_title, R.drawable.ic_person, R.id.mainmenu_send_money));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char scanChar = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
        int scanStart = 42 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int scanLength = 18 - View.resolveSize(0, 0);
        Object[] scanOut = new Object[1];
        decodeString(scanChar, scanStart, scanLength, scanOut);
        items.put(title(((String) scanOut[0]).intern(), R.string.menu_tile_scan_to_pay), 
                new MenuCounts(R.string.scan_to_pay_icon_title, R.drawable.ic_scan_to_pay, R.id.mainmenu_scan_to_pay));
        float length = PointF.length(0.0F, 0.0F);
        char payInStoreChar = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 13830);
        int payInStoreStart = 60 - ExpandableListView.getPackedPositionGroup(0L);
        int payInStoreLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 12;
        Object[] payInStoreOut = new Object[1];
        decodeString(payInStoreChar, payInStoreStart, payInStoreLength, payInStoreOut);
        items.put(title(((String) payInStoreOut[0]).intern(), R.string.menu_tile_pay_in_store), new MenuCounts(R.string.cbp_skittle_payinstore, R.drawable.icon_pay_in_store, R.id.mainmenu_paywave));
        int addFundsOffset = (KeyEvent.getMaxKeyCode() >> 16) + 1365637438;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char addFundsMask = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
        Object[] addFundsOut = new Object[1];
        decryptString("", addFundsOffset, "\u0000\u0000\u0000\u0000", addFundsMask, "", addFundsOut);
        items.put(title(((String) addFundsOut[0]).intern(), R.string.menu_tile_add_funds), new MenuCounts(R.string.add_fund_title, R.drawable.icon_add_funds, R.id.mainmenu_add_funds));
        char loadChecksChar = (char) (56722 - ExpandableListView.getPackedPositionType(0L));
        float complexToFloat = TypedValue.complexToFloat(0);
        int loadChecksStart = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 72;
        int loadChecksLength = TextUtils.getOffsetBefore("", 0) + 11;
        Object[] loadChecksOut = new Object[1];
        decodeString(loadChecksChar, loadChecksStart, loadChecksLength, loadChecksOut);
        items.put(title(((String) loadChecksOut[0]).intern(), R.string.menu_tile_load_checks), new MenuCounts(R.string.load_checks, R.drawable.icon_load_checks, R.id.mainmenu_load_checks));
        float maxVolume = AudioTrack.getMaxVolume();
        int cardControlsOffset = -655463421 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        char cardControlsMask = (char) (Gravity.getAbsoluteGravity(0, 0) + 5392);
        Object[] cardControlsOut = new Object[1];
        decryptString("", cardControlsOffset, "\u0000\u0000\u0000\u0000", cardControlsMask, "", cardControlsOut);
        items.put(title(((String) cardControlsOut[0]).intern(), R.string.menu_tile_card_controls), 
                new MenuCounts(R.string.ctc_card_controls_title, R.drawable.icon_card_controls, R.id.mainmenu_card_controls));
        int alertsOffset = ViewConfiguration.getMinimumFlingVelocity() >> 16;
        double alertsDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        char alertsMask = (char) (16811 - (alertsDegrees > 0.0 ? 1 : alertsDegrees == 0.0 ? 0 : -1));
        Object[] alertsOut = new Object[1];
        decryptString("", alertsOffset, "\u0000\u0000\u0000\u0000", alertsMask, "", alertsOut);
        items.put(title(((String) alertsOut[0]).intern(), R.string.menu_tile_alerts), new MenuCounts(R.string.alerts_title_text, R.drawable.icon_alerts, R.id.mainmenu_alerts));
        char cardlessAtmChar = (char) (ExpandableListView.getPackedPositionType(0L) + 46393);
        int cardlessAtmStart = 83 - KeyEvent.keyCodeFromString("");
        int cardlessAtmLength = (byte) KeyEvent.getModifierMetaStateMask() + 9;
        Object[] cardlessAtmOut = new Object[1];
        decodeString(cardlessAtmChar, cardlessAtmStart, cardlessAtmLength, cardlessAtmOut);
        items.put(title(((String) cardlessAtmOut[0]).intern(), R.string.menu_tile_cardless_atm), new MenuCounts(R.string.cardless_atm_title, R.drawable.ic_cardless_atm, R.id.mainmenu_cardless_atm));
        int oneTimeTransferOffset = -1400963507 - (KeyEvent.getMaxKeyCode() >> 16);
        char oneTimeTransferMask = (char) (8394 - Color.red(0));
        Object[] oneTimeTransferOut = new Object[1];
        decryptString("", oneTimeTransferOffset, "\u0000\u0000\u0000\u0000", oneTimeTransferMask, "", oneTimeTransferOut);
        items.put(title(((String) oneTimeTransferOut[0]).intern(), R.string.menu_tile_one_time_transfer), 
                new MenuCounts(R.string.unload_fund_title, R.drawable.icon_one_time_transfer, R.id.mainmenu_one_time_transfer));
        float minVolume = AudioTrack.getMinVolume();
        int transactionsOffset = 1495360844 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        char transactionsMask = (char) Color.green(0);
        Object[] transactionsOut = new Object[1];
        decryptString("", transactionsOffset, "\u0000\u0000\u0000\u0000", transactionsMask, "", transactionsOut);
        items.put(title(((String) transactionsOut[0]).intern(), R.string.menu_tile_transactions), 
                new MenuCounts(R.string.th_menu_title, R.drawable.icon_transactions, R.id.mainmenu_transactions));
        int manageCardOffset = -1868709952 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        float manageCardFloat = TypedValue.complexToFloat(0);
        char manageCardMask = (char) (manageCardFloat > 0.0F ? 1 : manageCardFloat == 0.0F ? 0 : -1);
        Object[] manageCardOut = new Object[1];
        decryptString("", manageCardOffset, "\u0000\u0000\u0000\u0000", manageCardMask, "", manageCardOut);
        items.put(title(((String) manageCardOut[0]).intern(), R.string.menu_tile_manage_card), new MenuCounts(R.string.manage_card_label, R.drawable.icon_edit_card, R.id.mainmenu_manage_card));
        int transferFundsOffset = AndroidCharacter.getMirror('0') - 48;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char transferFundsMask = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 11158);
        Object[] transferFundsOut = new Object[1];
        decryptString("", transferFundsOffset, "\u0000\u0000\u0000\u0000", transferFundsMask, "", transferFundsOut);
        items.put(title(((String) transferFundsOut[0]).intern(), R.string.menu_tile_transfer_funds), 
                new MenuCounts(R.string.transfer_fund_title, R.drawable.icon_transfer_funds, R.id.mainmenu_transfer_funds));
        int rewardsOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1204858813;
        char rewardsMask = (char) (ViewConfiguration.getTapTimeout() >> 16);
        Object[] rewardsOut = new Object[1];
        decryptString("", rewardsOffset, "\u0000\u0000\u0000\u0000", rewardsMask, "", rewardsOut);
        items.put(title(((String) rewardsOut[0]).intern(), R.string.menu_tile_rewards), new MenuCounts(R.string.rewards_title, R.drawable.ic_rewards, R.id.mainmenu_rewards));
        char paymentsChar = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 30713);
        float paymentsVolume = AudioTrack.getMinVolume();
        int paymentsStart = 91 - (paymentsVolume > 0.0F ? 1 : paymentsVolume == 0.0F ? 0 : -1);
        float paymentsFloat = TypedValue.complexToFloat(0);
        int paymentsLength = (paymentsFloat > 0.0F ? 1 : paymentsFloat == 0.0F ? 0 : -1) + 12;
        Object[] paymentsOut = new Object[1];
        decodeString(paymentsChar, paymentsStart, paymentsLength, paymentsOut);
        items.put(title(((String) paymentsOut[0]).intern(), R.string.menu_tile_payments), new MenuCounts(R.string.ez_payments_title, R.drawable.ic_payments, R.id.mainmenu_payments));
        long travelCpuTime = android.os.Process.getElapsedCpuTime();
        char travelNoticesChar = (char) ((travelCpuTime < 0L ? -1 : travelCpuTime == 0L ? 0 : 1) + 39940);
        int travelNoticesStart = 102 - TextUtils.indexOf("", '0', 0, 0);
        int travelNoticesLength = (byte) KeyEvent.getModifierMetaStateMask() + 5;
        Object[] travelNoticesOut = new Object[1];
        decodeString(travelNoticesChar, travelNoticesStart, travelNoticesLength, travelNoticesOut);
        items.put(title(((String) travelNoticesOut[0]).intern(), R.string.menu_tile_travel_notices), new MenuCounts(R.string.vtns_travel_notices, R.drawable.ic_vtns, R.id.mainmenu_travel_notices));
        int linkCardOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1318671025;
        char linkCardMask = (char) (MotionEvent.axisFromString("") + 1);
        Object[] linkCardOut = new Object[1];
        decryptString("", linkCardOffset, "\u0000\u0000\u0000\u0000", linkCardMask, "", linkCardOut);
        items.put(title(((String) linkCardOut[0]).intern(), R.string.menu_tile_link_card), new MenuCounts(R.string.nav_link_card, R.drawable.ic_link_card, R.id.mainmenu_link_card));
        char customFeatureChar = (char) View.resolveSizeAndState(0, 0, 0);
        float customFeatureVolume = AudioTrack.getMaxVolume();
        int customFeatureStart = 108 - (customFeatureVolume > 0.0F ? 1 : customFeatureVolume == 0.0F ? 0 : -1);
        int customFeatureLength = 14 - KeyEvent.getDeadChar(0, 0);
        Object[] customFeatureOut = new Object[1];
        decodeString(customFeatureChar, customFeatureStart, customFeatureLength, customFeatureOut);
        items.put(title(((String) customFeatureOut[0]).intern(), R.string.menu_tile_custom_feature), 
                new MenuCounts(R.string.custom_feature, R.drawable.ic_customfeatureiconreferenceid_1, R.id.mainmenu_custom_feature));
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        char moreAppSiteChar = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        float moreAppSitePoint = PointF.length(0.0F, 0.0F);
        int moreAppSiteStart = 121 - (moreAppSitePoint > 0.0F ? 1 : moreAppSitePoint == 0.0F ? 0 : -1);
        int moreAppSiteLength = 19 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] moreAppSiteOut = new Object[1];
        decodeString(moreAppSiteChar, moreAppSiteStart, moreAppSiteLength, moreAppSiteOut);
        items.put(title(((String) moreAppSiteOut[0]).intern(), R.string.menu_tile_more_app_site), 
                new MenuCounts(R.string.ata_other_apps, R.drawable.ic_main_page_more_app_site, R.id.mainmenu_more_app_site));
        float managePaymentsVolume = AudioTrack.getMinVolume();
        char managePaymentsChar = (char) (managePaymentsVolume > 0.0F ? 1 : managePaymentsVolume == 0.0F ? 0 : -1);
        int managePaymentsStart = KeyEvent.keyCodeFromString("") + 140;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int managePaymentsLength = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 2;
        Object[] managePaymentsOut = new Object[1];
        decodeString(managePaymentsChar, managePaymentsStart, managePaymentsLength, managePaymentsOut);
        items.put(title(((String) managePaymentsOut[0]).intern(), R.string.menu_tile_manage_payments), 
                new MenuCounts(R.string.manage_payments, R.drawable.ic_manage_payments, R.id.mainmenu_manage_payments));
        String[] knownNames = new String[12];
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        char payInStoreNameChar = (char) (13831 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
        int payInStoreNameStart = 59 - (byte) KeyEvent.getModifierMetaStateMask();
        int payInStoreNameLength = 12 - View.combineMeasuredStates(0, 0);
        Object[] payInStoreNameOut = new Object[1];
        decodeString(payInStoreNameChar, payInStoreNameStart, payInStoreNameLength, payInStoreNameOut);
        knownNames[0] = title(((String) payInStoreNameOut[0]).intern(), R.string.menu_tile_pay_in_store);
        long cardlessAtmNameGroup = ExpandableListView.getPackedPositionForGroup(0);
        char cardlessAtmNameChar = (char) ((cardlessAtmNameGroup < 0L ? -1 : cardlessAtmNameGroup == 0L ? 0 : 1) + 46393);
        int cardlessAtmNameStart = (ViewConfiguration.getJumpTapTimeout() >> 16) + 83;
        int cardlessAtmNameLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 8;
        Object[] cardlessAtmNameOut = new Object[1];
        decodeString(cardlessAtmNameChar, cardlessAtmNameStart, cardlessAtmNameLength, cardlessAtmNameOut);
        knownNames[1] = title(((String) cardlessAtmNameOut[0]).intern(), R.string.menu_tile_cardless_atm);
        int addFundsNameOffset = 1365637438 - View.combineMeasuredStates(0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char addFundsNameMask = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
        Object[] addFundsNameOut = new Object[1];
        decryptString("", addFundsNameOffset, "\u0000\u0000\u0000\u0000", addFundsNameMask, "", addFundsNameOut);
        knownNames[2] = title(((String) addFundsNameOut[0]).intern(), R.string.menu_tile_add_funds);
        int oneTimeTransferNameOffset = (ViewConfiguration.getLongPressTimeout() >> 16) - 1400963507;
        char oneTimeTransferNameMask = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 8394);
        Object[] oneTimeTransferNameOut = new Object[1];
        decryptString("", oneTimeTransferNameOffset, "\u0000\u0000\u0000\u0000", oneTimeTransferNameMask, "", oneTimeTransferNameOut);
        knownNames[3] = title(((String) oneTimeTransferNameOut[0]).intern(), R.string.menu_tile_one_time_transfer);
        char loadChecksNameChar = (char) (Color.rgb(0, 0, 0) + 16833938);
        long loadChecksNameTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int loadChecksNameStart = (loadChecksNameTimeout < 0L ? -1 : loadChecksNameTimeout == 0L ? 0 : 1) + 71;
        int loadChecksNameLength = 11 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] loadChecksNameOut = new Object[1];
        decodeString(loadChecksNameChar, loadChecksNameStart, loadChecksNameLength, loadChecksNameOut);
        knownNames[4] = title(((String) loadChecksNameOut[0]).intern(), R.string.menu_tile_load_checks);
        int transferFundsNameOffset = ViewConfiguration.getPressedStateDuration() >> 16;
        char transferFundsNameMask = (char) (11159 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        Object[] transferFundsNameOut = new Object[1];
        decryptString("", transferFundsNameOffset, "\u0000\u0000\u0000\u0000", transferFundsNameMask, "", transferFundsNameOut);
        knownNames[5] = title(((String) transferFundsNameOut[0]).intern(), R.string.menu_tile_transfer_funds);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char scanNameChar = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int scanNameStart = 42 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int scanNameLength = 18 - View.getDefaultSize(0, 0);
        Object[] scanNameOut = new Object[1];
        decodeString(scanNameChar, scanNameStart, scanNameLength, scanNameOut);
        knownNames[6] = title(((String) scanNameOut[0]).intern(), R.string.menu_tile_scan_to_pay);
        long sendNameChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char sendNameChar = (char) ((sendNameChild < 0L ? -1 : sendNameChild == 0L ? 0 : 1) + 1);
        int sendNameStart = TextUtils.getOffsetAfter("", 0) + 26;
        int sendNameLength = View.resolveSize(0, 0) + 16;
        Object[] sendNameOut = new Object[1];
        decodeString(sendNameChar, sendNameStart, sendNameLength, sendNameOut);
        knownNames[7] = title(((String) sendNameOut[0]).intern(), R.string.menu_tile_send_money);
        int linkCardNameOffset = ExpandableListView.getPackedPositionChild(0L) + 1318671026;
        char linkCardNameMask = (char) KeyEvent.normalizeMetaState(0);
        Object[] linkCardNameOut = new Object[1];
        decryptString("", linkCardNameOffset, "\u0000\u0000\u0000\u0000", linkCardNameMask, "", linkCardNameOut);
        knownNames[8] = title(((String) linkCardNameOut[0]).intern(), R.string.menu_tile_link_card);
        char paymentsNameChar = (char) (30761 - AndroidCharacter.getMirror('0'));
        int paymentsNameStart = 139 - AndroidCharacter.getMirror('0');
        int paymentsNameLength = 11 - TextUtils.lastIndexOf("", '0');
        Object[] paymentsNameOut = new Object[1];
        decodeString(paymentsNameChar, paymentsNameStart, paymentsNameLength, paymentsNameOut);
        knownNames[9] = title(((String) paymentsNameOut[0]).intern(), R.string.menu_tile_payments);
        long pushNameTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char pushNameChar = (char) (44819 - (pushNameTimeout < 0L ? -1 : pushNameTimeout == 0L ? 0 : 1));
        int pushNameStart = ViewConfiguration.getPressedStateDuration() >> 16;
        int pushNameLength = 26 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] pushNameOut = new Object[1];
        decodeString(pushNameChar, pushNameStart, pushNameLength, pushNameOut);
        knownNames[10] = title(((String) pushNameOut[0]).intern(), R.string.menu_tile_push_payments);
        char managePaymentsNameChar = (char) Color.red(0);
        int managePaymentsNameStart = TextUtils.lastIndexOf("", '0', 0, 0) + 141;
        int managePaymentsNameLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 3;
        Object[] managePaymentsNameOut = new Object[1];
        decodeString(managePaymentsNameChar, managePaymentsNameStart, managePaymentsNameLength, managePaymentsNameOut);
        knownNames[11] = title(((String) managePaymentsNameOut[0]).intern(), R.string.menu_tile_manage_payments);
        names = knownNames;
        int counterStep = menuSeed + 121;
        menuCounter = counterStep % 128;
        int counterParity = counterStep % 2;
    }

    /** A tile's title: its hidden name, or the setting that stands in for it where the hidden one comes out empty. */
    public static String title(String hidden, int setting) {
        return hidden.isEmpty() ? VMCPApplication.getAppContext().getString(setting) : hidden;
    }

    /** Returns whether the given feature identifier is one of {@link #names}. */
    public static boolean isKnownName(String name) {
        int unusedParity = 2 % 2;
        int step = menuSeed + 81;
        menuCounter = step % 128;
        int parity = step % 2;
        String[] knownNames = names;
        int count = knownNames.length;
        boolean fallback = false;
        for (int index = 0; index < count; index++) {
            int loopStep = menuSeed + 75;
            menuCounter = loopStep % 128;
            if (loopStep % 2 != 0) {
                knownNames[index].equals(name);
                throw null;
            }
            if (knownNames[index].equals(name)) {
                int matchStep = menuSeed + 35;
                menuCounter = matchStep % 128;
                return matchStep % 2 == 0 ? true : fallback;
            }
        }
        return false;
    }

    /** Decodes an obfuscated string from {@link #charTable} through reflective helpers; the result goes to out[0]. */
    private static void decodeString(char seed, int start, int length, Object[] out) {
        if (charTable == null || charTable.length == 0) { out[0] = ""; return; }
        try {
            int unusedParity = 2 % 2;
            IndexHolder indexHolder = new IndexHolder();
            long[] values = new long[length];
            indexHolder.index = 0;
            Throwable failure;
            while (true) {
                if (indexHolder.index >= length) {
                    char[] chars = new char[length];
                    indexHolder.index = 0;
                    while (true) {
                        if (indexHolder.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        int step = branchSeed + 103;
                        branchCounter = step % 128;
                        int parity = step % 2;
                        chars[indexHolder.index] = (char) (int) values[indexHolder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexHolder;
                            args[0] = indexHolder;
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class targetClass = (Class) ReflectionCache.findClass(1142
                                        - TextUtils.indexOf("", '0', 0, 0),
                                        35 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                        (char) (24942 - View.getDefaultSize(0, 0)));
                                byte zero = (byte) 0;
                                Object[] nameOut = new Object[1];
                                decodeBytes((byte) 6, zero, (byte) zero, nameOut);
                                method = targetClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int branchStep = branchCounter + 51;
                branchSeed = branchStep % 128;
                if (branchStep % 2 == 0) {
                    int slot = indexHolder.index;
                    char tableChar = charTable[indexHolder.index * start];
                    long mapped;
                    try {
                        Object[] args = {(int) tableChar};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            int classOffset = 695 - KeyEvent.normalizeMetaState(0);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class targetClass = (Class) ReflectionCache.findClass(classOffset,
                                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 32,
                                    (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 8571));
                            byte zero = (byte) 0;
                            Object[] nameOut = new Object[1];
                            decodeBytes((byte) 12, zero, (byte) zero, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        mapped = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long position = indexHolder.index;
                    long key = decodeKey;
                    long decoded;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) seed;
                        args[2] = key;
                        args[1] = position;
                        args[0] = mapped;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            int classOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 414;
                            int classSize = ExpandableListView.getPackedPositionType(0L) + 35;
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class targetClass = (Class) ReflectionCache.findClass(classOffset, classSize,
                                    (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 32578));
                            byte zero = (byte) 0;
                            Object[] nameOut = new Object[1];
                            decodeBytes((byte) 11, zero, (byte) zero, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    values[slot] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = indexHolder;
                        args[0] = indexHolder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            Class targetClass = (Class) ReflectionCache.findClass(1143 - TextUtils.getOffsetAfter("", 0),
                                    35 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    (char) (KeyEvent.keyCodeFromString("") + 24942));
                            byte zero = (byte) 0;
                            Object[] nameOut = new Object[1];
                            decodeBytes((byte) 6, zero, (byte) zero, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                } else {
                    int slot = indexHolder.index;
                    char tableChar = charTable[start + indexHolder.index];
                    long mapped;
                    try {
                        Object[] args = {(int) tableChar};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            int classOffset = 695 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class targetClass = (Class) ReflectionCache.findClass(classOffset,
                                    33 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    (char) (Color.green(0) + 8571));
                            byte zero = (byte) 0;
                            Object[] nameOut = new Object[1];
                            decodeBytes((byte) 12, zero, (byte) zero, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        mapped = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long position = indexHolder.index;
                    long key = decodeKey;
                    long decoded;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) seed;
                        args[2] = key;
                        args[1] = position;
                        args[0] = mapped;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            int classOffset = 414 - (android.os.Process.myPid() >> 22);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class targetClass = (Class) ReflectionCache.findClass(classOffset,
                                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                    (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 32578));
                            byte zero = (byte) 0;
                            Object[] nameOut = new Object[1];
                            decodeBytes((byte) 11, zero, (byte) zero, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    values[slot] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = indexHolder;
                        args[0] = indexHolder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            int classOffset = 1144 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                            int classSize = TextUtils.indexOf("", "", 0) + 35;
                            float minVolume = AudioTrack.getMinVolume();
                            Class targetClass = (Class) ReflectionCache.findClass(classOffset, classSize,
                                    (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 24942));
                            byte zero = (byte) 0;
                            Object[] nameOut = new Object[1];
                            decodeBytes((byte) 6, zero, (byte) zero, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                break;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** Decrypts an obfuscated string through reflective helpers; the result goes to out[0]. */
    private static void decryptString(String keyText, int keyOffset, String tableText, char keyMask, String cipherText, Object[] out) {
        if ("".equals(cipherText)) { out[0] = ""; return; }
        try {
            int unusedParity = 2 % 2;
            int step = branchSeed + 21;
            branchCounter = step % 128;
            Object cipherSource;
            if (step % 2 != 0) {
                int trap = 36 / 0;
                if (cipherText == null) {
                    cipherSource = cipherText;
                } else {
                    cipherSource = cipherText.toCharArray();
                }
            } else if (cipherText == null) {
                cipherSource = cipherText;
            } else {
                cipherSource = cipherText.toCharArray();
            }
            char[] cipherChars = (char[]) cipherSource;
            Object tableSource;
            if (tableText != null) {
                int tableStep = branchSeed + 19;
                branchCounter = tableStep % 128;
                if (tableStep % 2 != 0) {
                    tableSource = tableText.toCharArray();
                    int tableTrap = 61 / 0;
                } else {
                    tableSource = tableText.toCharArray();
                }
                int afterStep = branchSeed + 71;
                branchCounter = afterStep % 128;
                int afterParity = afterStep % 2;
            } else {
                tableSource = tableText;
            }
            char[] tableChars = (char[]) tableSource;
            char[] keyChars = (char[]) (keyText != null ? keyText.toCharArray() : keyText);
            DecodeState3 decodeState3 = new DecodeState3();
            int keyLength = keyChars.length;
            char[] keyWork = new char[keyLength];
            int tableLength = tableChars.length;
            char[] tableWork = new char[tableLength];
            System.arraycopy(keyChars, 0, keyWork, 0, keyLength);
            System.arraycopy(tableChars, 0, tableWork, 0, tableLength);
            keyWork[0] ^= keyMask;
            tableWork[2] += (char) keyOffset;
            int cipherLength = cipherChars.length;
            char[] result = new char[cipherLength];
            decodeState3.position = 0;
            while (decodeState3.position < cipherLength) {
                int loopStep = branchSeed + 111;
                branchCounter = loopStep % 128;
                int loopParity = loopStep % 2;
                Throwable failure;
                decode: {
                    int tableIndex;
                    int keyIndex;
                    try {
                        Object[] args = {decodeState3};
                        Object method = ReflectionCache.methodCache.get(-134573372);
                        if (method == null) {
                            Class targetClass = (Class) ReflectionCache.findClass(1890 - View.MeasureSpec.getSize(0),
                                    35 - TextUtils.indexOf("", ""), (char) (633 - KeyEvent.normalizeMetaState(0)));
                            byte first = (byte) -byteKey[3];
                            byte second = (byte) (first - 2);
                            Object[] nameOut = new Object[1];
                            decodeBytes(first, second, (byte) second, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, method);
                        }
                        tableIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] secondArgs = {decodeState3};
                        Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                        if (secondMethod == null) {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            int classOffset = 312 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                            int classSize = View.MeasureSpec.makeMeasureSpec(0, 0) + 34;
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class targetClass = (Class) ReflectionCache.findClass(classOffset, classSize,
                                    (char) (27613 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decodeBytes(zero, zeroCopy, (byte) zeroCopy, nameOut);
                            secondMethod = targetClass.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, secondMethod);
                        }
                        keyIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    int scaledKey = keyWork[decodeState3.position % 4] * 32718;
                    char tableChar = tableWork[tableIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = scaledKey;
                        args[0] = decodeState3;
                        Object method = ReflectionCache.methodCache.get(326162110);
                        if (method == null) {
                            int classOffset = 1108 - (KeyEvent.getMaxKeyCode() >> 16);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class targetClass = (Class) ReflectionCache.findClass(classOffset,
                                    36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                    (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 42735));
                            byte first = (byte) (byteKeySeed & 5);
                            byte second = (byte) (first - 1);
                            Object[] nameOut = new Object[1];
                            decodeBytes(first, second, (byte) second, nameOut);
                            method = targetClass.getMethod((String) nameOut[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    int scaledTable = keyWork[keyIndex] * 32718;
                    char swapChar = tableWork[tableIndex];
                    char mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) swapChar;
                        args[0] = scaledTable;
                        Object method = ReflectionCache.methodCache.get(115901644);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            method = ((Class) ReflectionCache.findClass(104
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                    34 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (char) (-1 - ExpandableListView.getPackedPositionChild(0L))))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, method);
                        }
                        mixed = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    tableWork[keyIndex] = mixed;
                    keyWork[keyIndex] = decodeState3.keyChar;
                    int slot = decodeState3.position;
                    char encrypted = cipherChars[decodeState3.position];
                    long mixedValue = keyWork[keyIndex] ^ encrypted ^ (cipherKey ^ 0xc2ea5de2e5374c35L);
                    result[slot] = (char) (int) ((int) (cipherInt ^ 0xc2ea5de2e5374c35L) ^ mixedValue ^ (char) (int) (cipherChar ^ 0xc2ea5de2e5374c35L));
                    decodeState3.position++;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(result);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initKeys1() {
        charTable = new char[]{};
        decodeKey = -8379612763939857962L;
        cipherKey = -4401602456711640011L;
        cipherInt = -213004546;
        cipherChar = '\u4c35';
    }

    static void initKeys2() {
        byteKey = new byte[]{};
        byteKeySeed = 179;
    }

    /** Decodes a reflective member name from {@link #byteKey}; the result goes to out[0]. */
    private static void decodeBytes(short start, short size, short position, Object[] out) {
        byte[] source = byteKey;
        int current = 119 - start;
        int index = 4 - position * 3;
        int scaledSize = size * 3;
        byte[] decoded = new byte[1 - scaledSize];
        int last = 0 - scaledSize;
        int written;
        if (source == null) {
            current = -current + index;
            index++;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            decoded[written] = (byte) current;
            if (written == last) {
                out[0] = new String(decoded, 0);
                return;
            }
            byte delta = source[index];
            written++;
            current = -delta + current;
            index++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
