package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback as CollectEvents
import com.pelvinex.android.vdca.app.destinations2.RouteResolver
import com.pelvinex.android.vdca.app.fraudreview.FraudReviewViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.getLocalKoinApplication
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiUtil.get
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import kotlin.jvm.internal.Ref
import org.koin.androidx.compose.koinViewModel

/** The "let's review" scene: the alert's transactions with the user's answers, and the submit button. */
@Composable
fun FraudAlertRoute(
    navigator: DestinationsNavigator,
    vm: FraudReviewViewModel = koinViewModel(
        scope = getLocalKoinApplication().current?.koin?.scopeRegistry?.rootScope!!,
    ),
) {
    val state by vm.uiState.collectAsState(null)
    val selected by vm.selectedTransactionId.collectAsState()
    CollectEvents(vm.navigationEvents) { navigator }
    LaunchedEffect(selected) {
        val transactionId = selected ?: return@LaunchedEffect
        vm.selectedTransactionId.value = null
        navigator.navigate(RouteResolver(VivaTransactionArgs(transactionId, true)))
    }
    val error by vm.errorState.collectAsState()
    error?.let {
        AlertDialog(
            onDismissRequest = { vm.errorState.value = null },
            title = { Text(it.title.get()) },
            text = { Text(it.message.get()) },
            confirmButton = { TextButton(onClick = { vm.errorState.value = null }) { Text(stringResource(R.string.mep_common_bt_ok)) } },
        )
    }
    val current = state ?: return
    val fontFamily = Ref.ObjectRef<FontFamily>().apply { element = FontFamily.Default }
    Column(modifier = Modifier.fillMaxSize()) {
        Text(
            text = current.title.get(),
            modifier = Modifier.padding(16.dp),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(text = current.subtitle.get(), modifier = Modifier.padding(horizontal = 16.dp))
        Box(modifier = Modifier.weight(1f)) {
            ReviewListContent(current, fontFamily)()
        }
        ButtonUi(current.submitButton, Modifier.fillMaxWidth().padding(16.dp))
    }
}
