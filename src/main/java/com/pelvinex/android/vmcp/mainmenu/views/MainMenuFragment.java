package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.cardscreens.PayInStoreViewModel;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.component2.ComponentHolder;
import com.pelvinex.android.vdca.app.deeplink.MenuRouter;
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;
import com.pelvinex.android.vdca.app.listeners.ClickListeners;
import com.pelvinex.android.vdca.app.mainmenu.MainMenuAdapter;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmActivity;
import com.pelvinex.android.vdca.customfeature.view.CustomFeatureActivity;
import com.pelvinex.android.vdca.editcardoptions.view.ManageCardOptionsActivity;
import com.pelvinex.android.vdca.ezcard.payments.view.PaymentDueActivity;
import com.pelvinex.android.vdca.ezcard.rewards.view.RewardsActivity;
import com.pelvinex.android.vdca.mainmenu.viewmodel.MainMenuViewModel2;
import com.pelvinex.android.vdca.mainmenu.viewmodel.MainMenuViewModel;
import com.pelvinex.android.vdca.mainmenu.viewmodel.MerchantsAndPaysViewModel;
import com.pelvinex.android.vdca.pushpayments.scantopay.ScanToPayTutorialActivity;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyActivity;
import com.pelvinex.android.vdca.pushpayments.transactionhistory.view.TransactionsActivity;
import com.pelvinex.android.vdca.vtns.travelnotices.GetStartedActivity;
import com.pelvinex.android.vmcp.activities.AddFundActivity;
import com.pelvinex.android.vmcp.activities.IngoSplashActivity;
import com.pelvinex.android.vmcp.activities.MoreAppSiteActivity;
import com.pelvinex.android.vmcp.activities.TransactionControlActivity;
import com.pelvinex.android.vmcp.activities.TransactionHistoryActivity;
import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManager;
import com.pelvinex.android.vmcp.mainmenu.model.DashBoardMenuItem;
import com.pelvinex.android.vmcp.mainmenu.model.MainMenuItems;
import com.pelvinex.app.vbaagent.R;
import com.squareup.picasso.Picasso;

/**
 * One page of the main menu pager: the card art and the menu grid of one card (its
 * {@link MainMenuDataManager}).
 */
public class MainMenuFragment extends Fragment implements ClickListeners.ItemClickListener<DashBoardMenuItem> {

    private static final String ARG_MANAGER = "main_menu_manager";
    private static final String ARG_FIRST_PAGE = "main_menu_first_page";
    static final int GRID_SPAN = 3;

    public InAppMessageViewModel cardDataStore;
    public PayInStoreViewModel cardRepository;
    public MainMenuViewModel mainMenuViewModel;
    public MainMenuViewModel2 mainMenuViewModel2;
    public MerchantsAndPaysViewModel adapterModel;

    public MainMenuDataManager manager;

    private long creationTime;
    private MainMenuAdapter cardDetails;
    private ImageView cardArt;
    private RecyclerView menuGrid;
    private ProgressBar progress;

    public static MainMenuFragment create(MainMenuDataManager manager, boolean firstPage) {
        MainMenuFragment fragment = new MainMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MANAGER, manager);
        args.putBoolean(ARG_FIRST_PAGE, firstPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting activity's component hands the page its view models.
        if (context instanceof ComponentHolder && ((ComponentHolder<?>) context).getComponent() instanceof FeatureComponent) {
            ((FeatureComponent) ((ComponentHolder<?>) context).getComponent()).injectMainMenuFragment(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creationTime = System.currentTimeMillis();
        Bundle args = requireArguments();
        manager = args.getParcelable(ARG_MANAGER);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        cardArt = new ImageView(requireContext());
        cardArt.setAdjustViewBounds(true);
        root.addView(cardArt, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(requireContext());
        progress.setVisibility(View.GONE);
        root.addView(progress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuGrid = new RecyclerView(requireContext());
        root.addView(menuGrid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(requireActivity(), GRID_SPAN);
        layoutManager.setScrollable(false);
        menuGrid.setLayoutManager(layoutManager);
        cardDetails = new MainMenuAdapter(manager, this, requireContext());
        menuGrid.setAdapter(cardDetails);
        if (mainMenuViewModel2 != null) {
            mainMenuViewModel2.setCardId(manager.getDefaultCardId());
            mainMenuViewModel2.getRefreshedEvent().observe(getViewLifecycleOwner(), refreshed -> refreshContent(this));
        }
        if (cardDataStore != null) {
            StateChangeHandler stateHandler = new StateChangeHandler(this);
            cardDataStore.getLoadingLiveData().observe(getViewLifecycleOwner(), stateHandler::invoke);
            cardDataStore.loadCard(manager.getDefaultCardId(), false);
        }
    }

    @Override
    public void onItemClick(View view, DashBoardMenuItem item) {
        // Each tile is told apart by its view id and opens its screen for the page's card.
        switch (MainMenuItems.items.get(item.getTitle()).getOffset()) {
            case R.id.mainmenu_push_payments_transactions:
                startActivity(TransactionsActivity.createIntent(requireActivity(), manager.getDefaultCardId()));
                return;
            case R.id.mainmenu_send_money:
                startActivity(SendMoneyActivity.createIntent(requireActivity(), manager.getDefaultCardId(), cardArt.getDrawable()));
                return;
            case R.id.mainmenu_scan_to_pay: // the tutorial pays with the primary card: it takes none
                startActivity(new Intent(requireActivity(), ScanToPayTutorialActivity.class));
                return;
            case R.id.mainmenu_add_funds:
                startFunds(R.string.add_fund_add_funds_fragment, 215);
                return;
            case R.id.mainmenu_load_checks:
                startActivity(new Intent(requireActivity(), IngoSplashActivity.class)
                        .putExtra(getString(R.string.ingo_pan_guid_key), manager.getDefaultCardId()));
                return;
            case R.id.mainmenu_one_time_transfer:
                startFunds(R.string.add_fund_unload_funds_fragment, 213);
                return;
            case R.id.mainmenu_transfer_funds:
                startFunds(R.string.add_fund_transfer_funds_fragment, 214);
                return;
            case R.id.mainmenu_paywave:
                if (!(getActivity() instanceof MainMenuActivity)) {
                    break;
                }
                // the set-up pop-up's way (the pay-in-store service's launch), for the page's card
                ((MainMenuActivity) getActivity()).initiateRequestedFeature(MainMenuActivity.KEY_LAUNCH_CARD_PROVISION, manager.getDefaultCardId(), null, null);
                return;
            case R.id.mainmenu_rewards: {
                Bundle rewards = new Bundle();
                rewards.putString(RewardsActivity.KEY_PAN_GUID, manager.getDefaultCardId());
                rewards.putString(RewardsActivity.KEY_CARD_DISPLAYNAME, manager.getDefaultCard().getNickname());
                requireActivity().startActivity(RewardsActivity.createIntent(requireActivity(), rewards));
                return;
            }
            case R.id.mainmenu_payments: {
                Bundle bill = new Bundle();
                bill.putString(PaymentDueActivity.CARD_PANID, manager.getDefaultCardId());
                bill.putString(PaymentDueActivity.CARD_DETAILS_TITLE, manager.getDefaultCard().getNickname());
                requireActivity().startActivity(PaymentDueActivity.createIntent(requireActivity(), bill));
                return;
            }
            case R.id.mainmenu_link_card:
                if (!(getActivity() instanceof MainMenuActivity)) {
                    break;
                }
                ((MainMenuActivity) getActivity()).goToLinkCard(manager.getDefaultCard(), false); // linkCard()'s way, for the page's card
                return;
            case R.id.mainmenu_custom_feature: {
                // the tile's feature (CustomFeatureFragment's arguments; the hidden names' settings stand in for them)
                CustomFeature feature = item.getCustomFeature();
                Bundle page = new Bundle();
                page.putString(getString(R.string.custom_feature_title_key), feature.getName());
                page.putBoolean(getString(R.string.custom_feature_arg_header), feature.isWebViewEnabled());
                page.putBoolean(getString(R.string.custom_feature_arg_post), feature.isDynamicUrl());
                page.putString(getString(R.string.custom_feature_arg_card), manager.getDefaultCardId());
                page.putStringArrayList(getString(R.string.custom_feature_arg_options), feature.getWhiteListedHostnames());
                page.putString(getString(R.string.custom_feature_arg_url), feature.getFeatureUrl());
                page.putString(getString(R.string.custom_feature_arg_feature), feature.getFeatureGuid());
                requireActivity().startActivity(CustomFeatureActivity.createIntent(requireActivity(), page));
                return;
            }
            case R.id.mainmenu_more_app_site:
                requireActivity().startActivity(MoreAppSiteActivity.Companion.createIntent(requireActivity()));
                return;
            case R.id.mainmenu_manage_payments:
                if (adapterModel == null) {
                    break;
                }
                adapterModel.startSession(manager.getDefaultCard()); // the page's card's recurring payments
                return;
            case R.id.mainmenu_card_controls: // the card's lock and its transaction controls
                startActivity(TransactionControlActivity.createIntent(requireActivity(), manager.getDefaultCardId()));
                return;
            case R.id.mainmenu_alerts: // the dashboard's own way: the cards' alerts
                ((MainMenuActivity) requireActivity()).initiateRequestedFeature(MainMenuActivity.KEY_LAUNCH_ALERTS);
                return;
            case R.id.mainmenu_cardless_atm:
                startActivity(CardlessAtmActivity.createIntent(requireActivity(), manager.getDefaultCardId(), false));
                return;
            case R.id.mainmenu_transactions: // the card's id under the screen's one extra, whose hidden name comes out empty
                startActivity(new Intent(requireActivity(), TransactionHistoryActivity.class).putExtra("", manager.getDefaultCardId()));
                return;
            case R.id.mainmenu_manage_card: // the card options hub
                startActivity(ManageCardOptionsActivity.createIntent(requireActivity(), manager.getDefaultCard()));
                return;
            case R.id.mainmenu_travel_notices: // the card's id under the screen's hidden extra name, which comes out empty
                Bundle travelCard = new Bundle();
                travelCard.putString("", manager.getDefaultCardId());
                startActivity(GetStartedActivity.createIntent(requireActivity(), travelCard));
                return;
            default:
                break;
        }
        // The menu item's title is the token the router reads.
        UserSession.getInstance().setToken(item.getTitle());
        if (getActivity() instanceof MenuActions) {
            MenuRouter.routeMenuItem((MenuActions) getActivity());
        }
    }

    /**
     * Opens the funds screen for the page's card, in the issuer's currency, with the named fragment, for the dashboard's
     * result (its request code: the dashboard's onActivityResult tells the funds screens' results apart by it).
     */
    private void startFunds(int fragment, int requestCode) {
        requireActivity().startActivityForResult(AddFundActivity.createIntent(requireActivity(), manager.getDefaultCardId(),
                AppState.getInstance().getLocalStore().getCurrencyCode(), getString(fragment)), requestCode);
    }

    /** The menu grid's adapter. */
    public MainMenuAdapter getCardDetails() {
        return cardDetails;
    }

    /** The store of the cards' push flags. */
    public static PaymentInstrumentStore getCardDetails(MainMenuFragment fragment) {
        return AppState.getInstance().getCache();
    }

    public static MainMenuDataManager getManager(MainMenuFragment fragment) {
        return fragment.manager;
    }

    public static Object getInAppMessageViewModel(Object[] args, int first, int second, int third) {
        return ((MainMenuFragment) args[0]).cardDataStore;
    }

    /** The id of this page's card: events about it refresh the page. */
    public static String getTagMatcher(MainMenuFragment fragment) {
        return fragment.manager == null ? null : fragment.manager.getDefaultCardId();
    }

    public static void refreshContent(MainMenuFragment fragment) {
        fragment.manager.refresh();
        fragment.reload();
    }

    /** Picasso could not load the card art: the error drawable stands in its place. */
    public static Object dispatch28(Object[] args, int first, int second, int third) {
        MainMenuFragment fragment = (MainMenuFragment) args[0];
        if (fragment.cardArt != null) {
            fragment.cardArt.setImageDrawable((Drawable) args[1]);
        }
        return null;
    }

    public long getCreationTime() {
        return creationTime;
    }

    /** Shows the page's progress while its in-app message loads. */
    public void onVisibilityChanged(boolean visible) {
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the menu items again with their current states. */
    public void reload() {
        if (cardDetails != null) {
            cardDetails.notifyDataSetChanged();
        }
    }

    public ClickableSpan getClickableSpan(String url) {
        return new LinkClickableSpan(url, this);
    }

    public void onBitmapLoaded2(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (cardArt != null) {
            cardArt.setImageBitmap(bitmap);
        }
    }

    public void onPrepareLoad2(Drawable placeHolderDrawable) {
        if (cardArt != null) {
            cardArt.setImageDrawable(placeHolderDrawable);
        }
    }
}
