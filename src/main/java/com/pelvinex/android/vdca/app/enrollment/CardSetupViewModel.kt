package com.pelvinex.android.vdca.app.enrollment

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository
import com.pelvinex.android.vdca.app.identity2.BirthDate2
import com.pelvinex.android.vdca.app.identity2.DriverLicense2
import com.pelvinex.android.vdca.app.identity2.MothersMaidenName2
import com.pelvinex.android.vdca.app.identity2.PhoneNumber2
import com.pelvinex.android.vdca.app.identity2.SocialSecurity2
import com.pelvinex.android.vdca.app.model5.QuestionItem
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.user.DiUserDetails
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.ReviewScreenState
import com.pelvinex.android.vdca.base.SetupScreenState
import com.pelvinex.android.vdca.di.repository.DigitalIssuanceRepository
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

/**
 * The card owner identity check of digital issuance (VerifyCardOwnerIdentityActivity): shows the
 * server's questions, validates the answers and sends them; a signed-in user then sees the success
 * screen, a new user goes on to enrolment with the card holder's details.
 */
class CardSetupViewModel @Inject constructor(
    private val userRepository: AccountManager,
    private val repository: DigitalIssuanceRepository,
    private val authCodeRepository: AuthCodeRepository,
    private val resources: ResourceHelper
) : GsmErrorViewModel() {

    val mediator = MediatorLiveData<Unit>()
    val questionsLiveData = MutableLiveData<List<CardOwnerQuestion>>()
    val buttonEnabled = MutableLiveData<Boolean>()
    val invalidIndexLiveData = SingleLiveEvent<Int>()
    val navigationLiveData = SingleLiveEvent<NavigationState>()
    val contactUsMessage = SingleLiveEvent<String>()

    private var holders: List<FormFieldHolder> = emptyList()
    private var verificationSource: LiveData<Resource<Unit>>? = null
    private var detailsSource: LiveData<Resource<DiUserDetails>>? = null

    /** Keeps the questions this app can show, in the server's order. */
    fun buildQuestions(items: Array<QuestionItem>) {
        questionsLiveData.value = items.mapNotNull { CardOwnerQuestion.from(it) }
    }

    fun setQuestions(viewHolders: List<FormFieldHolder>) {
        holders = viewHolders.toList()
    }

    /** Sends the answers when every field is valid; else reports the first invalid field's position. */
    fun submitIfValid() {
        val invalid = holders.indexOfFirst { !it.isValid() }
        if (invalid >= 0) {
            buttonEnabled.value = true
            invalidIndexLiveData.value = invalid
            return
        }
        verify()
    }

    fun buildErrorMessage(): String {
        val template = resources.getString(R.string.error_having_trouble) + "\n" +
                resources.getString(R.string.error_contact_us)
        return String.format(template, resources.getString(R.string.customer_support))
    }

    private fun verify() {
        var phone: PhoneNumber2? = null
        var ssn: SocialSecurity2? = null
        var license: DriverLicense2? = null
        var birthDate: BirthDate2? = null
        var maidenName: MothersMaidenName2? = null
        for (holder in holders) {
            when (holder) {
                is PhoneHolder -> phone = PhoneNumber2(holder.phoneNumber, null)
                is SsnHolder -> ssn = SocialSecurity2(false, holder.ssn)
                is SsnFourDigitsHolder -> ssn = SocialSecurity2(true, holder.ssnFourDigits)
                is DriversLicenseHolder -> license = DriverLicense2(holder.licenseNumber, holder.state, null)
                is DateOfBirthHolder -> birthDate = BirthDate2(holder.dateOfBirth)
                is MaidenNameHolder -> maidenName = MothersMaidenName2(holder.maidenName)
            }
        }
        val token = userRepository.getToken()
        val signedIn = userRepository.isAuthenticated()
        showPrimaryButtonLoadingLiveData.value = true
        val source = if (signedIn) {
            repository.verifyCardOwnerAuthenticated(phone, ssn, license, birthDate, maidenName, token)
        } else {
            repository.verifyCardOwnerUnauthenticated(phone, ssn, license, birthDate, maidenName, token)
        }
        verificationSource = source
        mediator.addSource(source) { response -> onVerified(response, signedIn, token) }
    }

    private fun onVerified(response: Resource<Unit>, signedIn: Boolean, token: String) {
        verificationSource?.let { mediator.removeSource(it) }
        if (response.status != Resource.Status.SUCCESS) {
            showPrimaryButtonLoadingLiveData.value = false
            contactUsMessage.value = buildErrorMessage()
            handleErrorInResponse(response.error)
            return
        }
        if (signedIn) {
            showPrimaryButtonLoadingLiveData.value = false
            navigationLiveData.value = ReviewScreenState(Bundle())
            return
        }
        val details = repository.fetchDiUserDetails(token)
        detailsSource = details
        mediator.addSource(details) { result -> onDetails(result) }
    }

    private fun onDetails(response: Resource<DiUserDetails>) {
        detailsSource?.let { mediator.removeSource(it) }
        showPrimaryButtonLoadingLiveData.value = false
        val details = response.data
        if (response.status != Resource.Status.SUCCESS || details == null) {
            contactUsMessage.value = buildErrorMessage()
            handleErrorInResponse(response.error)
            return
        }
        // EnrollDIUserActivity reads the details under its own (hidden) extra key; both sides use the same key.
        val bundle = Bundle()
        bundle.putSerializable(DETAILS_KEY, details)
        navigationLiveData.value = SetupScreenState(bundle)
    }

    companion object {
        private const val DETAILS_KEY = ""
    }
}
