/*
 * Backs a card screen: it keeps the text and card state read from the launching Intent and reports
 * outcomes to the screen through one-shot events, each exposed by a getter. updateDisplayMessage
 * fills the state and posts a refresh, or posts back navigation if the action is not ADD_CARD. The
 * text stored by setIsDeleteButtonEnabled or requestDeleteCard is later read by searchContacts and
 * performSearch, so one of those setters should run first. Every event is sent with postValue, so
 * any of these methods can be called from a background thread.
 */
package com.pelvinex.android.vdca.app.carddelete

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cards2.PresentationAddCardResponse
import com.pelvinex.android.vdca.app.no.BillingAddress
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vdca.app.no.CardAction
import com.pelvinex.android.vdca.app.validation5.NetworkChecker as NetworkStatusKt
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlin.text.isBlank

/**
 * Builds its localized strings from appContext through LocaleUtils, so messages follow the app's
 * locale rather than the system's.
 */
class CardViewModel(application: Application) : BaseViewModel(application) {

	private val extraKey = "";
	private var isEditableCard = false;
	private var selectedCard: BillingAddress? = null;
	private var fullTitle: String? = null;
	private var isDeleteButtonEnabled = "";
	private var displayMessage = "";
	private var descriptionText = "";
	private var bottomButtonText = "";
	/**
	 * Only the setter and getter touch this flag; nothing else in this class reads it.
	 */
	private var isCardVisible = true;
	// The "profile created" message is only posted once per view model
	private var showProfileCreatedMessage = true;

	/**
	 * Each event is delivered once per posted value, so a screen that is rebuilt does not show a
	 * message or navigate twice.
	 */
	private val messageEvent = SingleEventLiveData<String>();
	private val errorEvent = SingleEventLiveData<String>();
	private val progressEvent = SingleEventLiveData<Boolean>();
	private val errorDialogEvent = SingleEventLiveData<Bundle>();
	private val navigateEvent = SingleEventLiveData<Unit>();
	private val refreshEvent = SingleEventLiveData<Unit>();
	private val contactSearchEvent = SingleEventLiveData<PresentationAddCardResponse>();
	private val deleteCardEvent = SingleEventLiveData<Unit>();
	private val cardAddedEvent = SingleEventLiveData<Card>();
	private val deleteSelectedCardEvent = SingleEventLiveData<Card>();
	private val backNavigationEvent = SingleEventLiveData<Unit>();

	fun getMessageEvent(): SingleEventLiveData<String> = messageEvent

	fun getErrorEvent(): SingleEventLiveData<String> = errorEvent

	fun getProgressEvent(): SingleEventLiveData<Boolean> = progressEvent

	fun getErrorDialogEvent(): SingleEventLiveData<Bundle> = errorDialogEvent

	fun getNavigateEvent(): SingleEventLiveData<Unit> = navigateEvent

	fun getContactSearchEvent(): SingleEventLiveData<PresentationAddCardResponse> = contactSearchEvent

	fun getDeleteCardEvent(): SingleEventLiveData<Unit> = deleteCardEvent

	fun getRefreshEvent(): SingleEventLiveData<Unit> = refreshEvent

	fun getBackNavigationEvent(): SingleEventLiveData<Unit> = backNavigationEvent

	fun getCardAddedEvent(): SingleEventLiveData<Card> = cardAddedEvent

	fun getDeleteSelectedCardEvent(): SingleEventLiveData<Card> = deleteSelectedCardEvent

	fun getBottomButtonText(): String = bottomButtonText

	fun getDisplayMessage(): String = displayMessage

	/** The user's first name: the one that the caller hands as the title (the enrolment's), else the signed-in user's. */
	fun getUserName(): String = displayMessage.ifEmpty { AppState.getInstance().cache.profile?.firstName.orEmpty() }

	fun getDescriptionText(): String = descriptionText

	fun getFullTitle(): String? = fullTitle

	fun getIsEditableCard(): Boolean = isEditableCard

	fun getSelectedCard(): BillingAddress? = selectedCard

	fun getIsCardVisible(): Boolean = isCardVisible

	@JvmName("setIsDeleteButtonEnabled")
	fun setIsDeleteButtonEnabled(searchText: String) {
		this.isDeleteButtonEnabled = searchText
	}

	fun setIsCardVisible(visible: Boolean) {
		this.isCardVisible = visible
	}

	fun setLoading(isLoading: Boolean) {
		progressEvent.postValue(isLoading)
	}

	fun addContact(contact: Card) {
		cardAddedEvent.postValue(contact)
	}

	fun deleteContact(contact: Card) {
		deleteSelectedCardEvent.postValue(contact)
	}

	/**
	 * Posts the delete-success message before back navigation, so the screen can show it while
	 * leaving.
	 */
	fun clearSearch() {
		val context = LocaleUtils.createLocalizedContext(appContext)
		messageEvent.postValue(context.getString(R.string.mep_card_gsm_info_cards_delete_card_success))
		backNavigationEvent.postValue(Unit)
	}

	fun refreshContacts() {
		refreshEvent.postValue(Unit)
	}

	/**
	 * A null argument keeps the text stored earlier, so a later searchContacts call checks that
	 * older value.
	 */
	fun requestDeleteCard(searchText: String? = null) {
		if (searchText != null) {
			this.isDeleteButtonEnabled = searchText
		}
		deleteCardEvent.postValue(Unit)
	}

	/**
	 * Returns true only when the stored text is empty or all whitespace. Otherwise it posts that
	 * text in a Bundle as an error dialog and returns false.
	 */
	fun searchContacts(): Boolean {
		if (isDeleteButtonEnabled.isEmpty() || isDeleteButtonEnabled.isBlank()) {
			return true
		}
		val errorBundle = Bundle().apply {
			putString("", isDeleteButtonEnabled)
		}
		errorDialogEvent.postValue(errorBundle)
		return false
	}

	/**
	 * With a connection, the stored text goes to the error dialog. Without one, the localized
	 * network-unavailable message goes to errorEvent instead.
	 */
	fun performSearch() {
		if (NetworkStatusKt.isNetworkConnected(appContext)) {
			val errorBundle = Bundle().apply {
				putString("", isDeleteButtonEnabled)
			}
			errorDialogEvent.postValue(errorBundle)
		} else {
			val context = LocaleUtils.createLocalizedContext(appContext)
			errorEvent.postValue(context.getString(R.string.mep_error_network_unavailable_try_again))
		}
	}

	fun updateDisplayMessage(bundle: Intent) {
		displayMessage = bundle.getStringExtra(extra(R.string.card_wallet_title_key)) ?: ""
		val subtitle = bundle.getStringExtra(extra(R.string.card_wallet_subtitle_key)) ?: ""
		// The title and subtitle are joined with one space whenever either is set. For example,
		// "Ann" and an empty subtitle give "Ann " with a trailing space, and only when both are
		// empty is the result null.
		fullTitle = if (displayMessage.isNotEmpty() || subtitle.isNotEmpty()) {
			displayMessage + " " + subtitle
		} else {
			null
		}
		// A missing action extra casts to null and falls into the else branch below.
		val action = bundle.getSerializableExtra(extra(R.string.card_wallet_action_key)) as CardAction?

		when (action) {
			CardAction.ADD_CARD -> {
				// The profile-created message is posted only if the extra is true and the flag is
				// still set. Clearing the flag stops a repeated Intent from showing it again.
				if (bundle.getBooleanExtra(extra(R.string.card_wallet_profile_created_key), false) && showProfileCreatedMessage) {
					val context = LocaleUtils.createLocalizedContext(appContext)
					messageEvent.postValue(context.getString(R.string.mep_card_profile_created))
					showProfileCreatedMessage = false
				}
			}
			CardAction.LIST_CARDS -> {
				backNavigationEvent.postValue(Unit)
				return
			}
			else -> {
				// With a null or unlisted action, the method returns before the fields below are
				// read, so they keep their previous values and no refresh is posted.
				backNavigationEvent.postValue(Unit)
				return
			}
		}
		// Only the ADD_CARD path reaches these reads. A missing string extra becomes an empty
		// string, and a missing editable flag becomes false.
		descriptionText = bundle.getStringExtra(extra(R.string.card_wallet_description_key)) ?: ""
		bottomButtonText = bundle.getStringExtra(extra(R.string.card_wallet_button_text_key)) ?: ""
		isEditableCard = bundle.getBooleanExtra(extra(R.string.card_wallet_editable_card_key), false)
		selectedCard = bundle.getSerializableExtra(extra(R.string.card_wallet_selected_card_key)) as BillingAddress?
		refreshEvent.postValue(Unit)
	}

	/** The name of one of the card wallet's extras: the hidden one, or its setting where it comes out empty. */
	private fun extra(setting: Int): String = extraKey.ifEmpty { appContext.getString(setting) }

	companion object {
		/**
		 * Hands out the screen model's members by number (the sum of the two keys): 1 the add-card presentation
		 * event, 3 the description text, 4 the card-selected event.
		 */
		@JvmStatic
		fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
			// The first element must be a CardViewModel, or the cast throws ClassCastException.
			val viewModel = args[0] as CardViewModel
			// Only the sum is used, so first 1 and second 2 give the same result as first 3 and
			// second 0, the description text. Sums other than 1, 3 and 4 return null.
			return when (first + second) {
				1 -> viewModel.getContactSearchEvent()
				3 -> viewModel.getDescriptionText()
				4 -> viewModel.getCardAddedEvent()
				else -> null
			}
		}
	}
}
