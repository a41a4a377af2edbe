/*
 * Shows a pending message from a purchase-detail view model as a full-screen dark scaffold, and
 * shows nothing while that message is null. Screen resolves the view model through Koin and
 * collects its pending message flow into a Compose State. Only when the current value is non-null
 * does it build a ScreenContent, which passes that same State to the top bar and body renderers.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.fraudreview.PurchaseDetailViewModel
import com.pelvinex.android.vdca.app.compose.VivaTransactionArgs as ScreenCallbacks
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.getLocalKoinApplication
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

object EncodedTextScreen {
    class ScreenContent(
        private val controller: NavController,
        private val stateValue: State<String?>
    ) {
        @Composable
        fun Content() {

            // Remembered so the scaffold's drawer and snackbar state survive recomposition instead
            // of resetting.
            val scaffoldState: ScaffoldState = rememberScaffoldState()

            Scaffold(
                scaffoldState = scaffoldState,
                topBar = {
                    TopBarContent(controller, stateValue).renderTopBar()
                },
                backgroundColor = Color(0xFF1B1B1D),
                content = {
                    TitledContentLambda(stateValue).renderContent(it)
                }
            )
        }
    }

    private fun readValue(stateValue: State<String?>): String? = stateValue.value

    fun readState(stateValue: State<String?>): String? = readValue(stateValue)

    /**
     * The default view model needs a Koin application from getLocalKoinApplication; if none is
     * provided, the non-null assertion throws. remember(callbacks) rebuilds the parameter lambda
     * only when callbacks changes.
     */
    @Composable
    fun Screen(
        controller: NavController,
        callbacks: ScreenCallbacks,
        // Resolved from the root scope of the feature's own Koin application.
        whenViewModel: PurchaseDetailViewModel = koinViewModel<PurchaseDetailViewModel>(
            parameters = remember(callbacks) { { parametersOf(callbacks) } },
            scope = getLocalKoinApplication().current?.koin?.scopeRegistry?.rootScope!!
        )
    ) {
        val evaluatedViewModel: PurchaseDetailViewModel = whenViewModel
        // Recomposes Screen on each new message, so the null check below is re-evaluated every
        // time.
        val messageState = evaluatedViewModel.pendingMessageFlow.collectAsState()
        val bindingValue = readValue(messageState)
        // A null message emits no Surface, leaving the screen empty.
        if (bindingValue != null) {
            // The State itself is handed down rather than the read string, so child renderers can
            // read later values on their own.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {},
                content = {
                    ScreenContent(
                        controller,
                        messageState
                    ).Content()
                }
            )
        }
    }
}
